/*
 * Draws the progress bar's current and maximum values as white text centered over a horizontal
 * bar.
 */
package com.valletro.common.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条, 中间显示 "进度/总数" (经验值)
 */
public class MyProgressBar extends ProgressBar {

    private Paint paint;

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        // Forces the horizontal style so the bar shows a filled track instead of a spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shows raw values, not a percentage: 30 of 200 reads 30/200.
        String text = getProgress() + "/" + getMax();
        paint.setTextSize(getHeight() * 0.7f);
        // Half the sum of ascent and descent is subtracted so the text is vertically centered in
        // the bar.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, paint);
    }

}
