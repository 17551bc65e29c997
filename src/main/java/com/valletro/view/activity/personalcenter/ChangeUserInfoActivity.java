/*
 * Edits one profile field, chosen by the type extra (name, sex, birthday, school or grade), and
 * saves it to the app server and, for name and sex, to the community SDK profile. initData shows
 * the matching input and records the current selection, onClick gathers the new value into the
 * value field, and UcChangeUserInfo picks the route. A nickname changed outside the login flow
 * goes to the community SDK first; everything else is posted by setInfo. Requests run on
 * MyApp.threadPool and report back through runOnUiThread, and they share the commEntity field. The
 * handler closes the screen on message 1 and, on message 2, posts type and value again through
 * UcChangename.
 */
package com.valletro.view.activity.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.renmelin.kxx.app.main.control.adapter.RadioListViewRightAdapter;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.app.main.model.CommEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.app.main.view.widgets.DatePickerPopWindow;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;
import com.valletro.view.activity.user.UserLonginActivity;
import com.renmelin.kxx.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:修改用户信息
 * 
 */
public class ChangeUserInfoActivity extends BaseActivity implements
		View.OnClickListener, AppConstans {

	private RadioListViewRightAdapter adapter;
	private RelativeLayout age_layout;
	private LinearLayout name_layout;
	private LinearLayout radio_layout;
	private EditText username_et;
	private TextView age_tv;
	private int age;
	private String birthday;
	private ListView radio_listview;
	private String[] items;// 列表显示的数据源
	/**
	 * Maps a grade list position to the number sent to the server: position 0 gives 7 and position
	 * 5 gives 12, so its order must match the grage string array.
	 */
	private int[] grage = { 7, 8, 9, 10, 11, 12 };// 字符串对应传过去的数字
	/**
	 * Checked flags per item, handed to the radio adapter; only the item that matches the stored
	 * profile value starts as true.
	 */
	private HashMap<String, Boolean> states = new HashMap<String, Boolean>();
	private String type = "";
	private String title = "";
	/**
	 * True when the screen is opened from the login flow; then the account comes from the uid
	 * extra, and a name change returns REQUESTCODE_CHANGENAME instead of updating the community
	 * SDK.
	 */
	private boolean fromlogin = false;
	private Intent userbackintent;
	/**
	 * Index into items and grage of the selected option; initData sets it first, then the radio
	 * listener updates it.
	 */
	public int currIndex = 0;
	private String newsuername;

	private String LOG = "ChangeUserInfoActivity";
	/**
	 * The value to submit for the current type; handler message 2 reads it again, so it must stay
	 * set until the second post finishes.
	 */
	private String value = "";
	private String uid = "";
	private CommEntity commEntity;
	private AppContext appTools;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_user_info);
		initHandler();
		initView();
		initData();
		setListener();
	}

	private void initHandler() {
		// Message 1 finishes the activity; message 2 is sent after a successful community SDK
		// update outside the login flow and posts the same type and value to the server.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					finish();
					break;
			    case 2:
			    	UcChangename(type, value);
				 	break;
				}
			}
		};
	}

	private void initView() {
		age_layout = (RelativeLayout) findViewById(R.id.age_layout);
		name_layout = (LinearLayout) findViewById(R.id.name_layout);
		radio_layout = (LinearLayout) findViewById(R.id.radio_layout);
		username_et = (EditText) findViewById(R.id.username_et);
		age_tv = (TextView) findViewById(R.id.age_tv);
		radio_listview = (ListView) findViewById(R.id.radio_listview);
	}

	private void initData() {
		appTools = (AppContext)getApplication();
		type = getIntent().getStringExtra("type");
		fromlogin = getIntent().getBooleanExtra("login", false);
		uid = getIntent().getStringExtra("uid");
		if ("name".equals(type)) {
			title = "昵称";
			username_et.setText(appTools.getUserUname());
		} else if ("sex".equals(type)) {
			title = "性别";
			items = getResources().getStringArray(R.array.sex);
			int len = items.length;
			for (int i = 0; i < len; i++) {
				// Example: if the stored sex equals items[1], that entry is true and currIndex
				// becomes 1.
				states.put(items[i], appTools.getUserSex().equals(items[i]));
				if (states.get(items[i])) {
					currIndex = i;
				}
			}
			adapter = new RadioListViewRightAdapter(this, items, states,
					listener);
			radio_listview.setAdapter(adapter);

			name_layout.setVisibility(View.GONE);
			radio_layout.setVisibility(View.VISIBLE);
		} else if ("birthday".equals(type)) {
			title = "年龄";
			age_tv.setText(appTools.getUserAge() + "岁");
			name_layout.setVisibility(View.GONE);
			age_layout.setVisibility(View.VISIBLE);
		} else if ("school".equals(type)) {
			title = "学校";
			name_layout.setVisibility(View.GONE);
		} else if ("grade".equals(type)) {
			title = "年级";
			items = getResources().getStringArray(R.array.grage);
			int len = items.length;
			for (int i = 0; i < len; i++) {
				// The stored grade is parsed and compared numerically with the number at the same
				// index, so a stored "9" selects position 2.
				states.put(items[i], Integer.valueOf(appTools.getUserOldGrade()) == grage[i]);
				if (states.get(items[i])) {
					currIndex = i;
				}
			}
			adapter = new RadioListViewRightAdapter(this, items, states,
					listener);
			radio_listview.setAdapter(adapter);
			name_layout.setVisibility(View.GONE);
			radio_layout.setVisibility(View.VISIBLE);
		}
		setTitleText(title);
	}

	private void setListener() {
		setRightLayout("确定", this);
		age_tv.setOnClickListener(this);
	}

	/*********************** 点击事件 **************************/
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_right_click:
			// The field is read for every type, but it is only checked and used when type is name.
			newsuername = username_et.getText().toString().trim();
			if ("name".equals(type) && TextUtils.isEmpty(newsuername)) {
				Toast.makeText(ChangeUserInfoActivity.this, "昵称不能为空！",
						Toast.LENGTH_SHORT).show();
				return;
			} else if("name".equals(type) && !isrightusername(newsuername)){
				Toast.makeText(ChangeUserInfoActivity.this, "名字不符合规范！",
						Toast.LENGTH_SHORT).show();
				return;
			}else if("name".equals(type)&& !TextUtils.isEmpty(newsuername)&& isrightusername(newsuername)){
				value = newsuername;
			} else if ("sex".equals(type)) {
				// For sex and grade, value comes from currIndex, which is the last radio row
				// tapped or else the initial selection.
				value = items[currIndex];
			} else if ("birthday".equals(type)) {
				// birthday holds whatever the picker callback last returned, and it is null until
				// a date is picked.
				value = birthday;
			} else if ("school".equals(type)) {
			} else if ("grade".equals(type)) {
				value = grage[currIndex] + "";
			}
			UcChangeUserInfo(type, value);
			break;
		case R.id.age_tv:
			showPicker();
			break;
		}
	}

	/**
	 * 单选框 监听
	 */
	private RadioListViewRightAdapter.RadioClick listener = new RadioListViewRightAdapter.RadioClick() {
		@Override
		public void positionclick(int position) {
			currIndex = position;
		}
	};
	
	/**
	 * 修改用户信息
	 */
	private void UcChangeUserInfo(final String type, final String value) {
		// Without a network connection nothing is sent and no message is shown.
		if (BaseHelper.hasInternet(this)) {
			showProgressDialog();
			if (type.equals("name")) {
				// Outside the login flow a nickname goes to the community SDK first; on success
				// that path posts to the server through message 2.
				if (!fromlogin) {// 如果不是从登录界面换过来的且是昵称
					updateUmenUserProfile(type);
				} else {
					setInfo();
				}
			} else {
				setInfo();
			}
		}
	}

	/**
	 * Posts the change on the thread pool and applies it locally only when the server returns
	 * resultCode "0"; a null commEntity, from a failed request, just dismisses the dialog and
	 * leaves the screen open.
	 */
	private void setInfo() {
		
		MyApp.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> paramsMap = new HashMap<String, Object>();
				if (fromlogin) {
					// In the login flow the account comes from the uid extra; otherwise it comes
					// from the app's stored account.
					paramsMap.put("userAccount", uid);
				} else {
					paramsMap.put("userAccount", appTools.getUserAccount());
				}
				paramsMap.put(type, value);
				paramsMap.put("token", "YOUR_TOKEN");
				try {
					// The parameter map is serialized to JSON, DES-encrypted and sent as the
					// single msg field.
					String msg = DES.encryptDES(JSON.toJSON(paramsMap)
							.toString(), "YOUR_KEY");
					HttpParams params = new HttpParams();
					params.add("msg", msg);
					// commEntity is written here on the worker thread and read in the posted
					// Runnable; UcChangename writes the same field.
					commEntity = BizJSONRequest
							.sendForEntity("http://api.example:8080/app/Uc_ChangeUserInfo.action", params,
									CommEntity.class);
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissProgressDialog();
						if (null != commEntity) {
							if ("0".equals(commEntity.resultCode)) {
								if ("name".equals(type)) {
									userbackintent = new Intent();
									userbackintent.putExtra("name", newsuername);
									appTools.setUserUname(value);
									// From login, the result carries the new name under
									// REQUESTCODE_CHANGENAME and the screen closes without
									// touching the community SDK.
									if (fromlogin) {
										setResult(
												UserLonginActivity.REQUESTCODE_CHANGENAME,
												userbackintent);
										handler.sendEmptyMessage(1);
										return;
									} else {// 不来自于登录界面，修改umeng用户昵称
										updateUmenUserProfile(type);
									}
								} else if ("sex".equals(type)) {
									// Sex also updates the community SDK profile, whose success
									// path sends message 2 and so posts the value once more
									// through UcChangename; the return skips the immediate finish
									// below.
									appTools.setUserSex(items[currIndex]);
									updateUmenUserProfile(type);
									return;
								} else if ("birthday".equals(type)) {
									appTools.setUserBirthday(birthday);
								} else if ("school".equals(type)) {
								} else if ("grade".equals(type)) {
									appTools.setUserOldGrade(grage[currIndex]
											+ "");
								}

								setResult(RESULT_OK);
								handler.sendEmptyMessage(1);
							
							}
						}
					}
				});
			}
		});
	}

	// 将修改后的用户信息提交到服务器
	private void UcChangename(final String type,
			final String value) {
		// Sends the same encrypted post as setInfo, but always uses the stored account and, on
		// success, updates only the local nickname before finishing.
		if (BaseHelper.hasInternet(this)) {
			showProgressDialog();
			MyApp.threadPool.submit(new Runnable() {

				@Override
				public void run() {

					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("userAccount", appTools.getUserAccount());
					paramsMap.put(type, value);
					paramsMap.put("token", "YOUR_TOKEN");
					try {
						String msg = DES.encryptDES(JSON.toJSON(paramsMap)
								.toString(), "YOUR_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						commEntity = BizJSONRequest
								.sendForEntity("http://api.example:8080/app/Uc_ChangeUserInfo.action", params,
										CommEntity.class);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							if (null != commEntity) {
								if ("0".equals(commEntity.resultCode)) {
									if ("name".equals(type)) {
										appTools.setUserUname(value);
									}
									setResult(RESULT_OK);
									handler.sendEmptyMessage(1);
								}
							}
						}
					});
				}
			});
		}

	}

	/**
	 * 时间选择
	 */
	private void showPicker() {
		// The current time, formatted as yyyyMMddHHmmss, is the picker's starting point.
		Date date=new Date();
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		Log.v(LOG, df.format(date));
		DatePickerPopWindow popWindow = new DatePickerPopWindow(
				ChangeUserInfoActivity.this, df.format(date));
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity behind the popup; the dismiss listener restores full opacity.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popWindow.showAtLocation((View) findViewById(R.id.setuderinfo_root),
				Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//使背景变亮
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popWindow.setGetAge(new DatePickerPopWindow.GetAge() {
			@Override
			public void getAge(int age, String birthday) {
				// Both results are stored so the confirm click can submit birthday; age is only
				// displayed.
				ChangeUserInfoActivity.this.age = age;
				ChangeUserInfoActivity.this.birthday = birthday;
				age_tv.setText(age + "岁");
			}
		});
	}

	// 输入名字验证规则
	public boolean isrightusername(String username) {
		// Accepts 2 to 20 characters, each a CJK ideograph from 4e00 to 9fa5, a Latin letter, a
		// digit or an underscore; matches() needs the whole string to fit, so spaces or
		// punctuation fail.
		String regEx = "[\\u4e00-\\u9fa5_a-zA-Z0-9_]{2,20}";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(username);
		return matcher.matches();
	}

	/**
	 * 修改umeng用户资料
	 */
	public void updateUmenUserProfile(final String type) {
		// newUser is the config's logged-in user object itself, so these field writes change it
		// before the server confirms anything.
		final CommUser newUser = CommConfig.getConfig().loginedUser;
		if (type.equals("name")) {
			newUser.name = newsuername;
		} else if (type.equals("sex")) {
			// Gender is derived from the stored sex: exactly "女" gives FEMALE, and any other value
			// gives MALE.
			newUser.gender = appTools.getUserSex().equals("女") ? CommUser.Gender.FEMALE
					: CommUser.Gender.MALE;
		}
		CommunitySDK mCommunitySDK = CommunityFactory
				.getCommSDK(this);

		com.umeng.comm.core.utils.Log.e("xxxxxx", "user=" + newUser);
		mCommunitySDK.updateUserProfile(newUser,
				new Listeners.CommListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(
							Response response) {
						com.umeng.comm.core.utils.Log.e("xxxxxx",
								"error=" + response.errCode);
						// errCode 0 means success: the user is stored in the SDK config, its
						// database and the local file, then broadcast to other screens.
						if (response.errCode == 0) {
							/* 更新 SDK 内部的用户信息 */
							CommConfig.getConfig().loginedUser = newUser;
							/* 更新到数据库 */
							DatabaseAPI.getInstance().getUserDBAPI()
									.saveUserInfoToDB(newUser);
							/* 更新到本地配置文件 */
							CommonUtils.saveLoginUserInfo(
									ChangeUserInfoActivity.this, newUser);
							/* SDK 广播用户信息更新的通知 */
							BroadcastUtils.sendUserUpdateBroadcast(
									ChangeUserInfoActivity.this, newUser);
							Toast.makeText(ChangeUserInfoActivity.this, "修改信息成功！",
									Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							// Outside the login flow, message 2 then posts the same change to the
							// app server; from login the screen just closes.
							if (!fromlogin) {// 从用户资料而不是内置登录界面过来
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(1);
							}
						} else {
							Toast.makeText(ChangeUserInfoActivity.this,
									"修改信息失败！", Toast.LENGTH_SHORT).show();
						}
						// The dialog is dismissed on both outcomes, because UcChangeUserInfo
						// showed it before calling here.
						dismissProgressDialog();
					}
				});

	}
}
