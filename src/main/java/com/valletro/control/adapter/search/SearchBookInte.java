/*
 * Callback the search list adapter uses to add or remove an article from a user's favourites,
 * receiving the row's ids, names, map and the button whose label shows the state.
 */
package com.valletro.control.adapter.search;

import android.widget.TextView;

import java.util.Map;

public interface SearchBookInte {
	/**
	 * @param account 用户账号
	 * @param Article_id 文章id
	 * @param collect 是否收藏（0，收藏；1，不收藏）
	 * @param book_id 书的id
	 * @param book_name 书的名称
	 * @param type_name 文章类型
	 * @param v 收藏按钮
	 * @param articeTitlt      文章标题
	 * @param content_item    文章数据
	 * @Description: 搜索参看方法
	 */
	public void Search_CollectArticle_V2(String account,String Article_id,String collect,String book_id,String book_name,String type_name,TextView v,String articeTitlt,Map<String,Object> content_item);
}
