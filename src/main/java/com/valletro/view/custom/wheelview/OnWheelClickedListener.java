package com.valletro.view.custom.wheelview;

/**
 * Reports a click on the item at itemIndex of the wheel.
 */
public interface OnWheelClickedListener
{
	void onItemClicked(WheelView wheel, int itemIndex);
}
