/*
 * Opens the "kxxfinddatabase" SQLite database at version 1 and creates the learningrecord and
 * myvideo tables the first time it is used. onUpgrade does nothing, so raising the version number
 * would leave the existing tables as they are.
 */
package com.valletro.control.tool.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 管理数据库
 * */
public class DataBaseHelp extends SQLiteOpenHelper{
	
	private String TAG="DataBaseHelp";
	
	/**
	 * Shared name, so every helper built with the one-argument constructor opens the same database
	 * file.
	 */
	static String DataBaseName = "kxxfinddatabase";

	public DataBaseHelp(Context context) {
		super(context, DataBaseName, null, 1);
	}

	public DataBaseHelp(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file does not yet exist. Changing these statements does not
	 * affect installs that already have the file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建立课程播放记录表
		db.execSQL("create table learningrecord (code TEXT primary key,name TEXT,tag INTEGER,info TEXT,"+
				"pic TEXT,playkey TEXT,price REAL,"+
				"priceGuoke INTEGER,validity INTEGER,teachercode TEXT,time long);");
		// 建立我的收藏视频table表
		db.execSQL("create table myvideo (code TEXT primary key,tag INTEGER,buytype INTEGER);");
		Log.v(TAG, "create table myvideo,learningrecord");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
