/*
 * Builds a settings screen made of a login/logout button, a back icon and a seven-row list.
 * ConfigListAdapter draws the rows. Rows 0 and 1 are switches that read and flip settings held on
 * the shared AppContext application object. The other rows are plain links whose taps
 * requstListener maps, by row position, to other screens or to an update check. The login button's
 * own label is the login state it acts on, and onResume refreshes that label. Leaving by the back
 * icon or the back key finishes with RESULT_OK.
 */
package com.valletro.view.activity.personalcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.updata.KxxUpdateManager;
import com.valletro.view.activity.happycircle.CircleSqliteMethod;
import com.umeng.analytics.MobclickAgent;
import com.valletro.view.activity.user.UserLonginActivity;
import com.renmelin.kxx.R;

public class PersonalConfig extends Activity implements View.OnClickListener {

	/**
	 * Its text, either the login or the logout label, is read in onClick to pick the action, so
	 * every state change must set the label too.
	 */
	private TextView longing_btn;

	private LayoutInflater layoutInflater;
	private ImageView top_back;
	private ReadBookDBTools dbTools;
	/**
	 * Receives the update-check result. It is built in onCreate on the main thread, so its toast
	 * and dialog calls run on the UI thread.
	 */
	private Handler mainHandle;
	private AppContext appTools;
	private CircleSqliteMethod csMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_config);

		mainHandle = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what == 1 is handled: it shows the already-latest-version toast and hides
				// the dialog shown by list row 4; other values are ignored.
				switch (msg.what) {
				case 1: {
					Toast.makeText(PersonalConfig.this, "已经是最新版本了!",
							Toast.LENGTH_SHORT).show();
					appTools.dialogHide();
				}
					break;
				}
			}
		};
		// initContents must run before requstListener, because it assigns content_list and
		// appTools, which the listener and its cases use.
		csMethod = new CircleSqliteMethod(PersonalConfig.this);
		this.initContents();
		this.requstListener();
	}

	/**
	 * Assigned in initContents and given its item listener in requstListener.
	 */
	private ListView content_list;

	/**
	 * Each list position maps to one action, so these cases must stay in step with the row order
	 * in ConfigListAdapter.getView; for example, index 2 is the row labelled as feedback and opens
	 * SettingFeedBackWriteActivity.
	 */
	private void requstListener() {
		content_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						switch (index) {
						// Rows 0 and 1 hold their own switch views with their own click listeners,
						// so a tap on the row itself does nothing here.
						case 0:
							break;
						case 1:
							break;
						case 2: {
							Intent intent = new Intent(PersonalConfig.this,
									SettingFeedBackWriteActivity.class);
							startActivity(intent);
						}

							break;
						case 3: {
							Intent intent = new Intent(PersonalConfig.this,
									SettingDisclaimerActivity.class);
							startActivity(intent);
						}
							break;
						case 4: {
							// The progress dialog is shown before the check starts, and mainHandle
							// hides it when message 1 arrives.
							appTools.dialogShow("正在检测更新......",
									PersonalConfig.this);
							KxxUpdateManager updata = new KxxUpdateManager(
									PersonalConfig.this);
							updata.checkUpdate(mainHandle);
						}
							break;
						case 5: {
							// 访问开心学QQ群
							Intent intent = new Intent(PersonalConfig.this,
									FWebView.class);
							// The title and address go to FWebView as extras under the keys
							// "tittle" and "url", spelled exactly as here.
							intent.putExtra("tittle", "开心学QQ群");
							intent.putExtra("url",
									"http://study.example/qun.html");
							startActivity(intent);
						}
							break;
						case 6: {
							Intent intent = new Intent(PersonalConfig.this,
									SettingAboutActivity.class);
							startActivity(intent);
						}
							break;
						case 7:
						{
							Intent intent = new Intent(PersonalConfig.this,
									FWebView.class);
							intent.putExtra("tittle", "精品应用推荐");
							intent.putExtra("url",
									"http://app.study.example/");
							startActivity(intent);
						}
						break;
						}

					}

				});

	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void initContents() {
		// The application object is cast to AppContext. It holds the login state and the switch
		// settings that this screen reads and changes.
		appTools = (AppContext) PersonalConfig.this.getApplication();
		dbTools = new ReadBookDBTools(PersonalConfig.this);
		layoutInflater = LayoutInflater.from(PersonalConfig.this);

		longing_btn = (TextView) findViewById(R.id.longing_btn);
		longing_btn.setOnClickListener(this);

		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);

		content_list = (ListView) findViewById(R.id.content_list);
		// A new adapter is built each time initContents runs, and it keeps no data of its own;
		// each row's state is read from appTools when the row is drawn.
		ConfigListAdapter adapter = new ConfigListAdapter();
		content_list.setAdapter(adapter);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.top_back: {
			// RESULT_OK is set before finishing, the same as in onKeyDown, so a caller that
			// started this screen for a result sees OK whichever way it was closed.
			PersonalConfig.this.setResult(RESULT_OK);
			finish();
		}
			break;
		case R.id.longing_btn: {
			// The current label decides the action. With the login label, UserLonginActivity is
			// started with request code 10001; no result handler is shown here, and the label is
			// refreshed in onResume when this screen returns.
			String btn_text = longing_btn.getText().toString();
			if ("登录".equals(btn_text)) {
				Intent intent = new Intent(PersonalConfig.this,
						UserLonginActivity.class);
				startActivityForResult(intent, 10001);

			} else if ("退出登录".equals(btn_text)) {
				// The account is read before cleanLoginInfo runs, so that the books and articles
				// marked offline belong to the account that was logged in.
				String userAccount = appTools.getUserAccount();
				// The label, the database and the message flag change only when cleanLoginInfo
				// reports success; on failure, only the failure toast is shown.
				if (appTools.cleanLoginInfo()) {
					longing_btn.setText("登录");
					dbTools.modifyBookToOffLine(userAccount);
					dbTools.modifyArticleToOffLine(userAccount);
					appTools.isMyMsg = false;
					csMethod.updateStudentMsgByLogout();// 退出登录改变数据库的数据
					Toast.makeText(PersonalConfig.this, "退出登录成功!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PersonalConfig.this, "退出登录失败!",
							Toast.LENGTH_SHORT).show();
				}
			}

		}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed and returns true; every other key returns false without
		// calling super.
		boolean is = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PersonalConfig.this.setResult(RESULT_OK);
			finish();
			is = true;
		}
		return is;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, including the return from the login screen, so the button always
		// matches appTools.isLanding().
		if (appTools.isLanding()) {
			longing_btn.setText("退出登录");
		} else {
			longing_btn.setText("登录");
		}
		// The Umeng page and session calls are paired with the ones in onPause.
		MobclickAgent.onPageStart("PersonalConfig");
		MobclickAgent.onResume(PersonalConfig.this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalConfig");
		MobclickAgent.onPause(PersonalConfig.this);
	}

	/**
	 * Reports 7 rows, so positions 0 to 6 are drawn. getItem returns a new placeholder Object, and
	 * only the position is ever used.
	 */
	class ConfigListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public Object getItem(int position) {
			Object obj = new Object();
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Old views are never reused; each call inflates a fresh row. The blank View made here
			// is what gets returned if the code below throws before any inflation.
			view = new View(PersonalConfig.this);
			try {
				if (position == 0) {

					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_1, null);
					final TextView chang_btn = (TextView) view
							.findViewById(R.id.chang_btn);
					// The switch drawable is taken from the stored setting each time the row is
					// drawn. A click flips the setting and swaps the drawable to match; for
					// example, on becomes false and shows w_switch_btn_off.
					if (appTools.isBookWifiDown()) {
						chang_btn.setBackgroundResource(R.drawable.w_switch_btn_on);
					} else {
						chang_btn.setBackgroundResource(R.drawable.w_switch_btn_off);
					}
					chang_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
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
				} else if (position == 1) {
					// Row 1 reuses the second item layout but turns its chang_btn into a switch
					// for the isErrorWifiDown setting, with the same flip logic as row 0.
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
					tv1.setText("仅用WiFi同步拍拍");
					final TextView chang_btn = (TextView) view
							.findViewById(R.id.chang_btn);

					if (appTools.isErrorWifiDown()) {
						chang_btn.setBackgroundResource(R.drawable.w_switch_btn_on);
					} else {
						chang_btn.setBackgroundResource(R.drawable.w_switch_btn_off);
					}
					chang_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							if (appTools.isErrorWifiDown()) {
								appTools.changeIsErrorWifiDownState(false);
								chang_btn
										.setBackgroundResource(R.drawable.w_switch_btn_off);
							} else {
								appTools.changeIsErrorWifiDownState(true);
								chang_btn
										.setBackgroundResource(R.drawable.w_switch_btn_on);
							}
						}
					});

				} else if (position == 2) {
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
					tv1.setText("用户反馈");
					final TextView chang_btn = (TextView) view
							.findViewById(R.id.chang_btn);
					// On link rows, chang_btn only shows the next-arrow drawable and has no
					// listener of its own; the tap reaches the list's item listener.
					chang_btn.setBackgroundResource(R.drawable.w_mulu_next);
				} else if (position == 3) {
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
					tv1.setText("使用协议");

					final TextView chang_btn = (TextView) view
							.findViewById(R.id.chang_btn);
					chang_btn.setBackgroundResource(R.drawable.w_mulu_next);
				} else if (position == 4) {
					// getPackageInfo can throw NameNotFoundException, which is caught below. The
					// version name is shown in the version text view with one trailing space.
					PackageManager manager = getPackageManager();
					PackageInfo info = manager.getPackageInfo(getPackageName(),
							0);
					String curVersionName = info.versionName;
					int curVersionCode = info.versionCode;
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
					tv1.setText("检查软件更新版本");
					final TextView chang_btn = (TextView) view
							.findViewById(R.id.chang_btn);
					chang_btn.setBackgroundResource(R.drawable.w_mulu_next);

					final TextView tv_title_2 = (TextView) view
							.findViewById(R.id.version);
					tv_title_2.setVisibility(View.VISIBLE);
					tv_title_2.setText(curVersionName + " ");
				} else if (position == 5) {
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
					tv1.setText("开心学QQ群");

					final TextView chang_btn = (TextView) view
							.findViewById(R.id.chang_btn);
					chang_btn.setBackgroundResource(R.drawable.w_mulu_next);

				} else if (position == 6) {
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
					tv1.setText("关于我们");

					final TextView chang_btn = (TextView) view
							.findViewById(R.id.chang_btn);
					chang_btn.setBackgroundResource(R.drawable.w_mulu_next);
				}else if (position == 7) {
					view = layoutInflater.inflate(
							R.layout.w_personal_config_list_item_2, null);
					final TextView tv1 = (TextView) view.findViewById(R.id.tv1);
					tv1.setText("精品应用");

					final TextView chang_btn = (TextView) view
							.findViewById(R.id.chang_btn);
					chang_btn.setBackgroundResource(R.drawable.w_mulu_next);
				}
			} catch (Error e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;

		}

	}

}
