/*
 * Wraps the array of book entries that fastjson binds to the JSON key "Book", through the matching
 * annotations on both getter and setter.
 */
package com.valletro.model.xml.read;

import com.alibaba.fastjson.annotation.JSONField;
import com.renmelin.kxx.app.main.model.entity.book.BookListInfo;

public class Book {

	@JSONField(name = "Book")
	public BookListInfo[] getBookListInfo() {
		return bookListInfo;
	}

	@JSONField(name = "Book")
	public void setBookListInfo(BookListInfo[] bookListInfo) {
		this.bookListInfo = bookListInfo;
	}

	public BookListInfo[] bookListInfo;

}
