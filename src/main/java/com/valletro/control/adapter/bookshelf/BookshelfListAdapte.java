/*
 * Outer list adapter whose row count comes from dataList strings, while each row shows a grid over
 * the same modleList. Each bind builds a new BookshelfGridviewAdapte for that row's grid and
 * passes it the grid and the handler. setData only swaps the list that later binds hand to new
 * grid adapters.
 */
package com.valletro.control.adapter.bookshelf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.app.main.model.entity.read.BookCaseItemModle;
import com.valletro.view.custom.MyGridView;
import com.renmelin.kxx.R;

import java.util.List;

public class BookshelfListAdapte  extends BaseAdapter {

	
	private Context context;	
	private boolean isShowDelete = false;
	
	private List<String> dataList;
	private List<BookCaseItemModle>  modleList;

	/**
	 * Holds only the grid adapter of the row bound most recently.
	 */
	private BookshelfGridviewAdapte  adapter;
	/**
	 * A field rather than a local, so it is overwritten on every bind and refers to the last row
	 * bound.
	 */
	private Holder hold;
	private AppContext appTools;
	private Handler mHandler;
	
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}


	public BookshelfListAdapte(Context context,List<String> data,List<BookCaseItemModle>  modleList,AppContext appTools){

		this.context = context;
		this.dataList 		= data;
		
		this.appTools = appTools;
		this.modleList = modleList;
	}
	/**
	 * Rows already bound keep their old list; the new one is used only once notifyDataSetChanged
	 * or a scroll rebinds them.
	 */
	public void setData(List<BookCaseItemModle>  modleList){

		this.modleList = modleList;
	}
	@Override
	public int getCount() {

		if(dataList == null){
			return 0;
		}else{
			return dataList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		// Returns 0 for every position when dataList is null, and otherwise the position itself.
		return dataList ==  null ? 0:position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {  
			hold = new Holder();  
			convertView=LayoutInflater.from(context).inflate(R.layout.book_case_page_item, null);            

			hold.itemGridView 	= (MyGridView) convertView.findViewById(R.id.book_gridview);

			convertView.setTag(hold);  
		} else {  
			hold=(Holder)convertView.getTag();  
		} 		

		// A transparent selector hides the grid's default press highlight.
		hold.itemGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// A fresh grid adapter on every bind means per-adapter state, such as its downloading set,
		// does not carry over from earlier binds of this row.
		adapter = new BookshelfGridviewAdapte(context, modleList,appTools);
		adapter.setMyGridView(hold.itemGridView);
		hold.itemGridView.setAdapter(adapter);
		// mHandler is null unless setmHandler was called before this row was bound.
		adapter.setcHandler(mHandler);

		adapter.notifyDataSetChanged();

		return convertView;
	}

	public class Holder{
		
		public MyGridView itemGridView;

		public MyGridView getItemGridView() {
			return itemGridView;
		}

		public void setItemGridView(MyGridView itemGridView) {
			this.itemGridView = itemGridView;
		}
		
	}
}
