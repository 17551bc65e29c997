/*
 * SQLiteException subtype with optional message, so handlers catching SQLiteException also catch
 * it.
 */
package com.valletro.data;

import android.database.sqlite.SQLiteException;

public class SQLiteAssetException extends SQLiteException {

	public SQLiteAssetException() {
	}

	public SQLiteAssetException(String error) {
		super(error);
	}

}
