/*
 * Listener told which item index was clicked on a wheel.
 */
package com.valletro.view.custom.wheelview;

import com.renmelin.kxx.app.main.view.widgets.wheelview.WheelView;

public interface OnWheelClickedListener
{
	void onItemClicked(WheelView wheel, int itemIndex);
}
