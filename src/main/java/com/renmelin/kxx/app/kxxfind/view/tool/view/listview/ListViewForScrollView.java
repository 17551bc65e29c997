/*
 * Adds no behaviour of its own: both constructors pass straight to the common
 * ListViewForScrollView, so this class only gives that view a name in this package.
 */
package com.renmelin.kxx.app.kxxfind.view.tool.view.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 中的 ListView, 高度展开显示全部条目
 */
public class ListViewForScrollView extends com.valletro.common.ui.listview.ListViewForScrollView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
