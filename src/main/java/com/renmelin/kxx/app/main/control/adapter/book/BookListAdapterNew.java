/*
 * Binds search results to rows showing a cover, a title, a type-and-version line, a brief, a new
 * badge and either a price or an action button. For each row, getView decides from price and
 * buyStatus whether the price or the button shows. It then sets the button's state and click
 * action from collectStatus and open. Clicks go to the AddBookListener given to
 * addAddBookListener. The currentResult field carries the row being bound into the click listeners
 * created during that same getView call.
 */
package com.renmelin.kxx.app.main.control.adapter.book;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.common.util.ImageUtils;
import com.valletro.common.util.imageviewtool.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.model.entity.search.SearchResult;
import com.renmelin.kxx.app.main.view.button.ButtonBookStatu;

import java.io.Serializable;
import java.util.List;

public class BookListAdapterNew extends BaseAdapter
{
	
	private List<SearchResult> datas;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener animateFirstDisplayListener;
	private AddBookListener inte_addBook;
	private Activity context;
	/**
	 * Overwritten at the start of each row's binding. Each anonymous listener copies it into its
	 * own field when the listener is created, so that listener keeps its own row's result after
	 * later rows overwrite this field.
	 */
	private SearchResult currentResult;
	

	public BookListAdapterNew(Activity context, List<SearchResult> datas)
	{
		super();
		this.context = context;
		this.layoutInflater = context.getLayoutInflater();
		this.datas = datas;
		imageLoader = ImageLoader.getInstance();
		options = ImageUtils.getDisplayImageOptions();
		animateFirstDisplayListener = new AnimateFirstDisplayListener();
	}
	
	public void setDatas(List<SearchResult> datas)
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
		return datas == null ? 0 : (Serializable) datas.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Any exception while binding is printed and the row is still returned, so a failure on
		// one item does not end getView with a throw.
		try
		{
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.main_item_book, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.iv_book = (ImageView) convertView.findViewById(R.id.main_item_book_iv);
				viewHolder.iv_book_new = (ImageView) convertView.findViewById(R.id.main_item_book_iv_new);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.main_item_book_title);
				viewHolder.tv_type = (TextView) convertView.findViewById(R.id.main_item_book_type);
				viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.main_item_book_desc);
				viewHolder.bt_addbook = (ButtonBookStatu) convertView.findViewById(R.id.main_item_book_btaddbook);
				viewHolder.ll_price = (LinearLayout) convertView.findViewById(R.id.main_item_ll_price);
				viewHolder.tv_price = (TextView) convertView.findViewById(R.id.main_item_book_tvprice);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			SearchResult data = datas.get(position);
			currentResult = data;
			viewHolder.tv_title.setText(data.bookName);
			String tags = "类型：" + data.tagName + " | 版本：" + data.versionName;
			viewHolder.tv_type.setText(tags);
			viewHolder.tv_desc.setText(data.brief);
			imageLoader.displayImage(data.bookImg, viewHolder.iv_book, options, animateFirstDisplayListener);
			if (data.isNew)
			{
				viewHolder.iv_book_new.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.iv_book_new.setVisibility(View.GONE);
			}
			// Paid books that are not bought show the price and hide the button. Free books (price
			// 0 or less) and bought books show the button. Example: price 12 with buyStatus false
			// puts "12" in tv_price and hides the button.
			if (data.price > 0)
			{
				if (data.buyStatus == true)
				{
					viewHolder.ll_price.setVisibility(View.GONE);
					viewHolder.bt_addbook.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.ll_price.setVisibility(View.VISIBLE);
					viewHolder.bt_addbook.setVisibility(View.GONE);
					viewHolder.tv_price.setText(data.price + "");
				}
			}
			else
			{
				viewHolder.ll_price.setVisibility(View.GONE);
				viewHolder.bt_addbook.setVisibility(View.VISIBLE);
			}
			
			// Collected books have any listener cleared here. Only uncollected books get the add
			// action.
			if (data.collectStatus)
			{
				viewHolder.bt_addbook.setOnClickListener(null);
				viewHolder.bt_addbook.Statue_AddOk();
			}
			else
			{
				viewHolder.bt_addbook.Statue_Add();
				viewHolder.bt_addbook.setOnClickListener(new View.OnClickListener()
				{
					private SearchResult currentbook = currentResult;	
					@Override
					public void onClick(View v)
					{
						if (inte_addBook != null)
							inte_addBook.addBook(currentbook);
					}
				});
			}
			
			// This runs after the collect branch, so for an open item it replaces that branch's
			// button state and listener with Statue_Open and a listener that calls openBook. This
			// holds even for collected items.
			if (data.open)
			{
				viewHolder.bt_addbook.Statue_Open();
				viewHolder.bt_addbook.setOnClickListener(new View.OnClickListener()
				{
					private SearchResult currentbook = currentResult;
					@Override
					public void onClick(View v)
					{
						if (inte_addBook != null)
							inte_addBook.openBook(currentbook);
					}
				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				return convertView;
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return convertView;
	}
	
	class ViewHolder
	{
		ImageView iv_book, iv_book_new;
		TextView tv_title;
		TextView tv_type;
		TextView tv_desc;
		ButtonBookStatu bt_addbook;
		LinearLayout ll_price;
		TextView tv_price;
	}
	
	/**
	 * Only one listener is kept, so a later call replaces the earlier one. Until one is set,
	 * button clicks do nothing.
	 */
	public void addAddBookListener(AddBookListener addBookListener)
	{
		this.inte_addBook = addBookListener;
	}
	
	/**
	 * addBook fires from uncollected rows and openBook from rows flagged open. Both receive the
	 * SearchResult that was bound to the row.
	 */
	public interface AddBookListener
	{
		public void addBook(SearchResult bookdetail);
		
		public void openBook(SearchResult bookdetail);
	}
	
}
