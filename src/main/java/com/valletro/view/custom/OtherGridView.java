/*
 * Inherits MyGridView's full-height measuring unchanged and only passes the three constructors
 * through.
 */
package com.valletro.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 书架页中与列表一起滚动的GridView, 显示全部条目
 */
public class OtherGridView extends MyGridView {

	public OtherGridView(Context context) {
		super(context);
	}

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OtherGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
