/*
 * Opens the app's SQLite database and builds its bookcase and message tables when the file is
 * first created. On a version change, onUpgrade falls through its cases, starting from the old
 * version, and runs each later upgrade step. Upgrade steps 3 and 4 drop the bookcase table and
 * recreate it with the same columns that createDataBase uses. The message table is left as it is.
 */
package com.renmelin.kxx.app.main.control.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class KxxDBHelper extends SQLiteOpenHelper {

	public KxxDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDataBase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		int upVersion = oldVersion;
		// Cases fall through until the break. Old version 1 or 2 runs steps 2 and 3, version 3
		// runs step 3, and version 4 runs step 4 only. Any other old version matches no case, and
		// nothing runs.
		switch (upVersion) {
		case 1://版本号默认1
			upVersion = 2;
		case 2://版本号2
			updataDataBase_2(db);
			upVersion = 3;
		case 3://版本号3
			updataDataBase_3(db);
			break;
		case 4://版本号4
			updataDataBase_4(db);
		}
	}

	private void createDataBase(SQLiteDatabase db) {
		Log.v("KxxDBHelper","createDatabase");

		String sql_creat_book_db = "create table bookcase (id integer primary key,user_account text, book_id text, book_name text ," +
				"book_pic text ,book_flag text default 0,read_page text , read_time text , down_load_url text ," +
				"  book_size text , book_type_id text,zipversion text,tagname text,subjectname text,versionname text,lastupdatetime text" +
				",recommend text default 0" +
				")";
		db.execSQL(sql_creat_book_db);
		
		// DB_SystemMessage.addMessage relies on the defaults of 0 for read_flage and message_type
		// to store new messages as unread, ordinary rows.
		String sql_create_message_db = "create table message (id integer primary key,over_time text,notice text,title text ," +
				"read_flage text default 0,message_type text default 0 , message_id text , summary text)";
		db.execSQL(sql_create_message_db);

	}
	
	private void updataDataBase_2(SQLiteDatabase db){
	}
	
	private void updataDataBase_3(SQLiteDatabase db){
		
		// Dropping the table discards every saved bookcase row before the empty table is rebuilt.
		String sql_drop_book_db = "drop table if exists bookcase";
		db.execSQL(sql_drop_book_db);
		String sql_creat_book_db = "create table bookcase (id integer primary key,user_account text, book_id text, book_name text ," +
				"book_pic text ,book_flag text default 0,read_page text , read_time text , down_load_url text ," +
				"  book_size text , book_type_id text,zipversion text,tagname text,subjectname text,versionname text,lastupdatetime text" +
				",recommend text default 0" +
				")";
		db.execSQL(sql_creat_book_db);
	}
	
	private void updataDataBase_4(SQLiteDatabase db){
		
		// This step repeats step 3 and also deletes all bookcase rows.
		String sql_drop_book_db = "drop table if exists bookcase";
		db.execSQL(sql_drop_book_db);
		String sql_creat_book_db = "create table bookcase (id integer primary key,user_account text, book_id text, book_name text ," +
				"book_pic text ,book_flag text default 0,read_page text , read_time text , down_load_url text ," +
				"  book_size text , book_type_id text,zipversion text,tagname text,subjectname text,versionname text,lastupdatetime text" +
				",recommend text default 0" +
				")";
		db.execSQL(sql_creat_book_db);
	}

}
