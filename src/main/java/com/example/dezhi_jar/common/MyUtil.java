/*
 * Static helpers shared by the player and download code: resource lookup by name, request signing,
 * free-space checks on the cache storage, SD-card detection and reading saved preferences.
 */
package com.example.dezhi_jar.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.example.dezhi_jar.cache.FileCache;
import com.valletro.common.util.Help_DZVideo;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class MyUtil {
	private static final List<String> RES_TYPES = Arrays.asList("anim", "animator", "array", "attr",
			"bool", "color", "dimen", "drawable", "id", "integer", "layout", "menu", "mipmap", "raw",
			"string", "style", "xml");

	/**
	 * 按名字取资源id. type不是资源类型时是控件所在布局的名字, 控件的id都在R.id中
	 */
	public static int getResourceId(Context context, String name, String type) {
		// For example ("video_view", "play") becomes getIdentifier("video_view", "id", package);
		// getIdentifier returns 0 when no resource matches.
		if (!RES_TYPES.contains(type)) {
			type = "id";
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 接口参数加上signed签名
	 */
	public static TreeMap<String, String> addSigned(TreeMap<String, String> params) {
		return Help_DZVideo.addSigned(params);
	}

	/**
	 * 缓存目录所在的存储上是否还有space(M)可用空间
	 */
	@SuppressWarnings("deprecation")
	public static boolean enoughSpace(Context context, int space) {
		// Building a FileCache also creates the cache folder if it is missing.
		StatFs stat = new StatFs(new FileCache(context).getCacheDir());
		long available = (long) stat.getAvailableBlocks() * stat.getBlockSize();
		// The casts to long keep the products from overflowing int: 100 MB is 104,857,600 bytes,
		// and space above 2047 would overflow an int.
		return available >= (long) space * 1024 * 1024;
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getPreference(Context context, String key) {
		// Returns an empty string when the key was never saved.
		return context.getSharedPreferences("dezhi_jar", Context.MODE_PRIVATE).getString(key, "");
	}
}
