/*
 * Wraps an SQLiteAssetHelper with helpers for queries, SQL statements, inserts, replaces, updates,
 * deletes and transactions. Each operation first fetches a readable or writable database from the
 * helper and stores it in the shared db field. setTransactionSuccessful and endTransaction then
 * reuse that field, so a transaction must be started with beginTransaction on the same instance.
 * The boolean execSQL overloads, replace, insert and close catch SQLException and log it. Query,
 * delete, update and the void execSQL paths let it reach the caller.
 */
package com.valletro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valletro.app.MyLog;

public class DatabaseHelper {
	public static final String TAG = "DatabaseHelper";
	
	/**
	 * Last database handle fetched by any query, write or beginTransaction call; null until the
	 * first such call.
	 */
	protected SQLiteDatabase db;
	protected SQLiteAssetHelper helper;
	
	/**
	 * Only builds the helper; db stays null until a query, write or transaction call fetches a
	 * database.
	 */
	public DatabaseHelper(Context context, String dbName,String tag,SQLiteDatabase.CursorFactory cursorFactory, int version) {
		helper = new SQLiteAssetHelper(context,dbName,tag,cursorFactory, version);
	}
	
	
	public void setHandler(ISQLiteAsset handler){
		if(helper!=null)
		{
			helper.handler = handler;
		}
	}
	
    /**
     *打开数据库 
     **/
	public DatabaseHelper open() throws SQLException {
		helper.onOpen(db);
		return this;
	}

    /**
     *关闭数据库 
     **/
	public boolean close() {
		// Reports false only when closing throws SQLException.
		boolean result = false;
		try {
			this.helper.close();
			if (db != null) {
				db.close();
			}
			result=true;
		} catch (SQLException ex) {
			MyLog.e(TAG,"close db error" + ex.toString());
			ex.printStackTrace();
		}
		return result;
	}
	
	 /**
     *查询last_insert_rowid 
     **/
	public int getLastInsertRowId(){
		// Stays -1 when the cursor is null or has no rows.
		int lastInsertId = -1;
		Cursor cursor = null;
		try {
			// last_insert_rowid() is scoped to the SQLite connection, so it reflects the last
			// insert on the connection the helper hands back.
			cursor=query("select last_insert_rowid();");
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastInsertId = cursor.getInt(0);
			
			}
		}
		finally {
			// Runs even if getInt throws, so the cursor is never left open.
			if(cursor!=null)
				cursor.close();
		}

		return lastInsertId;
	
	}
	/**
     *执行sql语句 
     **/
	public Cursor query(String query)
	{
		return query(query,null);
	}
	
	/**
	 * The caller owns the returned cursor and must close it, for example with tryClose; args bind
	 * to ? placeholders in order, and null means no arguments.
	 */
	public Cursor query(String query,String[] args)
	{
		db = helper.getReadableDatabase();
		return db.rawQuery(query,args);
	}

	 /**
     *执行sql语句 
     **/
	public void execSQL(String query,boolean catchMergerEx)
	{
		
		// true delegates to the logging overload, which swallows the SQLException; false lets it
		// reach the caller.
		if(catchMergerEx)
		{
			execSQL(query);
			return;
		}
		db = helper.getWritableDatabase();
		db.execSQL(query);
	}
	
	
	public boolean execSQL(String query)
	{
		db = helper.getWritableDatabase();
		boolean b=false;
		try {
			db.execSQL(query);
			b=true;
			
		} catch (SQLException ex) {
			MyLog.e(TAG,"execSQL:"+query +" ex:"+ ex.toString());
			ex.printStackTrace();
		}
		return b;
	}
	
	public boolean execSQL(String query,Object[] obj)
	{
		db = helper.getWritableDatabase();
		boolean b=false;
		try {
			// obj values bind to ? placeholders in order.
			db.execSQL(query,obj);
			b=true;
		} catch (SQLException ex) {
			MyLog.e(TAG, "execSQL:"+query +" ex:"+ ex.toString());
			ex.printStackTrace();
		}
		return b;
	}
	
	public void execSQL(String query,Object[] obj,boolean catchMergerEx)
	{
		
		if(catchMergerEx)
		{
			execSQL(query,obj);
			return;
		}
		db = helper.getWritableDatabase();
		db.execSQL(query,obj);
	}
	
    /**
     *执行delete语句 
     **/
	public int delete(String table, String whereClause, String[] whereArgs)
	{
		db = helper.getWritableDatabase();
		return db.delete(table,whereClause,whereArgs);
	}
	

    /**
     *执行update语句
     **/
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		db = helper.getWritableDatabase();
		return db.update(table,values,whereClause,whereArgs);
	}
	

	/**
     *执行beginTransaction语句,启动事务 
     **/
	public void beginTransaction() {
		// Refreshes db so the following setTransactionSuccessful and endTransaction act on the
		// handle that started the transaction.
		db = helper.getWritableDatabase();
		db.beginTransaction();
	}
	/**
     *执行setTransactionSuccessful语句 
     **/
	public void setTransactionSuccessful()
	{
		// Precondition: beginTransaction has run on this instance, since this uses db without
		// fetching it.
		db.setTransactionSuccessful();
	}
	/**
     *执行endTransaction语句 
     **/
	public void endTransaction()
	{
		db.endTransaction();
	}
	
	/**
     *执行replace语句 
     **/
	public long replace(String TableName, String nullColumnHack, ContentValues values)
	{
		db = helper.getWritableDatabase();
		// Stays -1 when replace throws; SQLiteDatabase.replace itself also returns -1 on error.
		long l=-1;
		try {
			l= db.replace(TableName,nullColumnHack, values);
		} catch (SQLException ex) {
			MyLog.e(TAG,"execSQL:"+TableName +" ex:"+ ex.toString());
			ex.printStackTrace();
		}
		
		return l;
	}
	
	/**
     *执行Insert语句 
     **/
	public long insert(String TableName, String nullColumnHack, ContentValues values)
	{
		db = helper.getWritableDatabase();
		long l=-1;
		try {
			l= db.insert(TableName,nullColumnHack, values);
		} catch (SQLException ex) {
			MyLog.e(TAG,"execSQL:"+TableName +" ex:"+ ex.toString());
			ex.printStackTrace();
		}
		
		return l;
	}
	
	/**
	 * Null entries are skipped and an empty array returns true. The first statement that throws
	 * any Exception makes it return false. With isTransaction the transaction then ends unmarked,
	 * so earlier statements roll back; without it they stay applied. For example, {a, null, bad}
	 * runs a, skips null, then fails on bad.
	 */
	public  boolean execBatchSQL(String[] sqls, boolean isTransaction ){
		db = helper.getWritableDatabase();
		if(isTransaction)
			db.beginTransaction();
		for (String sql : sqls) {
			if(sql !=null)
			{
				try {
					db.execSQL(sql);
				} catch (Exception ex) {
					MyLog.e(TAG,"execSQL:["+sql +"] ex:"+ ex);
					ex.printStackTrace();
					if(isTransaction)
					{
						db.endTransaction();
					}
					return false;
				}
			}
		}
		
		// Marked successful only after every statement ran, so endTransaction commits.
		if(isTransaction)
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return true;
		
	}
	/**
	 * Null-tolerant close for cursors returned by query.
	 */
	public static void tryClose(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
    
}
