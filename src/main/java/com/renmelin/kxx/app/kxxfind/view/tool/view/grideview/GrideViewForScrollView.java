/*
 * Adds a switch to the parent grid class. Once setNoTouch is called, dispatchTouchEvent returns
 * false for every event, so neither the grid nor its cells handle touches and the event goes back
 * to the enclosing view; no method turns the switch back off.
 */
package com.renmelin.kxx.app.kxxfind.view.tool.view.grideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在 ScrollView 或列表项中的 GridView, 高度展开显示全部条目; setNoTouch 后不处理触摸, 点击交给外层
 */
public class GrideViewForScrollView extends com.renmelin.kxx.app.main.view.grideview.GrideViewForScrollView {
	private boolean noTouch = false;

	public GrideViewForScrollView(Context context) {
		super(context);
	}

	public GrideViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoTouch() {
		noTouch = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (noTouch) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
