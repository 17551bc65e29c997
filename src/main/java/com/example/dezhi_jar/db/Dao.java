/*
 * Stores one download record per videoid in a single SQLite table. Whole records are written
 * through toValues, single columns through update, and reads through query, which ties the list
 * queries to DownloadInfo. Every public method is synchronized on the Dao instance, so separate
 * Dao objects do not lock each other. State "4" separates finished downloads from all others.
 */
package com.example.dezhi_jar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.dezhi_jar.entity.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频下载记录, 每个视频一条, 以videoid为主键
 */
public class Dao {
	private static final String TABLE = "downloadinfo";
	/**
	 * Matches state 4 (finished) in DownloadInfo.
	 */
	private static final String DONE = "4";
	private DBHelper helper;

	public Dao(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * 保存整条记录, 已有的记录被覆盖
	 */
	public synchronized void saveInfos(DownloadInfo info) {
		// CONFLICT_REPLACE deletes any row with the same videoid and inserts this one, so every
		// column comes from info.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(info),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 新加入下载列表, 已有记录时不变
	 */
	public synchronized void insertInfos(DownloadInfo info) {
		// CONFLICT_IGNORE keeps the existing row, including its progress and state.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(info),
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Updates one column of one row; an unknown videoid changes nothing.
	 */
	public synchronized void saveState(String state, String videoid) {
		update("state", state, videoid);
	}

	public synchronized void savePgr(String pgr, String videoid) {
		update("pgr", pgr, videoid);
	}

	public synchronized void saveCurrentNum(String currentNum, String videoid) {
		update("currentnum", currentNum, videoid);
	}

	public synchronized void delete(String videoid) {
		helper.getWritableDatabase().delete(TABLE, "videoid=?", new String[] { videoid });
	}

	/**
	 * 正在下载(未完成)的列表
	 */
	public synchronized List<DownloadInfo> getDoinginfo() {
		// Rows whose state is NULL match neither query, because NULL <> '4' is not true in SQL.
		return query("state<>?", DONE);
	}

	/**
	 * 已下载完成的列表
	 */
	public synchronized List<DownloadInfo> getDoneInfos() {
		return query("state=?", DONE);
	}

	/**
	 * 正在下载和已下载的视频总数
	 */
	public synchronized int getAllDownNum() {
		Cursor cursor = helper.getReadableDatabase().rawQuery("select count(*) from " + TABLE, null);
		// count(*) always returns one row; the 0 covers an empty cursor only.
		int num = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return num;
	}

	/**
	 * 该视频还可以加入下载: 没有已完成的下载记录时为true
	 */
	public synchronized boolean isDownloadListHas(String videoid) {
		// Only rows that are both this videoid and state "4" are selected.
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "videoid" },
				"videoid=? and state=?", new String[] { videoid, DONE }, null, null, null);
		boolean done = cursor.moveToFirst();
		cursor.close();
		// Returns true when there is no finished record, including when the video is not in the
		// table at all or is still downloading.
		return !done;
	}

	/**
	 * 关闭数据库, 再次使用时重新打开
	 */
	public synchronized void closeDb() {
		// The next getWritableDatabase or getReadableDatabase call on the helper opens the
		// database again.
		helper.close();
	}

	/**
	 * Not synchronized itself; it is only called from the synchronized save methods.
	 */
	private void update(String column, String value, String videoid) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		helper.getWritableDatabase().update(TABLE, values, "videoid=?", new String[] { videoid });
	}

	private List<DownloadInfo> query(String selection, String arg) {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		// Sorted by the text column time, so the order is lexicographic and matches time order
		// only when the values share one format.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, selection, new String[] { arg },
				null, null, "time");
		while (c.moveToNext()) {
			// image, size and vtime are not stored in the table and come back as empty strings.
			list.add(new DownloadInfo(c.getString(c.getColumnIndex("videoid")),
					c.getString(c.getColumnIndex("path")), c.getString(c.getColumnIndex("courseperiod")),
					c.getString(c.getColumnIndex("packid")), c.getString(c.getColumnIndex("teacher")),
					c.getString(c.getColumnIndex("title")), c.getString(c.getColumnIndex("state")),
					c.getString(c.getColumnIndex("pgr")), c.getString(c.getColumnIndex("currentnum")),
					c.getString(c.getColumnIndex("totalcount")), c.getString(c.getColumnIndex("time")),
					"", "", "", c.getString(c.getColumnIndex("hls_str"))));
		}
		c.close();
		return list;
	}

	private ContentValues toValues(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("videoid", info.getVideoid());
		values.put("path", info.getPath());
		values.put("courseperiod", info.getCourseperiod());
		values.put("packid", info.getPackid());
		values.put("teacher", info.getTeacher());
		values.put("title", info.getTitle());
		values.put("state", info.getState());
		values.put("pgr", info.getPgr());
		values.put("currentnum", info.getCurrentNum());
		values.put("totalcount", info.getTotalCount());
		values.put("time", info.getTime());
		values.put("hls_str", info.getHls_str());
		return values;
	}

	/**
	 * Opens dezhi_download.db at schema version 1 and creates the table on first use; videoid is
	 * the primary key, which drives the conflict rules above.
	 */
	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, "dezhi_download.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + "(videoid text primary key, path text, courseperiod text,"
					+ " packid text, teacher text, title text, state text, pgr text, currentnum text,"
					+ " totalcount text, time text, hls_str text)");
		}

		/**
		 * Empty, so raising the version number would change no table.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
