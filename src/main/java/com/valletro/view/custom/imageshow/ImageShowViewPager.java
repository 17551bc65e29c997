/*
 * A ViewPager that hands paging over from a zoomable image only when the image allows it. Each
 * touch event goes to the pager's own handling when mCurrentView.pagerCanScroll() is true, or when
 * the image sits at an edge and the finger moves away from that edge. mCurrentView must be set
 * before any touch arrives.
 */
package com.valletro.view.custom.imageshow;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager {

	public TouchImageView mCurrentView;
	PointF last;

	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ACTION_DOWN records the start point and falls through to return null; move and up return the
	 * x and y distance from that point.
	 */
	private float[] handleMotionEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(event.getX(0), event.getY(0));
		default:
			return null;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF curr = new PointF(event.getX(0), event.getY(0));
			return new float[] { curr.x - last.x, curr.y - last.y };
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		int action = event.getAction();
		// An up event always reaches the pager's own handling, whatever the branches below decide.
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {

			super.onTouchEvent(event);
		}
		final float[] diff = handleMotionEvent(event);
		if (mCurrentView.pagerCanScroll()) {

			handled = super.onTouchEvent(event);
		} else if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {

			handled = super.onTouchEvent(event);
		} else if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {

			handled = super.onTouchEvent(event);
		} else if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {

			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = false;
		int action = event.getAction();
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
		}
		final float[] diff = handleMotionEvent(event);
		if (mCurrentView.pagerCanScroll()) {

			intercept = super.onInterceptTouchEvent(event);
		} else if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {

			intercept = super.onInterceptTouchEvent(event);
		} else if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {

			intercept = super.onInterceptTouchEvent(event);
		} else if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {

			intercept = super.onInterceptTouchEvent(event);
		}
		return intercept;
	}
}
