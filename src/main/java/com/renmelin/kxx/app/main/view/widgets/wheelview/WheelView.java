/*
 * Draws a vertical picker by itself. Item views come from the adapter and are measured and laid
 * out by hand, cached per index and drawn onto the canvas around the centre row rather than added
 * as children. Drags feed doScroll through the GestureDetector, and flings and the snap-back
 * animation feed it through the Scroller in computeScroll. doScroll turns pixel offsets into
 * changes of currentItem plus a leftover scrollingOffset, and when a gesture or fling ends,
 * justify animates that leftover back to zero. Any data change reported by the adapter's observer
 * drops the cache and the measured row height.
 */
package com.renmelin.kxx.app.main.view.widgets.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.renmelin.kxx.app.main.control.adapter.wheelview.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件, 条目由WheelViewAdapter提供, 中间一行为当前选中项
 */
public class WheelView extends View {
	/** 滚动回正的时长 */
	private static final int JUSTIFY_DURATION = 300;
	/** 上下阴影的颜色 */
	private static final int[] SHADOWS_COLORS = new int[] { 0xEFF0F0F0, 0x00F0F0F0 };

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private int itemHeight = 0;
	/** 当前拖动的偏移, 正数为内容向下移动 */
	private int scrollingOffset = 0;
	private int lastScrollY;
	/**
	 * True while the Scroller runs the snap-back from justify rather than a fling, so
	 * computeScroll knows whether to stop or to snap next.
	 */
	private boolean justifying = false;

	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint linePaint;
	private GradientDrawable topShadow, bottomShadow;
	/** 条目视图缓存, key为条目序号 */
	private SparseArray<View> itemViews = new SparseArray<View>();
	/** 条目视图的父布局, 只用于创建视图 */
	private LinearLayout itemsLayout;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xFFD0D0D0);
		linePaint.setStrokeWidth(2);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项, 超出范围时取首项或末项, 有变化时通知监听
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		// Listeners are told only on a real change, and scrollingOffset resets only then, which is
		// why doScroll saves the offset before calling here.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			scrollingOffset = 0;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	/**
	 * 数据变化后清空缓存重新绘制
	 */
	private void invalidateWheel() {
		itemViews.clear();
		itemHeight = 0;
		scrollingOffset = 0;
		// currentItem is clamped to the new size: 8 with 5 items becomes 4, and any value with no
		// items becomes 0. Listeners are not notified of this change.
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 取条目视图, 序号超出范围时返回null
	 */
	private View getItemView(int index, int width) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return null;
		}
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, itemsLayout);
			if (view == null) {
				return null;
			}
			itemViews.put(index, view);
		}
		// Views are measured and laid out by hand because a plain View cannot hold children. Width
		// 0 measures unspecified; otherwise the row is forced to the content width.
		if (view.getWidth() != width || view.isLayoutRequested()) {
			view.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		return view;
	}

	private int getItemHeight() {
		// Row height comes from item 0 measured at width 0. Item 0 is then dropped from the cache
		// so onDraw remeasures it at the real width.
		if (itemHeight == 0) {
			View view = getItemView(0, 0);
			if (view != null) {
				itemHeight = view.getMeasuredHeight();
				itemViews.remove(0);
			}
		}
		// Without items the height falls back to an even share of the view, at least 1, which
		// keeps the divisions in onDraw and doScroll from dividing by zero.
		return itemHeight > 0 ? itemHeight : Math.max(1, getHeight() / visibleItems);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		if (viewAdapter != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
				View view = viewAdapter.getItem(i, null, itemsLayout);
				if (view != null) {
					view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
				}
			}
		}
		int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemViews.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int center = getHeight() / 2;
		// 偏移较大时(首尾回弹)多画几项
		int half = visibleItems / 2 + 1 + Math.abs(scrollingOffset) / itemHeight;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view = getItemView(i, width);
			if (view == null) {
				continue;
			}
			canvas.save();
			canvas.translate(getPaddingLeft(), center - itemHeight / 2 + (i - currentItem) * itemHeight
					+ scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// 选中行的上下分隔线
		int top = center - itemHeight / 2;
		int bottom = center + itemHeight / 2;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
		// 上下渐隐
		int shadowHeight = itemHeight * (visibleItems / 2);
		topShadow.setBounds(0, 0, getWidth(), shadowHeight);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		// On moves the parent is told not to intercept, so an enclosing scroll container cannot
		// take the vertical drag away from the wheel.
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// An up that the detector does not consume, such as the end of a drag that is not a fling,
		// snaps the wheel to a whole row.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			justifying = false;
			// The fling starts at Y 0 with reversed velocity and practically no bounds.
			// lastScrollY is reset to match, and computeScroll turns each change of currY into a
			// doScroll delta.
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			invalidate();
			return true;
		}
	};

	/**
	 * 按像素滚动, 偏移超过半行时切换当前项
	 */
	private void doScroll(int delta) {
		// Example with row height 100, currentItem 5, 10 items, offset 0 and delta 160: count 1
		// gives pos 4. The remainder 60 is past half a row, so pos becomes 3 and count 2, and the
		// offset left is 160-200=-40.
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemsCount();
		int fixPos = scrollingOffset % itemHeight;
		if (Math.abs(fixPos) <= itemHeight / 2) {
			fixPos = 0;
		}
		// At the ends the index is pinned and the whole offset beyond the first or last row is
		// kept, which draws as overscroll.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount) {
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		} else if (pos > 0 && fixPos > 0) {
			pos--;
			count++;
		} else if (pos < itemCount - 1 && fixPos < 0) {
			pos++;
			count--;
		}
		// Saved because setCurrentItem zeroes scrollingOffset when the index changes.
		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset - count * itemHeight;
		// 首尾最多回弹一个控件的高度
		if (Math.abs(scrollingOffset) > getHeight()) {
			scrollingOffset = scrollingOffset > 0 ? getHeight() : -getHeight();
		}
		invalidate();
	}

	/**
	 * 滚动结束后回到整行的位置
	 */
	private void justify() {
		// Scrolls from 0 to scrollingOffset; computeScroll applies it negated, so the offset ends
		// at zero.
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			justifying = true;
			scroller.startScroll(0, 0, 0, scrollingOffset, JUSTIFY_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// A finished snap forces the offset to exactly zero to drop rounding remains, and a
			// finished fling is followed by a snap.
			if (scroller.isFinished()) {
				if (justifying) {
					justifying = false;
					scrollingOffset = 0;
					invalidate();
				} else {
					justify();
				}
			} else {
				invalidate();
			}
		}
	}
}
