/*
 * Posts book collection requests to BOOK_COLLECTION for one book id or a list of ids. The
 * single-id call stores its id in bookid, and returnBean copies that id onto the returned
 * BookConlectionBean so receivers know which book the reply is for. The list call uses
 * postSetReturnWhat with a plain BaseBean and leaves bookid alone.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.book.bookcolection.BookConlectionBean;

import java.util.HashMap;
import java.util.List;

public class NetCollectionBook extends NetBase {

	/**
	 * Holds only the latest single-id request, so a second call before the first reply arrives
	 * replaces it.
	 */
	private String bookid="";

	public NetCollectionBook(Handler handler) {
		super(handler);
	}

	// bookId~教材id
	public void collectionBook(String bookid,int what) {
		this.bookid=bookid;
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("bookId", bookid);
		postDealBean(paramsMap, KxxApiUtil.BOOK_COLLECTION, BookConlectionBean.class,true,what);
	}

	@Override
	public void returnBean(BaseBean baseBean) {
		BookConlectionBean data= (BookConlectionBean) baseBean;
		data.bookid=bookid;
		sedBean(data);
	}

	public void collectionBook(List<Integer> bookIds,int what) {

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("bookIds", bookIds);
		postSetReturnWhat(paramsMap, KxxApiUtil.BOOK_COLLECTION, BaseBean.class,what);
	}
}
