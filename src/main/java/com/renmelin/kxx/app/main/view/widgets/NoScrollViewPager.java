/*
 * A flag switches off swiping. While noScroll is true, both interception and touch handling return
 * false, so the pager neither steals nor consumes drags and children or parents get them instead.
 */
package com.renmelin.kxx.app.main.view.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止左右滑动的ViewPager, 禁止后只能通过setCurrentItem切换页面
 */
public class NoScrollViewPager extends ViewPager {
	private boolean noScroll = false;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Can be toggled at any time and takes effect from the next touch event.
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (noScroll)
			return false;
		return super.onTouchEvent(arg0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (noScroll)
			return false;
		return super.onInterceptTouchEvent(arg0);
	}

}
