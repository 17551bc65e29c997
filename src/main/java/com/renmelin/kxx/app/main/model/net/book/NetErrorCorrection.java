/*
 * Submits an error report on an article: the book id, article id and report text go to the
 * ErrorCorrection endpoint.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetErrorCorrection extends NetBase {

	public NetErrorCorrection(Handler handler) {
		super(handler);
	}

	/**
	 * Uses post without a what code; the overload below sends the same three fields but passes
	 * what through postSetReturnWhat so the caller can match the reply.
	 */
	public void errorCorrection(String bookId,String articleId,String content) {

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("bookId", bookId);
		paramsMap.put("articleId", articleId);
		paramsMap.put("content", content);
		post(paramsMap, KxxApiUtil.ErrorCorrection, BaseBean.class);
	}

    public void errorCorrection(String bookId,String articleId,String content,int what) {

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("bookId", bookId);
        paramsMap.put("articleId", articleId);
        paramsMap.put("content", content);
        postSetReturnWhat(paramsMap, KxxApiUtil.ErrorCorrection, BaseBean.class,what);
    }
}
