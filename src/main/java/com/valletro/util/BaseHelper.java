/*
 * Network check that callers run before starting a request.
 */
package com.valletro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 基础帮助类
 */
public class BaseHelper {

	/**
	 * 是否有可用的网络
	 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null result means there is no active network at all, and isConnected rules out one
		// that is still connecting, so both checks must pass.
		return info != null && info.isConnected();
	}
}
