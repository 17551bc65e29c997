/*
 * Adapts the contents list of an MTabContent to list rows, each showing an image, a title and a
 * brief text. getView inflates a row only when no convertView is supplied and caches its views in
 * a ViewHolder tag, then binds the item at that position. The type passed to the constructor picks
 * which image view receives the picture, which is loaded asynchronously through the shared
 * ImageLoader with the common display options.
 */
package com.renmelin.kxx.app.kxxfind.view.adapter.Action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.imageviewtool.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabContent;
import com.renmelin.kxx.app.main.model.bean.maintabcontent.MTabRecommendContent;

/**
 * 活动列表适配器
 */
@SuppressLint({ "CutPasteId", "ViewHolder" })
public class ActionAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater layoutInflater;
	private MTabContent datas;
	private AnimateFirstDisplayListener animateFirstDisplayListener;
	private int type;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageUtils.getDisplayImageOptions();
	
	public ActionAdapter(Activity context, LayoutInflater layoutInflater,
			MTabContent datas,int type) {
		this.context = context;
		this.layoutInflater = layoutInflater;
		this.datas = datas;
		this.animateFirstDisplayListener = new AnimateFirstDisplayListener();
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null MTabContent shows as an empty list, and getItem returns null for it.
		return datas == null ? 0 : datas.contents.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null : datas.contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads datas directly, so it relies on getCount having reported rows only when datas is
		// non-null.
		MTabRecommendContent data = datas.contents.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.find_item_action, null);
			ViewHolder holder = new ViewHolder();

			holder.iv_action = (ImageView) convertView
					.findViewById(R.id.main_item_action_iv);
			holder.iv_book = (ImageView) convertView
					.findViewById(R.id.main_item_book_iv);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.main_item_action_title);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.main_item_action_begintime);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Type 1 loads into the action image; type 2 hides that view and loads into the book
		// image; any other type loads no picture.
		if(type == 1){
			imageLoader.displayImage(data.imageUrl, holder.iv_action,options,animateFirstDisplayListener);
		}else if(type == 2){
			holder.iv_action.setVisibility(View.GONE);
			holder.iv_book.setVisibility(View.VISIBLE);
			imageLoader.displayImage(data.imageUrl, holder.iv_book,options,animateFirstDisplayListener);
		}
		holder.tv_title.setText(data.title);
		// The begin-time view shows the item's brief text.
		holder.tv_time.setText(data.brief);
		return convertView;
	}

	class ViewHolder {
		/**图片*/
		ImageView iv_action,iv_book;
		/**标题*/
		TextView tv_title;
		/**简介*/
		TextView tv_time;
	}
}
