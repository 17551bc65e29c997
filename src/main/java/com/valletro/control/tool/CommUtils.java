/*
 * Helpers for staged tasks whose total, exp and points are comma lists such as "5,10,20", plus
 * wrappers for screen size and brightness. currProgress finds the stage, and that stage number
 * indexes the exp or points list.
 */
package com.valletro.control.tool;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.valletro.common.util.Helper_Phone;

/**
 * 任务的进度和奖励: 阶段式任务的 total、exp、points 是逗号分隔的各阶段值, 如 "5,10,20"; 屏幕尺寸和亮度
 */
public class CommUtils {

	/**
	 * total 中有多个阶段时为阶段式任务
	 */
	public static boolean isStage(String total) {
		return total != null && total.contains(",");
	}

	/**
	 * 当前所在的阶段(从1开始): 第一个还没达到的阶段, 全部达到时为最后一个阶段
	 */
	public static int currProgress(String total, int progress) {
		// Returns the 1-based index of the first stage not yet reached. With "5,10,20", progress 7
		// gives 2, and progress 20 or more gives 3. Non-numeric parts count as 0.
		String[] values = total.split(",");
		for (int i = 0; i < values.length; i++) {
			if (progress < toInt(values[i]))
				return i + 1;
		}
		return values.length;
	}

	/**
	 * 当前阶段的进度, 如 7/10
	 */
	public static String currProgressString(String total, int progress) {
		String[] values = total.split(",");
		// With "5,10,20" and progress 7, the result is "7/10". Past the last stage it shows, for
		// example, "25/20".
		return progress + "/" + values[currProgress(total, progress) - 1].trim();
	}

	/**
	 * 第 index 阶段(从1开始)的经验或果壳, 阶段不够时取最后一个
	 */
	public static int currExpOrPoint(String values, int index) {
		if (TextUtils.isEmpty(values))
			return 0;
		String[] arr = values.split(",");
		// Clamps index into 1..length, then shifts it to 0-based. With "2,4,6", index 5 gives 6
		// and index 0 gives 2.
		int i = Math.max(0, Math.min(index, arr.length) - 1);
		return toInt(arr[i]);
	}

	private static int toInt(String value) {
		try {
			// trim accepts lists written with spaces, such as "5, 10".
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int Dip2Px(Context context, int dp) {
		return Helper_Phone.dip2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return Helper_Phone.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return Helper_Phone.getScreenHeight(context);
	}

	/**
	 * 系统设置的屏幕亮度(0~255)
	 */
	public static int getScreenBrightness(Activity activity) {
		// Returns 255 when the setting cannot be read.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * 只改当前窗口的亮度(0~255)
	 */
	public static void setBrightness(Activity activity, int brightness) {
		Helper_Phone.setBrightness(activity, brightness);
	}
}
