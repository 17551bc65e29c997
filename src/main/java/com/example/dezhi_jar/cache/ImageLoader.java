/*
 * Wraps the image library's process-wide singleton with one set of display options that cache in
 * memory and on disk. The constructor initializes the singleton only if nothing else has done so,
 * using the application context. DisplayImage either loads the URL normally or shows only an image
 * already in the disk cache.
 */
package com.example.dezhi_jar.cache;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * 列表中的网络图片, 内存和磁盘都缓存
 */
public class ImageLoader {
	private com.nostra13.universalimageloader.core.ImageLoader loader;
	private DisplayImageOptions options;

	public ImageLoader(Context context) {
		loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * @param isLoadOnlyFromCache 为true时只显示已缓存的图片, 不访问网络
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		if (isLoadOnlyFromCache) {
			// Looks up the disk-cache file stored for this URL; the network is never used on this
			// path.
			File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
			if (file != null) {
				loader.displayImage(Uri.fromFile(file).toString(), imageView, options);
			}
			// When nothing is cached the ImageView is left as it was.
			return;
		}
		loader.displayImage(url, imageView, options);
	}
}
