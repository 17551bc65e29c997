/*
 * Sends article collection requests. collectionBookArticle posts a book, article and catalog id.
 * desCollectionAllArticle posts only a book id to a separate endpoint. Both hand the caller's what
 * code to postSetReturnWhat so the reply can be told apart.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetCollectionArticle extends NetBase {

	public NetCollectionArticle(Handler handler) {
		super(handler);
	}
	
	
	public void collectionBookArticle(String bookid,String article_id,String catalogId,int what) {
		
		// Only a null article or catalog id is rejected, with a local message instead of a
		// request; bookid is not checked.
		if(null != article_id && null != catalogId ){
			
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			
			paramsMap.put("bookId", bookid);
			paramsMap.put("articleId", article_id);
			paramsMap.put("catalogId", catalogId);
			postSetReturnWhat(paramsMap, KxxApiUtil.ARTICEL_COLLECTION, BaseBean.class,what);
		}else{
			sendLocalMessage("文章id有误");
		}
		
		
	}
	
	
	public void desCollectionAllArticle(String bookid,int what) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("bookId", bookid);
		postSetReturnWhat(paramsMap, KxxApiUtil.ARTICEL_DES_COLLECTIONALL, BaseBean.class,what);
	}
}
