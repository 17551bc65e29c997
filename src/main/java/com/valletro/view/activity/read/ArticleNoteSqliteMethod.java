/*
 * Keeps a local SQLite cache of authority-circle posts, student-circle posts and per-book article
 * notes, all in one database file. Incoming JSON arrays are turned into CircleAuthorityBean
 * objects and filtered by ctype ("0" for the authority table, "1" for the student table). Each
 * kept bean is written by id: an existence check decides between update and insert. Insert and
 * update also build local file paths under FILE_SAVEPATH from remote picture URLs, and each "get
 * all" reader first purges rows of the other ctype before mapping rows back to beans. Note methods
 * store WrongNote fields with a current timestamp and return them eight at a time, newest first,
 * as maps that also carry the total count. Apart from sqliteInit, each database method opens its
 * own helper, closes it on the normal path and catches every Exception and Error, so callers get
 * false, 0, null, a status code or a possibly partial list instead of an exception.
 */
package com.valletro.view.activity.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valletro.control.tool.AppContext;
import com.valletro.util.JSONHelper;
import com.valletro.view.activity.happycircle.CircleAuthorityBean;
import com.valletro.view.activity.wrongnote.WrongDbHelper;
import com.valletro.view.activity.wrongnote.WrongNote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds no open connection between calls; every method builds a fresh helper from the fields
 * below, so instances can be created freely and reused.
 */
public class ArticleNoteSqliteMethod {
	/**
	 * Schema version passed to every helper constructor; together with CircleDBName it makes both
	 * helper classes open the same database.
	 */
	private int verson = 1;
	/**
	 * One file holds all three tables named below.
	 */
	private String CircleDBName = "articlenotecorrect.db";
	private String authorityCircleTable = "authoritycircle";
	private String studentCircleTable = "studentcircle";
	private String articlenoteTable = "articlenote";
	/**
	 * Base directory prefixed to file names taken from remote URLs to form the stored local paths;
	 * evaluated once per instance at construction.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath()
			+ "/KXX/Circle/";// 读写到sdcard
	private Context context;

	public ArticleNoteSqliteMethod(Context context) {
		this.context = context;
	}

	/**
	 * 功能：数据库创建:
	 */
	public void sqliteInit() {
		ArticleNoteDbHelper anDbHelper = new ArticleNoteDbHelper(context, CircleDBName,
				null, verson);
		// Only the side effect of opening matters here; the returned handle is discarded and the
		// helper is closed straight away.
		anDbHelper.getReadableDatabase(); // 获得SQLiteDatabase对象并创建数据库

		anDbHelper.close();
	}

