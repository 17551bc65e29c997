/*
 * Horizontal progress bar that draws a centred label over the bar: the text from setText, or the
 * integer percentage when no text is set. Each setter calls invalidate, so the next onDraw
 * repaints with the new text, size or colour.
 */
package com.renmelin.kxx.app.main.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 中间显示文字的横向进度条; 未设置文字时显示百分比
 */
public class MyProgress extends ProgressBar {
	private String text;
	private Paint mPaint;

	public MyProgress(Context context) {
		this(context, null);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextSize(int size) {
		mPaint.setTextSize(size);
		invalidate();
	}

	/**
	 * @param color 如"#ffffff"
	 */
	public void setTextColor(String color) {
		mPaint.setColor(Color.parseColor(color));
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer percentage: progress 37 of max 50 gives 3700 / 50 = 74%; max is raised to at
		// least 1 so the division never divides by zero.
		String str = text != null ? text : getProgress() * 100 / Math.max(1, getMax()) + "%";
		float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
		canvas.drawText(str, getWidth() / 2f, y, mPaint);
	}
}
