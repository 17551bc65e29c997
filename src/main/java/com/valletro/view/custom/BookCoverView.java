/*
 * Builds a shelf category tile from two stacked children: a centered icon and a small red count
 * badge pinned to the top right. The badge starts hidden, and only setMyBookCount shows it.
 * setMyLayoutBg turns the tile into the add tile by swapping in the platform add icon and hiding
 * the badge again.
 */
package com.valletro.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 书架分类的封面: 分类图标, 右上角显示书本数量; 最后一格显示为"添加"
 */
public class BookCoverView extends FrameLayout {
	private ImageView coverIv;
	private TextView countTv;

	public BookCoverView(Context context) {
		super(context);
		init(context);
	}

	public BookCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		coverIv = new ImageView(context);
		coverIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(coverIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		countTv = new TextView(context);
		countTv.setTextColor(Color.WHITE);
		countTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		countTv.setBackgroundColor(Color.RED);
		// Converts 3dp of side padding to pixels, e.g. 6 px at density 2.0.
		int pad = (int) (3 * getResources().getDisplayMetrics().density);
		countTv.setPadding(pad, 0, pad, 0);
		countTv.setVisibility(View.GONE);
		addView(countTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/**
	 * 分类图标
	 */
	public void setMyBackgroundResource(int resId) {
		coverIv.setImageResource(resId);
	}

	/**
	 * 分类中的书本数量
	 */
	public void setMyBookCount(int count) {
		// Any int is shown as is, including 0 or a negative number; the badge is not hidden for an
		// empty category.
		countTv.setText(String.valueOf(count));
		countTv.setVisibility(View.VISIBLE);
	}

	/**
	 * "添加"格, 不显示数量
	 */
	public void setMyLayoutBg() {
		coverIv.setImageResource(android.R.drawable.ic_input_add);
		countTv.setVisibility(View.GONE);
	}
}
