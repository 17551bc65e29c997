/*
 * Downloads a launch background image over HTTP. The saveFileRunnable writes the shared static
 * bitmap as fist_bg.png under ALBUM_PATH, so callers set bitmap first and then run the Runnable
 * off the main thread.
 */
package com.valletro.control.tool;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动背景图: 下载图片, 在新线程中保存为 ALBUM_PATH 下的 fist_bg.png
 */
public class DownLoadPic {
	/**
	 * Computed once, when the class loads, from the external storage root.
	 */
	public final static String ALBUM_PATH = AppContext.getExternalSdCardPath() + "/KXX/download_pic/";
	/* 下载到的图片, saveFileRunnable 保存它 */
	public static Bitmap bitmap;

	/**
	 * 图片的字节, 请求失败时为 null
	 */
	public static byte[] getImage(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		// Any status other than 200 returns null; connection errors throw IOException instead.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			return null;
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		// The whole image is buffered in memory.
		return out.toByteArray();
	}

	/**
	 * 图片的输入流, 请求失败时为 null
	 */
	public static InputStream getImageStream(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			return null;
		// The caller owns the returned stream and must close it.
		return conn.getInputStream();
	}

	/**
	 * Static and shared, and does nothing when bitmap is null.
	 */
	public static Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {
			if (bitmap == null)
				return;
			try {
				File dir = new File(ALBUM_PATH);
				if (!dir.exists())
					dir.mkdirs();
				FileOutputStream out = new FileOutputStream(new File(dir, "fist_bg.png"));
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
}
