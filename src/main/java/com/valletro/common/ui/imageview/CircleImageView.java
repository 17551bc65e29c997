/*
 * Clips the normal ImageView drawing to a circle centered in the view, with the shorter side as
 * the diameter.
 */
package com.valletro.common.ui.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像、专辑封面)
 */
public class CircleImageView extends ImageView {

    /**
     * Reused on every draw to avoid allocating a new Path per frame.
     */
    private Path path = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 以短边为直径裁成圆
        path.reset();
        // For a 200x120 view the circle is centered at (100, 60) with radius 60, so the left and
        // right edges are cut off.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        // Saving before the clip and restoring after it keeps the clip from affecting anything
        // drawn later on the same canvas.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }

}
