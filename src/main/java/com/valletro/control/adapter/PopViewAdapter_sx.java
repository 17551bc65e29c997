/*
 * Builds the rows of a popup list: each row shows one string from arr_zi_lan_mu and, when that
 * string matches an entry of the sx_arr resource, gets that entry's icon, text color and
 * background. initdata pairs each sx_arr string with a select and an unselect drawable by index.
 * getView and iniv then look those pairs up by name and style the row at clickTemp_sx as
 * highlighted. setMu and setClickTemp only replace fields and do not call notifyDataSetChanged
 * themselves.
 */
package com.valletro.control.adapter;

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

public class PopViewAdapter_sx extends BaseAdapter{
	
    private String[] names;
    /**
     * Parallel to names by index, with nine entries each, so sx_arr must hold at most nine strings
     * or initdata throws at draw_select[i].
     */
    private int[] draw_select;
    private int[] draw_unselect;
    private Context context;
    /**
     * One map per sx_arr string, with keys "name", "selectid" and "unselectid"; rows find their
     * icons here by text, not by position.
     */
    private List<Map<String, Object>> list;
    /**
     * Position drawn highlighted; iniv also treats -1 as highlighting every row.
     */
    private int clickTemp_sx;
    private ArrayList<String> arr_zi_lan_mu;

    public PopViewAdapter_sx(Context context,int cliclTem,ArrayList<String> arr_zi_lan_m){
    	this.context = context;
    	clickTemp_sx =cliclTem;
    	arr_zi_lan_mu =arr_zi_lan_m;
    	initdata();
    }
    private void initdata(){
		names = context.getResources().getStringArray(R.array.sx_arr);
		draw_select = new int[] { R.drawable.f_tv11, R.drawable.f_tv21,
				R.drawable.f_tv31, R.drawable.f_tv41,R.drawable.f_tv51,R.drawable.f_tv61,R.drawable.f_tv71,R.drawable.f_tv81,R.drawable.f_tv91};
		draw_unselect = new int[] { R.drawable.f_tv12, R.drawable.f_tv22,R.drawable.f_tv32, R.drawable.f_tv42,R.drawable.f_tv52,R.drawable.f_tv62,R.drawable.f_tv72,R.drawable.f_tv82,R.drawable.f_tv92};
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", names[i]);
			map.put("selectid", draw_select[i]);
			map.put("unselectid", draw_unselect[i]);
			list.add(map);
		}
	}
    @Override
	public int getCount() {
		// Row count follows arr_zi_lan_mu, not sx_arr, so a row whose text is not in sx_arr still
		// appears, only with the layout's default style.
		return arr_zi_lan_mu.size();
	}
	@Override
	public Object getItem(int position) {
		return new Object();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setMu(ArrayList<String> arr_zi_lan_m){
		arr_zi_lan_mu = arr_zi_lan_m;
	}
	public void setClickTemp(int clickTemp){
		this.clickTemp_sx = clickTemp;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = new View(context);
		// convertView is ignored, so every call inflates a fresh row.
		view = View.inflate(context, R.layout.f_subject_popview_item1, null);
		TextView f_sp_tv =(TextView)view.findViewById(R.id.f_sp_tv);
		f_sp_tv.setText(arr_zi_lan_mu.get(position));
		
		// Every map is scanned; if a name occurs twice in sx_arr, the last match sets the style.
		for(Map<String, Object> map:list){
			if(arr_zi_lan_mu.get(position).equals((String)map.get("name"))){
				// For example, with clickTemp_sx = 2, row 2 gets white text, the "unselectid"
				// icon, background f_textview_style1 and is clickable; every other matched row
				// gets black text, the "selectid" icon and f_textview_style, and is not clickable.
				if(clickTemp_sx ==position){
					f_sp_tv.setTextColor(Color.parseColor("#FFFFFF"));
					f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable((Integer)map.get("unselectid")), null, null, null);
					f_sp_tv.setClickable(true);
					f_sp_tv.setBackgroundResource(R.drawable.f_textview_style1);
				}else{
					f_sp_tv.setTextColor(Color.parseColor("#000000"));
					f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable((Integer)map.get("selectid")), null, null, null);
					f_sp_tv.setClickable(false);
					f_sp_tv.setBackgroundResource(R.drawable.f_textview_style);
				}
			}
		}
		return view;
	}
	/**
	 * Restyles an existing TextView instead of inflating one, and, unlike getView, treats
	 * clickTemp_sx == -1 as highlighted and leaves clickability and background untouched.
	 */
	public void iniv(int position,TextView f_sp_tv) {
		for(Map<String, Object> map:list){
			if(arr_zi_lan_mu.get(position).equals((String)map.get("name"))){
				if(clickTemp_sx ==position || clickTemp_sx ==-1){
					f_sp_tv.setTextColor(Color.parseColor("#FFFFFF"));
					f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable((Integer)map.get("unselectid")), null, null, null);
				}else{
					f_sp_tv.setTextColor(Color.parseColor("#000000"));
					f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable((Integer)map.get("selectid")), null, null, null);
				}
			}
		}
		// Runs after the map loop, so for the text "全部" these fixed drawables win over any style
		// the loop applied; the highlight test is the negation of the one in the loop.
		if(arr_zi_lan_mu.get(position).equals("全部")){
			if(clickTemp_sx !=position && clickTemp_sx !=-1){
				f_sp_tv.setTextColor(Color.parseColor("#000000"));
				f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.f_tv11), null, null, null);
			}else{
				f_sp_tv.setTextColor(Color.parseColor("#FFFFFF"));
				f_sp_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.f_tv12), null, null, null);
			}
		}
	}
}
