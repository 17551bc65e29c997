package com.valletro.view.custom.wheelview;

/**
 * Reports a change of a wheel's value, with the old and new value.
 */
public interface OnWheelChangedListener
{
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
