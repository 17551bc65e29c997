/*
 * A circular progress view: it draws a background bitmap, then reveals a foreground bitmap only
 * inside a pie slice that starts at twelve o'clock and sweeps with mPercent. setPercent sets the
 * value from a ratio and each touch bumps it by one; both redraw.
 */
package com.valletro.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renmelin.kxx.R;

public class TaskProgressView extends View {
	private Bitmap bmpBg;
	private Bitmap bmpForbg;
	private PorterDuffXfermode mMode;
	private Paint mXferPaint;
	private RectF mOval;
	private int mPercent;
	private Paint paint;

	public TaskProgressView(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public TaskProgressView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TaskProgressView(final Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setFocusable(true);
		bmpBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_rank1);
		bmpForbg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_rank2);
		mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		mXferPaint = new Paint();
		mXferPaint.setColor(Color.parseColor("#66C7F9"));
		mXferPaint.setXfermode(mMode);
		mOval = new RectF();
		mOval.left = 0;
		mOval.top = 0;
		mPercent = 0;
		
		paint = new Paint();
		paint.setColor(Color.parseColor("#66C7F9"));
		paint.setTextSize(36);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mXferPaint.setXfermode(null);
		canvas.drawBitmap(bmpBg, 0, 0, mXferPaint);
		// The offscreen layer keeps the SRC_IN blend limited to the slice instead of the
		// background already drawn.
		int saveCount = canvas.saveLayer(0, 0, bmpBg.getWidth(),
				bmpBg.getHeight(), null, Canvas.ALL_SAVE_FLAG);

		mOval.left = 0;
		mOval.top = 0;
		mOval.right = bmpBg.getWidth();
		mOval.bottom = bmpBg.getHeight();

		mXferPaint.setXfermode(null);
		// Integer sweep: mPercent 25 gives 25*360/100 = 90 degrees, a quarter turn clockwise from
		// the top.
		canvas.drawArc(mOval, -90, mPercent * 360 / 100, true, mXferPaint);
		mXferPaint.setXfermode(mMode);
		// SRC_IN keeps foreground pixels only where the slice was drawn.
		canvas.drawBitmap(bmpForbg, 0, 0, mXferPaint);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch adds one and wraps 99 back to 0.
		mPercent++;
		mPercent %= 100;
		invalidate();
		return true;
	}
	
	
	public void setPercent(int number1,int number2){
		// Float division avoids integer truncation: 3 of 4 gives 0.75, so mPercent becomes 75.
		float percent = (float)number1/(float)number2;
		mPercent=(int) (percent*100);
		invalidate();
	}

}
