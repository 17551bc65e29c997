/*
 * Binds a list of SearchResult entries to rows that show the article title and book name, and
 * colours the current search text inside each title. The caller creates the adapter with the first
 * result list and query, then calls setDatas with each new list and query. getView reads both
 * fields whenever rows are drawn.
 */
package com.renmelin.kxx.app.main.control.adapter.knowledge;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.common.util.Helper_TextView;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.search.SearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 知识点搜索结果列表的适配器，标题中的关键字会被高亮
 * 
 * */
public class KnowledgeListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<SearchResult> datas = new ArrayList<SearchResult>();
	/**
	 * Query passed to the highlighter for every title; the constructor turns a null name into an
	 * empty string.
	 */
	private String hint_str = "";

	public KnowledgeListAdapter(Activity context, List<SearchResult> datas, String name) {
		layoutInflater = context.getLayoutInflater();
		this.datas = datas;
		hint_str = name==null?"":name;
	}

	public void setDatas(List<SearchResult> datas, String name) {
		this.datas = datas;
		hint_str = name;
		// Refreshes the visible rows so they redraw with the new list and the new query together.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? Integer.valueOf(0) : (Serializable) datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = layoutInflater.inflate(R.layout.main_item_knowledge, null);
			HolderView holderView = new HolderView();
			holderView.tv_title = (TextView) convertView.findViewById(R.id.main_item_knowledge_title);
			holderView.tv_bookname = (TextView) convertView.findViewById(R.id.main_item_knowledge_bookname);
			convertView.setTag(holderView);
		}
		HolderView holderView = (HolderView) convertView.getTag();
		SearchResult data = datas.get(position);
		holderView.tv_title.setText(data.articleTitle);
		// Runs after setText because setText replaces the title text, which would drop any
		// colouring applied before it.
		Helper_TextView.changeTextSimpleColor(holderView.tv_title, hint_str);
		holderView.tv_bookname.setText( data.bookName);
		return convertView;
	}

	class HolderView {
		TextView tv_title;
		TextView tv_bookname;
	}
}
