/*
 * Requests one page of the book list from BOOK_LIST, eight books per page from start. The filters
 * are optional: subjectId 0, a null or "全部" tag and a null sortType are left out. getBookList
 * parses the reply as SearchModle and getBookListOld as ModelBookList, with identical parameters.
 */
package com.renmelin.kxx.app.main.model.net.book;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.booklist.ModelBookList;
import com.renmelin.kxx.app.main.model.entity.search.SearchModle;

import java.util.HashMap;

public class NetGetBookList extends NetBase {

	public NetGetBookList(Handler handler) {
		super(handler);
	}

	public void getBookList( int start, int subjectId, String bookTag, String sortType,int what) {

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", 8);
		if(subjectId!=0){
			paramsMap.put("subjectId", subjectId);
		}
		// For example, subjectId 3 with tag "全部" and sortType null sends only start, pageSize 8
		// and subjectId 3.
		if(bookTag!=null&&!bookTag.equals("全部")){
			paramsMap.put("bookTag", bookTag);
		}
		if(sortType!=null){
			paramsMap.put("sortType", sortType);
		}
		postSetReturnWhat(paramsMap, KxxApiUtil.BOOK_LIST, SearchModle.class,what);
	}

	public void getBookListOld( int start, int subjectId, String bookTag, String sortType,int what) {

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", 8);
		if(subjectId!=0){
			paramsMap.put("subjectId", subjectId);
		}
		if(bookTag!=null&&!bookTag.equals("全部")){
			paramsMap.put("bookTag", bookTag);
		}
		if(sortType!=null){
			paramsMap.put("sortType", sortType);
		}
		postSetReturnWhat(paramsMap, KxxApiUtil.BOOK_LIST, ModelBookList.class,what);
	}

}
