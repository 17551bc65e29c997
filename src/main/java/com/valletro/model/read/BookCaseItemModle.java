/*
 * Pairs a bookshelf entry's string details with runtime state: its list position, row view,
 * download state code, downloaded size and running download task.
 */
package com.valletro.model.read;

import android.view.View;

import com.valletro.control.tool.BookCaseDownAnsyTask;

public class BookCaseItemModle {

	public String book_id;
	public String book_name;
	public String book_pic;
	public String book_flag;
	public String down_load_url;
	public String book_size;
	public String UpdateTime;
	public int position;
	public View item_view;
	public int DOWNLOAD_STATE;
	public int downloadSize;
	public BookCaseDownAnsyTask downLoadAnsyTask;

	/**
	 * Sets only the seven strings; position, DOWNLOAD_STATE and downloadSize stay 0, and item_view
	 * and downLoadAnsyTask stay null until the caller assigns them.
	 */
	public BookCaseItemModle(String book_id, String book_name,
			String book_pic, String book_flag, String down_load_url,
			String book_size, String UpdateTime) {
		this.book_id = book_id;
		this.book_name = book_name;
		this.book_pic = book_pic;
		this.book_flag = book_flag;
		this.down_load_url = down_load_url;
		this.book_size = book_size;
		this.UpdateTime = UpdateTime;
	}

}
