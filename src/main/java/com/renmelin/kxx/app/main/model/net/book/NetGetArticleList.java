/*
 * Requests the collected-article list for one book. The book id is posted as "bookId", the reply
 * is parsed as ArticleColectionBean, and the caller's what code is passed through
 * postSetReturnWhat.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.book.articlecolection.ArticleColectionBean;

import java.util.HashMap;

public class NetGetArticleList extends NetBase {

	public NetGetArticleList(Handler handler) {
		super(handler);
	}

	// bookId~教材id
	public void getArticleList(String bookid,int what) {

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("bookId", bookid);
		postSetReturnWhat(paramsMap, KxxApiUtil.ARTICEL_COLLECTION_LIST, ArticleColectionBean.class,what);
	}
}
