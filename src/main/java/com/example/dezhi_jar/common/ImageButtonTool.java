/*
 * Gives an ImageButton pressed feedback by tinting it while a finger is down.
 */
package com.example.dezhi_jar.common;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class ImageButtonTool {
	/**
	 * 按下时按钮变暗, 松开时恢复
	 */
	public static void setButtonStateChangeListener(ImageButton button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageButton b = (ImageButton) v;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Alpha 80 of 255 lays a black tint of about 31 percent over the image.
					b.setColorFilter(Color.argb(80, 0, 0, 0));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					b.clearColorFilter();
					break;
				}
				// Returning false leaves the event to the button, so clicks still fire.
				return false;
			}
		});
	}
}
