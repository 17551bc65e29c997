/*
 * Starts a drag when a finger stays on an item, within the touch slop, for 800 ms, and then swaps
 * items as the finger crosses them. dispatchTouchEvent arms and cancels the long-press timer on
 * every event before the grid sees it. onInterceptTouchEvent takes the gesture once isDrag is set,
 * and onTouchEvent then asks the DragGridBaseAdapter to reorder items and to hide the dragged one.
 */
package com.valletro.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.renmelin.kxx.app.main.control.adapter.book.DragGridBaseAdapter;

/**
 * 可拖动排序的GridView: 长按条目后拖动, 经过别的条目时交换位置
 * adapter需实现DragGridBaseAdapter
 */
public class DragGridView extends GridView {
	/* 长按多久开始拖动 */
	private static final long DRAG_RESPONSE_MS = 800;
	private boolean isDrag = false;
	private int mDragPosition = AdapterView.INVALID_POSITION;
	private float mDownX;
	private float mDownY;
	private int mTouchSlop;
	private DragGridBaseAdapter mDragAdapter;

	private Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted on the view's handler, so it runs on the UI thread after 800 ms; from here
			// on, touches go to the drag branch of onTouchEvent.
			isDrag = true;
			if (mDragAdapter != null)
				mDragAdapter.setHideItem(mDragPosition);
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves mDragAdapter unset, and the reorder and hide calls are then
		// skipped.
		if (adapter instanceof DragGridBaseAdapter)
			mDragAdapter = (DragGridBaseAdapter) adapter;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragPosition = pointToPosition((int) mDownX, (int) mDownY);
			// A press on empty space between or after items gives INVALID_POSITION and never arms
			// the timer.
			if (mDragPosition != AdapterView.INVALID_POSITION)
				postDelayed(mLongClickRunnable, DRAG_RESPONSE_MS);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving past the slop before the timer fires counts as a scroll, so the timer is
			// cancelled; once dragging has started, movement no longer cancels anything.
			if (!isDrag && (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop))
				removeCallbacks(mLongClickRunnable);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongClickRunnable);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isDrag || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag || mDragAdapter == null)
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != AdapterView.INVALID_POSITION && position != mDragPosition) {
				// Swaps one step at a time: a finger crossing from 2 through 3 and 4 to 5 calls
				// reorderItems(2,3), then (3,4), then (4,5), and the hidden position follows
				// along.
				mDragAdapter.reorderItems(mDragPosition, position);
				mDragAdapter.setHideItem(position);
				mDragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDrag = false;
			// Passes -1, a position no item has, as the hidden item.
			mDragAdapter.setHideItem(-1);
			break;
		}
		return true;
	}
}
