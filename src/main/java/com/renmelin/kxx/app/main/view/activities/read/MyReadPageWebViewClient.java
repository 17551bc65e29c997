package com.renmelin.kxx.app.main.view.activities.read;

import android.content.Context;
import android.webkit.WebView;

/**
 * 阅读页面的网页: 图片点击同 MyWebViewClient
 */
public class MyReadPageWebViewClient extends MyWebViewClient {

	public MyReadPageWebViewClient(WebView webView, Context context) {
		super(webView);
	}

}
