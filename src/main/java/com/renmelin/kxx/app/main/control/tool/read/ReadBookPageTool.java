package com.renmelin.kxx.app.main.control.tool.read;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;
import android.webkit.WebView;

import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.SdCardUtils;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.app.main.view.activities.read.ReadPageNew;

/**
 * 阅读页面工具: 亮度, 网页中的图片, 网页背景
 */
public class ReadBookPageTool {

	// 夜间模式的亮度
	private static final int NIGHT_BRIGHTNESS = 40;

	/**
	 * 夜间模式调暗屏幕, 日间模式用用户设置的亮度, 没有设置过时跟随系统
	 */
	public static void changeBrightNess(Activity activity, boolean isNightModel) {
		if (isNightModel) {
			Helper_Phone.setBrightness(activity, NIGHT_BRIGHTNESS);
		} else if (Helper_Phone.getScreenBrightness(activity) != 0) {
			Helper_Phone.setBrightness(activity, Helper_Phone.getScreenBrightness(activity));
		} else {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			activity.getWindow().setAttributes(lp);
		}
	}

	/**
	 * 图片和文字居中对齐
	 */
	public static String changeImgType(String html) {
		return html.replaceAll("<img\\b", "<img style=\"vertical-align:middle\"");
	}

	/**
	 * 把图片路径占位符换成书本的解压目录, 在线阅读时换成服务器上的书本图片地址
	 */
	public static String changeImgUrl(String html) {
		String path = ReadPageNew.readOnLine ? KxxApiUtil.BOOK_IMAGE_URL : "file://" + SdCardUtils.getSdKardFile().getPath() + KxxApiUtil.BOOK_DOWNLOAD_PATH;
		return html.replaceAll("ClientGetPicPath", path);
	}

	/**
	 * 网页背景用日间/夜间的颜色
	 */
	public static void initWebViewBackground(WebView webView) {
		if (ReadPageNew.isNightModel) {
			webView.setBackgroundColor(Color.parseColor("#182432"));
		} else {
			webView.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
	}
}
