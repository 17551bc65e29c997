/*
 * Keeps a local SQLite copy of circle posts in circle.db and reads it back as beans, JSON objects
 * or lists. Rows live in two post tables, authoritycircle and studentcircle, plus a barrageMessage
 * table for short messages. Each public method builds its own helper over the same file name and
 * version, runs one query or write, and closes it, so nothing stays open between calls. The add
 * methods turn each element of a caller's JSON array into a CircleAuthorityBean, then update or
 * insert depending on whether a row with that id already exists. List readers first delete rows
 * whose ctype belongs to the other table, and remote image addresses are stored next to a local
 * path under an external-storage folder.
 */
package com.valletro.view.activity.happycircle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valletro.control.tool.AppContext;
import com.valletro.util.JSONHelper;
import com.valletro.view.activity.wrongnote.WrongDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleSqliteMethod {

	/**
	 * Caller's context, passed to every helper this class builds; the class keeps no other state
	 * apart from fixed names.
	 */
	private Context context;
	/**
	 * Schema version given to every helper constructor together with the file name circle.db, so
	 * all helpers here agree on the same database file and version.
	 */
	private int verson = 1;
	private String CircleDBName = "circle.db";
	private String authorityCircleTable = "authoritycircle";
	private String studentCircleTable = "studentcircle";
	private String barrageMessageTable = "barrageMessage";
	/**
	 * Prefix for every local file path stored in the addr* columns, built once when the object is
	 * created; a local path is this prefix plus the last part of a remote address, for example the
	 * prefix followed by "a1.jpg".
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath() + "/KXX/Circle/";

	public CircleSqliteMethod(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Calls the helper's onCreate directly on the opened database, so its setup runs on every call
	 * to this method and not only when the helper itself would trigger it.
	 */
	public void sqliteInit() {
		CircleDbHelper dbHelper = new CircleDbHelper(this.context, this.CircleDBName, null, this.verson);
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
		dbHelper.onCreate(sqliteDatabase);
		dbHelper.close();
	}

	// 是否是本地保存的权威圈数据
	public boolean isHaveAuthorityMessage(String AuthorityMessagId) {
		// Stays false unless the query returns at least one row; any failure, such as a missing
		// table, also leaves it false, which sends addAuthorityMessage down the insert path.
		boolean flag = false;
		try {
			CircleDbHelper dbHelper = new CircleDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			// The id is bound as a selection argument rather than pasted into the SQL; "rowid _id"
			// only aliases the implicit row id.
			Cursor cursor = sqliteDatabase.query(this.authorityCircleTable, new String[] { "rowid _id", "id" },
					"id = ? ", new String[] { AuthorityMessagId }, null, null, null);
			// 查询并获得返回结果数据表
			while (cursor.moveToNext()) {
				@SuppressWarnings("unused")
				ContentValues values = new ContentValues();
				flag = true;
			}
			dbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 添加权威圈数据
	public void addAuthorityMessage(JSONArray message) {
		// Makes sure both post tables exist before the loop; when they already exist, createTable
		// ends in its own caught exception and the loop still runs.
		this.createTable();
		int i = 0;
		try {
			while (i < message.length()) {
				// Each array element is serialized back to text and deserialized into a bean; an
				// exception on any element jumps to the catch below, so the elements after it are
				// not processed.
				CircleAuthorityBean cab = JSONHelper.deserialize(CircleAuthorityBean.class, message.get(i).toString());
				String id = cab.getId();
				// Only elements whose ctype is exactly "0" are kept in this table; a null ctype
				// fails the first check before equals is reached, and all other values are
				// skipped.
				if (cab.getCtype() != null && cab.getCtype().equals("0")) {
					if (this.isHaveAuthorityMessage(id)) {
						this.updateAuthorityMessage(cab);
						System.out.println("cab数据更新,id:" + cab.getId());
					} else {
						this.insertAuthorityMessage(cab);
						System.out.println("cab数据插入,id:" + cab.getId());
					}
				}
				i++;
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 数据库插入权威圈
	public void insertAuthorityMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			// Writes go to circle.db through WrongDbHelper, using the same file name and version
			// as the readers in this class.
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			values.put("id", cab.getId());
			values.put("source", cab.getSource());
			values.put("goodpost", cab.getGoodpost());
			values.put("uname", cab.getUserAccount());
			values.put("ftime", cab.getFtime());
			values.put("click", cab.getClick());
			values.put("brief", cab.getBrief());
			values.put("userphoto", cab.getUserPhoto());
			values.put("video", cab.getVideoscreen());
			values.put("ctype", cab.getCtype());
			values.put("comments", cab.getComments());
			// Stores the remote address in userphoto and, when it can be mapped, a local path in
			// addruserphoto; when it cannot, addruserphoto is left out and the new row holds NULL
			// there.
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					// Index plus 10 skips the nine letters of "userPhoto" and the one character
					// after them. Example: "img/userPhoto/a1.jpg" gives index 4, the substring
					// starts at 14, and the file name is "a1.jpg". Because the test is greater
					// than 0, a match at position 0 is treated as no match.
					String filename = webaddr.substring(index1 + 10);
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getVideoscreen() != null) {
				String webaddr = cab.getVideoscreen();
				int index1 = webaddr.indexOf("videoscreen");
				if (index1 > 0) {
					// Index plus 12 skips the eleven letters of "videoscreen" and the separator
					// after them. Example: "v/videoscreen/b2.png" gives index 2, the substring
					// starts at 14, and the file name is "b2.png".
					String filename = webaddr.substring(index1 + 12);
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrvideo", nativeAddr);
				}
			}
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			// The schema in createTable declares no key on id, so the only thing preventing
			// duplicate ids is the existence check that addAuthorityMessage runs before calling
			// this.
			sqliteDatabase.insert(this.authorityCircleTable, null, values);
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 数据库更新权威圈数据
	public void updateAuthorityMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			values.put("source", cab.getSource());
			values.put("goodpost", cab.getGoodpost());
			values.put("uname", cab.getUserAccount());
			values.put("ftime", cab.getFtime());
			values.put("click", cab.getClick());
			values.put("brief", cab.getBrief());
			values.put("userphoto", cab.getUserPhoto());
			values.put("video", cab.getVideoscreen());
			values.put("ctype", cab.getCtype());
			values.put("comments", cab.getComments());
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getVideoscreen() != null) {
				String webaddr = cab.getVideoscreen();
				int index1 = webaddr.indexOf("videoscreen");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 12);
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrvideo", nativeAddr);
				}
			}
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			// Every row with this id is rewritten; if no row matches, nothing changes and no error
			// is raised.
			sqliteDatabase.update(this.authorityCircleTable, values, "id=?", new String[] { cab.getId() });
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取权威圈数据
	public List<CircleAuthorityBean> getAllAuthorityMessage() {

		// 删除本地与查看工具不一致的权威圈数据（目前是用ctype=0来判断是否属于权威圈）
		this.deleteOtherCircleMsgInAC("1");

		// Stays empty if the query fails, so callers always get a list and never null.
		List<CircleAuthorityBean> cabList = new ArrayList<CircleAuthorityBean>();
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			// Rows come back ordered by ftime in descending order; ftime is a text column, so this
			// ordering is a string comparison.
			Cursor cursor = sqliteDatabase.query(this.authorityCircleTable,
					new String[] { "rowid _id", "id", "source", "goodpost", "uname", "userphoto", "ftime", "click",
							"brief", "video", "addrvideo", "addruserphoto", "ctype", "comments" },
					null, null, null, null, "ftime desc");
			// 查询并获得返回结果数据表
			while (cursor.moveToNext()) {
				// 将数据以CircleAuthorityBean加入到数据集中
				CircleAuthorityBean cab = new CircleAuthorityBean();
				cab.setId(cursor.getString(cursor.getColumnIndex("id")));
				cab.setSource(cursor.getString(cursor.getColumnIndex("source")));
				cab.setGoodpost(cursor.getString(cursor.getColumnIndex("goodpost")));
				cab.setUserAccount(cursor.getString(cursor.getColumnIndex("uname")));
				cab.setUserPhoto(cursor.getString(cursor.getColumnIndex("userphoto")));
				cab.setFtime(cursor.getString(cursor.getColumnIndex("ftime")));
				cab.setClick(cursor.getString(cursor.getColumnIndex("click")));
				cab.setBrief(cursor.getString(cursor.getColumnIndex("brief")));
				// The stored video column fills videoscreen and addrvideo fills the bean's local
				// video-screen path, which is the reverse of how the insert mapped them.
				cab.setVideoscreen(cursor.getString(cursor.getColumnIndex("video")));
				cab.setAddruserphoto(cursor.getString(cursor.getColumnIndex("addruserphoto")));
				cab.setAddrvideoscreen(cursor.getString(cursor.getColumnIndex("addrvideo")));
				cab.setCtype(cursor.getString(cursor.getColumnIndex("ctype")));
				cab.setComments(cursor.getString(cursor.getColumnIndex("comments")));
				cabList.add(cab);
			}
			dbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cabList;
	}

	/**
	 * Uses plain CREATE TABLE, which SQLite rejects when the table already exists; the exception
	 * is swallowed here. Both statements share one try, so when authoritycircle already exists the
	 * studentcircle statement is never reached.
	 */
	private void createTable() {
		try {
			String sql = "Create table authoritycircle(id text , source text , goodpost text , uname text  , ftime text ,click text , brief text, userphoto text, video text,addruserphoto text,addrvideo text,ctype text,comments text)";
			// This column list includes bookId and bookName; insertBookName adds bookName to a
			// studentcircle table that was created without it.
			String sql2 = "Create table studentcircle(id text , useraccount text , pic1 text , pic2 text  , brief text ,goodpost text , click text, userphoto text, mine text,addruserphoto text, ftime text,addrpic1 text,addrpic2 text,comments text,ctype text,bookId text,bookName text)";
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			sqliteDatabase.execSQL(sql);
			sqliteDatabase.execSQL(sql2);
			sqliteDatabase.close();
			dbHelper.close();
		} catch (Exception e) {

		}
	}

	// 添加学生圈数据
	public void addStudentMessage(JSONArray message) {
		// Makes sure the tables exist first, as addAuthorityMessage does, before the per-element
		// update-or-insert loop.
		this.createTable();
		int i = 0;
		try {
			while (i < message.length()) {
				CircleAuthorityBean cab = JSONHelper.deserialize(CircleAuthorityBean.class, message.get(i).toString());
				String id = cab.getId();
				// Only elements whose ctype is exactly "1" are stored through this path; a null
				// ctype is skipped by the first check.
				if (cab.getCtype() != null && cab.getCtype().equals("1")) {
					if (this.isHaveStudentMessage(id)) {
						this.updateStudentMessage(cab);
					} else {
						this.insertStudentMessage(cab);
					}
				}
				i++;
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 是否是本地有的学生圈的数据
	public boolean isHaveStudentMessage(String studentMessagId) {
		boolean flag = false;
		try {
			CircleDbHelper dbHelper = new CircleDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			// Uses a raw query with a bound id; the flag becomes true if any row matches. Failures
			// are swallowed without printing and return false.
			Cursor cursor = sqliteDatabase.rawQuery("select id from " + this.studentCircleTable + " where id=?",
					new String[] { studentMessagId });
			while (cursor.moveToNext()) {
				flag = true;
			}
			dbHelper.close();
			cursor.close();
		} catch (Error e) {

		} catch (Exception e) {

		}
		return flag;
	}

	// 添加学生圈数据
	public void insertStudentMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			values.put("id", cab.getId());
			values.put("useraccount", cab.getUserAccount());
			if (cab.getPic1() != null) {
				values.put("pic1", this.changeBitmapAdders(cab.getPic1()));
			}
			if (cab.getPic2() != null) {
				values.put("pic2", this.changeBitmapAdders(cab.getPic2()));
			}
			values.put("brief", cab.getContent());
			values.put("goodpost", cab.getGoodpost());
			values.put("comments", cab.getComments());
			values.put("ftime", cab.getFtime());
			values.put("userphoto", cab.getUserPhoto());
			values.put("ctype", cab.getCtype());
			values.put("click", cab.getIsgood());
			values.put("mine", cab.getMine());
			values.put("bookId", cab.getBookId());
			values.put("bookName", cab.getBookName());
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getPic1() != null) {
				// The local file name is the last slash-separated part of the cleaned address.
				// Example: "p/mini_c3.jpg" becomes "p/c3.jpg", which splits into ["p", "c3.jpg"],
				// giving the prefix plus "c3.jpg". An address with no slash splits into a single
				// part, and addrpic1 is then left out.
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic1()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic1", nativeAddr);
				}
			}
			if (cab.getPic2() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic2()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic2", nativeAddr);
				}
			}
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.insert(this.studentCircleTable, null, values);
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新学生圈数据
	public void updateStudentMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			values.put("useraccount", cab.getUserAccount());
			if (cab.getPic1() != null) {
				values.put("pic1", this.changeBitmapAdders(cab.getPic1()));
			}
			if (cab.getPic2() != null) {
				values.put("pic2", this.changeBitmapAdders(cab.getPic2()));
			}
			values.put("brief", cab.getContent());
			values.put("goodpost", cab.getGoodpost());
			values.put("comments", cab.getComments());
			values.put("ftime", cab.getFtime());
			values.put("userphoto", cab.getUserPhoto());
			values.put("ctype", cab.getCtype());
			values.put("click", cab.getIsgood());
			values.put("mine", cab.getMine());
			values.put("bookId", cab.getBookId());
			values.put("bookName", cab.getBookName());
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getPic1() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic1()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic1", nativeAddr);
				}
			}
			if (cab.getPic2() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic2()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic2", nativeAddr);
				}
			}
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			// Matches rows by exact id; every column in the values replaces the stored one, and
			// the columns left out keep their current content.
			sqliteDatabase.update(this.studentCircleTable, values, "id=?", new String[] { cab.getId() });
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取学生圈数据
	public List<CircleAuthorityBean> getAllStudentMessage() {

		// 删除本地学生圈表中属于权威圈的数据（ctype=0属于权威圈）
		this.deleteOtherCircleMsgInSC("0");

		// On an Exception the list is returned as it stands, possibly empty and without any
		// printout; only an Error is printed.
		List<CircleAuthorityBean> cabList = new ArrayList<CircleAuthorityBean>();
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			Cursor cursor = sqliteDatabase
					.query(this.studentCircleTable,
							new String[] { "rowid _id", "id", "useraccount", "bookId", "bookName", "pic1", "pic2", "brief", "goodpost", "click",
									"userphoto", "mine", "addruserphoto", "ftime", "comments", "addrpic1",
									"addrpic2", "ctype" }, null, null, null, null, "ftime desc");
			// 查询并获得返回结果数据表
			while (cursor.moveToNext()) {
				// 将数据以CircleAuthorityBean加入到数据集中
				CircleAuthorityBean cab = new CircleAuthorityBean();
				cab.setId(cursor.getString(cursor.getColumnIndex("id")));
				cab.setUserAccount(cursor.getString(cursor.getColumnIndex("useraccount")));
				cab.setPic1(cursor.getString(cursor.getColumnIndex("pic1")));
				cab.setPic2(cursor.getString(cursor.getColumnIndex("pic2")));
				cab.setContent(cursor.getString(cursor.getColumnIndex("brief")));
				cab.setGoodpost(cursor.getString(cursor.getColumnIndex("goodpost")));
				cab.setClick(cursor.getString(cursor.getColumnIndex("click")));
				// The click column fills both click and isgood, because the insert methods store
				// isgood in click.
				cab.setIsgood(cursor.getString(cursor.getColumnIndex("click")));
				cab.setUserPhoto(cursor.getString(cursor.getColumnIndex("userphoto")));
				cab.setFtime(cursor.getString(cursor.getColumnIndex("ftime")));
				cab.setAddruserphoto(cursor.getString(cursor.getColumnIndex("addruserphoto")));
				cab.setComments(cursor.getString(cursor.getColumnIndex("comments")));
				cab.setAddrpic1(cursor.getString(cursor.getColumnIndex("addrpic1")));
				cab.setAddrpic2(cursor.getString(cursor.getColumnIndex("addrpic2")));
				cab.setCtype(cursor.getString(cursor.getColumnIndex("ctype")));
				cab.setMine(cursor.getString(cursor.getColumnIndex("mine")));
				cab.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
				cab.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
				cabList.add(cab);
			}
			dbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		return cabList;
	}

	// 获取学生圈详情数据
	public CircleStudentDetailBean getStudentMessage(String circleStudentId) {
		// Returned even when nothing matches, in which case all its fields are unset.
		CircleStudentDetailBean cab = new CircleStudentDetailBean();
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			// Uses "id like ?", so % and _ inside the id act as wildcards and ASCII letters
			// compare without regard to case. If several rows match, each one overwrites the bean,
			// and the last row in descending ftime order, the oldest, is what remains.
			Cursor cursor = sqliteDatabase.query(this.studentCircleTable, new String[] { "useraccount", "bookId", "bookName", "pic1", "pic2",
					"brief", "goodpost", "click", "userphoto", "mine", "addruserphoto", "ftime", "comments",
					"addrpic1", "addrpic2", "ctype" }, "id like ?", new String[] { circleStudentId }, null, null,
					"ftime desc");
			// 查询并获得返回结果数据表
			while (cursor.moveToNext()) {
				cab.setUserAccount(cursor.getString(cursor.getColumnIndex("useraccount")));
				cab.setPic1(cursor.getString(cursor.getColumnIndex("pic1")));
				cab.setPic2(cursor.getString(cursor.getColumnIndex("pic2")));
				cab.setContent(cursor.getString(cursor.getColumnIndex("brief")));
				cab.setGoodpost(cursor.getString(cursor.getColumnIndex("goodpost")));
				cab.setClick(cursor.getString(cursor.getColumnIndex("click")));
				cab.setIsgood(cursor.getString(cursor.getColumnIndex("click")));
				cab.setUserPhoto(cursor.getString(cursor.getColumnIndex("userphoto")));
				cab.setFtime(cursor.getString(cursor.getColumnIndex("ftime")));
				cab.setAddruserphoto(cursor.getString(cursor.getColumnIndex("addruserphoto")));
				cab.setComments(cursor.getString(cursor.getColumnIndex("comments")));
				// pic1 and pic2 are filled twice; this second assignment replaces the remote
				// addresses with the local addrpic1 and addrpic2 paths, and those local paths are
				// what the caller receives.
				cab.setPic1(cursor.getString(cursor.getColumnIndex("addrpic1")));
				cab.setPic2(cursor.getString(cursor.getColumnIndex("addrpic2")));
				cab.setCtype(cursor.getString(cursor.getColumnIndex("ctype")));
				cab.setMine(cursor.getString(cursor.getColumnIndex("mine")));
				cab.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
				cab.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
			}
			dbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		return cab;
	}

	public void insertBookName(){
		try{
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			// Adds the bookName column to an existing studentcircle table. If the column is
			// already there, the ALTER fails and the exception is swallowed, so repeated calls
			// change nothing.
			String insert = "alter table 'studentcircle' add 'bookName' text ";
			sqliteDatabase.execSQL(insert);
			sqliteDatabase.close();
		}catch (Exception e){

		}
	}

	// 添加学生圈我的分享数据
	public void addStudentMyShareMessage(JSONArray message) {
		// Unlike addStudentMessage, this does not call createTable first, so the studentcircle
		// table must already exist or every insert ends up in a catch.
		try {
			for (int i = 0; i < message.length(); i++) {
				CircleAuthorityBean cab = JSONHelper.deserialize(CircleAuthorityBean.class, message.get(i).toString());
				String id = cab.getId();
				// Any non-null ctype is accepted here, including "0"; such rows are deleted the
				// next time one of the student-table readers runs.
				if (cab.getCtype() != null) {
					if (this.isHaveStudentMessage(id)) {
						// Share rows share the id space with plain student rows and reply rows, so
						// an existing id of any kind is updated and receives the share marker.
						this.updateStudentMyShareMessage(cab);
						System.out.println("cab我的分享数据更新,id:" + cab.getId());
					} else {
						this.insertStudentMyShareMessage(cab);
						System.out.println("cab我的分享数据插入,id:" + cab.getId());
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加学生圈我的分享数据
	public void insertStudentMyShareMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			values.put("id", cab.getId());
			values.put("useraccount", cab.getUserAccount());
			if (cab.getPic1() != null) {
				values.put("pic1", this.changeBitmapAdders(cab.getPic1()));
			}
			if (cab.getPic2() != null) {
				values.put("pic2", this.changeBitmapAdders(cab.getPic2()));
			}
			values.put("brief", cab.getContent());
			values.put("goodpost", cab.getGoodpost());
			values.put("comments", cab.getComments());
			values.put("ftime", cab.getFtime());
			values.put("userphoto", cab.getUserPhoto());
			// "10" is the marker that getMyShareStudentMessage filters on; apart from it, the
			// values are built the same way as in insertStudentMessage.
			values.put("mine", "10");
			values.put("ctype", cab.getCtype());
			values.put("click", cab.getIsgood());
			values.put("bookId", cab.getBookId());
			values.put("bookName", cab.getBookName());
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getPic1() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic1()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic1", nativeAddr);
				}
			}
			if (cab.getPic2() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic2()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic2", nativeAddr);
				}
			}
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.insert(this.studentCircleTable, null, values);
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新学生圈我的分享数据
	public void updateStudentMyShareMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			values.put("useraccount", cab.getUserAccount());
			if (cab.getPic1() != null) {
				values.put("pic1", this.changeBitmapAdders(cab.getPic1()));
			}
			if (cab.getPic2() != null) {
				values.put("pic2", this.changeBitmapAdders(cab.getPic2()));
			}
			values.put("brief", cab.getContent());
			values.put("goodpost", cab.getGoodpost());
			values.put("comments", cab.getComments());
			values.put("ftime", cab.getFtime());
			values.put("userphoto", cab.getUserPhoto());
			// Overwrites mine with "10" on update as well, so a row that had been marked as a
			// reply with "11" becomes a share row.
			values.put("mine", "10");
			values.put("ctype", cab.getCtype());
			values.put("click", cab.getIsgood());
			values.put("bookId", cab.getBookId());
			values.put("bookName", cab.getBookName());
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getPic1() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic1()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic1", nativeAddr);
				}
			}
			if (cab.getPic2() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic2()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic2", nativeAddr);
				}
			}
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.update(this.studentCircleTable, values, "id=?", new String[] { cab.getId() });
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取学生圈我的分享数据
	public List<CircleAuthorityBean> getMyShareStudentMessage() {

		// 删除本地学生圈表中属于权威圈的数据（ctype=0属于权威圈）
		this.deleteOtherCircleMsgInSC("0");

		List<CircleAuthorityBean> cabList = new ArrayList<CircleAuthorityBean>();
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			// Only rows with mine equal to "10" are returned, newest ftime first when compared as
			// strings.
			Cursor cursor = sqliteDatabase
					.query(this.studentCircleTable, new String[] { "rowid _id", "id", "useraccount", "bookId", "bookName", "pic1", "pic2", "brief",
							"goodpost", "click", "userphoto", "mine", "addruserphoto", "ftime", "comments",
							"addrpic1", "addrpic2", "ctype" }, "mine=?", new String[] { "10" }, null, null,
							"ftime desc");
			// 查询并获得返回结果数据表
			while (cursor.moveToNext()) {
				// 将数据以CircleAuthorityBean加入到数据集中
				CircleAuthorityBean cab = new CircleAuthorityBean();
				cab.setId(cursor.getString(cursor.getColumnIndex("id")));
				cab.setUserAccount(cursor.getString(cursor.getColumnIndex("useraccount")));
				cab.setPic1(cursor.getString(cursor.getColumnIndex("pic1")));
				cab.setPic2(cursor.getString(cursor.getColumnIndex("pic2")));
				cab.setContent(cursor.getString(cursor.getColumnIndex("brief")));
				cab.setGoodpost(cursor.getString(cursor.getColumnIndex("goodpost")));
				cab.setClick(cursor.getString(cursor.getColumnIndex("click")));
				cab.setIsgood(cursor.getString(cursor.getColumnIndex("click")));
				cab.setUserPhoto(cursor.getString(cursor.getColumnIndex("userphoto")));
				cab.setFtime(cursor.getString(cursor.getColumnIndex("ftime")));
				cab.setAddruserphoto(cursor.getString(cursor.getColumnIndex("addruserphoto")));
				cab.setComments(cursor.getString(cursor.getColumnIndex("comments")));
				cab.setAddrpic1(cursor.getString(cursor.getColumnIndex("addrpic1")));
				cab.setAddrpic2(cursor.getString(cursor.getColumnIndex("addrpic2")));
				cab.setCtype(cursor.getString(cursor.getColumnIndex("ctype")));
				cab.setMine(cursor.getString(cursor.getColumnIndex("mine")));
				cab.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
				cab.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
				cabList.add(cab);
			}
			dbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cabList;
	}

	// 添加学生圈我的回复数据
	public void addStudentMyResMessage(JSONArray message) {
		try {
			for (int i = 0; i < message.length(); i++) {
				CircleAuthorityBean cab = JSONHelper.deserialize(CircleAuthorityBean.class, message.get(i).toString());
				String id = cab.getId();
				if (cab.getCtype() != null) {
					// Uses the same existence check as the other student paths, so an id already
					// stored as a share row is updated here and receives the reply marker.
					if (this.isHaveStudentMessage(id)) {
						this.updateStudentMyResMessage(cab);
						System.out.println("cab我的回复数据更新,id:" + cab.getId());
					} else {
						this.insertStudentMyResMessage(cab);
						System.out.println("cab我的回复数据插入,id:" + cab.getId());
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加学生圈我的回复数据
	public void insertStudentMyResMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			values.put("id", cab.getId());
			values.put("useraccount", cab.getUserAccount());
			if (cab.getPic1() != null) {
				values.put("pic1", this.changeBitmapAdders(cab.getPic1()));
			}
			if (cab.getPic2() != null) {
				values.put("pic2", this.changeBitmapAdders(cab.getPic2()));
			}
			values.put("brief", cab.getContent());
			values.put("goodpost", cab.getGoodpost());
			values.put("comments", cab.getComments());
			values.put("ftime", cab.getFtime());
			values.put("userphoto", cab.getUserPhoto());
			// "11" is the marker that getMyResStudentMessage filters on, kept apart from the "10"
			// used for shares.
			values.put("mine", "11");
			values.put("ctype", cab.getCtype());
			values.put("click", cab.getIsgood());
			values.put("bookId", cab.getBookId());
			values.put("bookName", cab.getBookName());
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getPic1() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic1()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic1", nativeAddr);
				}
			}
			if (cab.getPic2() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic2()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic2", nativeAddr);
				}
			}
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.insert(this.studentCircleTable, null, values);
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新学生圈我的回复数据
	public void updateStudentMyResMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			values.put("useraccount", cab.getUserAccount());
			if (cab.getPic1() != null) {
				values.put("pic1", this.changeBitmapAdders(cab.getPic1()));
			}
			if (cab.getPic2() != null) {
				values.put("pic2", this.changeBitmapAdders(cab.getPic2()));
			}
			values.put("brief", cab.getContent());
			values.put("goodpost", cab.getGoodpost());
			values.put("comments", cab.getComments());
			values.put("ftime", cab.getFtime());
			values.put("userphoto", cab.getUserPhoto());
			// As with shares, an update forces the marker, so the same id ends up with the marker
			// of whichever add ran last.
			values.put("mine", "11");
			values.put("ctype", cab.getCtype());
			values.put("click", cab.getIsgood());
			values.put("bookId", cab.getBookId());
			values.put("bookName", cab.getBookName());
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getPic1() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic1()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic1", nativeAddr);
				}
			}
			if (cab.getPic2() != null) {
				String[] fileNameArr = this.changeBitmapAdders(cab.getPic2()).split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = this.FILE_SAVEPATH + filename;
					values.put("addrpic2", nativeAddr);
				}
			}
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.update(this.studentCircleTable, values, "id=?", new String[] { cab.getId() });
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取学生圈我的回复数据
	public List<CircleAuthorityBean> getMyResStudentMessage() {

		// 删除本地包含权威圈的学生圈的数据
		this.deleteOtherCircleMsgInSC("0");

		List<CircleAuthorityBean> cabList = new ArrayList<CircleAuthorityBean>();
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			// Only rows with mine equal to "11" are returned, after the ctype "0" cleanup above.
			Cursor cursor = sqliteDatabase
					.query(this.studentCircleTable, new String[] { "rowid _id", "id", "useraccount", "bookId", "bookName", "pic1", "pic2", "brief",
							"goodpost", "click", "userphoto", "mine", "addruserphoto", "ftime", "comments",
							"addrpic1", "addrpic2", "ctype" }, "mine=?", new String[] { "11" }, null, null,
							"ftime desc");
			// 查询并获得返回结果数据表
			while (cursor.moveToNext()) {
				// 将数据以CircleAuthorityBean加入到数据集中
				CircleAuthorityBean cab = new CircleAuthorityBean();
				cab.setId(cursor.getString(cursor.getColumnIndex("id")));
				cab.setUserAccount(cursor.getString(cursor.getColumnIndex("useraccount")));
				cab.setPic1(cursor.getString(cursor.getColumnIndex("pic1")));
				cab.setPic2(cursor.getString(cursor.getColumnIndex("pic2")));
				cab.setContent(cursor.getString(cursor.getColumnIndex("brief")));
				cab.setGoodpost(cursor.getString(cursor.getColumnIndex("goodpost")));
				cab.setClick(cursor.getString(cursor.getColumnIndex("click")));
				cab.setIsgood(cursor.getString(cursor.getColumnIndex("click")));
				cab.setUserPhoto(cursor.getString(cursor.getColumnIndex("userphoto")));
				cab.setFtime(cursor.getString(cursor.getColumnIndex("ftime")));
				cab.setAddruserphoto(cursor.getString(cursor.getColumnIndex("addruserphoto")));
				cab.setComments(cursor.getString(cursor.getColumnIndex("comments")));
				cab.setAddrpic1(cursor.getString(cursor.getColumnIndex("addrpic1")));
				cab.setAddrpic2(cursor.getString(cursor.getColumnIndex("addrpic2")));
				cab.setCtype(cursor.getString(cursor.getColumnIndex("ctype")));
				cab.setMine(cursor.getString(cursor.getColumnIndex("mine")));
				cab.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
				cab.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
				cabList.add(cab);
			}
			dbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cabList;
	}

	// 删除学生或者权威圈其他的圈子
	public void deleteOtherCircleMsgInAC(String ctype) {
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.delete(this.authorityCircleTable, "ctype=?", new String[] { ctype });
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counterpart for studentcircle; the student readers pass "0" so that authority-type rows are
	 * removed before they list.
	 */
	public void deleteOtherCircleMsgInSC(String ctype) {
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.delete(this.studentCircleTable, "ctype=?", new String[] { ctype });
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据学生圈说说删除本地的说说（学生圈）
	public void deleteStudentCircleBySid(String id) {
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.delete(this.studentCircleTable, "id=?", new String[] { id });
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据权威圈说说删除本地的说说（权威圈）
	public void deleteAuthorityCircleBySid(String id) {
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.delete(this.authorityCircleTable, "id=?", new String[] { id });
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新点赞的数量和回复的数量
	public void updateCount(String circleStudentId, String cir_goodpost, String cir_comment_counts) {
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("goodpost", cir_goodpost);
			values.put("comments", cir_comment_counts);

			sqliteDatabase.update(this.studentCircleTable, values, "id=?", new String[] { circleStudentId });
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if any step throws; the callers here check for null before passing an address
	 * in, so they never hand it a null.
	 */
	private String changeBitmapAdders(String adders) {
		String imgAddress = null;
		try {
			// Round-trips the address through bytes and back using the platform's default charset
			// before matching.
			String newAdders = new String(adders.getBytes());
			// Removes every occurrence of "mini_" anywhere in the string; the non-capturing group
			// matches the same text as the plain literal would. Example: "a/mini_x.jpg" becomes
			// "a/x.jpg".
			imgAddress = newAdders.replaceAll("(?:mini_)", "");
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgAddress;
	}

	/**
	 * Sets mine to an empty string on every studentcircle row, so both the share and reply lists
	 * come back empty until they are filled again; the rows themselves are kept.
	 */
	public void updateStudentMsgByLogout() {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			values.put("mine", "");
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			sqliteDatabase.update(this.studentCircleTable, values, null, null);
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty JSONObject when no row matches or when the query fails.
	 */
	public JSONObject getStudentCircleDetail(String id) {
		JSONObject json = new JSONObject();
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			String sql = "select useraccount,ftime,brief from " + this.studentCircleTable + " where id like ?";
			Cursor cursor = sqliteDatabase.rawQuery(sql, new String[] { id });
			// Only the first matching row is used; the getString indexes 0, 1 and 2 follow the
			// column order in the SELECT above.
			if (cursor.moveToFirst()) {
				json.put("useraccount", cursor.getString(0));
				json.put("ftime", cursor.getString(1));
				json.put("brief", cursor.getString(2));
			} else {
				sqliteDatabase.close();
			}
			cursor.close();
			dbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Reads from authoritycircle, not studentcircle, and maps its columns onto a student-detail
	 * bean: uname goes to userAccount, brief to content, and the local video-screen path addrvideo
	 * to pic1.
	 */
	public CircleStudentDetailBean getGfCircleDetail(String id) {
		CircleStudentDetailBean cab = new CircleStudentDetailBean();
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			Cursor cursor = sqliteDatabase.query(this.authorityCircleTable, new String[] { "uname", "ftime", "brief",
					"addruserphoto", "goodpost", "click", "addrvideo", "comments" }, "id like ?", new String[] { id },
					null, null, "ftime desc");
			// With "id like ?" more than one row can match; each row overwrites the bean, so the
			// oldest by ftime remains.
			while (cursor.moveToNext()) {
				cab.setUserAccount(cursor.getString(cursor.getColumnIndex("uname")));
				cab.setFtime(cursor.getString(cursor.getColumnIndex("ftime")));
				cab.setContent(cursor.getString(cursor.getColumnIndex("brief")));
				cab.setAddruserphoto(cursor.getString(cursor.getColumnIndex("addruserphoto")));
				cab.setGoodpost(cursor.getString(cursor.getColumnIndex("goodpost")));
				cab.setClick(cursor.getString(cursor.getColumnIndex("click")));
				cab.setIsgood(cursor.getString(cursor.getColumnIndex("click")));
				cab.setPic1(cursor.getString(cursor.getColumnIndex("addrvideo")));
				cab.setComments(cursor.getString(cursor.getColumnIndex("comments")));
			}
			dbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cab;
	}

	// 插入弹幕信息或者其他
	public void insertBarrageMessage_offical(String uName, String image, String content) {
		this.creatBarrageMessageTable();
		ContentValues values = new ContentValues();
		WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
		values.put("uName", uName);
		values.put("image", image);
		values.put("content", content);

		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		// id is declared as an integer primary key, so SQLite assigns it automatically when the
		// values leave it out, as they do here.
		sqliteDatabase.insert(this.barrageMessageTable, null, values);
		dbHelper.close();
	}

	// 插入弹幕信息（只有内容）
	public void insertBarrageMessage(String content) {
		this.creatBarrageMessageTable();
		ContentValues values = new ContentValues();
		WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
		values.put("content", content);
		values.put("image", "");
		values.put("uName", "");
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		sqliteDatabase.insert(this.barrageMessageTable, null, values);
		dbHelper.close();
	}

	// 插入或更新弹幕信息
	public void insertDefaultMessage(int id, String content) {
		this.creatBarrageMessageTable();
		ContentValues values = new ContentValues();
		WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
		values.put("content", content);
		values.put("image", "");
		values.put("uName", "");
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		// isHaveBarrageMessage opens a second helper on the same file while this method's writable
		// database is still open.
		if(!isHaveBarrageMessage(id)){
			sqliteDatabase.insert(this.barrageMessageTable, null, values);
		}else{
			sqliteDatabase.update(this.barrageMessageTable, values, "id=?", new String[]{""+id});
		}
		dbHelper.close();
	}
	
	//删除一条数据
	public void deleteMessage(int id){
		WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		if(isHaveBarrageMessage(id)){
			sqliteDatabase.delete(this.barrageMessageTable, "id=?", new String[]{""+id});
		}
		dbHelper.close();
	}
	
	//查询表中是否有这条数据
	public boolean isHaveBarrageMessage(int id){
		boolean flag = false;
		try {
			CircleDbHelper dbHelper = new CircleDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			// The int is bound as text, so 7 becomes "7"; because id has integer affinity, SQLite
			// converts "7" to the number 7 for the comparison, and the row with id 7 matches.
			Cursor cursor = sqliteDatabase.query(this.barrageMessageTable, new String[] { "id" },
					"id = ? ", new String[] {""+id}, null, null, null);
			// 查询并获得返回结果数据表
			while (cursor.moveToNext()) {
				flag = true;
			}
			dbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 创建弹幕表
	public void creatBarrageMessageTable() {
		try {
			String sql = "Create table if not exists barrageMessage(id integer PRIMARY KEY, uName text , image text , content text)";
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			sqliteDatabase.execSQL(sql);
			sqliteDatabase.close();
			dbHelper.close();
		} catch (Exception e) {

		}
	}

	// 查询所有弹幕信息
	public List<JSONObject> getAllBarrageMessage() {
		List<JSONObject> messageList = new ArrayList<JSONObject>();
		JSONObject json = new JSONObject();
		try {
			WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			String sql = "select content,image,uName from " + this.barrageMessageTable;
			Cursor cursor = sqliteDatabase.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					// A new object is created for each row, so the entries in the list never share
					// the same instance.
					json = new JSONObject();
					json.put("content", cursor.getString(0));
					json.put("image", cursor.getString(1));
					json.put("uName", cursor.getString(2));
					messageList.add(json);
				} while (cursor.moveToNext());
			}
			sqliteDatabase.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messageList;
	}

	// 删除所有弹幕信息
	public void deleteBarrageMessage() {
		WrongDbHelper dbHelper = new WrongDbHelper(this.context, this.CircleDBName, null, this.verson);
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		sqliteDatabase.delete(barrageMessageTable, null, null);
		dbHelper.close();
	}
}
