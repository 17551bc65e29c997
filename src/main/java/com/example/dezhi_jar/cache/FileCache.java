/*
 * Picks one cache folder named dezhi_jar, on external storage when it is mounted and otherwise
 * under the app's cache directory, and creates it if it is missing.
 */
package com.example.dezhi_jar.cache;

import android.content.Context;
import android.os.Environment;

import com.example.dezhi_jar.common.MyUtil;

import java.io.File;

/**
 * 视频和图片的缓存目录: 有SD卡时在SD卡上, 否则在程序的缓存目录
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		if (MyUtil.hasSDCard()) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "dezhi_jar");
		} else {
			cacheDir = new File(context.getCacheDir(), "dezhi_jar");
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * 以"/"结尾的目录路径
	 */
	public String getCacheDir() {
		// The trailing slash lets callers append a file name directly.
		return cacheDir.getAbsolutePath() + "/";
	}
}
