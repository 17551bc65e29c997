package com.renmelin.kxx.app.main.view.activities.read;

import android.webkit.WebView;

import com.valletro.common.util.webviewtool.ReadPageWebViewClient;

/**
 * 网页加载完后给图片加上点击事件, 调用页面注册的 mWebViewImageListener.onImageClick 查看大图
 */
public class MyWebViewClient extends ReadPageWebViewClient {

	public MyWebViewClient(WebView webView) {
		super(webView, "mWebViewImageListener.onImageClick");
	}

}
