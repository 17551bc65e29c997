/*
 * Stores one night-mode flag in its own preferences file. It reads false, meaning day mode, until
 * it is set, and the setter writes with commit, so a read right after a write sees the new value.
 */
package com.valletro.common.util.sharepre;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 阅读页夜间模式
 */
public class SharPre_NightModel {
	private static final String sharename = "nightmodel";
	private static final String name = "isNightModel";

	public static boolean getNightModel(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(sharename, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(name, false);
	}

	public static void setNightModel(Context context, boolean isNightModel) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(sharename, Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(name, isNightModel).commit();
	}
}
