/*
 * Runs the login screen: login by SMS or voice code, by third-party accounts, or a jump to the
 * password login screen. GetSms and NetLogin are both built around mainHandler, and their outcomes
 * come back as message codes there. The handler shows toasts or dialogs, starts a 30-second resend
 * countdown, or on 10000 calls loginok, which routes by the stored user. logintype is set by each
 * click and read when 10000 arrives, both for analytics and to decide whether to remember the
 * phone number. mainHandler must be created before initData, and the views before initListener.
 */
package com.renmelin.kxx.app.main.view.activities.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.valletro.common.model.EnUserInfo;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.common.ui.dialog.MyDialog;
import com.valletro.common.util.ActivityCollector;
import com.valletro.common.util.Helper_Mobclick;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.des.DES;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.renmelin.kxx.R;
import com.renmelin.kxx.app.main.MainActivity;
import com.renmelin.kxx.app.main.control.receiver.ToLoginReceiver;
import com.renmelin.kxx.app.main.control.util.GetSms;
import com.renmelin.kxx.app.main.control.util.SmsUtils;
import com.renmelin.kxx.app.main.model.net.user.NetLogin;
import com.renmelin.kxx.app.main.view.dialog.LoginReturnDialog;

@SuppressLint("NewApi")
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText user_phone, user_identify;
	private Button bt_identify;
	private SharedPreferences sp;
	private UMShareAPI mShareAPI;
	private TextView tv_soundmessage;
	private LinearLayout ll_wx, ll_qq, ll_wb, ll_xiaomi;
	private NetLogin login;
	private Handler mainHandler;
	private GetSms getSms;
	/**
	 * Used as the request code for the name editor and, in onActivityResult, compared against the
	 * result code.
	 */
	public static int REQUESTCODE_CHANGENAME = 1003;
	/**
	 * Drives the resend button: while running, both the code button and the voice link are
	 * disabled; when finished, both are enabled again with their colours restored.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_identify.setText("重新验证");
			bt_identify.setTextColor(getResources().getColor(R.color.activity_head_bg));
			bt_identify.setBackgroundResource(R.drawable.main_bt_white_bg);
			bt_identify.setClickable(true);
			tv_soundmessage.setTextColor(getResources().getColor(R.color.text_red));
			tv_soundmessage.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_soundmessage.setClickable(false);
			bt_identify.setClickable(false);
			// Integer division truncates, so 29,400 ms remaining shows "29s".
			String str = millisUntilFinished / 1000 + "s";
			bt_identify.setTextColor(getResources().getColor(R.color.white));
			bt_identify.setText(str);
			bt_identify.setBackgroundResource(R.drawable.main_bt_blue_bg);
		}
	}

	private LoginReturnDialog returnDialog = null;
	/**
	 * Replaced by msg.obj on message 10006 and passed as the "uid" extra to the name editor.
	 */
	private String userid = "0";
	private String logintype = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_user_login);
		ActivityCollector.getInstance().addActivity(this);
		initMainHandler();
		initView();
		initData();
		initListener();

	}

	private void initView() {
		setTitleText("登录");
		setRightLayout("密码登录", this);
		findViewById(R.id.btn_back).setVisibility(View.GONE);
		user_phone = (EditText) findViewById(R.id.user_name);
		user_identify = (EditText) findViewById(R.id.user_pwd);
		Button deng_lu = (Button) findViewById(R.id.deng_lu);
		deng_lu.setOnClickListener(this);
		bt_identify = (Button) findViewById(R.id.login_get_identify);
		bt_identify.setOnClickListener(this);
		tv_soundmessage = (TextView) findViewById(R.id.user_login_tv_soundmessage);
		ll_wx = (LinearLayout) findViewById(R.id.user_login_ll_wx);
		ll_qq = (LinearLayout) findViewById(R.id.user_login_ll_qq);
		ll_wb = (LinearLayout) findViewById(R.id.user_login_ll_wb);
		ll_xiaomi = (LinearLayout) findViewById(R.id.user_login_ll_xiaomi);
		// Preferences file "U", key "N", holds the phone number from the last SMS login, written
		// on message 10000; an empty default leaves the field blank.
		sp = getSharedPreferences("U", MODE_PRIVATE);
		// 手机号保留上次填写的内容
		String localName=SmsUtils.decrypt(sp.getString("N", ""));
		user_phone.setText(localName);


	}

	private void initData() {
		ToLoginReceiver.uesrlogin = true;
		mShareAPI = UMShareAPI.get(this);
		// Changes library-wide static settings of the share library before any third-party login
		// starts.
		Config.IsToastTip = false;
		getSms =new GetSms(this,mainHandler);
		login = new NetLogin(this, mainHandler);
		Config.dialog = new MyDialog(this);
	}

	private void initListener() {
		tv_soundmessage.setOnClickListener(this);
		ll_wx.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_wb.setOnClickListener(this);
		ll_xiaomi.setOnClickListener(this);
	}


	private void initMainHandler() {
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// An exception in any branch is printed instead of ending the handler.
				try {
					switch (msg.what) {
						case 110:
							// String concatenation turns a null msg.obj into the text "null"
							// rather than failing.
							Toast.makeText(UserLoginActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
							break;
						case 10000:// 登录成功
							Helper_Mobclick.login_complete(UserLoginActivity.this,logintype);
							// Only SMS logins remember the phone number; third-party logins leave
							// the saved value as it was.
							if ("短信".equals(logintype)) {
								sp.edit().putString("N", DES.encryptDES(user_phone.getText().toString().trim())).commit();
							}
							loginok();
							break;
						case 20001://请求短信成功
							Toast.makeText(UserLoginActivity.this, "请求短信成功",
									Toast.LENGTH_SHORT).show();
							break;
						case 20002://请求短信失败
							Toast.makeText(UserLoginActivity.this,msg.getData().getString("msg"),Toast.LENGTH_SHORT).show();
							break;
						case 20003:// 开始倒计时
							// 30,000 ms total with 1,000 ms ticks gives about thirty countdown
							// updates before onFinish.
							TimeCount time1 = new TimeCount(30000, 1000);
							time1.start();
							break;
						case 10005:
							returnDialog = null;
							returnDialog = new LoginReturnDialog(UserLoginActivity.this,
									"" + msg.obj);
							returnDialog.show();
							break;
						case 119:// 登录异常
							returnDialog = new LoginReturnDialog(UserLoginActivity.this,
									"" + msg.obj);
							returnDialog.show();
							break;
						case 120:// 登录异常，重试
							returnDialog = null;
							returnDialog = new LoginReturnDialog(UserLoginActivity.this,
									"登录异常，请重试！");
							returnDialog.show();
							break;
						case 121:// 网络超时
							returnDialog = null;
							returnDialog = new LoginReturnDialog(UserLoginActivity.this,
									"网络连接失败！");
							returnDialog.show();
							break;
						case 10006:// 用户名不符合规范
							// Kept so the name-change dialog can pass this user id on.
							userid = "" + msg.obj;
							toSettingUserNameDialog();
							break;
						default:
							break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_right_click:// 密码登陆
				toLoginByPwd();
				break;
			case R.id.login_get_identify:// 获取验证码
				getSms(false);
				break;
			case R.id.user_login_tv_soundmessage:// 语音接收短信
				getSms(true);
				break;
			case R.id.deng_lu:// 登陆
				Helper_Mobclick.login_confirm(this,"短信");
				toLogin();
				// Assigned after login_getInfo returns, but the 10000 case still sees it, because
				// queued handler messages are processed only after this click handler finishes on
				// the main thread.
				logintype="短信";
				break;
			case R.id.user_login_ll_wx:// 微信
				logintype="微信";
				Helper_Mobclick.login_confirm(this,"微信");
				// The string key picks the third-party platform; results may return through
				// onActivityResult, which forwards them to mShareAPI.
				login.login_getInfoThird(mShareAPI, "weixin", this);
				break;
			case R.id.user_login_ll_qq://qq
				logintype="QQ";
				Helper_Mobclick.login_confirm(this,"QQ");
				login.login_getInfoThird(mShareAPI, "qq", this);
				break;
			case R.id.user_login_ll_wb:// 微博
				logintype="微博";
				Helper_Mobclick.login_confirm(this,"微博");
				login.login_getInfoThird(mShareAPI, "sina", this);
				break;
			case R.id.user_login_ll_xiaomi:// 小米
				logintype="小米";
				Helper_Mobclick.login_confirm(this,"小米");
				login.login_getInfoXiaoMi(this);
				break;
			default:
				break;
		}
	}

	// 用户名不符合规范
	public void toSettingUserNameDialog() {
		// The editor is opened in login mode with the user id; its result is handled in
		// onActivityResult.
		returnDialog = null;
		returnDialog = new LoginReturnDialog(this, "用户名不符合规范，去更改用户名？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UserLoginActivity.this, ChangeUserInfoActivity.class);
						intent.putExtra("type", "uname");
						intent.putExtra("login", true);
						intent.putExtra("uid", userid);
						startActivityForResult(intent, REQUESTCODE_CHANGENAME);
					}
				});
		returnDialog.show();
	}

	// 手机号验证码登陆
	private void toLogin() {
		String identify = user_identify.getText().toString().trim();
		String phone = user_phone.getText().toString().trim();
		login.login_getInfo(phone, identify, "sms");
	}

	// 登陆返回数据
	private void loginok() {
		EnUserInfo user = LocalDataManager.instance.LoadLocalEnUserInfo();
		// When kxxlogin is false the user stays on this screen with no further action.
		if (user.kxxlogin == true) {
			// A grade of 0 sends the user to grade selection first; otherwise to the main screen.
			// This screen is then closed, so back does not return to it.
			if (user.grade == 0) {
				Intent intent = new Intent(this, SelectGradeActivity.class);
				intent.putExtra("login", true);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("islogin", true);
				startActivity(intent);
			}
			this.finish();
		}
	}


	// 密码登陆
	private void toLoginByPwd() {
		Intent intent = new Intent(this, UserLoginByPwdActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Helper_Mobclick.login_load(UserLoginActivity.this);
	}

	// 获取短信（语音验证码）
	private void getSms(boolean isVoiceVerify) {
		String phone = user_phone.getText().toString().trim();
		getSms.getSms(phone,isVoiceVerify);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		// Returns true for every key, so all key events are consumed here; back closes the screen
		// without setting a result.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first so pending third-party login callbacks can complete.
		mShareAPI.onActivityResult(requestCode, resultCode, data);

		// A name-editor result carries the updated user in "userInfo"; it is saved and message
		// 10000 is sent so the normal login-success path runs.
		if (REQUESTCODE_CHANGENAME == resultCode) {
			EnUserInfo user = (EnUserInfo) data.getSerializableExtra("userInfo");
			LocalDataManager.instance.saveLocalEnUserInfo(user);
			mainHandler.sendEmptyMessage(10000);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		login = null;
		// Removes the SMS callbacks; ActivityCollector removal balances the add in onCreate.
		SMSSDK.unregisterAllEventHandler(); //销毁短信回调
		ActivityCollector.getInstance().removeActivity(this);
	}
}
