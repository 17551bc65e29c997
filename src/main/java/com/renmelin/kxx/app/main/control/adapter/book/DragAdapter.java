/*
 * Fills the bookcase grid. Position 0 is a fixed entry that opens the resource center, and every
 * other position shows the datas item at that same index through a BookStatuLayout. The item's
 * downstate picks the cell's look and action: 0 opens the reader, 1 shows a fixed image, and 104
 * offers a reload through LoadBookTool. Download progress arrives later through updateView, which
 * finds a cell by its book_id tag in the grid passed to setmDragGridView, so that setter has to be
 * called before any update.
 */
package com.renmelin.kxx.app.main.control.adapter.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.renmelin.kxx.app.main.view.activities.book.ResourceCenterPageNew;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;
import com.renmelin.kxx.app.main.view.grideview.GrideViewForScrollView;
import com.renmelin.kxx.app.main.view.widgets.BookStatuLayout;

import java.util.ArrayList;

public class DragAdapter extends BaseAdapter

{
	
	private ArrayList<BookCaseItemModle> datas;
	private Context context;
	private GrideViewForScrollView mDragGridView;
	private DelClick listener;
	/**
	 * Holds the item currently being bound. Each click listener copies it into its own field when
	 * created, so the listener keeps that item after the next cell is bound.
	 */
	private BookCaseItemModle current_data;
	
	public interface DelClick
	{
		void positionclick();
	}
	
	public DragAdapter(Context context, ArrayList<BookCaseItemModle> datas, DelClick listener)
	{
		this.datas = datas;
		this.context = context;
		this.listener = listener;
	}
	

	
	public void setData(ArrayList<BookCaseItemModle> datas)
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
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		// Every call inflates a new cell and ignores convertView, so each cell's listeners and
		// state are built from scratch.
		final Holder hold = new Holder();
		
		View view = LayoutInflater.from(context).inflate(R.layout.main_book_drag_grid_item, null);
		hold.bookStatuLayout = (BookStatuLayout) view.findViewById(R.id.main_bookstatuelayout);
		
		// The holder is stored under a keyed tag because the plain tag is later set to book_id,
		// which updateView finds with findViewWithTag.
		view.setTag(R.id.tag_drageadapter, hold);
		
		// position 0 is the "add book" entry
		if (position == 0)
		{
			hold.bookStatuLayout.setBookName("添加书本");
			hold.bookStatuLayout.setStatue(1001, 0);
			hold.bookStatuLayout.setOnClickListener(bookaddlistener);
		}
		else
		{
			
			BookCaseItemModle data = datas.get(position);
			current_data = data;
			view.setTag(data.book_id);
			hold.bookStatuLayout.setBookName(data.book_name+"\n\n");
			// The recommend mark is shown only when recommend equals "1".
			hold.bookStatuLayout.showRecommend(data.recommend.equals("1"));
			
			// A long press on any book cell calls the DelClick callback. The same callback is also
			// handed to the layout through setDelClick.
			hold.bookStatuLayout.setOnLongClickListener(new View.OnLongClickListener()
			{
				
				@Override
				public boolean onLongClick(View v)
				{
					listener.positionclick();
					return true;
				}
			});
			hold.bookStatuLayout.setDelClick(listener);
			
			// A downstate other than 0, 1 or 104 gets no status, image or click action.
			switch (data.downstate)
			{
				case 0:
					
					hold.bookStatuLayout.setStatue(0, 0);
					String path = KxxApiUtil.getBookImagePath(data.book_id);
					hold.bookStatuLayout.setImageUrl(path);
					hold.bookStatuLayout.setOnClickListener(new View.OnClickListener()
					{
						private BookCaseItemModle data_click = current_data;
						@Override
						public void onClick(View v)
						{
							toReadBook(data_click.book_id);
						}
					});
					break;
				
				case 1:
					
					hold.bookStatuLayout.setStatue(1, 0);
					String uri = "drawable://2131231323";
					hold.bookStatuLayout.setImageUrl(uri);
				
					break;
				
				case 104:
					hold.bookStatuLayout.setStatue(104, 0);
					
					hold.bookStatuLayout.setReloadListener(new View.OnClickListener()
					{
						
						private BookCaseItemModle data_click = current_data;
						@Override
						public void onClick(View v)
						{
							LoadBookTool.instance().addAndLoadSigleBook(data_click.book_id);
						}
					});
					break;
				
					
				default:
					break;
			}		}
		
		return view;
	}
	
	public void setmDragGridView(GrideViewForScrollView mDragGridView)
	{
		this.mDragGridView = mDragGridView;
	}
	
	/**
	 * If no cell in the grid carries this bookid, findViewWithTag returns null and the update is
	 * dropped. Only state 0 also refreshes the adapter, so the grid is rebuilt from datas, where
	 * downstate decides each cell's action. States 1, 102 and 104 only update the found cell in
	 * place.
	 */
	public void updateView(String bookid, int state, int progress)
	{
		Log.v("DragAdapter", "下载书本id=" + bookid + "进度=" + progress);
		View v = mDragGridView.findViewWithTag(bookid);
		if (v != null)
		{
			Holder hold = (Holder) v.getTag(R.id.tag_drageadapter);
			switch (state)
			{
				case 0:
					hold.bookStatuLayout.setStatue(state, progress);
					notifyDataSetChanged();
					break;
				case 1:
					hold.bookStatuLayout.setStatue(state, progress);
					break;
				
				case 102:
					hold.bookStatuLayout.setStatue(state, progress);
					
					break;
				
				case 104:
					hold.bookStatuLayout.setStatue(state, progress);
					
					break;
				
				default:
					break;
			}
		}
	}
	
	class Holder
	{
		public BookStatuLayout bookStatuLayout;
	}
	
	/**
	 * Calls Helper_Mobclick.pbook_add with the context before starting the resource center page.
	 */
	private View.OnClickListener bookaddlistener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			Helper_Mobclick.pbook_add(context);
			Intent intent = new Intent(context, ResourceCenterPageNew.class);
			context.startActivity(intent);
			
		}
	};
	
	
	/**
	 * The id goes in the "bookid" extra, and the reader starts for a result with request code
	 * 10012, which comes back to that activity's onActivityResult. The context passed to the
	 * constructor has to be an Activity for this cast to succeed.
	 */
	private void toReadBook(String bookid)
	{
		Intent it = new Intent(context, ReadPageNew.class);
		it.putExtra("bookid", bookid);
		((Activity) context).startActivityForResult(it, 10012);
	}
	
}
