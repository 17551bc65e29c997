/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper, which calls onCreate for
 * a new database file and onUpgrade when the stored version is lower than the one passed to the
 * constructor. Both paths go through newVersion2UpData, whose flag decides whether each table is
 * rebuilt or created fresh. The rebuilt tables (bookcase, article, message, authority_message) are
 * renamed aside, recreated and the renamed copy dropped, so their rows are lost. book_type and
 * book_content are only ever created, and book_type is seeded with subject rows.
 */
package com.valletro.control.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 继承SQLiteOpenHelper类,成功打开/创建数据库后,将对应的SQLiteDatabase对象返回
 * 
 * @see android.database.sqlite.SQLiteOpenHelper
 * 
 */
public class KxxDBHelper extends SQLiteOpenHelper {

	private Context mContext;

	/**
	 * 在SQLiteOpenHelper的子类中,必须有该构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param name
	 *            数据库名称
	 * @param factory
	 * @param version
	 *            当前数据库的版本，值必须是整数并且是递增的状态
	 */
	public KxxDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// 必须通过super调用父类的构造函数
		super(context, name, factory, version);
		mContext = context;
	}

	/**
	 * A new database gets the version 2 layout directly, with no rename steps because no old
	 * tables exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		newVersion2UpData(db, false);
	}

	/**
	 * 更新数据库，执行对应的更新操作
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Dispatches on the target version only, not oldVersion: any newVersion other than 2
		// leaves the schema untouched, and reaching 2 from any older version runs the same
		// rebuild.
		switch (newVersion) {
			case 2:
				// 更新数据库到第二个版本
				newVersion2UpData(db, true);
				break;

			default:
				break;
		}
	}

	/**
	 * Each helper works on its own table. If book_type or book_content already exist, their create
	 * statements fail inside their own try blocks and the rest of the migration still runs; for
	 * book_type that also skips the seed inserts.
	 */
	private void newVersion2UpData(SQLiteDatabase db, boolean isUpData) {
		/**
		 *教材类型的表
		 */

		creteBookTypeDB(db);
		// 2.修改Book表，所有的字段类型为text
		upDataBookDBToVersion2(db, isUpData);

		createBookContent(db);

		upDataArticleDBToVersion2(db, isUpData);

		upDataMessageDBToVersion2(db, isUpData);

		upDataAuthorityMessageDBToVersion2(db, isUpData);
		// myvideo is created without a try block, so if this statement fails the exception leaves
		// onCreate or onUpgrade.
		creatMyVideoTable(db);
	}

	/**
	 * Same rename, recreate, drop sequence as bookcase; rows in the old authority_message are not
	 * copied into the new one.
	 */
	private void upDataAuthorityMessageDBToVersion2(SQLiteDatabase db, boolean isUpData) {
		if (isUpData) {
			String sql_create_temp_book_db = "alter table authority_message rename to temp_authority_message";
			db.execSQL(sql_create_temp_book_db);
			String sql_create_authority_message = "create table authority_message (id text , source text , goodpost text , uname text ,userphoto blod , ftime text ,cilck text , brief text)";
			db.execSQL(sql_create_authority_message);
			String drop_temp_book = "drop table if exists temp_authority_message";
			db.execSQL(drop_temp_book);
		} else {
			String sql_create_authority_message = "create table authority_message (id text , source text , goodpost text , uname text ,userphoto blod , ftime text ,cilck text , brief text)";
			db.execSQL(sql_create_authority_message);
		}
	}

	private void upDataMessageDBToVersion2(SQLiteDatabase db, boolean isUpData) {
		if (isUpData) {
			String sql_create_temp_book_db = "alter table message rename to temp_message";
			db.execSQL(sql_create_temp_book_db);
			// id is an INTEGER PRIMARY KEY, so SQLite assigns it from the rowid when an insert
			// omits it; read_flage and message_type default to the text value 0.
			String sql_create_message_db = "create table message (id integer primary key,over_time text,notice text,title text ,read_flage text default 0,message_type text default 0 , message_id text , summary text)";
			db.execSQL(sql_create_message_db);
			String drop_temp_book = "drop table if exists temp_message";
			db.execSQL(drop_temp_book);
		} else {
			String sql_create_message_db = "create table message (id integer primary key,over_time text,notice text,title text ,read_flage text default 0,message_type text default 0 , message_id text , summary text)";
			db.execSQL(sql_create_message_db);
		}
	}

	/**
	 * Rebuilds article the same way; its id likewise fills in automatically when omitted.
	 */
	private void upDataArticleDBToVersion2(SQLiteDatabase db, boolean isUpData) {
		if (isUpData) {
			String sql_create_temp_book_db = "alter table article rename to temp_article";
			db.execSQL(sql_create_temp_book_db);
			String sql_create_article_db = "CREATE TABLE article (id INTEGER PRIMARY KEY,user_account TEXT, type_name text,book_id TEXT, book_name text,article_title text , article_id text ,article_content text)";
			db.execSQL(sql_create_article_db);
			String drop_temp_book = "drop table if exists temp_article";
			db.execSQL(drop_temp_book);

		} else {
			String sql_create_article_db = "CREATE TABLE article (id INTEGER PRIMARY KEY,user_account TEXT, type_name text,book_id TEXT, book_name text,article_title text , article_id text ,article_content text)";
			db.execSQL(sql_create_article_db);

		}

	}

	private void upDataBookDBToVersion2(SQLiteDatabase db, boolean isUpData) {
		// 升级时将原表重命名为临时表、按新结构重建原表，再删除临时表（旧数据不保留）
		// 1.根据原先的Book表来创建临时Book表
		if (isUpData) {
			// The rename has to come before the create, because a new bookcase table cannot be
			// created while the old one still holds that name.
			String sql_create_temp_book_db = "alter table bookcase rename to temp_bookcase";
			db.execSQL(sql_create_temp_book_db);
			// book_flag defaults to 0; every column besides id is text.
			String sql_create_book_db = "create table bookcase (id integer primary key,user_account text, book_id text, book_name text ,book_pic text ,book_flag text default 0,read_page text , read_time text , down_load_url text ,  book_size text , book_type_id text, UpdateTime text)";
			db.execSQL(sql_create_book_db);
			// 删除临时表
			String drop_temp_book = "drop table if exists temp_bookcase";
			db.execSQL(drop_temp_book);

		} else {
			String sql_create_book_db = "create table bookcase (id integer primary key,user_account text, book_id text, book_name text ,book_pic text ,book_flag text default 0,read_page text , read_time text , down_load_url text ,  book_size text , book_type_id text, UpdateTime text)";
			db.execSQL(sql_create_book_db);

		}

	}

	/**
	 * Creates book_type and inserts eleven fixed rows with type_id 0 through 10. Errors are caught
	 * and printed, so a failure at any statement quietly stops the remaining inserts.
	 */
	private void creteBookTypeDB(SQLiteDatabase db) {
		try {
			String sql_book_type_db = "create table book_type (id integer primary key,type_name text,type_id text,type_id_1 text,type_id_2 text, type_id_3 text,type_id_4 text)";
			db.execSQL(sql_book_type_db);
			// One ContentValues object is reused for every row and cleared between rows, so no
			// column from a previous subject leaks into the next.
			ContentValues values = new ContentValues();
			values.put("type_name", "全部");
			values.put("type_id", "0");
			values.put("type_id_1", "-1");
			values.put("type_id_2", "-1");
			values.put("type_id_3", "-1");
			values.put("type_id_4", "-1");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);

			// values is not cleared after the first row, but all six keys are put again here, so
			// nothing stale remains.
			values.put("type_name", "语文");
			values.put("type_id", "1");
			values.put("type_id_1", "-1");
			// For type_id 1 to 9, type_id_2 runs 5900 to 5908 and type_id_3 runs 5909 to 5917,
			// each one higher per row; type_id_1 and type_id_4 stay -1.
			values.put("type_id_2", "5900");
			values.put("type_id_3", "5909");
			values.put("type_id_4", "-1");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);
			values.clear();
			values.put("type_name", "数学");
			values.put("type_id", "2");
			values.put("type_id_1", "-1");
			values.put("type_id_2", "5901");
			values.put("type_id_3", "5910");
			values.put("type_id_4", "-1");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);
			values.clear();
			values.put("type_name", "英语");
			values.put("type_id", "3");
			values.put("type_id_1", "-1");
			values.put("type_id_2", "5902");
			values.put("type_id_3", "5911");
			values.put("type_id_4", "-1");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);
			values.clear();
			values.put("type_name", "物理");
			values.put("type_id", "4");
			values.put("type_id_1", "-1");
			values.put("type_id_2", "5903");
			values.put("type_id_3", "5912");
			values.put("type_id_4", "-1");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);
			values.clear();
			values.put("type_name", "化学");
			values.put("type_id", "5");
			values.put("type_id_1", "-1");
			values.put("type_id_2", "5904");
			values.put("type_id_3", "5913");
			values.put("type_id_4", "-1");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);
			values.clear();
			values.put("type_name", "生物");
			values.put("type_id", "6");
			values.put("type_id_1", "-1");
			values.put("type_id_2", "5905");
			values.put("type_id_3", "5914");
			values.put("type_id_4", "-1");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);
			values.clear();
			values.put("type_name", "历史");
			values.put("type_id", "7");
			values.put("type_id_1", "-1");
			values.put("type_id_2", "5906");
			values.put("type_id_3", "5915");
			values.put("type_id_4", "-1");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);
			values.clear();
			values.put("type_name", "地理");
			values.put("type_id", "8");
			values.put("type_id_1", "-1");
			values.put("type_id_2", "5907");
			values.put("type_id_3", "5916");
			values.put("type_id_4", "-1");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);
			values.clear();
			values.put("type_name", "政治");
			values.put("type_id", "9");
			values.put("type_id_1", "-1");
			values.put("type_id_2", "5908");
			values.put("type_id_3", "5917");
			values.put("type_id_4", "-1");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);
			values.clear();
			// The last row differs: the same value goes into all four type_id_n columns.
			values.put("type_id", "10");
			values.put("type_name", "学法");
			values.put("type_id_1", "5918");
			values.put("type_id_2", "5918");
			values.put("type_id_3", "5918");
			values.put("type_id_4", "5918");
			db.insert("book_type", "type_name,type_id_1,type_id_2,type_id_3,type_id_4", values);

		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the single wide book_content table; every column except id is text, and a failure is
	 * only printed.
	 */
	private void createBookContent(SQLiteDatabase db) {
		try {
			String sql_book_type_db = "create table book_content (id integer primary key,book_self_id text,tit_name text,book_id text,book_name text,type text,type_id text,title text,aId text,parent_name text,page_size text,knowledge text ,body text ,subject_type text ,subject_content text , subject_answer text ,subject_analysis text,client_id text,subject_direct text,parent_id text,answer_count text,subject_knowledge text ,subject_opation text , childSub text)";
			db.execSQL(sql_book_type_db);

		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void creatMyVideoTable(SQLiteDatabase db) {
		// code is the primary key, so inserting a second row with the same code fails; tag and
		// buytype are integers.
		db.execSQL("create table myvideo (code TEXT primary key,tag INTEGER,buytype INTEGER);");
	}

}
