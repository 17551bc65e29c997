/*
 * Stores and reads system messages in the message table of the database that KxxDBHelper creates.
 * Each method opens a database from the shared helper, runs one query, insert, update or delete,
 * and closes it, so no call order is needed after construction. Most failures are caught and
 * printed, and the method then returns false, 0 or the rows gathered so far. A read_flage of '0'
 * marks an unread row, and a message_type of '9' marks the second kind of message.
 */
package com.renmelin.kxx.app.main.control.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.app.main.model.entity.personalcenter.SystemTalkingInfo;

import java.util.ArrayList;

public class DB_SystemMessage {
	
	/**
	 * One helper serves every method; each call opens and closes its own database handle.
	 */
	private KxxDBHelper dbOpenHelp;

	public DB_SystemMessage(Context context){
		// The database name and version come from KxxApiUtil; a version change triggers
		// KxxDBHelper.onUpgrade.
		dbOpenHelp = new KxxDBHelper(context, KxxApiUtil.BOOK_CASE_DB_NAME, null, KxxApiUtil.DB_VERSION);
	}
	
	
	public boolean addMessage(String over_time ,String notice,String title,String message_id){
		try{
			// A duplicate message_id returns false without inserting. isHaveMessage opens and
			// closes its own handle before this method opens another.
			if(!isHaveMessage(message_id)){
					
				SQLiteDatabase db = dbOpenHelp.getReadableDatabase();
				
				// read_flage and message_type are not set, so the table defaults of 0 apply and
				// the new row counts as unread.
				ContentValues values = new ContentValues();
				values.put("over_time", over_time);
				values.put("notice", notice);
				values.put("title", title);
				values.put("message_id", message_id);
				
				long insertId = db.insert("message", "over_time , notice , title , message_id",	values);
				// insert returns -1 on failure, so only a real row id gives true.
				if(insertId > 0){
							db.close();
							return true;
				}else{
							db.close();
							return false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	
		return false;
	}
	
	/**
	 * 插入一条已读、类型为9的消息，不检查是否已存在
	 */
	public boolean addMessage2(String over_time ,String notice,String title,String message_id){
		try{
					
				SQLiteDatabase db = dbOpenHelp.getReadableDatabase();
				
				ContentValues values = new ContentValues();
				values.put("over_time", over_time);
				values.put("notice", notice);
				values.put("title", title);
				// A read flag of "1" keeps this row out of isHaveNewMessage's count; type "9"
				// makes the list methods map it to kind 2.
				values.put("read_flage", "1");
				values.put("message_id", message_id);
				values.put("message_type", "9");
				
				long insertId = db.insert("message", "over_time , notice , title , message_id",	values);
				if(insertId > 0){
							db.close();
							return true;
				}else{
							db.close();
							return false;
				}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	
		return false;
	}
	
	public boolean isHaveMessage(String message_id){
		try {
			SQLiteDatabase db = dbOpenHelp.getReadableDatabase();
			
			// LIKE with no wildcard matches an equal id, ignoring ASCII case; a % or _ inside
			// message_id acts as a wildcard.
			Cursor row = db.query("message", new String[]{"*"}, "message_id like ?", new String[]{message_id}, null, null, null);

			if (row.getCount() > 0) {
				db.close();
				return true;
			} else {
				db.close();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public int isHaveNewMessage(){
		int count = 0;
		try {
			SQLiteDatabase db = dbOpenHelp.getReadableDatabase();
			
			// The count of unread rows; it stays 0 if the query throws.
			Cursor row = db.query("message", new String[]{"*"}, "read_flage like '0'", null, null, null, null);

			count = row.getCount();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public int messageCount() {
		int count = 0 ;
		SQLiteDatabase db = dbOpenHelp.getReadableDatabase();
		Cursor row = null;
		try {
			row = db.query("message", new String[] { "*" }, null, null, null, null, null);
			// moveToNext only checks that the table has a row; an empty table returns 0.
			if (row != null && row.moveToNext()) {
				count = row.getCount();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (row != null) {
				row.close();
			}
			db.close();
		}
		return count;
	}
	
	
	public int messageMaxid() {
		int count = 0 ;
		SQLiteDatabase db = dbOpenHelp.getReadableDatabase();
		Cursor row = null;
		try {
			row = db.query("message", new String[] { "id" }, null, null, null, null, null);
			// The query has no ordering, so the result is the id of whichever row the cursor
			// returns last; an empty table returns 0.
			if (row != null && row.moveToLast()) {
				count = row.getInt(0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (row != null) {
				row.close();
			}
			db.close();
		}
		return count;
	}
	
	
	public ArrayList<SystemTalkingInfo> getAllHaveMessage2() {

		ArrayList<SystemTalkingInfo> data = new ArrayList<SystemTalkingInfo>();

		SQLiteDatabase db = dbOpenHelp.getReadableDatabase();

		Cursor row = null;
		try {
			 row = db.query("message", new String[] { "over_time", "notice",
					"title", "message_id", "summary", "read_flage" , "message_type","id" }, null, null,
					null, null, null);

			
			while (row.moveToNext()) {
				
				String over_time = row.getString(0);

				String notice = row.getString(1);

				String message_id = row.getString(3);

				String read_flage = row.getString(5);
				
				String message_type = row.getString(6);
				
				int id = row.getInt(7);
				
				// Type "9" becomes kind 2 and any other type becomes kind 1. A null message_type
				// throws here, and the catch keeps the rows already added.
				data.add(new SystemTalkingInfo(id,notice, over_time, message_id,message_type.equals("9")?2:1,read_flage));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (row != null) {
				row.close();
			}
			db.close();
		}

		return data;
	}
	
	
	public ArrayList<SystemTalkingInfo> getAllHaveMessageByid(int startid ,int count) {

		ArrayList<SystemTalkingInfo> data = new ArrayList<SystemTalkingInfo>();

		SQLiteDatabase db = dbOpenHelp.getReadableDatabase();

		Cursor row = null;
		try {
			String counts = count+"";
			// "id desc" with LIMIT picks the count newest rows below startid; walking the cursor
			// from last to first then builds the list in ascending id. Example: ids 1 to 10,
			// startid 8, count 3 gives rows 7, 6, 5 and the list 5, 6, 7.
			row = db.query("message", new String[] { "over_time", "notice",
					"title", "message_id", "summary", "read_flage" , "message_type","id" }, "id<?", new String[]{startid+""}, 
					null, null, "id desc LIMIT +"+counts+" OFFSET 0");

			
			if (row != null && row.moveToLast()) {
				do {
					String over_time = row.getString(0);

					String notice = row.getString(1);

					String message_id = row.getString(3);

					String read_flage = row.getString(5);
					
					String message_type = row.getString(6);
					
					int id = row.getInt(7);
					
					data.add(new SystemTalkingInfo(id,notice, over_time, message_id,message_type.equals("9")?2:1,read_flage));
					
				} while(row.moveToPrevious());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (row != null) {
				row.close();
			}
			db.close();
		}

		return data;
	}
	
	
	
	
	/**
	 * Returns true even when the delete throws.
	 */
	public boolean deleteAllMessages(){
		try {

			SQLiteDatabase db = dbOpenHelp.getReadableDatabase();
			String sql = "delete from message";
			db.execSQL(sql);
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public boolean deleteMessages(String message_id){
		try {

			SQLiteDatabase db = dbOpenHelp.getReadableDatabase();
			// The id is bound as a parameter and compared with =, so it must match exactly, unlike
			// the LIKE test in isHaveMessage.
			db.execSQL("delete from message where message_id = ?", new Object[] { message_id });
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	
	
	/**
	 * 将所有消息设为已读
	 */
	public void upDataAllMessageReadFlage(){
		try {

			SQLiteDatabase db = dbOpenHelp.getReadableDatabase();

			ContentValues values = new ContentValues();
			values.put("read_flage", "1");


			// Only unread rows are rewritten; rows already set to 1 stay untouched.
			db.update("message", values, "read_flage like '0'", null);
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
