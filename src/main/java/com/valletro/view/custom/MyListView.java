/*
 * Adds nothing to ListViewForScrollView and only passes the two constructors through, so all
 * measuring comes from that parent class.
 */
package com.valletro.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.common.ui.listview.ListViewForScrollView;

/**
 * 放在ScrollView中的ListView, 高度展开显示全部条目
 */
public class MyListView extends ListViewForScrollView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
