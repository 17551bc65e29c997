/*
 * Keeps one shared Toast so a new message replaces the text of the one on screen instead of
 * queuing behind it.
 */
package com.example.dezhi_jar.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示: 共用一个Toast, 新的提示替换还在显示的提示
 */
public class TispToastFactory {
	private static Toast toast;

	public static Toast getToast(Context context, String msg) {
		if (toast == null) {
			// Built with the application context, so the static Toast holds no reference to the
			// caller's activity.
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		// Callers must call show() themselves.
		return toast;
	}
}
