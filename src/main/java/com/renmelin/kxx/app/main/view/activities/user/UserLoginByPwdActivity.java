/*
 * Password login screen: the confirm button hands the trimmed name and password to NetLogin, which
 * holds this activity's Handler and reports back through it by message code. The handler turns
 * codes 110, 119, 120, 121 and 10005 into a toast or a LoginReturnDialog. On 10000 it reads the
 * saved user info to decide whether to close the collected activities and go to grade selection or
 * the main screen. Code 10006 offers a dialog that opens the user-name editor for a result, and a
 * matching result saves the returned info and re-sends 10000 to reuse that success path.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.util.ActivityCollector;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.model.net.user.NetLogin;
import com.renmelin.kxx.app.main.view.dialog.LoginReturnDialog;

import org.xutils.x;

/**
 * 密码登录页面
 */

public class UserLoginByPwdActivity extends BaseActivity implements View.OnClickListener {
	// 设置用户名的请求码
	public static int REQUESTCODE_CHANGENAME = 109;
	// 登录结果的提示dialog
	private LoginReturnDialog returnDialog;
	// 登陆接口
	private NetLogin login;
	// 接收用户名
	private EditText user_name;
	// 接收密码
	private EditText user_pwd;

	// 需要更改用户名的用户id
	private String userid;
	// 主线程handler
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_user_login_by_pwd);
		// Registering here lets finishAll close this page after a successful login; onDestroy
		// removes it again.
		ActivityCollector.getInstance().addActivity(this);
		initView();
		// Must run before initData, because NetLogin is given the handler reference there; in the
		// other order it would receive null.
		inintHandler();
		initData();
		addListener();
	}

	private void initView() {
		setTitleText("密码登录");
		user_name = (EditText) findViewById(R.id.loginpwd_user_name);
		user_pwd = (EditText) findViewById(R.id.loginpwd_user_pwd);
	}

	private void inintHandler() {
		// A Handler built with no Looper attaches to the calling thread's looper, here the main
		// thread, so handleMessage may touch views directly.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 110:
					// The "" + prefix turns a null obj into the text "null" instead of throwing.
					Toast.makeText(UserLoginByPwdActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 119:
					returnDialog = new LoginReturnDialog(UserLoginByPwdActivity.this, "" + msg.obj);
					returnDialog.show();
					break;
				case 120:
					// 登录异常弹窗
					returnDialog = null;
					returnDialog = new LoginReturnDialog(UserLoginByPwdActivity.this, "登录异常，请重试！");
					returnDialog.show();
					break;
				case 121:
					// 网络连接失败弹窗
					returnDialog = null;
					returnDialog = new LoginReturnDialog(UserLoginByPwdActivity.this, "网络连接失败！");
					returnDialog.show();
					break;
				case 10000:
					// Success is judged from the locally saved user info, not from the message, so
					// that info must already be saved when 10000 arrives.
					EnUserInfo enUserInfo = LocalDataManager.instance.LoadLocalEnUserInfo();
					// 开心学登录是否成功
					if (enUserInfo.kxxlogin == true) {
						ActivityCollector.getInstance().finishAll();
						Helper_Mobclick.login_complete(UserLoginByPwdActivity.this, "密码");
						// A grade of 0 means none has been chosen yet, so grade selection is
						// opened with login set to true.
						if (enUserInfo.grade == 0) {
							// 还没有年级，跳到选择年级的界面
							Intent intent = new Intent(UserLoginByPwdActivity.this, SelectGradeActivity.class);
							// 把是否登录这个状态传过去
							intent.putExtra("login", true);
							startActivity(intent);
						} else {
							// 已经有年级跳转下一个页面
							Intent intent = new Intent(UserLoginByPwdActivity.this, MainActivity.class);
							startActivity(intent);
						}
						finish();
					} else {
						Toast.makeText(x.app(), "登入失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 10005:
					returnDialog = null;
					// Unlike the other dialog cases, no message text is given here.
					returnDialog = new LoginReturnDialog(UserLoginByPwdActivity.this, null);
					returnDialog.show();
					break;
				case 10006:
					// Kept in a field so the dialog's click handler can pass it on as "uid".
					userid = "" + msg.obj;
					toSettingUserNameDialog();
					break;
				}
			}
		};
	}

	private void initData() {
		login = new NetLogin(getApplicationContext(), handler);
	}

	private void addListener() {
		findViewById(R.id.loginpwd_deng_lu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.loginpwd_deng_lu:
			Helper_Mobclick.login_confirm(this, "密码");
			checkaccount();
			break;
		}
	}

	/**
	 * 提交用户的账号密码进行登录
	 */
	private void checkaccount() {
		// Both fields are trimmed, so surrounding spaces never reach the request; empty input is
		// still sent, with no check here.
		String username = "" + user_name.getText().toString().trim();
		String userpwd = "" + user_pwd.getText().toString().trim();
		login.login_getInfo(username, userpwd, "pwd");
	}

	public void toSettingUserNameDialog() {
		returnDialog = null;
		// Clicking the dialog's action opens ChangeUserInfoActivity for a result with type
		// "uname", login true and the stored user id.
		returnDialog = new LoginReturnDialog(this, "用户名不符合规范，去更改用户名？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLoginByPwdActivity.this, ChangeUserInfoActivity.class);
				intent.putExtra("type", "uname");
				intent.putExtra("login", true);
				intent.putExtra("uid", userid);
				startActivityForResult(intent, REQUESTCODE_CHANGENAME);
			}
		});
		returnDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code equal to UserLoginActivity.REQUESTCODE_CHANGENAME is handled; data
		// must then carry a serialized "userInfo", which is saved before 10000 re-runs the success
		// check on it.
		if (UserLoginActivity.REQUESTCODE_CHANGENAME == resultCode) {
			LocalDataManager.instance.saveLocalEnUserInfo((EnUserInfo) data.getSerializableExtra("userInfo"));
			handler.sendEmptyMessage(10000);
		}
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
