/*
 * Shows each collected article as a row with its name, a type label and createTime. setDatas swaps
 * in the new list reference and asks the list to redraw, and a null list counts as zero rows in
 * getCount. Each row inflates main_item_articlecollection once and keeps its three TextViews in a
 * ViewHolder tag for reuse.
 */
package com.renmelin.kxx.app.main.control.adapter.book.articlecollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.book.articlecolection.ArticleColectionBeanResult;

import java.util.List;

/**
 * 收藏的文章列表的适配器
 */
public class ArticleCollectionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ArticleColectionBeanResult> datas;

	public ArticleCollectionAdapter(Context context, List<ArticleColectionBeanResult> datas) {
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	public void setDatas(List<ArticleColectionBeanResult> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// With a null parent, layout params set on the root element of the row XML are not
			// applied.
			convertView = inflater.inflate(R.layout.main_item_articlecollection, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.item_articlecollection_title);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.item_articlecollection_type);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.item_articlecollection_time);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		ArticleColectionBeanResult data = datas.get(position);
		viewHolder.tv_title.setText(data.articleName);
		// 0 专题 1 知识点
		viewHolder.tv_type.setText(data.articleType == 1 ? "知识点" : "专题");
		viewHolder.tv_time.setText(data.createTime);
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_type;
		TextView tv_time;
	}
}
