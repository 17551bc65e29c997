/*
 * Posts book cancel requests to BOOK_CANCEL, sending either one id as "bookId" or a list as
 * "bookIds". The caller's what code goes through postSetReturnWhat, and nothing is kept between
 * calls.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;
import java.util.List;

public class NetDeleteBook extends NetBase {

	public NetDeleteBook(Handler handler) {
		super(handler);
	}

	// bookId~教材id
	public void deletebook(String bookid,int what) {

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("bookId", bookid);
		postSetReturnWhat(paramsMap, KxxApiUtil.BOOK_CANCEL, BaseBean.class, what);
	}

	public void deletebook(List<Integer> bookIds,int what) {

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("bookIds", bookIds);
		postSetReturnWhat(paramsMap, KxxApiUtil.BOOK_CANCEL, BaseBean.class,what);
	}
}
