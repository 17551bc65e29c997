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

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.view.custom.RoundCornerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;

import java.util.ArrayList;

/**
 * Position 0 is always the system-message row, with an unread badge and the app icon; every other
 * position is a plain row showing its string as the name.
 */
public class MyMessageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> datas ;
	
	private RelativeLayout layout_answer ,layout_nomal;
	private ViewHolder viewHolder ;
	private ReadBookDBTools db_Tools ;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int newmessageCount = 0 ;

	public MyMessageAdapter(Context contect, ArrayList<String> datas) {
		this.context = contect ;
		this.datas = datas ;
		db_Tools = new ReadBookDBTools(context);
		getNewSystemMessageCount();
	}
	
	/**
	 * Reads the unread count from the database. Only the constructor calls it, so callers must
	 * call it again and then notifyDataSetChanged to refresh the badge.
	 */
	public void getNewSystemMessageCount() {
		newmessageCount = db_Tools.isHaveNewMessage();
	}
	
	@Override
	public int getCount() {
		return datas.size();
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
		
		if(convertView == null ){
			convertView = LayoutInflater.from(context).inflate(R.layout.mymessage_listviewitem, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_head = (RoundCornerImageView) convertView.findViewById(R.id.msc_lv_head_iv);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.mymessage_tv_name);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tv_sysmsg_count = (TextView) convertView.findViewById(R.id.mymessage_msg_count);
			viewHolder.tv_sysname = (TextView) convertView.findViewById(R.id.mymessage_systemname);
			convertView.setTag(viewHolder);
		}
		// Both layouts are looked up on every bind and both visibilities are set below, because a
		// recycled view may last have shown the other row kind.
		layout_answer = (RelativeLayout) convertView.findViewById(R.id.layout_answer);
		layout_nomal = (RelativeLayout) convertView.findViewById(R.id.layout_nomal);
		
		// Row 0 writes its text to tv_sysname; the other rows write to tv_name.
		if(position == 0){
			viewHolder = (ViewHolder) convertView.getTag();
			layout_answer.setVisibility(View.VISIBLE);
			layout_nomal.setVisibility(View.GONE);
			// A count of 0 hides the badge. Any other value is shown as a number, e.g. 3 shows
			// "3".
			if(newmessageCount == 0){
				viewHolder.tv_sysmsg_count.setVisibility(View.GONE);
			}else{
				viewHolder.tv_sysmsg_count.setVisibility(View.VISIBLE);
				viewHolder.tv_sysmsg_count.setText(""+newmessageCount);
			}
			viewHolder.tv_sysname.setText(datas.get(position));
			Bitmap bitmap = BitmapFactory.decodeResource(convertView.getResources(), R.drawable.ic_lancher2);
			viewHolder.iv_head.setImageBitmap(bitmap);			
		}else{
			layout_answer.setVisibility(View.GONE);
			layout_nomal.setVisibility(View.VISIBLE);
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tv_name.setText(datas.get(position));
			Bitmap bitmap = BitmapFactory.decodeResource(convertView.getResources(), R.drawable.book_cover_yuwen);
			viewHolder.iv_head.setImageBitmap(bitmap);
		}

		return convertView;
	}

	
	class ViewHolder {
		TextView tv_name ;
		TextView tv_time ;
		TextView tv_content ;
		TextView tv_status ;
		RoundCornerImageView iv_head ;
		TextView tv_sysmsg_count ;//系统消息显示数量
		TextView tv_sysname ;//系统名称
	}
}
