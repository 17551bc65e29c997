/*
 * Creates the local wrongnote table on first open and seeds it with ten rows, one per default
 * category name. Later version changes run the empty onUpgrade and leave the existing table as it
 * is.
 */
package com.valletro.view.activity.wrongnote;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WrongDbHelper extends SQLiteOpenHelper {

	public WrongDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "Create table wrongnote(" +
				"id integer primary key autoincrement," + 
				"sid integer(64)," + 
				"type varchar(64)," +
				"content varchar(512)," +
				"updateflag varchar(3)," +
				"delflag varchar(3)," +
				"createtime varchar(20)," +
				"pic1address varchar(64)," +
				"pic2address varchar(64)," +
				"oldtype varchar(64)," +
				"modifyflag varchar(10)," +
				"stype varchar(20)," +
				"typeid varchar(20)," + 
				"useraccount varchar(20)," + 
				"wnflag varchar(10))"; 
		db.execSQL(sql);
		
		//初始化错题本，增加10个基本的分类
		ContentValues cv = new ContentValues();
		String[] arrtype = {"默认","数学","语文","英语","物理","生物","化学","政治","历史","地理"};
		for (String str : arrtype) {
			// The same ContentValues is reused and put replaces the type key on each pass, so
			// every seeded row has only type set besides its autoincrement id.
			cv.put("type", str);
			db.insert("wrongnote", null, cv);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
