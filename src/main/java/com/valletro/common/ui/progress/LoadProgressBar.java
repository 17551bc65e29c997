/*
 * Draws a status label centered over a horizontal progress bar: a percentage while progress is
 * between 0 and max, a joined label at max or once flagged as added, and the add label otherwise.
 */
package com.valletro.common.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 书本详情的"加入书架"按钮, 下载时显示进度:
 * 0 为"加入书架", 下载中为百分比, 下载完或已加入为"已加入书架"
 */
public class LoadProgressBar extends ProgressBar {

    private Paint paint;
    /**
     * Once set it never resets, so the joined label stays whatever the progress is later set to.
     */
    private boolean oreadyAdd = false;

    public LoadProgressBar(Context context) {
        this(context, null);
    }

    public LoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 书本已加入书架
     */
    public void setProjressOreadyAdd() {
        oreadyAdd = true;
        // Filling the bar to max also makes the drawn bar look complete, not just the label.
        setProgress(getMax());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text;
        int progress = getProgress();
        // The percent text is the raw progress value, so 50 with max 100 reads as 50%.
        if (progress > 0 && progress < getMax()) {
            text = progress + "%";
        } else if (oreadyAdd || progress >= getMax()) {
            text = "已加入书架";
        } else {
            text = "加入书架";
        }
        // Text height is 40% of the bar's height: a 50px bar gets 20px text.
        paint.setTextSize(getHeight() * 0.4f);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // to center the glyphs: with ascent -30 and descent 8 the baseline sits 11px below the
        // middle.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, paint);
    }

}
