/*
 * Turns each array element into a single centred line of text through toString, shows null as
 * empty text and returns null for an out-of-range index. getItem reuses convertView when it is
 * already a TextView and restyles it on every call, so a recycled view keeps no earlier settings.
 * getEmptyItem always returns null.
 */
package com.renmelin.kxx.app.main.control.adapter.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 数组数据的滚轮适配器, 每项显示为一行文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	/** 文字大小(sp) */
	public static final int DEFAULT_TEXT_SIZE = 18;
	/** 文字颜色 */
	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;

	private Context context;
	private T items[];
	private List<DataSetObserver> datasetObservers = new LinkedList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T items[]) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		textView.setText(items[index] == null ? "" : items[index].toString());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
		textView.setTextColor(DEFAULT_TEXT_COLOR);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// 8dp converted to pixels by screen density; for example, at density 2.0 the padding is
		// 16px on every side, truncated to int.
		int padding = (int) (context.getResources().getDisplayMetrics().density * 8);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}
}
