/*
 * Draws its own text at a horizontal offset that onDraw lowers by speed pixels per frame, calling
 * invalidate to request the next frame while scrolling is on. init copies the current text and
 * measures it, so it must run after setText and before startScroll. stopScroll freezes the text
 * where it is.
 */
package com.valletro.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 弹幕: 文字从右向左滚过屏幕, 滚出后从右边重新进入
 */
public class AutoScrollTextView extends TextView {
	/* 文字宽度 */
	private float textLength = 0f;
	/* 可滚动的宽度(屏幕宽度) */
	private float viewWidth = 0f;
	/* 当前文字的横坐标 */
	private float step = 0f;
	/* 每帧移动的像素 */
	private int speed = 2;
	private boolean isStarting = false;
	private String text = "";

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在setText之后调用, width为滚动的宽度
	 */
	public void init(int width) {
		text = getText().toString();
		textLength = getPaint().measureText(text);
		viewWidth = width;
		step = viewWidth;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		// The baseline is placed one text size below the top padding; super.onDraw is never
		// called, so only this copy of the text is drawn.
		float y = getTextSize() + getPaddingTop();
		canvas.drawText(text, step, y, paint);
		if (!isStarting)
			return;
		step -= speed;
		// Resets once the text's right edge has left the view. For example, with viewWidth 720,
		// textLength 300 and speed 2, step goes 720, 718 and so on down to -302, then back to 720,
		// which is about 511 frames per pass.
		if (step < -textLength)
			step = viewWidth;
		invalidate();
	}
}
