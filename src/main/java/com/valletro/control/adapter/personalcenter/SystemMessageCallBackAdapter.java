package com.valletro.control.adapter.personalcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelin.kxx.app.main.model.entity.personalcenter.SystemTalkingInfo;
import com.valletro.view.custom.RoundCornerImageView;
import com.renmelin.kxx.R;

import java.util.ArrayList;

/**
 * Chat rows. Type 2 is the user's own message, shown on the user side with bitmap_userhead. Any
 * other type is a system message shown with the app icon.
 */
public class SystemMessageCallBackAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<SystemTalkingInfo> data;
	private ViewHolder viewHolder;
	private Bitmap bitmap_userhead;

	public SystemMessageCallBackAdapter(Context context,ArrayList<SystemTalkingInfo> data,Bitmap bitmap_userhead) {
		// Keeps the application context so the adapter does not hold on to the Activity that
		// created it.
		this.context = context.getApplicationContext();
		this.data = data;
		this.bitmap_userhead = bitmap_userhead ;
	}
	
	/**
	 * Replaces the list without notifying. Callers must call notifyDataSetChanged. The list must
	 * not be null, because getCount calls size() on it.
	 */
	public void setData(ArrayList<SystemTalkingInfo> data) {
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

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.msc_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_sys_content = (TextView) convertView.findViewById(R.id.msc_lv_content);
			viewHolder.tv_user_content = (TextView) convertView.findViewById(R.id.msc_lv_content_user);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.msc_lv_time);
			convertView.setTag(viewHolder);
		}

		viewHolder = (ViewHolder) convertView.getTag();
		// Both bubble layouts are toggled on every bind, because a recycled view may last have
		// shown the other message type.
		if(data.get(position).type == 2){
			((RelativeLayout)convertView.findViewById(R.id.layout_replay_content)).setVisibility(View.GONE);
			((RelativeLayout)convertView.findViewById(R.id.layout_replay_content_user)).setVisibility(View.VISIBLE);
			((RoundCornerImageView)convertView.findViewById(R.id.msc_lv_head_iv_user)).setImageBitmap(bitmap_userhead);
			viewHolder.tv_user_content.setText(data.get(position).content);
		}else{
			((RelativeLayout)convertView.findViewById(R.id.layout_replay_content)).setVisibility(View.VISIBLE);
			((RelativeLayout)convertView.findViewById(R.id.layout_replay_content_user)).setVisibility(View.GONE);
			((RoundCornerImageView)convertView.findViewById(R.id.msc_lv_head_iv)).setImageBitmap(BitmapFactory.decodeResource(convertView.getResources(), R.drawable.ic_lancher2));
			viewHolder.tv_sys_content.setText(data.get(position).content);
		}
		// The time is shown for both message types.
		viewHolder.tv_time.setText(data.get(position).time);
		return convertView;
	}

	class ViewHolder {
		TextView tv_sys_content;
		TextView tv_user_content;
		TextView tv_time;
	}
}
