package com.renmelin.kxx.app.main.control.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valletro.common.util.ImageUtils;

/**
 * 列表中图片的加载配置
 */
public class Options {

	/**
	 * 列表中的封面、头像: 内存和磁盘缓存, 按控件大小缩放
	 */
	public static DisplayImageOptions getUserListOptions() {
		return ImageUtils.getDisplayImageOptionsScantypeCenter();
	}

	/**
	 * 笔记等列表中的图片: 复用的条目加载前先清空, 避免显示上一条的图
	 */
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
