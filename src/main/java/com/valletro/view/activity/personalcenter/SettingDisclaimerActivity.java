/*
 * Shows a fixed disclaimer text in a title-less screen whose back button closes it. While the
 * screen is visible it reports itself to Umeng analytics.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

/**
 * 免责声明
 */
public class SettingDisclaimerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_disclaimer);
		TextView disclaimer_text = (TextView) findViewById(R.id.disclaimer_text);
		disclaimer_text.setText("本软件中的图书、笔记和视频等内容仅供学习参考。用户发布的笔记和评论由用户本人负责，"
				+ "不代表本软件的观点。如有内容侵犯您的权益，请通过意见反馈与我们联系，我们将及时处理。");
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the visible period under the same page
		// name, so the two strings must stay identical.
		MobclickAgent.onPageStart("SettingDisclaimerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingDisclaimerActivity");
		MobclickAgent.onPause(this);
	}
}
