package com.renmelin.kxx.app.main.view.activities.read;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页加载完后给图片加上点击事件, 调用页面注册的 mWebViewImageListener.onImageClick 查看大图
 */
public class MyWebViewClient extends WebViewClient {

	private WebView webView;

	public MyWebViewClient(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++){"
				+ "objs[i].onclick=function(){window.mWebViewImageListener.onImageClick(this.src);};"
				+ "}})()");
	}

}
