/*
 * Callbacks handed a database on creation and on version upgrade; installed via
 * DatabaseHelper.setHandler.
 */
package com.valletro.data;

import android.database.sqlite.SQLiteDatabase;

public interface ISQLiteAsset {
	
	public void onDBCreate(SQLiteDatabase db);

	public void onDBUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
