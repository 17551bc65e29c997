/*
 * Opens the address from the Intent extra "add" in a full-screen WebView, with JavaScript, wide
 * viewport and zoom controls turned on. Back steps through the page history before closing the
 * screen, and the WebView is destroyed with the activity. Without the extra, the page stays blank.
 */
package com.valletro.view.custom;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面, 打开 Intent 中 "add" 的地址
 */
public class MyWebView extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		// 页面内的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String add = getIntent().getStringExtra("add");
		if (add != null)
			webView.loadUrl(add);
	}

	@Override
	public void onBackPressed() {
		// Only when there is no earlier page does back fall through to closing the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// destroy runs before super.onDestroy, so the WebView is released while the activity still
		// exists.
		webView.destroy();
		super.onDestroy();
	}
}
