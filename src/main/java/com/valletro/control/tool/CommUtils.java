package com.valletro.control.tool;

import android.text.TextUtils;

/**
 * 任务的进度和奖励: 阶段式任务的 total、exp、points 是逗号分隔的各阶段值, 如 "5,10,20"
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
		return progress + "/" + values[currProgress(total, progress) - 1].trim();
	}

	/**
	 * 第 index 阶段(从1开始)的经验或果壳, 阶段不够时取最后一个
	 */
	public static int currExpOrPoint(String values, int index) {
		if (TextUtils.isEmpty(values))
			return 0;
		String[] arr = values.split(",");
		int i = Math.max(0, Math.min(index, arr.length) - 1);
		return toInt(arr[i]);
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
