package com.valletro.view.activity.happycircle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renmelin.kxx.R;

/**
 * 学习圈图片大图: 显示传入的图片地址("add"), 可缩放. 本地图片是文件路径
 */
public class CircleStudentDetailWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.circle_student_detail_webview);
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String add = getIntent().getStringExtra("add");
		if (add == null) {
			add = "";
		} else if (add.startsWith("/")) {
			add = "file://" + add;
		}
		WebView web_view = (WebView) findViewById(R.id.web_view);
		WebSettings settings = web_view.getSettings();
		settings.setBuiltInZoomControls(true);
		// Wide viewport together with overview mode makes the page start fully zoomed out, with
		// the image fitted to the screen width. Built-in zoom then allows pinching in.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		web_view.loadUrl(add);
	}
}
