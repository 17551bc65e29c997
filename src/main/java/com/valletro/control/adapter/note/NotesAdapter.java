/*
 * Binds note entities to list rows that show HTML content, a formatted publish time, the subject,
 * the book title and up to two thumbnails, recycling rows through ViewHolder. It also implements
 * SectionIndexer over two parallel lists: mSections holds the labels and mPositions holds each
 * section's first row in ascending order. Both lists are created empty in the constructor. The
 * scroll callbacks required by OnScrollListener have empty bodies.
 */
package com.valletro.control.adapter.note;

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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valletro.common.util.Helper_Date;
import com.renmelin.kxx.app.main.control.util.Options;
import com.valletro.model.note.NotesEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotesAdapter extends BaseAdapter implements SectionIndexer,
		AbsListView.OnScrollListener
{
	private LayoutInflater inflater = null;
	private List<NotesEntity> notesList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity activity;
	/**
	 * Parallel to mPositions; the entry at index i labels the section that starts at
	 * mPositions.get(i).
	 */
	private List<String> mSections; // 分段列表
	private List<Integer> mPositions;
	private DisplayImageOptions options;

	public NotesAdapter(Activity activity, List<NotesEntity> notesList) {
		this.activity = activity;
		this.notesList = notesList;
		inflater = LayoutInflater.from(activity);
		options = Options.getListOptions();
		initDateHead();
	}

	private void initDateHead() {
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return notesList == null ? 0 : notesList.size();
	}

	@Override
	public NotesEntity getItem(int position) {
		// Returns null for a null or empty list; otherwise a position out of range throws from
		// List.get.
		return (notesList == null || notesList.size() == 0) ? null
				: notesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.note_list_item, null);
			mHolder = new ViewHolder();
			mHolder.note_tv = (TextView) convertView
					.findViewById(R.id.note_tv);
			mHolder.notes_type_tv = (TextView) convertView
					.findViewById(R.id.notes_type_tv);
			mHolder.bookname_tv = (TextView) convertView
					.findViewById(R.id.notes_bookname_tv);
			mHolder.publish_time = (TextView) convertView
					.findViewById(R.id.notes_time_tv);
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
		NotesEntity notes = notesList.get(position);
		mHolder.note_tv.setText(Html.fromHtml(notes.getContent()));
		// A non-empty ftime is parsed and reformatted through Helper_Date; an empty one clears the
		// field so a recycled row shows no stale time.
		if (!notes.ftime.equals("")) {
			mHolder.publish_time.setText(Helper_Date.DateToStr(Helper_Date
					.StrToDate(notes.ftime)));
		} else {
			mHolder.publish_time.setText("");
		}
		mHolder.notes_type_tv.setText(notes.subjectName);
		if (!TextUtils.isEmpty(notes.bookName)) {
			// A book name is wrapped in 《》 title marks; a missing one is cleared for the same
			// recycling reason.
			mHolder.bookname_tv.setText("《" + notes.bookName + "》");
		} else {
			mHolder.bookname_tv.setText("");
		}
		// Every branch sets visibility explicitly, because recycled rows keep whatever state the
		// previous note left.
		if (!TextUtils.isEmpty(notes.pic1) && !TextUtils.isEmpty(notes.pic2)) {
			mHolder.item_image_0.setVisibility(View.VISIBLE);
			mHolder.item_image_1.setVisibility(View.VISIBLE);
			mHolder.item_image_layout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(notes.pic1, mHolder.item_image_0, options);
			imageLoader.displayImage(notes.pic2, mHolder.item_image_1, options);
		} else if (TextUtils.isEmpty(notes.pic1)
				&& TextUtils.isEmpty(notes.pic2)) {
			// With no pictures, the whole image strip is removed from the layout.
			mHolder.item_image_layout.setVisibility(View.GONE);
		} else {
			// With exactly one picture, it always goes in the first slot whichever field held it;
			// the second slot is INVISIBLE, so it keeps its space and the first image stays at the
			// same width.
			String imgurl = "";
			if (!TextUtils.isEmpty(notes.pic1)
					&& TextUtils.isEmpty(notes.pic2)) {
				imgurl = notes.pic1;
			} else if (!TextUtils.isEmpty(notes.pic2)
					&& TextUtils.isEmpty(notes.pic1)) {
				imgurl = notes.pic2;
			}
			imageLoader.displayImage(imgurl, mHolder.item_image_0, options);
			mHolder.item_image_0.setVisibility(View.VISIBLE);
			mHolder.item_image_1.setVisibility(View.INVISIBLE);
			mHolder.item_image_layout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 for a section index outside mPositions, which includes every index while the
		// list is empty.
		if (section < 0 || section >= mPositions.size()) {
			return -1;
		} else {
			return mPositions.get(section);
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// Binary search needs mPositions in ascending order. On a miss it returns -(insertion
		// point)-1, so -index-2 picks the section that starts before the position. For example,
		// with [0,5,12], position 7 gives -3 and then 1, and position 5 gives 1 directly.
		int index = Arrays.binarySearch(mPositions.toArray(), position);

		return index >= 0 ? index : -index - 2;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	static class ViewHolder {
		TextView note_tv, publish_time, notes_type_tv, bookname_tv;
		ImageView item_image_0, item_image_1;
		LinearLayout item_image_layout;
	}

}
