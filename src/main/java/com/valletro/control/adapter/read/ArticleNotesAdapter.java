package com.valletro.control.adapter.read;

import android.app.Activity;
import android.content.Intent;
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

import com.valletro.common.util.Helper_Date;
import com.renmelin.kxx.app.main.control.util.Options;
import com.valletro.model.note.NotesEntity;
import com.valletro.view.activity.note.NoteDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;

import java.util.List;

/**
 * Lists notes with up to two pictures. Tapping a row opens NoteDetail for a result. The scroll
 * callbacks do nothing.
 */
public class ArticleNotesAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	private LayoutInflater inflater = null;

	private List<NotesEntity> notesList;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private Activity activity;

	public ArticleNotesAdapter(Activity activity,
			List<NotesEntity> notesList) {
		this.activity = activity;
		this.notesList = notesList;
		this.inflater = LayoutInflater.from(activity);
		this.options = Options.getListOptions();
		
	}

	/**
	 * Accepts null; getCount then returns 0, so getView is not reached. Callers must call
	 * notifyDataSetChanged.
	 */
	public void setData(List<NotesEntity> data) {
		this.notesList = data;
	}

	public int getCount() {
		return notesList == null ? 0 : notesList.size();
	}

	/**
	 * Returns null for a null or empty list. On a non-empty list an out-of-range position still
	 * throws.
	 */
	public NotesEntity getItem(int position) {
		return (notesList != null && notesList.size() != 0) ? notesList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.article_note_list_item,
					null);
			mHolder = new ViewHolder();
			mHolder.note_tv = (TextView) convertView
					.findViewById(R.id.note_tv);
			mHolder.publish_time = (TextView) convertView
					.findViewById(R.id.notes_time_tv);
			mHolder.collecton_tv = (TextView) convertView
					.findViewById(R.id.collecton_tv);
			mHolder.goodPoints_tv = (TextView) convertView
					.findViewById(R.id.goodPoints_tv);
			mHolder.comments_tv = (TextView) convertView
					.findViewById(R.id.comments_tv);
			mHolder.item_image_layout = (LinearLayout) convertView
					.findViewById(R.id.item_image_layout);
			mHolder.item_image_0 = (ImageView) convertView
					.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) convertView
					.findViewById(R.id.item_image_1);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final NotesEntity notesEntity = notesList.get(position);
		mHolder.note_tv.setText(Html.fromHtml(notesEntity.getContent()));
		// ftime must be non-null because equals is called on it. An empty value skips the date
		// parse and leaves the time text unchanged.
		if(!notesEntity.ftime.equals("")){
			mHolder.publish_time.setText(Helper_Date.DateToStr(Helper_Date.StrToDate(notesEntity.ftime)));			
		}
		// A zero count shows the label word instead of "0"; 5 shows "5". The same rule applies to
		// likes and comments below.
		if (notesEntity.getCollect() == 0) {
			mHolder.collecton_tv.setText("收藏");
		} else {
			mHolder.collecton_tv.setText(notesEntity.getCollect() + "");
		}

		if (notesEntity.getGoodpost() == 0) {
			mHolder.goodPoints_tv.setText("点赞");
		} else {
			mHolder.goodPoints_tv.setText(notesEntity.getGoodpost() + "");
		}

		if (notesEntity.getComments() == 0) {
			mHolder.comments_tv.setText("评论");
		} else {
			mHolder.comments_tv.setText(notesEntity.getComments() + "");
		}

		// Two pictures fill both slots. No picture hides the whole image row.
		if (!TextUtils.isEmpty(notesEntity.pic1)
				&& !TextUtils.isEmpty(notesEntity.pic2)) {
			mHolder.item_image_0.setVisibility(View.VISIBLE);
			mHolder.item_image_1.setVisibility(View.VISIBLE);
			mHolder.item_image_layout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(notesEntity.pic1,
					mHolder.item_image_0, options);
			imageLoader.displayImage(notesEntity.pic2,
					mHolder.item_image_1, options);
		} else if (TextUtils.isEmpty(notesEntity.pic1)
				&& TextUtils.isEmpty(notesEntity.pic2)) {
			// Exactly one picture: it goes in the first slot and the second is INVISIBLE rather
			// than GONE. The second slot keeps its space, so the single image keeps the size it
			// has in a two-picture row.
			mHolder.item_image_layout.setVisibility(View.GONE);
		} else {
			// only one picture: show it in the first slot
			String imgurl = "";
			if (!TextUtils.isEmpty(notesEntity.pic1)
					&& TextUtils.isEmpty(notesEntity.pic2)) {
				imgurl = notesEntity.pic1;
			} else if (!TextUtils.isEmpty(notesEntity.pic2)
					&& TextUtils.isEmpty(notesEntity.pic1)) {
				imgurl = notesEntity.pic2;
			}
			imageLoader.displayImage(imgurl, mHolder.item_image_0, options);
			mHolder.item_image_0.setVisibility(View.VISIBLE);
			mHolder.item_image_1.setVisibility(View.INVISIBLE);
			mHolder.item_image_layout.setVisibility(View.VISIBLE);
		}

		// The listener is replaced on every bind so a recycled view opens the note it currently
		// shows. NotesEntity must be Serializable or Parcelable for putExtra.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent mIntent = new Intent(activity, NoteDetail.class);
				mIntent.putExtra("Entity", notesEntity);
				// The result comes back to the activity's onActivityResult with request code
				// 10008.
				activity.startActivityForResult(mIntent, 10008);
			}
		});

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	static class ViewHolder {
		TextView note_tv;
		TextView publish_time; // 显示用户发表时间
		TextView collecton_tv;
		TextView goodPoints_tv;// 显示某个用户点赞
		TextView comments_tv;
		LinearLayout item_image_layout;
		ImageView item_image_0;
		ImageView item_image_1;
	}

}
