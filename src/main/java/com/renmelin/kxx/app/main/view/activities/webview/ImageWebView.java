package com.renmelin.kxx.app.main.view.activities.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;

/**
 * 查看大图, 图片地址为 Intent 中的 "add", 可双指缩放
 */
public class ImageWebView extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_imagewebview);
		setTitleText("查看图片");
		webView = (WebView) findViewById(R.id.imagewebview_webview);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		String url = getIntent().getStringExtra("add");
		if (url != null) {
			// 图片按屏幕宽度显示
			String html = "<html><body style=\"margin:0\"><img src=\"" + TextUtils.htmlEncode(url) + "\" style=\"width:100%\"/></body></html>";
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
