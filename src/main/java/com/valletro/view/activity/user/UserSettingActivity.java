/*
 * A settings screen. ConfigListAdapter builds a fixed list of rows, and requstListener dispatches
 * taps on them by position to feedback, agreement, update check, web pages and about. The first
 * row holds a Wi-Fi download switch that handles its own clicks. The login button's label is
 * refreshed in onResume from appTools.isLanding(), and that label decides whether a tap starts
 * login or logout. Logout clears the local login data, updates the circle records, logs out of the
 * Umeng community SDK, then opens the login screen and finishes every activity tracked by
 * ActivityCollector. The back icon and the back key both hand islogin and unlogin back to the
 * caller.
 */
package com.valletro.view.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.ActivityCollector;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.database.FactoryFindDataBase;
import com.valletro.control.updata.KxxUpdateManager;
import com.valletro.view.activity.happycircle.CircleSqliteMethod;
import com.valletro.view.activity.personalcenter.FWebView;
import com.valletro.view.activity.personalcenter.SettingAboutActivity;
import com.valletro.view.activity.personalcenter.SettingDisclaimerActivity;
import com.valletro.view.activity.personalcenter.SettingFeedBackWriteActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.push.Pushable;
import com.umeng.comm.core.sdkmanager.LoginSDKManager;
import com.umeng.comm.core.sdkmanager.PushSDKManager;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.ToastMsg;
import com.renmelin.kxx.R;

