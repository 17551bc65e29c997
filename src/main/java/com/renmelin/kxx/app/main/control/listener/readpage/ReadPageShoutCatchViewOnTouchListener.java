/*
 * Resizes a top or bottom RelativeLayout while the user drags, setting its height from the
 * finger's raw screen Y. Two instances work as a pair, and each reads its partner's current height
 * through ReadPageNew's fields readPageShoutCatchViewOnTouchListener_top and _buttom. A drag is
 * applied only if the area left in the middle stays at least a quarter of the screen height. Only
 * ACTION_MOVE is handled.
 */
package com.renmelin.kxx.app.main.control.listener.readpage;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valletro.common.util.Helper_Phone;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;
import com.renmelin.kxx.app.main.view.widgets.ReadPageButtomBarLayout;

public class ReadPageShoutCatchViewOnTouchListener implements
	View.OnTouchListener {

    private static String tag = "ReadPageShoutCatchViewOnTouchListener";

    private RelativeLayout rl;

    /**
     * When true, the height is measured down from the top bar (y - height_top). When false, it is
     * measured up from the screen bottom (height_screen - y).
     */
    private boolean top = true;

    /**
     * 屏幕尺寸
     */
    private int height_screen, height_center_min, height_statue, height_top,
	    height_buttom;

    /**
     * 需要用的尺寸
     */
    public int height_current_rl_top, height_current_rl_buttom, height_iv;

    private Activity context;

    public ReadPageShoutCatchViewOnTouchListener(Activity context,
	    RelativeLayout rl, boolean top) {
	this.rl = rl;
	this.top = top;
	this.context = context;
	height_screen = Helper_Phone.getScreenHeight(context);
	height_statue = Helper_Phone.getStatHeight(context);
	// 状态栏加顶部导航的高度
	height_top = height_statue
		+ (int) context.getResources().getDimension(R.dimen.space_43);
	height_buttom = ReadPageButtomBarLayout.height;
	// For example, a 1920 px screen needs at least 480 px left in the middle.
	height_center_min = height_screen / 4;// 中间最小距离
	height_current_rl_top = (int) context.getResources().getDimension(
		R.dimen.space_200);
	height_current_rl_buttom = (int) context.getResources().getDimension(
		R.dimen.space_200);

	height_iv = (int) context.getResources().getDimension(R.dimen.space_12);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	try {
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_MOVE:// 移动的时候
		int y = (int) Math.abs(event.getRawY());
		Log.v(tag, "event.getRawY()=" + y);
		ViewGroup.LayoutParams params = rl.getLayoutParams();
		// Example: screen 1920, height_top 100, bottom area 400, finger at y 900. The middle is
		// 1920 - (800 + 400 + 100) = 620, which is at least 480, so the top area becomes 800. The
		// finger must also be below height_top + height_iv.
		if (top) {
		    // 中间区域不小于最小高度时，调整顶部区域高度
		    if (height_screen
			    - ((y - height_top)
				    + ((ReadPageNew) context).readPageShoutCatchViewOnTouchListener_buttom.height_current_rl_buttom + height_top) >= height_center_min
			    && y > height_top + height_iv) {
			params.height = y - height_top;
			height_current_rl_top = params.height;// 重新赋值

			/*************** 初始数据 **************/
			height_current_rl_buttom = ((ReadPageNew) context).readPageShoutCatchViewOnTouchListener_buttom.height_current_rl_buttom;

		    }

		} else {// 底部数据
		    // Example: screen 1920, finger at y 1400, so the bottom area is 520. With a top area
		    // of 300 and height_top 100, the middle is 1000. The finger must stay above the bottom
		    // bar.
		    if (height_screen
			    - ((height_screen - y)
				    + ((ReadPageNew) context).readPageShoutCatchViewOnTouchListener_top.height_current_rl_top + height_top) >= height_center_min
			    && y < height_screen - ReadPageButtomBarLayout.height) {
			params.height = (height_screen - y);// 底部全高
			height_current_rl_buttom = params.height;
			/*************** 初始数据 **************/
			height_current_rl_top = ((ReadPageNew) context).readPageShoutCatchViewOnTouchListener_top.height_current_rl_top;

		    }
		}

		// This runs even when neither condition passed, which simply reapplies the unchanged
		// height.
		rl.setLayoutParams(params);
		break;
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	}
	// Returning true consumes the down event, so the view keeps receiving the MOVE events that
	// follow.
	return true;
    }

}
