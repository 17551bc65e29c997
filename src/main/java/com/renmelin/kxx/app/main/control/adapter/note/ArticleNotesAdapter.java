/*
 * Lists the notes attached to an article. Each NotesEntity row shows its HTML content rendered as
 * styled text, a reformatted publish time, counters for favourites, likes and comments, and up to
 * two pictures loaded through the shared ImageLoader. Rows are recycled through a ViewHolder kept
 * in the view tag, so getView rewrites every text and visibility on each call. Tapping a row only
 * shows a toast, and the scroll-listener methods are empty.
 */
package com.renmelin.kxx.app.main.control.adapter.note;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.Helper_Date;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.util.Options;
import com.renmelin.kxx.app.main.model.entity.note.NotesEntity;

import java.util.List;

public class ArticleNotesAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	/**
	 * Held by reference; setData replaces it without notifying, so the caller has to call
	 * notifyDataSetChanged for the list to redraw.
	 */
	private List<NotesEntity> notesList = null;
	private LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Activity activity;
	
	static class ViewHolder {
		TextView note_tv;
		TextView publish_time;
		TextView collecton_tv;
		TextView goodPoints_tv;
		TextView comments_tv;
		LinearLayout item_image_layout;
		ImageView item_image_0;
		ImageView item_image_1;
	}

	public ArticleNotesAdapter(Activity context, List<NotesEntity> notesList) {
		this.activity = context;
		this.notesList = notesList;
		inflater = LayoutInflater.from(context);
		// List image options come from Options.getListOptions and are reused for every picture in
		// every row.
		options = Options.getListOptions();
	}
	
	public void setData(List<NotesEntity> notesList){
		this.notesList = notesList;

	}

	@Override
	public int getCount() {
		return notesList == null ? 0 : notesList.size();
	}

	@Override
	public NotesEntity getItem(int position) {
		// Returns null for an empty or absent list instead of throwing; when items are present, an
		// out-of-range position still throws from List.get.
		return (notesList == null || notesList.size() == 0) ? null : notesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_article_note_list_item, null);
			mHolder = new ViewHolder();
			mHolder.note_tv = (TextView) convertView.findViewById(R.id.note_tv);
			mHolder.publish_time = (TextView) convertView.findViewById(R.id.notes_time_tv);
			mHolder.collecton_tv = (TextView) convertView.findViewById(R.id.collecton_tv);
			mHolder.goodPoints_tv = (TextView) convertView.findViewById(R.id.goodPoints_tv);
			mHolder.comments_tv = (TextView) convertView.findViewById(R.id.comments_tv);
			mHolder.item_image_layout = (LinearLayout) convertView.findViewById(R.id.item_image_layout);
			mHolder.item_image_0 = (ImageView) convertView.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) convertView.findViewById(R.id.item_image_1);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		NotesEntity notesEntity = notesList.get(position);
		mHolder.note_tv.setText(Html.fromHtml(notesEntity.content));
		// A non-empty time string is parsed with Helper_Date.StrToDate and written back with
		// DateToStr, so the shown format is whatever DateToStr produces; an empty string clears
		// the field so that a recycled row keeps no old time.
		if(!notesEntity.ftime.equals("")){
			mHolder.publish_time.setText(Helper_Date.DateToStr(Helper_Date.StrToDate(notesEntity.ftime)));
		}else{
			mHolder.publish_time.setText("");
		}
		// A zero count shows the word label (favourite here, like and comment below) instead of
		// the digit 0; any other value is shown as its number, so a count of 12 becomes "12".
		if(notesEntity.collect==0){
			mHolder.collecton_tv.setText("收藏");
		}else{
			mHolder.collecton_tv.setText(""+notesEntity.collect);
		}
		if(notesEntity.goodpost==0){
			mHolder.goodPoints_tv.setText("点赞");
		}else{
			mHolder.goodPoints_tv.setText(""+notesEntity.goodpost);
		}
		if(notesEntity.comments==0){
			mHolder.comments_tv.setText("评论");
		}else{
			mHolder.comments_tv.setText(""+notesEntity.comments);
		}
		// There are three picture cases: both URLs fill both slots, neither URL hides the whole
		// strip, and exactly one URL goes into the first slot.
		if(!TextUtils.isEmpty(notesEntity.pic1)&&!TextUtils.isEmpty(notesEntity.pic2)){
			mHolder.item_image_0.setVisibility(View.VISIBLE);
			mHolder.item_image_1.setVisibility(View.VISIBLE);
			mHolder.item_image_layout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(notesEntity.pic1, mHolder.item_image_0,options);
			imageLoader.displayImage(notesEntity.pic2, mHolder.item_image_1,options);
		}else if(TextUtils.isEmpty(notesEntity.pic1)&&TextUtils.isEmpty(notesEntity.pic2)){
			mHolder.item_image_layout.setVisibility(View.GONE);
		}else{
			String imgurl="";
			if(!TextUtils.isEmpty(notesEntity.pic1)&&TextUtils.isEmpty(notesEntity.pic2)){
				imgurl=notesEntity.pic1;
			}else if(!TextUtils.isEmpty(notesEntity.pic2)&&TextUtils.isEmpty(notesEntity.pic1)){
				imgurl=notesEntity.pic2;
			}
			imageLoader.displayImage(imgurl, mHolder.item_image_0,options);
			mHolder.item_image_0.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the second slot's space in the layout, so the first
			// slot is laid out as in a two-picture row. For example, an empty pic1 with pic2 set
			// loads pic2 into slot 0 and blanks slot 1.
			mHolder.item_image_1.setVisibility(View.INVISIBLE);
			mHolder.item_image_layout.setVisibility(View.VISIBLE);
		}
		
		// A new listener is set on every bind and replaces the one left on a recycled row; it only
		// shows a toast and does not use the position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "跳转到书本详情界面", Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

}
