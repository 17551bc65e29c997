/*
 * Horizontal scroller for a row of columns that shows or hides left and right shade images to hint
 * that more content lies off either side. setParam supplies the content view and the two shades;
 * until it has been called, or once the activity is finishing, shade_ShowOrHide does nothing. The
 * shades are rechecked after every scroll and every layout.
 */
package com.renmelin.kxx.app.main.view.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目的横向滚动条, 内容超出屏幕时按滚动位置显示左右两侧的阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	/** 栏目内容 */
	private View ll_content;
	/** 左右阴影 */
	private ImageView leftImage, rightImage;
	private int mScreenWitdh = 0;
	private Activity activity;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * paramView1为栏目内容, paramView2、paramView3为左右阴影; 后两个参数(左右更多按钮)不使用
	 */
	public void setParam(Activity activity, int mScreenWitdh, View paramView1, ImageView paramView2,
			ImageView paramView3, View paramView4, View paramView5) {
		this.activity = activity;
		this.mScreenWitdh = mScreenWitdh;
		ll_content = paramView1;
		leftImage = paramView2;
		rightImage = paramView3;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		shade_ShowOrHide();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rechecked after layout because the content width can change without any scrolling.
		shade_ShowOrHide();
	}

	/**
	 * 根据滚动位置显示或隐藏左右阴影: 在最左边时隐藏左阴影, 滚到最右边时隐藏右阴影
	 */
	public void shade_ShowOrHide() {
		if (activity == null || activity.isFinishing() || ll_content == null || leftImage == null
				|| rightImage == null) {
			return;
		}
		// 内容不超过屏幕, 两边都不需要阴影
		if (mScreenWitdh >= ll_content.getWidth()) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		if (getScrollX() == 0) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
			return;
		}
		// The end is reached when the visible right edge meets the content width: scrollX 300 plus
		// width 720 against content 1020.
		if (getScrollX() + getWidth() >= ll_content.getWidth()) {
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		leftImage.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
	}
}
