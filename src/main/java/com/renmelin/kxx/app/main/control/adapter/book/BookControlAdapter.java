/*
 * Shows bookcase items as rows with a checkbox, a cover and the book name, and lets the user mark
 * rows. The select flag on each BookCaseItemModle in the list is the only selection state. The
 * checkbox listener and the cover click write it for one row, selectAll and deselectAll write it
 * for every row, and getView reads it back whenever a row is bound. Single-row changes also fire
 * the CheckSelect callback registered through setCheckListener. The bulk methods only refresh the
 * list.
 */
package com.renmelin.kxx.app.main.control.adapter.book;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;

import java.io.File;
import java.util.ArrayList;

public class BookControlAdapter extends BaseAdapter
{
	
	/**
	 * Replaced by the constructor and by setDatas. Only the reference is stored, so the select
	 * flags written here are seen by anyone else holding the same list.
	 */
	private ArrayList<BookCaseItemModle> datas = new ArrayList<BookCaseItemModle>();
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = ImageUtils.getDisplayImageOptionsConner();
	
	/**
	 * Registered through setCheckListener. It fires after one row's flag flips, from either the
	 * checkbox or the cover, and never from selectAll or deselectAll.
	 */
	public interface CheckSelect
	{
		public void selecchange();
	}
	
	private CheckSelect checkSelect;
	
	public BookControlAdapter(Activity context, ArrayList<BookCaseItemModle> datas)
	{
		super();
		this.datas = datas;
		layoutInflater = context.getLayoutInflater();
	}
	
	public void setDatas(ArrayList<BookCaseItemModle> datas)
	{
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount()
	{
		
		return datas == null ? 0 : datas.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return datas == null ? 0 : datas.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	
	/**
	 * Reuses the recycled row's ViewHolder when convertView is given and inflates a new one
	 * otherwise. It then rebinds the name, checkbox and click targets from the item at position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			
			convertView = layoutInflater.inflate(R.layout.main_item_bookcontroll, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.bookcontroll_checkbutton);
			viewHolder.iv_bookim = (ImageView) convertView.findViewById(R.id.bookcontroll_iv_bookim);
			viewHolder.tv_bookname = (TextView) convertView.findViewById(R.id.bookcontroll_tv_bookname);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		BookCaseItemModle data = datas.get(position);
		
		viewHolder.tv_bookname.setText(data.book_name+"\n\n");
		// The tag must be updated before setChecked. On a recycled row the shared listener is
		// still attached, so setChecked may call it, and with the new tag it writes data.select
		// back onto the same item.
		viewHolder.checkBox.setTag(position);
		viewHolder.checkBox.setChecked(data.select);
		viewHolder.checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
		// book_flag chooses the cover. "0" loads the downloaded jpg from the SD card, and "8" uses
		// book_pic as a file path, or a default drawable when book_pic is the text "null". "9",
		// "1" and "2" show fixed drawables. "-1" and any other value leave the image view
		// untouched, so a recycled row keeps whatever it showed before.
		if (!"-1".equals(data.book_flag))
		{
			if ("0".equals(data.book_flag))
			{
				
				String url = "file://" + SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH + data.book_id + "/"
						+ data.book_id + ".jpg";
				imageLoader.displayImage(url, viewHolder.iv_bookim, options);
			}
			else
				if ("8".equals(data.book_flag))
				{
					if (viewHolder.iv_bookim == null || "null".equals(data.book_pic))
						viewHolder.iv_bookim.setImageResource(R.drawable.main_book_text);
					else
						viewHolder.iv_bookim.setImageURI(Uri.fromFile(new File(data.book_pic)));
				}
				else
					if ("9".equals(data.book_flag))
					{
						viewHolder.iv_bookim.setImageResource(R.drawable.main_down_book_bg2);
					}
					else
						if ("1".equals(data.book_flag) || "2".equals(data.book_flag))
						{
							viewHolder.iv_bookim.setImageResource(R.drawable.main_down_book_bg3);
						}
		}
		viewHolder.iv_bookim.setTag(position);
		viewHolder.iv_bookim.setOnClickListener(iv_clicklistener);
		return convertView;
	}
	
	/**
	 * One listener is shared by every row, and it reads the position from the tag set in getView.
	 * There is no notifyDataSetChanged here, because the checkbox already shows its new state.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			int p = (Integer) buttonView.getTag();
			datas.get(p).select = isChecked;
			if (checkSelect != null)
			{
				checkSelect.selecchange();
			}
		}
	};
	/**
	 * Tapping the cover flips the flag in the model only, so the list is refreshed to redraw the
	 * checkbox from it.
	 */
	private View.OnClickListener iv_clicklistener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			int p = (Integer) v.getTag();
			datas.get(p).select = !datas.get(p).select;
			notifyDataSetChanged();
			if (checkSelect != null)
			{
				checkSelect.selecchange();
			}
		}
	};
	
	class ViewHolder
	{
		CheckBox checkBox;
		TextView tv_bookname;
		ImageView iv_bookim;
	}
	
	/**
	 * Refreshes the list but does not fire selecchange, so a CheckSelect listener is not told
	 * about bulk changes; deselectAll behaves the same.
	 */
	public void selectAll()
	{
		for (BookCaseItemModle	item : datas)
		{
			item.select = true;
		}
		notifyDataSetChanged();
	}
	
	public void deselectAll()
	{
		for (BookCaseItemModle	item : datas)
		{
			item.select = false;
		}
		notifyDataSetChanged();
	}
	
	public void setCheckListener(CheckSelect checkSelect)
	{
		this.checkSelect = checkSelect;
	}
	
}
