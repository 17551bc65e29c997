/*
 * Listener told when scrolling starts and when it finishes on a wheel.
 */
package com.valletro.view.custom.wheelview;

import com.renmelin.kxx.app.main.view.widgets.wheelview.WheelView;

public interface OnWheelScrollListener
{
	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
