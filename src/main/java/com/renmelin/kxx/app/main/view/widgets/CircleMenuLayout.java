/*
 * ViewGroup that places generated TextView menu items evenly around a circle, the first at the top
 * and the rest clockwise. setMenuItemIconsAndTexts replaces all children; onMeasure makes the
 * layout square and each child a quarter of its side; onLayout places each child's centre from its
 * angle. Clicks report the item's index to OnMenuItemClickListener.
 */
package com.renmelin.kxx.app.main.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 圆形菜单, 菜单项均匀排在一个圆上, 第一项在正上方, 顺时针排列
 */
public class CircleMenuLayout extends ViewGroup {
	/** 菜单项的边长占控件边长的比例 */
	private static final float RADIO_DEFAULT_CHILD_DIMENSION = 1 / 4f;
	/** 菜单项距边缘的留白占控件边长的比例 */
	private static final float RADIO_PADDING_LAYOUT = 1 / 24f;

	private OnMenuItemClickListener mOnMenuItemClickListener;

	public CircleMenuLayout(Context context) {
		super(context);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置菜单项的背景图和文字, 两个数组一一对应
	 */
	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		removeAllViews();
		// The item count is the length of the longer array, so a missing icon or text just leaves
		// that part unset; a null array counts as empty.
		int count = Math.max(resIds == null ? 0 : resIds.length, texts == null ? 0 : texts.length);
		for (int i = 0; i < count; i++) {
			// A final copy of the index for the click listener to report.
			final int pos = i;
			TextView item = new TextView(getContext());
			if (resIds != null && i < resIds.length) {
				item.setBackgroundResource(resIds[i]);
			}
			if (texts != null && i < texts.length) {
				item.setText(texts[i]);
			}
			item.setGravity(Gravity.CENTER);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			item.setTextColor(0xFF333333);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnMenuItemClickListener != null) {
						mOnMenuItemClickListener.itemClick(v, pos);
					}
				}
			});
			addView(item);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The square side is the width when height is unconstrained, otherwise the smaller of the
		// two; a zero result falls back to the screen width.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
		if (size == 0) {
			size = getResources().getDisplayMetrics().widthPixels;
		}
		setMeasuredDimension(size, size);
		// For example, a side of 480 gives every child an exact 120 by 120 spec.
		int childSpec = MeasureSpec.makeMeasureSpec((int) (size * RADIO_DEFAULT_CHILD_DIMENSION), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = getMeasuredWidth();
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int childSize = (int) (size * RADIO_DEFAULT_CHILD_DIMENSION);
		// 菜单项中心所在圆的半径
		float radius = size / 2f - childSize / 2f - size * RADIO_PADDING_LAYOUT;
		float angleDelay = 360f / count;
		// -90 degrees points straight up because screen y grows downward, so increasing angles run
		// clockwise.
		float angle = -90;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			double rad = Math.toRadians(angle);
			// With side 480, the first item's centre is (240, 80), so its left is 180 and its top
			// is 20.
			int left = (int) (size / 2f + radius * Math.cos(rad) - childSize / 2f);
			int top = (int) (size / 2f + radius * Math.sin(rad) - childSize / 2f);
			child.layout(left, top, left + childSize, top + childSize);
			angle += angleDelay;
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener mOnMenuItemClickListener) {
		this.mOnMenuItemClickListener = mOnMenuItemClickListener;
	}

	/**
	 * 菜单项的点击
	 */
	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}
}
