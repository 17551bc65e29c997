/*
 * Both constructors call init, which caps the text at three lines with an ellipsis at the end and
 * registers the view as its own click listener. Each click flips collapsed and swaps the cap
 * between COLLAPSED_LINES and Integer.MAX_VALUE, which in effect removes the limit.
 */
package com.renmelin.kxx.app.kxxfind.view.tool.view.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的文字: 默认最多显示3行, 点击展开全部, 再点击收起
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
	private static final int COLLAPSED_LINES = 3;
	private boolean collapsed = true;

	public ExpandableTextView(Context context) {
		super(context);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setMaxLines(COLLAPSED_LINES);
		setEllipsize(TextUtils.TruncateAt.END);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
	}
}
