/*
 * Opens a fixed web page in a WebView under a title-less window, shows the qq_rl header in the
 * shared f_web_view layout, and makes the header's back arrow close the activity.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renmelin.kxx.R;

/**
 * 加入QQ群
 * 
 */
public class QQgroupActivity extends Activity {

	private RelativeLayout qq_rl;// 标题
	private ImageView qq_back;// 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.f_web_view);
		final WebView fWebView = (WebView) findViewById(R.id.fWebView);
		// Loads the remote page directly; no WebViewClient is set here.
		fWebView.loadUrl("http://app.example/qun.html");
		qq_rl = (RelativeLayout) findViewById(R.id.qq_rl);
		// The header is made visible in code, so the same f_web_view layout can be reused by other
		// screens without it.
		qq_rl.setVisibility(View.VISIBLE);
		qq_back = (ImageView) findViewById(R.id.qq_back);
		qq_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
