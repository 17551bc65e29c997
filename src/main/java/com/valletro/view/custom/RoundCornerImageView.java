/*
 * Passes all three constructors to XCRoundRectImageView and adds no behavior, so all drawing comes
 * from that class.
 */
package com.valletro.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.common.ui.imageview.XCRoundRectImageView;

/**
 * 圆角图片(头像), 与 XCRoundRectImageView 相同
 */
public class RoundCornerImageView extends XCRoundRectImageView {

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
