/*
 * Clips the normal ImageView drawing to a rounded rectangle covering the whole view.
 */
package com.valletro.common.ui.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片
 */
public class XCRoundRectImageView extends ImageView {

    /**
     * The path and rect are kept as fields and reset on each draw, so drawing does not allocate
     * new objects.
     */
    private Path path = new Path();
    private RectF rect = new RectF();

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 圆角半径 5dp
        float radius = 5 * getResources().getDisplayMetrics().density;
        // Uses the current size each draw, so the clip follows any size change.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // At density 2.0 the radius is 10px, applied equally on x and y for circular corners.
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        // The save/restore pair limits the clip to this view's own drawing.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }

}
