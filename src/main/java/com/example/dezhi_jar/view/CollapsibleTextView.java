/*
 * Shows text cut to three lines with an ellipsis, and expands or collapses it when tapped.
 */
package com.example.dezhi_jar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可收起的介绍文字: 默认显示3行, 点击展开全部, 再点击收起
 */
public class CollapsibleTextView extends TextView implements View.OnClickListener {
	private static final int COLLAPSED_LINES = 3;
	private boolean collapsed = true;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own click listener; calling setOnClickListener again replaces the
		// toggle.
		setOnClickListener(this);
	}

	public void setDesc(CharSequence desc, BufferType bufferType) {
		// New text always starts collapsed, whatever state the previous text was in.
		collapsed = true;
		setText(desc, bufferType);
		setMaxLines(COLLAPSED_LINES);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		// Integer.MAX_VALUE lifts the line limit; removing the ellipsis lets the full text show.
		setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
		setEllipsize(collapsed ? TextUtils.TruncateAt.END : null);
	}
}
