/*
 * Adapts a list of DisciplineMenu entries for a ListView, one text row per entry showing its type
 * name. The row whose position equals selectItem gets a highlight background. The list is supplied
 * through setDisciplineMenuList and read directly by getCount, getItem and getView.
 */
package com.valletro.view.activity.wrongnote;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.renmelin.kxx.R;

import java.util.List;

public class ListViewMenuAdapter extends BaseAdapter {
	private List<DisciplineMenu> disciplineMenuList;
	private LayoutInflater mLayoutInflater;
	
	private int selectItem = 0;//第一个学科默认被选中
	private boolean isCanConfig;
	private SlidingMenu mSlidingMenu;
	private Intent intent;
	private Context context;
	
	public ListViewMenuAdapter(Context context) {
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	public ListViewMenuAdapter(Context context,boolean isCanConfig,SlidingMenu slidingMenu){
		this.mLayoutInflater = LayoutInflater.from(context);
		this.isCanConfig = isCanConfig;
		this.mSlidingMenu = slidingMenu;
		this.intent = new Intent(context,AskQuestListConfigActivity.class);
		this.context = context;
	}
	/**
	 * Stores the reference as given; getCount reads it without a null check, so it must be set
	 * before the adapter is attached to a list.
	 */
	public void setDisciplineMenuList(List<DisciplineMenu> disciplineMenuList) {
		this.disciplineMenuList = disciplineMenuList;
	}

	public List<DisciplineMenu> getDisciplineMenuList() {
		return disciplineMenuList;
	}

	/**
	 * Only records the index; rows change their highlight when getView next runs, so callers need
	 * to refresh the list afterwards.
	 */
	public void setSelectItem(int selectItem){
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return  disciplineMenuList.size();
	}

	@Override
	public DisciplineMenu getItem(int position) {
		return disciplineMenuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;//注意这里返回的不是row id，而是返回的量的位置position信息
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DisciplineMenu disciplineMenu = disciplineMenuList.get(position);
		ViewHolder holder;

		//convertView为null的时候初始化convertView。
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.w_menu_page_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.tv_menu_item);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(position == selectItem){
			holder.text.setBackgroundResource(R.drawable.menu_item_pressed);
		}else{
			// Clearing the background is needed because a recycled convertView may still carry the
			// highlight from the row it showed before.
			holder.text.setBackgroundResource(0);
		}
		
		holder.text.setText(disciplineMenu.getTypename());
		return convertView;
	}

	//封装类,防止反复调用findviewbyid
	public static class ViewHolder {
		public TextView text;
	}
}
