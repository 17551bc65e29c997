/*
 * Turns a list of maps into menu rows, binding each map's "menuName" text and "menuIco" drawable
 * id into a row inflated from menu_item. Rows are recycled through a Holder stored as the view
 * tag, so each row's child views are looked up only once.
 */
package com.valletro.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.R;

import java.util.List;
import java.util.Map;

public class MenuItemAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String,Object>> dataList;
	private ReadBookDBTools dbTools;
	private AppContext appTools;
	public MenuItemAdapter(Context context,List<Map<String,Object>> dataList,AppContext appTools){
		this.context = context;
		this.dataList = dataList;
		this.appTools = appTools;
		dbTools = new ReadBookDBTools(context);
	}

	/**
	 * Caches a row's child views; it is created and tagged only when that row is first inflated.
	 */
	class Holder{
		public RelativeLayout menuLayout;
		public ImageView menuIco;
		public ImageView hotIv;
		public TextView menuNameTv;
		public TextView menuRemarkTv;
	}
	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}
	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return dataList == null ? 0 : position;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder hold;
		// A null view means no recycled row is at hand, so one is inflated and its holder
		// attached; otherwise the holder comes back from the tag.
		if(view == null){
			hold = new Holder();
			view  = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
			hold.menuLayout = (RelativeLayout)view.findViewById(R.id.menu_layout);
			hold.menuIco = (ImageView)view.findViewById(R.id.menu_iv);
			hold.hotIv = (ImageView)view.findViewById(R.id.hot_iv);
			hold.menuNameTv = (TextView)view.findViewById(R.id.menu_name_tv);
			hold.menuRemarkTv = (TextView)view.findViewById(R.id.menu_remark_tv);
			view.setTag(hold);
		}else{
			hold = (Holder) view.getTag();
		}
		// dataList is read without a null check; with a null list getCount returns 0, so the list
		// requests no rows.
		Map<String,Object> map = dataList.get(position);
		String ItemName = map.get("menuName").toString();
		// The icon value is turned into a string and then parsed, so it may be stored as an
		// Integer or as a numeric String; a missing key or non-numeric text throws.
		int itemIco = Integer.valueOf(map.get("menuIco").toString());
		hold.menuIco.setImageResource(itemIco);
		hold.menuNameTv.setText(ItemName);
		switch (position) {
		default:
		break;
		}
		return view;
	}

}
