/*
 * Listener told a wheel's old and new value when it changes.
 */
package com.valletro.view.custom.wheelview;

import com.renmelin.kxx.app.main.view.widgets.wheelview.WheelView;

public interface OnWheelChangedListener
{
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
