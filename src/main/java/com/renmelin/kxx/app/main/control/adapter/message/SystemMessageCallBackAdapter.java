/*
 * Shows a feedback conversation in which each SystemTalkingInfo row is drawn either as the user's
 * message or as a system reply. A user message shows the avatar URL from locally stored user info;
 * a system reply shows the app launcher icon as its avatar. Both bubbles live in one inflated
 * layout, and getView shows one and hides the other for each row, then sets the time.
 */
package com.renmelin.kxx.app.main.control.adapter.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.common.ui.imageview.CircleImageView;
import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.LocalDataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.personalcenter.SystemTalkingInfo;

import java.util.ArrayList;

/**
 * 消息反馈条目Adapter
 * 
 * */
public class SystemMessageCallBackAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageUtils.getDisplayImageOptions();
	private Context context;
	private ArrayList<SystemTalkingInfo> data;

	public SystemMessageCallBackAdapter(Context context, ArrayList<SystemTalkingInfo> data) {
		// Keeps only the application context, so the adapter holds no reference to the calling
		// screen; it is used just to inflate rows.
		this.context = context.getApplicationContext();
		this.data = data;
	}

	public void setData(ArrayList<SystemTalkingInfo> data) {
		// Swaps the list without calling notifyDataSetChanged, so the ListView redraws only when
		// the caller triggers it.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_msc_listview, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_sys_content = ((TextView) convertView.findViewById(R.id.msc_lv_content));
			viewHolder.tv_user_content = ((TextView) convertView.findViewById(R.id.msc_lv_content_user));
			viewHolder.tv_time = ((TextView) convertView.findViewById(R.id.msc_lv_time));
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Type 2 selects the user-side bubble; any other type, including 0, falls to the
		// system-side branch. Both branches set both visibilities because a recycled row may come
		// from either kind.
		if (2 == data.get(position).type) {
			convertView.findViewById(R.id.layout_replay_content).setVisibility(View.GONE);
			convertView.findViewById(R.id.layout_replay_content_user).setVisibility(View.VISIBLE);
			// Reads the stored user info each time a user row is bound, and loads its photo URL
			// into the user avatar through the shared ImageLoader.
			imageLoader.displayImage(LocalDataManager.instance.LoadLocalEnUserInfo().userphoto,((CircleImageView)convertView.findViewById(R.id.msc_lv_head_iv_user)), options);
			viewHolder.tv_user_content.setText(data.get(position).content.trim());
		} else {
			convertView.findViewById(R.id.layout_replay_content).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.layout_replay_content_user).setVisibility(View.GONE);
			((CircleImageView)convertView.findViewById(R.id.msc_lv_head_iv)).setImageBitmap(BitmapFactory.decodeResource(convertView.getResources(), R.drawable.ic_launcher));
			viewHolder.tv_sys_content.setText(data.get(position).content.trim());
		}
		viewHolder.tv_time.setText(data.get(position).time);
		return convertView;
	}
	class ViewHolder {
		TextView tv_sys_content;
		TextView tv_user_content;
		TextView tv_time;
	}
}
