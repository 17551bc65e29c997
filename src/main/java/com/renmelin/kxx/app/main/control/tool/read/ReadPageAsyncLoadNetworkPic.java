package com.renmelin.kxx.app.main.control.tool.read;

import android.os.AsyncTask;
import android.text.Html;
import android.widget.CheckBox;

import com.valletro.common.util.net.KxxApiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步下载在线阅读页面中的网络图片到缓存目录, 下载完后重新显示选项文字
 */
public class ReadPageAsyncLoadNetworkPic extends AsyncTask<String, Integer, Boolean> {

	private CheckBox checkbox;
	private String html;
	private Html.ImageGetter imageGetter;
	private String imagename;

	public ReadPageAsyncLoadNetworkPic(CheckBox checkbox, String html, Html.ImageGetter imageGetter, String imagename) {
		this.checkbox = checkbox;
		this.html = html;
		this.imageGetter = imageGetter;
		this.imagename = imagename;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		File file = new File(KxxApiUtil.CACHE_PATH_READONLINE_ROOTPATH_NOHEAD + "/" + imagename);
		File tmp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(KxxApiUtil.TIME_OUT);
			conn.setReadTimeout(KxxApiUtil.TIME_OUT);
			InputStream is = conn.getInputStream();
			FileOutputStream os = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			// 下载完整后才放到图片名下, ReadPageImageGetter 只认完整的图片
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			checkbox.setText(Html.fromHtml(html, imageGetter, null));
		}
	}
}