	/**
	 * 功能：判断是否存在相同id的值： 条件 AuthorityMessagId id
	 */
	public boolean isHaveAuthorityMessage(String AuthorityMessagId) {
		// Stays false when the query finds no row or when anything throws.
		boolean flag = false;
		try {
			ArticleNoteDbHelper  anDbHelper = new ArticleNoteDbHelper(context, CircleDBName,
					null, verson);
			SQLiteDatabase db = anDbHelper.getReadableDatabase();
			Cursor cursor = db.query(authorityCircleTable, new String[] {
					"rowid _id", "id" }, "id = ? ",
					new String[] { AuthorityMessagId }, null, null, null);
			// Any matching row sets the flag, so duplicate ids still just give true.
			while (cursor.moveToNext()) {
				flag = true;
			}
			anDbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 功能：插入数据： 条件 参数 JSONArray message 权威圈数据
	 */
	public void addAuthorityMessage(JSONArray message) {
		try {
			// The try wraps the whole loop, so an exception on one element (bad JSON, failed
			// deserialize) stops the remaining elements while rows already written for earlier
			// ones stay.
			for (int i = 0; i < message.length(); i++) {
				CircleAuthorityBean cab = (CircleAuthorityBean) JSONHelper
						.deserialize(CircleAuthorityBean.class, message.get(i)
								.toString());
				String id = cab.getId();
				// Only ctype "0" goes to the authority table; a null or any other ctype is skipped
				// silently.
				if (cab.getCtype() != null && cab.getCtype().equals("0")) {
					// The check and the following write each open the database separately, so an
					// id is written once as insert and afterwards only as update.
					if (isHaveAuthorityMessage(id)) {
						updateAuthorityMessage(cab);
						System.out.println("cab数据更新,id:" + cab.getId());
					} else {
						insertAuthorityMessage(cab);
						System.out.println("cab数据插入,id:" + cab.getId());
					}
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：插入数据： 条件 CircleAuthorityBean cab 权威圈实体类
	 */
	public void insertAuthorityMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			// Uses WrongDbHelper while the existence check uses ArticleNoteDbHelper; both are
			// given the same file name and version.
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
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
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				// indexOf gives -1 when the marker is missing and the test needs an index above 0,
				// so a URL lacking "userPhoto" or starting with it gets no addruserphoto column.
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);// 跳过"userPhoto/"这10个字符
					String nativeAddr = FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getVideoscreen() != null) {
				String webaddr = cab.getVideoscreen();
				int index1 = webaddr.indexOf("videoscreen");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 12);
					String nativeAddr = FILE_SAVEPATH + filename;
					values.put("addrvideo", nativeAddr);
				}
			}
			// The database is opened only after all values are built, so an exception above skips
			// the write entirely.
			SQLiteDatabase db = wndbHelper.getWritableDatabase();
			// The returned row id (or -1 on failure) is ignored.
			db.insert(authorityCircleTable, null, values);
			wndbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：修改数据： 条件 CircleAuthorityBean cab 权威圈实体类
	 */
	public void updateAuthorityMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			// id is not put, so the key stays unchanged and is used only in the where clause
			// below.
			values.put("source", cab.getSource());
			values.put("goodpost", cab.getGoodpost());
			values.put("uname", cab.getUserAccount());
			values.put("ftime", cab.getFtime());
			values.put("click", cab.getClick());
			values.put("brief", cab.getBrief());
			values.put("userphoto", cab.getUserPhoto());
			values.put("video", cab.getVideoscreen());
			values.put("ctype", cab.getCtype());
			// Same path rule as the insert; when the URL no longer holds the marker, the column is
			// not put and the old addruserphoto value is kept rather than cleared.
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);// 跳过"userPhoto/"这10个字符
					String nativeAddr = FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getVideoscreen() != null) {
				String webaddr = cab.getVideoscreen();
				int index1 = webaddr.indexOf("videoscreen");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 12);
					String nativeAddr = FILE_SAVEPATH + filename;
					values.put("addrvideo", nativeAddr);
				}
			}
			SQLiteDatabase db = wndbHelper.getWritableDatabase();
			// An id with no row changes nothing and raises no error; addAuthorityMessage calls
			// this only after isHaveAuthorityMessage returned true.
			db.update(authorityCircleTable, values, "id=?",
					new String[] { cab.getId() });
			wndbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：查询所有权威圈数据： 条件
	 */
	public List<CircleAuthorityBean> getAllAuthorityMessage() {
		// Purges ctype "1" rows before reading, so on success the list holds no student-type rows;
		// the purge catches its own failures and reading goes on regardless.
		deleteOtherCircleMsgInAC("1");
		List<CircleAuthorityBean> cabList = new ArrayList<CircleAuthorityBean>();
		try {
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getReadableDatabase(); // 获得SQLiteDatabase对象并创建数据库
			// The rowid alias "_id" is selected but not read into the bean; "id desc" orders by
			// the id column as its stored type compares.
			Cursor cursor = db.query(authorityCircleTable, new String[] {
					"rowid _id", "id", "source", "goodpost", "uname",
					"userphoto", "ftime", "click", "brief", "video",
					"addrvideo", "addruserphoto", "ctype" }, null, null, null,
					null, "id desc");
			// Columns are found by name, so projection order does not matter; a name missing from
			// the projection gives index -1, getString throws, and the list built so far is
			// returned.
			while (cursor.moveToNext()) {
				CircleAuthorityBean cab = new CircleAuthorityBean();
				cab.setId(cursor.getString(cursor.getColumnIndex("id")));
				cab.setSource(cursor.getString(cursor.getColumnIndex("source")));
				cab.setGoodpost(cursor.getString(cursor
						.getColumnIndex("goodpost")));
				cab.setUserAccount(cursor.getString(cursor
						.getColumnIndex("uname")));
				cab.setUserPhoto(cursor.getString(cursor
						.getColumnIndex("userphoto")));
				cab.setFtime(cursor.getString(cursor.getColumnIndex("ftime")));
				cab.setClick(cursor.getString(cursor.getColumnIndex("click")));
				cab.setBrief(cursor.getString(cursor.getColumnIndex("brief")));
				cab.setVideoscreen(cursor.getString(cursor
						.getColumnIndex("video")));
				cab.setAddruserphoto(cursor.getString(cursor
						.getColumnIndex("addruserphoto")));
				cab.setAddrvideoscreen(cursor.getString(cursor
						.getColumnIndex("addrvideo")));
				cab.setCtype(cursor.getString(cursor.getColumnIndex("ctype")));
				cabList.add(cab);
			}
			wndbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when the table is empty or opening failed; partial when mapping failed midway.
		return cabList;
	}

	// ================学生圈==================
	/**
	 * 功能：插入数据： 条件 参数 JSONArray message 学生圈数据
	 */
	public void addStudentMessage(JSONArray message) {
		try {
			for (int i = 0; i < message.length(); i++) {
				CircleAuthorityBean cab = (CircleAuthorityBean) JSONHelper
						.deserialize(CircleAuthorityBean.class, message.get(i)
								.toString());

				String id = cab.getId();
				// Only ctype "1" goes to the student table; everything else is skipped.
				if (cab.getCtype() != null && cab.getCtype().equals("1")) {
					if (isHaveStudentMessage(id)) {
						updateStudentMessage(cab);
						System.out.println("cab学生圈数据更新,id:" + cab.getId());
					} else {
						insertStudentMessage(cab);
						System.out.println("cab学生圈数据插入,id:" + cab.getId());
					}
				}
			}

		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：判断是否存在相同id的值： 条件 StudentMessagId id
	 */
	public boolean isHaveStudentMessage(String studentMessagId) {
		boolean flag = false;
		try {
			ArticleNoteDbHelper  anDbHelper = new ArticleNoteDbHelper(context,
					CircleDBName, null, verson);
			SQLiteDatabase db = anDbHelper.getReadableDatabase();
			Cursor cursor = db.query(studentCircleTable,
					new String[] { "rowid _id", "id" }, "id = ? ",
					new String[] { studentMessagId }, null, null, null);
			while (cursor.moveToNext()) {
				flag = true;
			}
			anDbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 功能：插入数据： 条件 CircleAuthorityBean cab 学生圈实体类
	 */
	public void insertStudentMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			values.put("id", cab.getId());
			// The student table uses "useraccount" where the authority table uses "uname" for the
			// same bean field.
			values.put("useraccount", cab.getUserAccount());
			// The picture URL is stored with every "mini_" removed; a null picture leaves the
			// column out.
			if (cab.getPic1() != null) {
				values.put("pic1", changeBitmapAdders(cab.getPic1()));// 大图
			}
			if (cab.getPic2() != null) {
				values.put("pic2", changeBitmapAdders(cab.getPic2()));
			}
			// The bean's content is stored in "brief", and isgood in "click" below;
			// getAllStudentMessage reads them back from those same columns.
			values.put("brief", cab.getContent());
			values.put("goodpost", cab.getGoodpost());
			values.put("comments", cab.getComments());
			values.put("ftime", cab.getFtime());
			values.put("userphoto", cab.getUserPhoto());
			values.put("mine", cab.getMine());
			values.put("ctype", cab.getCtype());
			values.put("click", cab.getIsgood());
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);// 跳过"userPhoto/"这10个字符
					String nativeAddr = FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}
			if (cab.getPic1() != null) {
				String picaddrone = changeBitmapAdders(cab.getPic1());
				String[] fileNameArr = picaddrone.split("/");
				// A URL with no "/" splits into one element and gets no local path; split drops
				// trailing empty strings, so "x/b/" yields "b".
				if (fileNameArr.length > 1) {// 取地址最后一段作为本地文件名
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = FILE_SAVEPATH + filename;
					values.put("addrpic1", nativeAddr);
				}
			}
			if (cab.getPic2() != null) {
				String picaddrtwo = changeBitmapAdders(cab.getPic2());
				String[] fileNameArrtwo = picaddrtwo.split("/");
				if (fileNameArrtwo.length > 1) {
					String filename = fileNameArrtwo[fileNameArrtwo.length - 1];
					String nativeAddr = FILE_SAVEPATH + filename;
					values.put("addrpic2", nativeAddr);
				}
			}

			SQLiteDatabase db = wndbHelper.getWritableDatabase();
			db.insert(studentCircleTable, null, values);
			wndbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：修改数据： 条件 CircleAuthorityBean cab 学生圈实体类
	 */
	public void updateStudentMessage(CircleAuthorityBean cab) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);

			// Same column mapping as insertStudentMessage without id; picture columns are left out
			// when null, so their old values remain.
			values.put("useraccount", cab.getUserAccount());
			if (cab.getPic1() != null) {
				values.put("pic1", changeBitmapAdders(cab.getPic1()));// 大图
			}
			if (cab.getPic2() != null) {
				values.put("pic2", changeBitmapAdders(cab.getPic2()));
			}
			values.put("brief", cab.getContent());
			values.put("goodpost", cab.getGoodpost());
			values.put("comments", cab.getComments());
			values.put("ftime", cab.getFtime());
			values.put("userphoto", cab.getUserPhoto());
			values.put("mine", cab.getMine());
			values.put("ctype", cab.getCtype());
			values.put("click", cab.getIsgood());

			// As in the authority update, a URL without the marker keeps the previously stored
			// addruserphoto.
			if (cab.getUserPhoto() != null) {
				String webaddr = cab.getUserPhoto();
				int index1 = webaddr.indexOf("userPhoto");
				if (index1 > 0) {
					String filename = webaddr.substring(index1 + 10);// 跳过"userPhoto/"这10个字符
					String nativeAddr = FILE_SAVEPATH + filename;
					values.put("addruserphoto", nativeAddr);
				}
			}

			if (cab.getPic1() != null) {
				String picaddrone = changeBitmapAdders(cab.getPic1());
				String[] fileNameArr = picaddrone.split("/");
				if (fileNameArr.length > 1) {
					String filename = fileNameArr[fileNameArr.length - 1];
					String nativeAddr = FILE_SAVEPATH + filename;
					values.put("addrpic1", nativeAddr);
				}
			}
			if (cab.getPic2() != null) {
				String picaddrtwo = changeBitmapAdders(cab.getPic2());
				String[] fileNameArrtwo = picaddrtwo.split("/");
				if (fileNameArrtwo.length > 1) {
					String filename = fileNameArrtwo[fileNameArrtwo.length - 1];
					String nativeAddr = FILE_SAVEPATH + filename;
					values.put("addrpic2", nativeAddr);
				}
			}
			SQLiteDatabase db = wndbHelper.getWritableDatabase();
			// Matches on id only; zero matching rows is not an error.
			db.update(studentCircleTable, values, "id=?",
					new String[] { cab.getId() });
			wndbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：查询所有学生圈数据： 条件
	 */
	public List<CircleAuthorityBean> getAllStudentMessage() {
		// Purges ctype "0" rows first, mirroring getAllAuthorityMessage.
		deleteOtherCircleMsgInSC("0");
		List<CircleAuthorityBean> cabList = new ArrayList<CircleAuthorityBean>();
		try {
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getReadableDatabase(); // 获得SQLiteDatabase对象并创建数据库
			Cursor cursor = db
					.query(studentCircleTable,
							new String[] { "rowid _id", "id", "useraccount",
									"pic1", "pic2", "brief", "goodpost",
									"click", "userphoto", "mine",
									"addruserphoto", "ftime", "comments",
									"addrpic1", "addrpic2", "ctype" }, null,
							null, null, null, "id desc");
			while (cursor.moveToNext()) {
				CircleAuthorityBean cab = new CircleAuthorityBean();
				cab.setId(cursor.getString(cursor.getColumnIndex("id")));
				cab.setUserAccount(cursor.getString(cursor
						.getColumnIndex("useraccount")));
				cab.setPic1(cursor.getString(cursor.getColumnIndex("pic1")));
				cab.setPic2(cursor.getString(cursor.getColumnIndex("pic2")));
				cab.setContent(cursor.getString(cursor.getColumnIndex("brief")));
				cab.setGoodpost(cursor.getString(cursor
						.getColumnIndex("goodpost")));
				// The single "click" column feeds both click and isgood, matching the insert,
				// which stores isgood there.
				cab.setClick(cursor.getString(cursor.getColumnIndex("click")));
				cab.setIsgood(cursor.getString(cursor.getColumnIndex("click")));
				cab.setUserPhoto(cursor.getString(cursor
						.getColumnIndex("userphoto")));
				cab.setMine(cursor.getString(cursor.getColumnIndex("mine")));
				cab.setFtime(cursor.getString(cursor.getColumnIndex("ftime")));
				cab.setAddruserphoto(cursor.getString(cursor
						.getColumnIndex("addruserphoto")));
				cab.setComments(cursor.getString(cursor
						.getColumnIndex("comments")));
				cab.setAddrpic1(cursor.getString(cursor
						.getColumnIndex("addrpic1")));
				cab.setAddrpic2(cursor.getString(cursor
						.getColumnIndex("addrpic2")));
				cab.setCtype(cursor.getString(cursor.getColumnIndex("ctype")));
				cabList.add(cab);
			}
			wndbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cabList;
	}

	/**
	 * 功能：删除权威圈表中指定类型的数据 0：权威圈动态数据 1：学生圈动态数据
	 */
	public void deleteOtherCircleMsgInAC(String ctype) {
		try {
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getWritableDatabase();
			// Removes every row whose ctype equals the argument; "1" is passed by
			// getAllAuthorityMessage.
			db.delete(authorityCircleTable, "ctype=?",
					new String[] { ctype });
			wndbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 功能：删除学生圈表中指定类型的数据 0：权威圈动态数据 1：学生圈动态数据
	 */
	public void deleteOtherCircleMsgInSC(String ctype) {
		try {

			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getWritableDatabase();
			// Removes every row whose ctype equals the argument; "0" is passed by
			// getAllStudentMessage.
			db.delete(studentCircleTable, "ctype=?",
					new String[] { ctype });
			wndbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 功能：删除一条学生的动态信息 参数 id 动态id
	 */
	public void deleteStudentCircleBySid(String id) {
		try {
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getWritableDatabase();
			// Deletes all rows carrying this id; an unknown id removes nothing and raises nothing.
			db.delete(studentCircleTable, "id=?", new String[] { id });
			wndbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================工具类==================
	/**
	 * 功能：将传过来的图片小图地址转换为大图地址
	 * 
	 * @param adders
	 *            需要转换的图片地址
	 * @return 转换后的图片地址，出错时为null
	 */
	private String changeBitmapAdders(String adders) {
		String caddrone = null;
		try {
			// Re-encodes and decodes with the platform default charset, then removes every
			// "mini_"; the non-capturing group matches the same as the plain text "mini_". A null
			// argument throws, is caught, and null is returned.
			caddrone = new String(adders.getBytes()).replaceAll("(?:mini_)", "");
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return caddrone;
	}

	/**
	 * 功能：截取当前时间 返回：String
	 */
	public String catchCurrentTime() {
		String result = null;
		// The fixed-width, zero-padded, largest-unit-first pattern makes text order equal time
		// order, which the "createtime desc" queries rely on; the device's default time zone is
		// used.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		if (str != null) {
			result = str;
		}
		return result;
	}

	/**
	 * 功能：将错题插入数据库中 条件：WrongNote wrongNote 错题实体参数
	 */
	public void sqliteInsertWrongNote(WrongNote wrongNote) {
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			values.put("type", wrongNote.getType());
			values.put("bookid", wrongNote.getBookId());
			values.put("content", wrongNote.getContent());
			// The timestamp is taken now, not from the note, so insertion time decides list order.
			values.put("createtime", catchCurrentTime());
			values.put("wnflag", wrongNote.getWnflag());// 当前笔记存储标识
			// The note's sId value is stored in the articleid column used by the per-article
			// queries.
			values.put("articleid", wrongNote.getsId());
			// A null picture address leaves the column out of the insert, so the row gets the
			// table default.
			if (wrongNote.getPic1address() != null) {
				values.put("pic1address", wrongNote.getPic1address());
			}
			if (wrongNote.getPic2address() != null) {
				values.put("pic2address", wrongNote.getPic2address());
			}
			SQLiteDatabase db = wndbHelper.getWritableDatabase();

			// The returned row id is ignored; the note's own id is not put here.
			db.insert(articlenoteTable, null, values);
			wndbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：获取 错题集合（初始化时取前8条） 条件：bookid 书id 返回：ArrayList<Map<String,Object>>
	 */
	public ArrayList<Map<String, Object>> sqliteSelectWrongNoteAll(String bookid) {
		ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
		try {
			// The count comes through a second instance on the same context, which opens the same
			// database file.
			ArticleNoteSqliteMethod anMethod = new ArticleNoteSqliteMethod(context);
            // Counts every note of the book, with any wnflag, while the query below keeps only
            // wnflag "1", so Count may exceed the rows this book can ever list.
            String count = String.valueOf(anMethod.sqliteSelectWrongCount(bookid));
            WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getReadableDatabase(); // 获得SQLiteDatabase对象并创建数据库
			// 符合条件查询 selection, selectionArgs
			Cursor cursor = db.query(articlenoteTable, new String[] {
					"rowid _id", "type", "content", "id", "createtime",
					"pic1address", "pic2address", "wnflag", "articleid" },
					"bookid=? and wnflag= ?", new String[] { bookid, "1" },
					null, null, "createtime desc limit 0,8");
			while (cursor.moveToNext()) {
				Map<String, Object> item = new HashMap<String, Object>();
				String type = cursor.getString(cursor.getColumnIndex("type"));
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
				String wnflag = cursor.getString(cursor.getColumnIndex("wnflag"));
				String articleid = cursor.getString(cursor
						.getColumnIndex("articleid"));
				// The same count string is repeated in each map; an empty result carries no count.
				item.put("Count",count);
                item.put("Type", type);
                item.put("Id", id);
                item.put("Content", content);
                item.put("Createtime", createtime);
                item.put("wnflag", wnflag);
				item.put("articleid", articleid);
				// bookid comes from the argument, not the row, since it is not in the projection.
				item.put("bookid", bookid);
				String pic1address = cursor.getString(cursor.getColumnIndex("pic1address"));
				String pic2address = cursor.getString(cursor.getColumnIndex("pic2address"));
				// A NULL column leaves the key absent rather than mapped to null, so readers must
				// test for the key.
				if (pic1address != null) {
					item.put("pic1address", pic1address);
				}
				if (pic2address != null) {
					item.put("pic2address", pic2address);
				}
				allWrong.add(item);
			}
			wndbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return allWrong;
	}

	/**
	 * 功能：获取 指定页 错题集合 条件：String startId 页码 返回：ArrayList<Map<String,Object>>
	 * type 类型 id 标识id content 内容 createtime 创建时间
	 */
	public ArrayList<Map<String, Object>> sqliteSelectWrongNoteIndex(
			String bookid, String startId) {
		ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
		try {
			ArticleNoteSqliteMethod anMethod = new ArticleNoteSqliteMethod(context);
            String count = String.valueOf(anMethod.sqliteSelectWrongCount(bookid));
            // startId is a zero-based page number; the offset is page times 8. Trace: "2" gives
            // offset 16, rows 17 to 24 newest first. A non-numeric startId throws before the
            // database opens, and an empty list is returned.
            int limit1 = 8;
            int page = Integer.valueOf(startId);
            limit1 = page * limit1;// 起始偏移量
            WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getReadableDatabase(); // 获得SQLiteDatabase对象并创建数据库
			// 符合条件查询 selection, selectionArgs
			Cursor cursor = db.query(articlenoteTable, new String[] {
					"rowid _id", "type", "content", "id", "createtime",
					"pic1address", "pic2address", "wnflag", "articleid" },
					"bookid=? ", new String[] { bookid }, null, null,
					"createtime desc limit " + limit1 + ",8");
			while (cursor.moveToNext()) {
				Map<String, Object> item = new HashMap<String, Object>();
				String type = cursor.getString(cursor.getColumnIndex("type"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
                String wnflag = cursor.getString(cursor.getColumnIndex("wnflag"));
                String articleid = cursor.getString(cursor.getColumnIndex("articleid"));
                item.put("Count",count);
                item.put("Type", type);
                item.put("Id", id);
                item.put("Content", content);
                item.put("Createtime", createtime);
                item.put("wnflag", wnflag);
                item.put("articleid", articleid);
				item.put("bookid", bookid);
				String pic1address = cursor.getString(cursor.getColumnIndex("pic1address"));
				String pic2address = cursor.getString(cursor.getColumnIndex("pic2address"));
				if (pic1address != null) {
					item.put("pic1address", pic1address);
				}
				if (pic2address != null) {
					item.put("pic2address", pic2address);
				}
				allWrong.add(item);
			}
			wndbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allWrong;
	}

	/**
	 * 功能：获得错题总数 条件：bookid 书id 返回：int
	 */
	public int sqliteSelectWrongCount(String bookid) {
		int i = 0;
		try {
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getReadableDatabase(); // 获得SQLiteDatabase对象并创建数据库
			// "1=1" is always true and only lets the real conditions follow with "and".
			String sql = "select count(*) from " + articlenoteTable
					+ " where 1=1 " + " and  bookid = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { bookid });
			// count(*) always returns exactly one row, holding 0 for an unknown book.
			cursor.moveToFirst(); // 一定要有才取到值
			i = cursor.getInt(0);
			wndbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
			// Failure also gives 0, so callers cannot tell an error from an empty book.
			i = 0;
		} catch (Exception e) {
			e.printStackTrace();
			i = 0;
		}
		return i;
	}

	/**
	 * 功能：删除错题 条件：String id 错题id 返回：int
	 */
	public int sqliteDel(String id) {
		// Returns 0 on the normal path and 1 when anything throws; deleting an id with no row
		// still returns 0.
		int i = 0;
		try {
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getWritableDatabase();
			db.delete(articlenoteTable, "id=?", new String[] { id });
			wndbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
			i = 1;
		} catch (Exception e) {
			e.printStackTrace();
			i = 1;
		}
		return i;
	}

	/**
	 * 功能：执行错题修改数据库 条件：WrongNote wrongNote 错题实体参数 id 标识id content 内容 返回：int
	 */
	public int sqliteUpdateWrongNote(WrongNote wrongNote) {
		// Returns 0 on the normal path and 2 when anything throws; an id with no row still returns
		// 0.
		int i = 0;
		try {
			ContentValues values = new ContentValues();
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getWritableDatabase();
			values.put("type", wrongNote.getType());
			values.put("content", wrongNote.getContent());
			// Refreshing createtime moves an edited note to the top of the newest-first lists.
			values.put("createtime", catchCurrentTime());
			// Unlike the insert, null addresses are put too, which writes NULL and clears any
			// stored picture path.
			values.put("pic1address", wrongNote.getPic1address());
			values.put("pic2address", wrongNote.getPic2address());
			// bookid, wnflag and articleid are not touched, so the note stays in the same book and
			// article lists.
			db.update(articlenoteTable, values, "id=?",
					new String[] { wrongNote.getId() });
			wndbHelper.close();
		} catch (Error e) {
			e.printStackTrace();
			i = 2;
		} catch (Exception e) {
			e.printStackTrace();
			i = 2;
		}
		return i;
	}

	/**
	 * 功能：获取 错题集合（初始化时取前8条） 条件：bookid 书id article_id 文章id 返回：ArrayList<Map<String,Object>>
	 */
	public ArrayList<Map<String, Object>> sqliteSelectWrongNoteAll(
			String bookid, String article_id) {
		ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
		try {
			ArticleNoteSqliteMethod anMethod = new ArticleNoteSqliteMethod(context);
            // Counts notes of this book and article with any wnflag, while the list below keeps
            // only wnflag "1".
            String count = String.valueOf(anMethod.sqliteSelectWrongCount(bookid, article_id));
            WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getReadableDatabase(); // 获得SQLiteDatabase对象并创建数据库
			// 符合条件查询 selection, selectionArgs
			Cursor cursor = db.query(articlenoteTable, new String[] {
					"rowid _id", "type", "content", "id", "createtime",
					"pic1address", "pic2address", "wnflag", "articleid" },
					"bookid= ? and articleid = ? and wnflag= ? ", new String[] {
							bookid, article_id, "1" }, null, null,
					"createtime desc limit 0,8");
			while (cursor.moveToNext()) {
				Map<String, Object> item = new HashMap<String, Object>();
				String type = cursor.getString(cursor.getColumnIndex("type"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
                String wnflag = cursor.getString(cursor.getColumnIndex("wnflag"));
                String articleid = cursor.getString(cursor.getColumnIndex("articleid"));
                item.put("Count",count);
                item.put("Type", type);
                item.put("Id", id);
                item.put("Content", content);
                item.put("Createtime", createtime);
                item.put("wnflag", wnflag);
				item.put("articleid", articleid);
				item.put("bookid", bookid);
				String pic1address = cursor.getString(cursor.getColumnIndex("pic1address"));
				String pic2address = cursor.getString(cursor.getColumnIndex("pic2address"));
				if (pic1address != null) {
					item.put("pic1address", pic1address);
				}
				if (pic2address != null) {
					item.put("pic2address", pic2address);
				}
				allWrong.add(item);
			}

			wndbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allWrong;
	}

	/**
	 * 功能：获取 指定页 错题集合 条件：String startId 页码 返回：ArrayList<Map<String,Object>>
	 * type 类型 id 标识id content 内容 createtime 创建时间
	 */
	public ArrayList<Map<String, Object>> sqliteSelectWrongNoteIndex(
			String bookid, String article_id, String startId) {
		ArrayList<Map<String, Object>> allWrong = new ArrayList<Map<String, Object>>();
		try {
			ArticleNoteSqliteMethod anMethod = new ArticleNoteSqliteMethod(context);
            String count = String.valueOf(anMethod.sqliteSelectWrongCount(bookid, article_id));
            // Same paging as the book-only overload: offset is page times 8, and a bad startId
            // yields an empty list.
            int limit1 = 8;
            int page = Integer.valueOf(startId);
            limit1 = page * limit1;// 起始偏移量
            WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getReadableDatabase(); // 获得SQLiteDatabase对象并创建数据库
			// 符合条件查询 selection, selectionArgs
			Cursor cursor = db.query(articlenoteTable, new String[] {
					"rowid _id", "type", "content", "id", "createtime",
					"pic1address", "pic2address", "wnflag", "articleid" },
					"bookid=? and articleid=?", new String[] { bookid,
							article_id }, null, null, "createtime desc limit "
							+ limit1 + ",8");
			while (cursor.moveToNext()) {
				Map<String, Object> item = new HashMap<String, Object>();
				String type = cursor.getString(cursor.getColumnIndex("type"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
                String wnflag = cursor.getString(cursor.getColumnIndex("wnflag"));
                String articleid = cursor.getString(cursor.getColumnIndex("articleid"));
                item.put("Count",count);
                item.put("Type", type);
                item.put("Id", id);
                item.put("Content", content);
                item.put("Createtime", createtime);
                item.put("wnflag", wnflag);
				item.put("articleid", articleid);
				item.put("bookid", bookid);
				String pic1address = cursor.getString(cursor.getColumnIndex("pic1address"));
				String pic2address = cursor.getString(cursor.getColumnIndex("pic2address"));
				if (pic1address != null) {
					item.put("pic1address", pic1address);
				}
				if (pic2address != null) {
					item.put("pic2address", pic2address);
				}
				allWrong.add(item);
			}
			wndbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allWrong;
	}

	/**
	 * 功能：获得错题总数 条件：bookid 书id article_id 文章id 返回：int
	 */
	public int sqliteSelectWrongCount(String bookid, String article_id) {
		int i = 0;
		try {
			WrongDbHelper wndbHelper = new WrongDbHelper(context, CircleDBName, null,
					verson);
			SQLiteDatabase db = wndbHelper.getReadableDatabase(); // 获得SQLiteDatabase对象并创建数据库
			String sql = "select count(*) from " + articlenoteTable
					+ " where 1=1 " + " and  bookid = ? and articleid = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { bookid, article_id });
			cursor.moveToFirst(); // 一定要有才取到值
			i = cursor.getInt(0);
			wndbHelper.close();
			cursor.close();
		} catch (Error e) {
			e.printStackTrace();
			i = 0;
		} catch (Exception e) {
			e.printStackTrace();
			i = 0;
		}
		return i;
	}

}
