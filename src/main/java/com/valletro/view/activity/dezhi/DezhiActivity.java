/*
 * Entry screen for the video courses. onCreate copies the user account into Global.UserID, which
 * the library's Download and list screens read. It then wires the buttons: top-right opens
 * Download, top-left closes the screen, the video button opens DezhiListActivity and the survey
 * button opens FWebView. The video button does nothing unless a real user id is set.
 */
package com.valletro.view.activity.dezhi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.dezhi_jar.Download;
import com.example.dezhi_jar.entity.Global;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.view.activity.personalcenter.FWebView;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

@SuppressLint("NewApi")
public class DezhiActivity extends Activity implements AppConstans {

	private TextView top_right;
	private Button btn_video, btn_wenjuan;

	private AppContext appTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dezhi_main);

		appTools = (AppContext) getApplication();
		// Set before any button can launch a library screen, so those screens see the current
		// account.
		Global.UserID = appTools.getUserAccount();

		top_right = (TextView) findViewById(R.id.top_right);
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(DezhiActivity.this, Download.class);
				DezhiActivity.this.startActivity(i);
			}
		});

		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_video = (Button) findViewById(R.id.btn_video);
		btn_wenjuan = (Button) findViewById(R.id.btn_wenjuan);
		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty id, or the value "0", leaves the click with no effect; only other ids
				// open the course list.
				if (TextUtils.isEmpty(Global.UserID)
						|| "0".equals(Global.UserID)) {
				} else {
					Intent i = new Intent(DezhiActivity.this,
							DezhiListActivity.class);
					DezhiActivity.this.startActivity(i);
				}
			}
		});

		btn_wenjuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes a title and a URL as extras under the keys "tittle" and "url", spelled
				// exactly as written here.
				Intent intent = new Intent(DezhiActivity.this, FWebView.class);
				intent.putExtra("tittle", "问卷调查");
				intent.putExtra("url",
						"http://www.wenjuan.com/s/Zb67Jb/");
				DezhiActivity.this.startActivity(intent);
			}
		});

	}

	/**
	 * Only calls the superclass; the screen holds nothing that needs releasing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired so analytics can time the visit.
		MobclickAgent.onPageStart("DezhiActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DezhiActivity");
		MobclickAgent.onPause(this);
	}
}
