package com.renmelin.kxx.app.main.view.widgets.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when wheel view is being scrolled.
 * The onScrollingFinished() method is called after when wheel view was scrolled.
 */
public interface OnWheelScrollListener {
		/**
		 * Callback method to be invoked when scrolling started.
		 * @param wheel the wheel view whose state has changed.
		 */
		void onScrollingStarted(WheelView wheel);

		/**
		 * Callback method to be invoked when scrolling ended.
		 * @param wheel the wheel view whose state has changed.
		 */
		void onScrollingFinished(WheelView wheel);
}
