/*
 * Keeps the refresh layout from taking over gestures that start out horizontal, so a child that
 * scrolls sideways keeps them. Vertical pulls still reach the normal refresh handling.
 */
package com.renmelin.kxx.app.main.view.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新布局, 横向滑动(如轮播图)时不拦截, 只有竖向下拉才刷新
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
	private int mTouchSlop;
	private float startX, startY;
	// 是否已判定为横向滑动
	private boolean isHorizontal = false;

	public MySwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			isHorizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontal) {
				return false;
			}
			float dx = Math.abs(ev.getX() - startX);
			float dy = Math.abs(ev.getY() - startY);
			// A move counts as horizontal only after it passes the touch slop and outruns the
			// vertical travel. With a slop of 8, dx 20 and dy 5, the gesture is left to the child
			// until the next down.
			if (dx > mTouchSlop && dx > dy) {
				isHorizontal = true;
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isHorizontal = false;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
