/*
 * Creates the three local circle tables. Only barrageMessage has a key: its "integer PRIMARY KEY"
 * id is SQLite's rowid, so it is assigned when an insert leaves it null. The other two tables have
 * no key, so several rows may share one id.
 */
package com.valletro.view.activity.happycircle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 圈子数据库: 权威圈、学生圈和弹幕三张表. onCreate 也会被直接调用, 所以表已存在时不再建
 */
public class CircleDbHelper extends SQLiteOpenHelper {

	public CircleDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("Create table if not exists authoritycircle(id text , source text , goodpost text , uname text  , ftime text ,click text , brief text, userphoto text, video text,addruserphoto text,addrvideo text,ctype text,comments text)");
		db.execSQL("Create table if not exists studentcircle(id text , useraccount text , pic1 text , pic2 text  , brief text ,goodpost text , click text, userphoto text, mine text,addruserphoto text, ftime text,addrpic1 text,addrpic2 text,comments text,ctype text,bookId text,bookName text)");
		db.execSQL("Create table if not exists barrageMessage(id integer PRIMARY KEY, uName text , image text , content text)");
	}

	/**
	 * Empty, so raising the version number leaves every existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
