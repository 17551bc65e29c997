/*
 * Lists the user's notes. Each NotesEntity row shows HTML content rendered as styled text, the raw
 * publish time, the subject name, the book name in 《》 brackets and up to two pictures. The class
 * also implements SectionIndexer over two parallel lists: mSections for labels and mPositions for
 * the first row of each section. initDateHead creates both lists empty and they stay empty in this
 * class, so getSections yields an empty array and both lookups return -1. The scroll callbacks are
 * empty.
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.util.Options;
import com.renmelin.kxx.app.main.model.entity.note.NotesEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotesAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
	private List<NotesEntity> notesList = null;
	/**
	 * Section labels; the label at index i pairs with the position at index i of mPositions.
	 */
	private List<String> mSections;
	/**
	 * First row position of each section; it must be in ascending order because
	 * getSectionForPosition binary-searches it.
	 */
	private List<Integer> mPositions;
	private LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Activity activity;

	static class ViewHolder {
		TextView note_tv;
		TextView publish_time;
		TextView bookname_tv;
		TextView notes_type_tv;
		LinearLayout item_image_layout;
		ImageView item_image_0;
		ImageView item_image_1;
	}

	public NotesAdapter(Activity context, List<NotesEntity> notesList) {
		this.activity = context;
		this.notesList = notesList;
		inflater = LayoutInflater.from(context);
		options = Options.getListOptions();
		// Runs in the constructor so that the section methods never see null lists.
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
			convertView = inflater.inflate(R.layout.main_note_list_item, null);
			mHolder = new ViewHolder();
			mHolder.note_tv = (TextView) convertView.findViewById(R.id.note_tv);
			mHolder.notes_type_tv = (TextView) convertView.findViewById(R.id.notes_type_tv);
			mHolder.bookname_tv = (TextView) convertView.findViewById(R.id.notes_bookname_tv);
			mHolder.publish_time = (TextView) convertView.findViewById(R.id.notes_time_tv);
			mHolder.item_image_layout = (LinearLayout) convertView.findViewById(R.id.item_image_layout);
			mHolder.item_image_0 = (ImageView) convertView.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) convertView.findViewById(R.id.item_image_1);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		NotesEntity notes = notesList.get(position);
		mHolder.note_tv.setText(Html.fromHtml(notes.content));
		// The time string is shown as stored, with no parsing; an empty string clears the field of
		// a recycled row.
		if (!notes.ftime.equals("")) {
			mHolder.publish_time.setText(notes.ftime);
		} else {
			mHolder.publish_time.setText("");
		}
		mHolder.notes_type_tv.setText(notes.subjectName);
		// Wraps a non-empty book name in title brackets, so "Poems" becomes 《Poems》; a null or
		// empty name clears the field.
		if (!TextUtils.isEmpty(notes.bookName)) {
			mHolder.bookname_tv.setText("《" + notes.bookName + "》");
		} else {
			mHolder.bookname_tv.setText("");
		}

		// The same three picture cases apply as in the article note list: both pictures, none
		// (strip GONE), or one in slot 0 with slot 1 INVISIBLE to keep its space.
		if (!TextUtils.isEmpty(notes.pic1) && !TextUtils.isEmpty(notes.pic2)) {
			mHolder.item_image_0.setVisibility(View.VISIBLE);
			mHolder.item_image_1.setVisibility(View.VISIBLE);
			mHolder.item_image_layout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(notes.pic1, mHolder.item_image_0, options);
			imageLoader.displayImage(notes.pic2, mHolder.item_image_1, options);
		} else if (TextUtils.isEmpty(notes.pic1) && TextUtils.isEmpty(notes.pic2)) {
			mHolder.item_image_layout.setVisibility(View.GONE);
		} else {
			String imgurl = "";
			if (!TextUtils.isEmpty(notes.pic1) && TextUtils.isEmpty(notes.pic2)) {
				imgurl = notes.pic1;
			} else if (!TextUtils.isEmpty(notes.pic2) && TextUtils.isEmpty(notes.pic1)) {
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
	public int getPositionForSection(int sectionIndex) {
		// Out-of-range section indexes return -1 instead of throwing; with the empty lists built
		// here, every index returns -1.
		if (sectionIndex < 0 || sectionIndex >= mPositions.size()) {
			return -1;
		}
		return mPositions.get(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// mPositions is copied to an Integer array and searched by natural ordering. With
		// positions 0, 3, 5 and a requested position of 3, the search hits index 1, which is
		// returned directly. With no positions, any valid row gives -1, and -(-1) - 2 = -1.
		int index = Arrays.binarySearch(mPositions.toArray(), position);

		/*
		 * Consider this example: section positions are 0, 3, 5; the supplied position is 4. The result would be index =
		 * -2: -(-2) - 2 = 1, which corresponds to array[1] = 3, the last
		 * section occurrence less than the requested position. The API specifies that -1 is returned if there is no
		 * element less than the target element.
		 */
		return index >= 0 ? index : -index - 2;// -index-1距离要找的值较近的比自己小的位置
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
