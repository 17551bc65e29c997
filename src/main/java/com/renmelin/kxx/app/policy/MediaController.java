/*
 * Swallows the back key while attached to an Activity and finishes that Activity on the key's
 * release, so one press closes the player. Other keys keep the default handling.
 */
package com.renmelin.kxx.app.policy;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

/**
 * 播放页的控制条: 系统控制条, 返回键直接退出播放页而不只是收起控制条
 */
public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getContext() instanceof Activity) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				((Activity) getContext()).finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
