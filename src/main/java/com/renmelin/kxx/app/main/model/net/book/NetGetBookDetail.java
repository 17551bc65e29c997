/*
 * Requests a book's details with the book id in the URL and the reply parsed as BookDetail.
 * getBookDetail(String) uses plain post, while the overload with what uses postSetReturnWhat so
 * the caller can tell replies apart.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.book.bookdetail.BookDetail;

import java.util.HashMap;

public class NetGetBookDetail extends NetBase {

	public NetGetBookDetail(Handler handler) {
		super(handler);
	}
	//获取书本详情
	public void getBookDetail(String bookid) {
		
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		post(paramsMap, KxxApiUtil.getBOOK_INFOUrl(bookid), BookDetail.class);
	}

	public void getBookDetail(String bookid, int what) {

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		postSetReturnWhat(paramsMap, KxxApiUtil.getBOOK_INFOUrl(bookid), BookDetail.class,what);
	}

}
