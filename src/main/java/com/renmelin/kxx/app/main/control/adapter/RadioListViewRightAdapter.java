/*
 * Binds a String array to rows of main_item_radio_right and reads each row's checked state from
 * the states map, keyed by the item text. A row click sets every item to false, sets the clicked
 * one to true, redraws the list through notifyDataSetChanged and then reports the position to
 * RadioClick. The map is the same object the caller passed in, so the caller sees the new
 * selection after each click.
 */
package com.renmelin.kxx.app.main.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renmelin.kxx.R;

import java.util.HashMap;

/**
 * 单选列表, 文字在左、单选框在右; states中为各项是否选中, 点击一项只选中该项
 */
public class RadioListViewRightAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private String[] items;
	private HashMap<String, Boolean> states;
	private RadioClick radioClick;

	public RadioListViewRightAdapter(Activity activity, String[] items, HashMap<String, Boolean> states,
			RadioClick radioClick) {
		this.layoutInflater = activity.getLayoutInflater();
		this.items = items;
		this.states = states;
		this.radioClick = radioClick;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.main_item_radio_right, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.radio_item_tv);
			holder.rb = (RadioButton) convertView.findViewById(R.id.radio_item_rb);
			// 点击由整行处理
			holder.rb.setClickable(false);
			holder.rb.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(items[position]);
		// Keys are the item strings, so two equal strings share one state, and a missing key reads
		// as unchecked.
		Boolean checked = states.get(items[position]);
		holder.rb.setChecked(checked != null && checked);
		// The listener is replaced on every bind so that the captured position matches the row a
		// recycled view now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (String item : items) {
					states.put(item, false);
				}
				states.put(items[position], true);
				notifyDataSetChanged();
				if (radioClick != null) {
					radioClick.positionclick(position);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView tv;
		RadioButton rb;
	}

	/**
	 * 选中某一项的回调
	 */
	public interface RadioClick {
		void positionclick(int position);
	}
}