public class UserSettingActivity extends Activity implements View.OnClickListener {
	private String LOG = "UserSettingActivity";
	private AppContext appTools;
	private ImageView top_back;
	private TextView longing_btn;
	private LayoutInflater layoutInflater;
	private ListView content_list;
	private ReadBookDBTools dbTools;
	/**
	 * Messages with what 1 show the "already latest version" toast and hide the dialog; what 2
	 * only hides the dialog.
	 */
	private Handler mainHandle;
	private CircleSqliteMethod csMethod;
	/**
	 * islogin holds whatever the login screen returned. unlogin starts at 0, becomes 2 when login
	 * is started from this screen, and becomes 1 after logout or after a login that came back
	 * without success.
	 */
	private boolean islogin;
	private int unlogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_config);
		// Registering here lets ActivityCollector.finishAll() close this screen during logout;
		// onDestroy removes it again.
		ActivityCollector.getInstance().addActivity(this);
		// 异步消息处理
		this.mainHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 1:
					Toast.makeText(UserSettingActivity.this, "已经是最新版本了!",
							Toast.LENGTH_SHORT).show();
					appTools.dialogHide();
					break;
				case 2:
					appTools.dialogHide();
					break;
				}
			}
		};
		this.csMethod=new CircleSqliteMethod(this);
		
		this.initContents();
		// This must run after initContents, because it uses content_list, which initContents
		// assigns.
		this.requstListener();
	}

	private void requstListener() {
		this.content_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = null;
						// Positions match the rows built in getView. Position 0 is the switch row,
						// which handles its own clicks, so it has no case here.
						switch (position) {

						case 1:
							intent = new Intent(UserSettingActivity.this,
									SettingFeedBackWriteActivity.class);
							startActivity(intent);
							break;
						case 2:
							intent = new Intent(UserSettingActivity.this,
									SettingDisclaimerActivity.class);
							startActivity(intent);
							break;
						case 3:
							KxxUpdateManager updata = new KxxUpdateManager(UserSettingActivity.this);
							updata.checkUpdate();
							break;
						case 4:
							intent = new Intent(UserSettingActivity.this,
									FWebView.class);
							// Both web rows open FWebView with extras keyed "tittle" and "url".
							intent.putExtra("tittle", "书苑QQ群");
							intent.putExtra("url", "http://site.example/qun.html");
							startActivity(intent);
							break;
						case 5:
							intent = new Intent(UserSettingActivity.this,
									SettingAboutActivity.class);
							startActivity(intent);
							break;
						case 6:
							intent = new Intent(UserSettingActivity.this,
									FWebView.class);
							intent.putExtra("tittle", "精品应用推荐");
							intent.putExtra("url", "http://apps.example/");
							startActivity(intent);
							break;
						}
					}
				});
	}

	/**
	 * appTools and layoutInflater are assigned before the adapter is set, because getView uses
	 * both of them when the list draws its rows.
	 */
	private void initContents() {
		this.appTools = ((AppContext) getApplication());
		this.dbTools = new ReadBookDBTools(this);
		this.layoutInflater = LayoutInflater.from(this);

		this.longing_btn = ((TextView) findViewById(R.id.longing_btn));
		this.longing_btn.setOnClickListener(this);

		this.top_back = ((ImageView) findViewById(R.id.top_back));
		this.top_back.setOnClickListener(this);

		this.content_list = ((ListView) findViewById(R.id.content_list));

		ConfigListAdapter adapter = new ConfigListAdapter();

		this.content_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The back icon and the back key build the same result intent, carrying islogin and
		// unlogin.
		switch (v.getId()) {
		case R.id.top_back:
			Intent intent = new Intent();
			intent.putExtra("islogin", this.islogin);
			intent.putExtra("unlogin", this.unlogin);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		case R.id.longing_btn:
			// The action depends on the label, which onResume sets from the login state and which
			// logout resets to "登录".
			String btn_text = this.longing_btn.getText().toString();
			if ("登录".equals(btn_text)) {
				intent = new Intent(this, UserLonginActivity.class);
				this.unlogin=2;
				// Request code 10001 is the one onActivityResult checks before reading islogin.
				startActivityForResult(intent, 10001);
			}else if ("退出登录".equals(btn_text)) {//退出登录
				String userAccount=appTools.getUserAccount();
				// If cleanLoginInfo returns false, only a failure toast is shown. In both cases
				// the code after the if/else opens the login screen and closes all tracked
				// activities.
				if(appTools.cleanLoginInfo()){
					longing_btn.setText("登录");
					appTools.isMyMsg=false;
					csMethod.updateStudentMsgByLogout();
					logout();
				}else{
					Toast.makeText(UserSettingActivity.this, "退出登录失败!", Toast.LENGTH_SHORT).show();
				}
				intent = new Intent(this, UserLonginActivity.class);
				startActivity(intent);
				this.unlogin=1;
				// finishAll closes every activity registered with the collector, and finish() then
				// ends this one.
				ActivityCollector.getInstance().finishAll();
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stat = false;
		// The back key is consumed and returns true. Every other key returns false without calling
		// super, so it is reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("islogin", this.islogin);
			intent.putExtra("unlogin", this.unlogin);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
			stat = true;
		}

		return stat;
	}

	/**
	 * 获取登录界面返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is read only for request 10001 with RESULT_OK; islogin falls back to false
		// when the extra is missing.
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			this.islogin = data.getBooleanExtra("islogin", false);
			// Example: login started here sets unlogin to 2. If login returns islogin false,
			// unlogin becomes 1; if it returns true, unlogin stays 2. While unlogin is still 0, it
			// is left unchanged.
			if (this.unlogin != 0 && !this.islogin) {
				this.unlogin = 1;
			}
		}
	}

	class ConfigListAdapter extends BaseAdapter {

		public int getCount() {
			// The count is fixed, so the list asks getView only for positions 0 through 5.
			return 6;
		}

		public Object getItem(int position) {
			// Rows have no data model; clicks are handled purely by position.
			return new Object();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The blank View is a fallback, so a row is still returned when inflation throws and
			// the exception is caught below.
			View view = new View(UserSettingActivity.this);
			// convertView is ignored, so each call inflates a fresh row.
			try {
				if (position == 0) {
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_1,
							null);

					final TextView chang_btn = (TextView) view
							.findViewById(R.id.chang_btn);
					// The switch drawable shows the stored preference. Each click flips the
					// preference through changeIsBookWifiDownState and swaps the drawable to
					// match.
					if (appTools.isBookWifiDown()) {
						chang_btn
								.setBackgroundResource(R.drawable.w_switch_btn_on);
					} else {
						chang_btn
								.setBackgroundResource(R.drawable.w_switch_btn_off);
					}
					chang_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (appTools.isBookWifiDown()) {
								appTools.changeIsBookWifiDownState(false);
								chang_btn
										.setBackgroundResource(R.drawable.w_switch_btn_off);
							} else {
								appTools.changeIsBookWifiDownState(true);
								chang_btn
										.setBackgroundResource(R.drawable.w_switch_btn_on);
							}
						}
					});

				} else if(position == 1){
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					TextView title_01 = ((TextView) view
							.findViewById(R.id.tv1));
					title_01.setText("用户反馈");
					TextView chang_03 = ((TextView) view
							.findViewById(R.id.chang_btn));
					chang_03.setBackgroundResource(R.drawable.w_mulu_next);
				}else if(position == 2){
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					TextView title_01 = ((TextView) view
							.findViewById(R.id.tv1));
					title_01.setText("使用协议");
					TextView chang_03 = ((TextView) view
							.findViewById(R.id.chang_btn));
					chang_03.setBackgroundResource(R.drawable.w_mulu_next);
				}else if(position==3){
					// getPackageInfo declares a checked NameNotFoundException, which the catch
					// (Exception) below absorbs. The version name is then shown followed by a
					// space.
					PackageInfo info = UserSettingActivity.this 
  					.getPackageManager().getPackageInfo(UserSettingActivity.this.getPackageName(),0);
  					String curVersionName = info.versionName;
  					int versionCode = info.versionCode;
  					
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					TextView title_03 = ((TextView) view
							.findViewById(R.id.tv1));
					title_03.setText("检查软件更新版本");
					TextView chang_03 = ((TextView) view
							.findViewById(R.id.chang_btn));
					chang_03.setBackgroundResource(R.drawable.w_mulu_next);
					
					TextView tv_title_2 = (TextView) view
							.findViewById(R.id.version);
                    tv_title_2.setVisibility(View.VISIBLE);
                    tv_title_2.setText(curVersionName+" ");
				} else if (position == 4) {
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					TextView title_04 = ((TextView) view.findViewById(R.id.tv1));
					title_04.setText("书苑QQ群");
					TextView chang_04 = ((TextView) view
							.findViewById(R.id.chang_btn));
					chang_04.setBackgroundResource(R.drawable.w_mulu_next);
				} else if (position == 5) {
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					TextView title_05 = ((TextView) view.findViewById(R.id.tv1));
					title_05.setText("关于我们");
					TextView chang_05 = ((TextView) view
							.findViewById(R.id.chang_btn));
					chang_05.setBackgroundResource(R.drawable.w_mulu_next);
				} else if (position == 6) {
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					TextView title_06 = ((TextView) view.findViewById(R.id.tv1));
					title_06.setText("精品应用");
					TextView chang_06 = ((TextView) view
							.findViewById(R.id.chang_btn));
					chang_06.setBackgroundResource(R.drawable.w_mulu_next);
				}
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The label is refreshed on every resume, so it reflects a login finished on the login
		// screen.
		if (appTools.isLanding()) {
			this.longing_btn.setText("退出登录");
		} else {
			this.longing_btn.setText("登录");
		}
		MobclickAgent.onPageStart("UserSettingActivity"); 
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserSettingActivity"); 
		MobclickAgent.onPause(this);
	}
	
	// 退出友盟社区登录
	private void logout() {
		// When the activity is alive but there is no network, a toast is shown and the SDK logout
		// is skipped; the caller has already cleared the local login data.
		if (CommonUtils.isActivityAlive(this)
				&& !DeviceUtils.isNetworkAvailable(this)) {
			ToastMsg.showShortMsgByResName("umeng_comm_not_network");
			return;
		}

		// The logout result arrives asynchronously in onComplete, where only stCode 200 counts as
		// success.
		LoginSDKManager.getInstance().getCurrentSDK()
				.logout(this, new LoginListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int stCode, CommUser userInfo) {
						Log.d(LOG, "### 社区登出 , stCode = " + stCode);
						if (stCode != 200) {
							ToastMsg
									.showShortMsgByResName("umeng_comm_logout_failed");
						} else {
							Toast.makeText(UserSettingActivity.this, "退出登录成功!", Toast.LENGTH_SHORT).show();
							// On success, the logged-in user id is logged, push is disabled,
							// message counts are cleared, CommonUtils logout runs, and loginedUser
							// is replaced with an empty CommUser.
							String uid = CommConfig.getConfig().loginedUser.id;
							Log.e(LOG, "### uid = " + uid);
							@SuppressWarnings("rawtypes")
							Pushable pushable = PushSDKManager.getInstance()
									.getCurrentSDK();
							pushable.disable();
							CommConfig.getConfig().mMessageCount.clear();
							CommonUtils.logout();
							CommConfig.getConfig().loginedUser=new CommUser();
						}
					}
					
				});
	}
	
	private void outMyVideo(){
		// Clears the table returned by FactoryFindDataBase for the user's videos.
		FactoryFindDataBase.getGetDBMyVideoInstence(UserSettingActivity.this).cleanTable();
	}
	@Override
	protected void onDestroy() {
		// The activity is removed from the collector before super.onDestroy, so finishAll no
		// longer reaches it.
		ActivityCollector.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
