/*
 * A GridView that, placed in a scrolling parent, measures tall enough to show every item instead
 * of scrolling by itself.
 */
package com.renmelin.kxx.app.main.view.grideview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 中的 GridView, 高度展开显示全部条目
 */
public class GrideViewForScrollView extends GridView {

	public GrideViewForScrollView(Context context) {
		super(context);
	}

	public GrideViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrideViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge limit lets the grid take its full content height; the shift keeps
		// the size within the 30 bits a measure spec holds for size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
