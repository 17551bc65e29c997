/*
 * Shows a web page whose title and address come from the launching intent's "tittle" and "url"
 * extras; tapping qq_rl closes it. When the title equals the video label, extra settings are
 * applied before loading: zoom controls, wide viewport, overview mode, form saving, geolocation
 * and DOM storage. JavaScript is enabled in every case. onResume and onPause report the page and
 * session timing to Umeng's MobclickAgent.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

public class FWebView extends Activity {
	private WebView fWebView;
	private TextView f_huanliang;
	private VideoView fVideoView;
	private String tittle;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_web_view);
		tittle = getIntent().getStringExtra("tittle");
		url = getIntent().getStringExtra("url");
		RelativeLayout qq_rl = (RelativeLayout) findViewById(R.id.qq_rl);
		qq_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView top_center = (TextView) findViewById(R.id.top_center);
		top_center.setText(tittle);
		fWebView = (WebView) findViewById(R.id.fWebView);
		fVideoView = (VideoView) findViewById(R.id.fVideoView);

		// The match is on the exact title text, so only a caller passing this label gets the extra
		// settings.
		if (tittle.equals("视频")) {
			WebSettings s = fWebView.getSettings();
			s.setBuiltInZoomControls(true);
			s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

			// 使页面获得响应"viewport"的HTML标签元素内的值
			s.setUseWideViewPort(true);

			s.setLoadWithOverviewMode(true);
			// 保存表单数据
			s.setSavePassword(true);
			s.setSaveFormData(true);

			s.setJavaScriptEnabled(true);

			/* Enable HTML5 */

			// 启用地理定位
			s.setGeolocationEnabled(true);
			// 开启支持HTML5的特性
			s.setDomStorageEnabled(true);
			// 获取得焦点
			fWebView.requestFocus();
			// 设置滚动条风格
			fWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		}

		// Set for every title, so pages opened under other titles still run JavaScript.
		WebSettings settings = fWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		fWebView.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Together with onPageEnd in onPause, this brackets each visible period under the page
		// name "FWebView".
		MobclickAgent.onPageStart("FWebView"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FWebView");
		MobclickAgent.onPause(this);
	}
}
