/*
 * Shows category labels as TextViews with a left icon, with the label at clickTemp_sx drawn
 * highlighted. initdata pairs each name from the sx_arr string array with a selected and an
 * unselected drawable by index. getView and iniv find a label's icons by matching its text against
 * those names. The labels come from arr_zi_lan_mu, which can be swapped with setMu and also sets
 * the row count.
 */
package com.renmelin.kxx.app.main.control.adapter.book;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelin.kxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopViewAdapter_sx extends BaseAdapter
{
	private Context context;
	private String[] names;
	/**
	 * Parallel to names by index, with nine entries each. sx_arr must not hold more than nine
	 * names, or the loop in initdata reads past the end of these arrays.
	 */
	private int[] draw_select, draw_unselect;
	private List<Map<String, Object>> list;
	/**
	 * Index of the highlighted label. iniv also treats -1 as highlighting every label.
	 */
	private int clickTemp_sx;
	private ArrayList<String> arr_zi_lan_mu;
	
	public PopViewAdapter_sx(Context context, int cliclTem, ArrayList<String> arr_zi_lan_m)
	{
		this.context = context;
		clickTemp_sx = cliclTem;
		arr_zi_lan_mu = arr_zi_lan_m;
		initdata();
	}
	
	private void initdata()
	{
		names = context.getResources().getStringArray(R.array.sx_arr);
		draw_select = new int[]{R.drawable.main_f_tv11, R.drawable.main_f_tv21, R.drawable.main_f_tv31, R.drawable.main_f_tv41,
				R.drawable.main_f_tv51, R.drawable.main_f_tv61, R.drawable.main_f_tv71, R.drawable.main_f_tv81, R.drawable.main_f_tv91};
		draw_unselect = new int[]{R.drawable.main_f_tv12, R.drawable.main_f_tv22, R.drawable.main_f_tv32, R.drawable.main_f_tv42,
				R.drawable.main_f_tv52, R.drawable.main_f_tv62, R.drawable.main_f_tv72, R.drawable.main_f_tv82, R.drawable.main_f_tv92};
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", names[i]);
			map.put("selectid", draw_select[i]);
			map.put("unselectid", draw_unselect[i]);
			list.add(map);
		}
	}
	
	@Override
	public int getCount()
	{
		
		return arr_zi_lan_mu.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return new Object();
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Neither this nor setClickTemp calls notifyDataSetChanged, so the list only shows the change
	 * after the caller refreshes it.
	 */
	public void setMu(ArrayList<String> arr_zi_lan_m)
	{
		this.arr_zi_lan_mu = arr_zi_lan_m;
	}
	
	public void setClickTemp(int clickTemp)
	{
		this.clickTemp_sx = clickTemp;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View v = new View(context);
		// A new item is inflated on every call, and any recycled view is ignored.
		convertView = LayoutInflater.from(context).inflate(R.layout.main_f_subject_popview_item1, null);
		final TextView f_sp_tv = (TextView) convertView.findViewById(R.id.f_sp_tv);
		f_sp_tv.setText(arr_zi_lan_mu.get(position));
		
		// A label with no match in sx_arr keeps the layout's default look. The highlighted row
		// gets white text, the "unselectid" icon, the style1 background and is clickable. The
		// other rows get black text, the "selectid" icon, and are not clickable. Example: with
		// clickTemp_sx 2, only position 2 is drawn highlighted.
		for (Map<String, Object> map : list)
		{
			if (arr_zi_lan_mu.get(position).equals((String) map.get("name")))
			{
				if (clickTemp_sx == position)
				{
					f_sp_tv.setTextColor(Color.parseColor("#FFFFFF"));
					f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable((Integer) map.get("unselectid")), null, null,
							null);
					f_sp_tv.setClickable(true);
					f_sp_tv.setBackgroundResource(R.drawable.main_f_textview_style1);
				}
				else
				{
					f_sp_tv.setTextColor(Color.parseColor("#000000"));
					
					f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable((Integer) map.get("selectid")), null, null,
							null);
					f_sp_tv.setClickable(false);
					f_sp_tv.setBackgroundResource(R.drawable.main_f_textview_style);
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Restyles an existing TextView for the label at position, but unlike getView it changes no
	 * background and no clickable flag. A "全部" label is styled last, with main_f_tv12 or
	 * main_f_tv11, and this overrides any icon the loop set.
	 */
	public void iniv(int position, TextView f_sp_tv)
	{
		
		for (Map<String, Object> map : list)
		{
			if (arr_zi_lan_mu.get(position).equals((String) map.get("name")))
			{
				if (clickTemp_sx == position || clickTemp_sx == -1)
				{
					f_sp_tv.setTextColor(Color.parseColor("#FFFFFF"));
					f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable((Integer) map.get("unselectid")), null, null,
							null);
				}
				else
				{
					f_sp_tv.setTextColor(Color.parseColor("#000000"));
					f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable((Integer) map.get("selectid")), null, null,
							null);
				}
			}
		}
		if (arr_zi_lan_mu.get(position).equals("全部"))
		{
			if (clickTemp_sx == position || clickTemp_sx == -1)
			{
				f_sp_tv.setTextColor(Color.parseColor("#FFFFFF"));
				f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.main_f_tv12), null, null, null);
			}
			else
			{
				f_sp_tv.setTextColor(Color.parseColor("#000000"));
				f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.main_f_tv11), null, null, null);
			}
		}
		
	}
}
