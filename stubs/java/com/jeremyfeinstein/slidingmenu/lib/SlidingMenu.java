// Stand-in for jfeinstein's SlidingMenu (not served by any registry): a FrameLayout holding the menu behind the content; toggling slides the content aside (no drag gesture).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private View content, menu;
    private int behindOffset;
    private boolean menuShowing;
    private CanvasTransformer behindTransformer, aboveTransformer;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** From a layout: the first child is the menu, the second the content. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            menu = getChildAt(0);
            content = getChildAt(1);
            menu.setVisibility(INVISIBLE);
        }
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view);
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        addView(view, 0);
        view.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setBackgroundImage(int resId) {
        setBackgroundResource(resId);
    }

    public void setBehindCanvasTransformer(CanvasTransformer t) {
        behindTransformer = t;
    }

    public void setAboveCanvasTransformer(CanvasTransformer t) {
        aboveTransformer = t;
    }

    /** The stand-in has no drag gesture, so touch modes, fading and scroll scale have nothing to act on. */
    public void setSlidingEnabled(boolean enabled) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void showMenu() {
        menuShowing = true;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        if (content != null) {
            // Jumps straight to the open position with no animation, unlike the library's smooth
            // slide; before layout getWidth() is 0, so the content shifts left by behindOffset.
            content.setTranslationX(getWidth() - behindOffset);
        }
        invalidate();
    }

    public void showContent() {
        menuShowing = false;
        if (menu != null) {
            menu.setVisibility(INVISIBLE);
        }
        if (content != null) {
            content.setTranslationX(0);
        }
        invalidate();
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CanvasTransformer t = child == menu ? behindTransformer : child == content ? aboveTransformer : null;
        if (t == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        canvas.save();
        // percentOpen is only ever 0 or 1 here, whereas the library passes the fraction reached
        // during a slide, so transformers never see in-between values.
        t.transformCanvas(canvas, menuShowing ? 1 : 0);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }
}
