/*
 * Persists one string in an app-private preferences file and reads it back under a fixed key; the
 * getter returns "0" when nothing has been stored yet.
 */
package com.valletro.common.util.sharepre;

import android.content.Context;
import android.content.SharedPreferences;

public class SharPrePlushMessage {
	private static final String sharename = "plushmessages";
	private static final String name = "message";

	public static String getPopMessage(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(sharename,
				context.MODE_PRIVATE);
		return sharedPreferences.getString(name, "0");
	}

	public static void setPopMessage(Context context,String info) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(sharename,
				context.MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		editor.putString(name, info);
		// commit writes synchronously and returns a success flag, which is not checked here.
		editor.commit();
	}
}
