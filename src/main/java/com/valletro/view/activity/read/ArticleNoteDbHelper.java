/*
 * Creates the SQLite schema for locally stored article notes. It is a single articlenote table
 * whose rows tie a user account to a book and an article. Each row holds note text, picture paths,
 * a note-type flag and the fields of a quiz question. The caller supplies the database name and
 * version.
 */
package com.valletro.view.activity.read;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 标注笔记Helper
 */
public class ArticleNoteDbHelper extends SQLiteOpenHelper 
{
	/**
	 * Name, factory and version pass unchanged to SQLiteOpenHelper, which calls onCreate the first
	 * time that database file is opened.
	 */
	public ArticleNoteDbHelper(Context context,String name,SQLiteDatabase.CursorFactory factory,int version) 
	{
		super(context,name,factory,version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Every column except id is text, so flags, times and ids are stored and compared as
		// strings. The id autoincrements, so row ids are not reused after deletes.
		String sql ="Create table articlenote("
		+ "id integer primary key autoincrement,"
		+ "bookid text,"			            //'书id'，
		+ "bookarticleid text,"			        //'外键(书id+文章id)'，
		+ "articleid text,"			            //文章id
		+ "useraccount text,"			         //用户id
		+ "pic1address text,"			         //图片地址
		+ "pic2address text,"			         //图片地址
		+ "wnflag text,"			             //'是否为笔记，0为语音笔记，1为文本笔记',
		+ "content text,"			             //'笔记内容'，
		+ "createtime text,"			         //笔记创建时间'
		+ "title text,"			                 //'文章名称',
		+ "subjecttype text,"			         //题目类型
		+ "subjectcontent text,"	             //题目内容
		+ "subjectopation text,"			     //题目选项
		+ "subjectanswer text,"			         //题目答案
		+ "subjectanalysis text,"			     //题目解析
		+ "type text,"			                 //题目用户勾选的答案
		+ "a text,"			                     //备用
		+ "b text,"			                     //备用
		+ "c text,"			                     //备用
		+ "d text,"			                     //备用
		+ "e text);";                            //备用
		                                              
		db.execSQL(sql);
		
	}
	/**
	 * The body is empty, so raising the version keeps the existing table and its rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		
	}
}
