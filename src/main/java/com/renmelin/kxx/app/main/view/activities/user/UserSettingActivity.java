/*
 * Settings screen whose layout, views and click routing are injected by xUtils, with every listed
 * id sent to getEvent. The Wi-Fi switch flips a stored preference flag and swaps its drawable to
 * match. Logout goes through NetLogOut, built with this Handler: message -1 leads to logoutYM,
 * which posts -2, and logeoutOk then clears the saved user, closes all collected activities and
 * starts the login page in a fresh task. Feedback needs the camera permission and is opened either
 * at once or from onRequestPermissionsResult.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.ui.dialog.HintDialog;
import com.valletro.common.util.ActivityCollector;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.Helper_Permission;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.MySharePreference;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetLogOut;
import com.valletro.common.util.updata.UpdateManager;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.view.activities.webview.AppCommendActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置
 */
@ContentView(R.layout.main_activity_user_setting)
public class UserSettingActivity extends BaseActivity {
	// 按钮
	@ViewInject(R.id.btn_chang)
	ImageButton btn_chang;
	//qq群
	@ViewInject(R.id.qq_group_layout)
	RelativeLayout qq_group_layout;
	// 退出按钮
	@ViewInject(R.id.exit_btn)
	Button exit_btn;
	// 版本号
	@ViewInject(R.id.version_tv)
	TextView version_tv;
	// 检测版本更新
	@ViewInject(R.id.version_layout)
	RelativeLayout version_layout;
	// 用户反馈
	@ViewInject(R.id.feedback_layout)
	RelativeLayout feedback_layout;
	// 关于开心学
	@ViewInject(R.id.about_layout)
	RelativeLayout about_layout;
	// 使用协议
	@ViewInject(R.id.protocol_layout)
	RelativeLayout protocol_layout;
	// 退出接口
	private NetLogOut netLogOut;
	
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected fields stay null until this call, so it must come before initData, which
		// uses btn_chang and version_tv.
		x.view().inject(this);
		ActivityCollector.getInstance().addActivity(this);
		initHandler();
		initData();
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -2:// 退出成功
					logeoutOk();
					break;
				case -1:
					logoutYM();
					break;
				}
			}
		};
	}

	private void initData() {
		// initHandler has to run first, or NetLogOut would be given a null handler.
		netLogOut = new NetLogOut(handler);
		setTitleText("设置");
		// The switch image shows the stored flag as it is when the page opens.
		if (MySharePreference.isBookWifiDown(this)) {// 开启
			btn_chang.setBackgroundResource(R.drawable.main_w_switch_btn_on);
		} else {// 关闭
			btn_chang.setBackgroundResource(R.drawable.main_w_switch_btn_off);
		}
		// This text stays on screen when the package lookup below fails, since the catch is empty.
		String versionname = "v3.0.0";

		try {
			// The lookup uses a fixed package name; NameNotFoundException leaves the fallback in
			// place.
			PackageInfo pi = getPackageManager().getPackageInfo(
					"com.renmelin.kxx", 0);
			versionname = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// 设置版本
		version_tv.setText(versionname);

	}

	/**
	 * 控件的点击事件处理程序
	 * 
	 * @param view
	 *            被点击的控件
	 */
	@Event({ R.id.protocol_layout, R.id.exit_btn, R.id.btn_chang,
			R.id.feedback_layout, R.id.about_layout, R.id.qq_group_layout,R.id.version_layout })
	private void getEvent(View view) {
		switch (view.getId()) {
		case R.id.version_layout:// 检测更新
			Helper_Mobclick.settings_check(this);
			UpdateManager updata = new UpdateManager(this);
			updata.checkUpdate();
			break;
		case R.id.feedback_layout:// 用户反馈
			Helper_Mobclick.settings_feedback(this);
			//判断相机权限
			if(Helper_Permission.getPermissionCamera(this)){
				FeedbackAPI.openFeedbackActivity();
			}
			break;
		case R.id.about_layout:// 关于开心学
			Helper_Mobclick.settings_about(this);
			Intent intent = new Intent(UserSettingActivity.this,
					AppCommendActivity.class);
			intent.putExtra("title", "关于我们");
			intent.putExtra("url", KxxApiUtil.AboutUrl);
			startActivity(intent);
			break;
		case R.id.protocol_layout:// 使用协议
			Helper_Mobclick.settings_agreement(this);
			Intent i = new Intent(this, AppCommendActivity.class);
			i.putExtra("title", "使用协议");
			i.putExtra("url", KxxApiUtil.ProtocolUrl);
			startActivity(i);
			break;
		case R.id.exit_btn:// 退出
			Helper_Mobclick.settings_exit(this);
			// The handler's -1 case is what leads to logoutYM and then to the -2 cleanup.
			netLogOut.logout(-1);
			break;
		case R.id.btn_chang:
			// Reads the current flag, stores the opposite value, reports the new state ("否" off,
			// "是" on) to analytics and swaps the drawable to match.
			if (MySharePreference.isBookWifiDown(this)) {
				Helper_Mobclick.settings_wifi(this,"否");
				MySharePreference.changeIsBookWifiDownState(this, false);
				btn_chang
						.setBackgroundResource(R.drawable.main_w_switch_btn_off);
			} else {
				Helper_Mobclick.settings_wifi(this,"是");
				MySharePreference.changeIsBookWifiDownState(this, true);
				btn_chang.setBackgroundResource(R.drawable.main_w_switch_btn_on);
			}
			break;
		case R.id.qq_group_layout:
			Helper_Mobclick.settings_group(this);
			Intent intent1 = new Intent(UserSettingActivity.this,
					AppCommendActivity.class);
			intent1.putExtra("title", "开心学QQ群");
			intent1.putExtra("url", KxxApiUtil.QunUrl);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	/**
	 * 退出接口回调后，发送退出成功的消息
	 */
	private void logoutYM() {
		// Posting -2 rather than calling logeoutOk directly runs the cleanup on a later pass of
		// the main message loop.
		handler.sendEmptyMessage(-2);
	}

	/**
	 * 开心学账号退出成功 清除用户数据
	 */
	private void logeoutOk() {
		// Cleared before the login page starts, so that page finds no saved user.
		LocalDataManager.instance.clearLocalEnUserInfo();
		// 关闭所有页面
		ActivityCollector.getInstance().finishAll();
		// 到登录页面
		Intent intent = new Intent(this, UserLoginActivity.class);
		// NEW_TASK with CLEAR_TASK drops the whole back stack, so Back cannot return to pages of
		// the logged-out user.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array comes when the request is cancelled; returning avoids reading
		// index 0.
		if (grantResults.length == 0) {
			return;
		}
		// requestCode is not checked and only the first result is read, so any permission answer
		// to this activity is treated as the camera answer.
		if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
			//获取到权限，作相应处理
			FeedbackAPI.openFeedbackActivity();
		}else{
			//没有获得授权，提示情况
			HintDialog hintDialog=new HintDialog(this, "获取相机权限被拒绝，需要您在权限管理中设置权限");
			hintDialog.show();
		}

	}
}
