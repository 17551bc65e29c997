/*
 * Binds NoteListModleResult entries to rows that show the article title, the note text, the
 * creation time and an optional first picture. setDatas swaps the list and refreshes the view, and
 * getView reuses rows through a ViewHolder stored in the view tag.
 */
package com.renmelin.kxx.app.main.control.adapter.note;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.note.NoteListModleResult;

import java.io.Serializable;
import java.util.List;

/**
 * 笔记列表的适配器
 * 
 * */
public class NotesAdapterNew extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<NoteListModleResult> datas;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Image options from ImageUtils.getDisplayImageOptionsScantypeCenter, shared by the picture
	 * load in every row.
	 */
	private DisplayImageOptions options = ImageUtils.getDisplayImageOptionsScantypeCenter();

	public NotesAdapterNew(Activity context, List<NoteListModleResult> datas) {
		this.context = context;
		inflater = context.getLayoutInflater();
		this.datas = datas;
	}

	public void setDatas(List<NoteListModleResult> datas) {
		this.datas = datas;
		// Needed so the ListView re-reads getCount and redraws its rows for the new list.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns Integer 0 when no list is set; otherwise it returns the entry at position, typed
		// as Serializable.
		return datas == null ? Integer.valueOf(0) : (Serializable) datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// Inflating with a null parent means the inflater does not apply the layout parameters
			// of the row's root from XML.
			convertView = inflater.inflate(R.layout.main_item_note, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.item_note_title);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.item_note_content);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.item_note_time);
			viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.item_note_iv);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		NoteListModleResult data = datas.get(position);
		viewHolder.tv_title.setText(data.articleTitle);
		viewHolder.tv_content.setText(data.content);
		viewHolder.tv_time.setText(data.createTime);
		// Only pic1 is used. When it is present, the view is made visible again because a recycled
		// row may have had it hidden, and the image is then loaded through the shared ImageLoader.
		if(!TextUtils.isEmpty(data.pic1)){
			viewHolder.iv_pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(data.pic1, viewHolder.iv_pic,options);
		} else {
			// recycled rows must not keep the previous note's picture
			viewHolder.iv_pic.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		ImageView iv_pic;
	}
}
