/*
 * Personal-center screen: a list with a profile header whose content depends on whether a user is
 * logged in, plus setting, message and mall shortcuts. Three background threads each post a
 * DES-encrypted JSON request: notices, level and experience, and study-wall data. Notices and
 * level results come back through mainHandler as what 1 and what 12, because only the main thread
 * may touch views. Study-wall results only go into the "studyWallData" preferences. onResume
 * rebuilds the header and swaps the list adapter, so signing in or out elsewhere shows up on
 * return.
 */
package com.valletro.view.activity.personalcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.common.util.Helper_UI;
import com.valletro.util.JSONHelper;
import com.valletro.common.ui.activity.BaseActivity;
import com.valletro.view.activity.happycircle.CircleSqliteMethod;
import com.valletro.view.activity.user.UserLonginActivity;
import com.valletro.view.activity.user.UserSettingActivity;
import com.valletro.view.custom.RoundCornerImageView;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalCenter extends BaseActivity implements View.OnClickListener,
		AppConstans {

	/**
	 * Top-bar shortcut to settings; its click is routed through this activity's onClick by view
	 * id.
	 */
	private TextView f_setting ;
	/**
	 * Header views that initHeadView or changeHeadView re-bind from the inflated header each time
	 * they run.
	 */
	private TextView longin_btn, name_tv, grand, sex;
	/**
	 * Header counters and the level bar; exp_my_rank_text still holding "LV" marks that level data
	 * has not been loaded yet.
	 */
	private TextView f_count1, f_count2, exp_my_rank_text, exp_now_and_all_num,
			exp_pro_background_t;
	private TextView f_mall, f_message;
	private TextView down_tv_1, down_tv_2;
	private RelativeLayout exp_score_r;

	/**
	 * Level and experience data. The background thread in myCenter_myLevel replaces it, and
	 * putData reads it on the main thread after message 12.
	 */
	private PersonalExpMyExpBean mybean;
	private RoundCornerImageView personcenter_touxiang;
	private AppContext appTools;
	private ListView list_view;
	private RelativeLayout longin, no_longin;
	private nullAdapter nullAdapter;
	private LinearLayout personal_ll;
	/**
	 * Double-back-to-exit flag: true for one second after the first back press.
	 */
	private boolean isExit = false;
	private AuthorityAdapter allAuthorityAdapter;
	private PopupWindow mPopupWindow;
	/**
	 * Main-thread handler. Message 1 highlights the message icon if the database has unread
	 * notices; message 12 fills the header's level data via putData.
	 */
	private Handler mainHandler;
	private ReadBookDBTools dbTools;
	/**
	 * Growth percentage shown in list row 2, read from preferences at creation with "0.00%" when
	 * nothing has been stored.
	 */
	private String scale;
	private SharedPreferences studyWallSp;
	private PersonalExpWallBean wallbean;
	private LayoutInflater layoutInflater;// 布局填充器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Local circle storage is initialised and the folder is created before the layout is set.
		CircleSqliteMethod method = new CircleSqliteMethod(this);
		method.sqliteInit();
		createFiledir();
		setContentView(R.layout.w_personal_center);
		setTitleText("个人中心");
		initContents();
	}

	/** 初始化页面信息 */
	private void initContents() {
		// studyWallSp must be assigned before myCenter_showStudyWall starts, because its thread
		// writes the fetched values through this object. The fresh scale only reaches preferences,
		// so the scale field keeps the value read here.
		studyWallSp = getSharedPreferences("studyWallData",
				MODE_PRIVATE);
		scale = studyWallSp.getString("scale", "0.00%");
		wallbean = new PersonalExpWallBean();
		myCenter_showStudyWall();// 请求服务器，我的学习墙信息
		layoutInflater = LayoutInflater.from(PersonalCenter.this);
		dbTools = new ReadBookDBTools(PersonalCenter.this);
		appTools = (AppContext) getApplication();
		f_setting = (TextView) findViewById(R.id.f_setting);
		f_setting.setOnClickListener(this);
		f_message = (TextView) findViewById(R.id.f_message);
		f_message.setOnClickListener(this);
		f_mall = (TextView) findViewById(R.id.f_mall);
		f_mall.setOnClickListener(this);
		// Handler created here on the UI thread, so getMessage and myCenter_myLevel can post
		// results from their worker threads.
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Only switches the icon to the highlighted drawable; onResume is what resets
					// it when no new notices remain.
					if (dbTools.isHaveNewMessage() > 0) {
						f_message.setBackgroundResource(R.drawable.f_message1);
					}
					break;

				case 12:
					putData();
					break;
				}
			}
		};

		initHeadView();

		list_view = (ListView) findViewById(R.id.list_view);
		// The header occupies list position 0, so click positions are one higher than adapter
		// rows: position 1 is row 0 "My tasks", and position 4 is row 3 "Activities".
		list_view.addHeaderView(initHeadView());
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Intent intent;

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (position) {
				case 1:
					// Account "0" is the not-logged-in case, so the task page opens only for a
					// real account.
					if (!appTools.getUserAccount().equals("0")) {
						Intent intent_task = new Intent(PersonalCenter.this,
								FMytask.class);
						startActivity(intent_task);
					}
					break;

				case 2:
					intent = new Intent(PersonalCenter.this,
							ArictalDetailsListPage.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(PersonalCenter.this,
							PersonalExp.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(PersonalCenter.this,
							FRotateWebView.class);
					startActivity(intent);
					break;
				}
			}
		});
	}

	/** 设置头部数据 */
	public View initHeadView() {
		// Each call inflates a fresh header and re-binds every header field to views inside it, so
		// the fields always point at the most recently inflated header.
		View head_view = layoutInflater.inflate(
				R.layout.personal_center_top_view, null);
		personal_ll = (LinearLayout) head_view.findViewById(R.id.personal_ll);
		longin = (RelativeLayout) head_view.findViewById(R.id.longin);
		longin.setVisibility(View.GONE);
		no_longin = (RelativeLayout) head_view
				.findViewById(R.id.no_longin_text);
		no_longin.setVisibility(View.GONE);
		down_tv_2 = (TextView) head_view.findViewById(R.id.down_tv_2);
		down_tv_1 = (TextView) head_view.findViewById(R.id.down_tv_1);
		f_count1 = (TextView) head_view.findViewById(R.id.f_count1);
		f_count2 = (TextView) head_view.findViewById(R.id.f_count2);
		// Without an account the share and feedback counters are forced to "0", since putData
		// never runs for that case.
		if (appTools.getUserAccount().equals("0")) {
			f_count1.setText("0");
			f_count2.setText("0");
		}
		mybean = new PersonalExpMyExpBean();
		/** 如果已经登陆的话 */
		if (appTools.isLanding() == true) {
			longin.setVisibility(View.VISIBLE);
			no_longin.setVisibility(View.GONE);
			personcenter_touxiang = (RoundCornerImageView) longin
					.findViewById(R.id.personcenter_touxiang);
			// Falls back to the bundled placeholder image in assets when no avatar bitmap is
			// cached.
			if (appTools.getUserFaceBitmap() == null) {
				AppContext.sysLogMessage("", "````````````````````````````"
						+ appTools.getUserFaceBitmap());
				Bitmap bm = getImageFromAssetsFile("q_unkonw_user.png");
				personcenter_touxiang.setImageBitmap(bm);
			} else {
				personcenter_touxiang.setImageBitmap(appTools
						.getUserFaceBitmap());
			}
			personcenter_touxiang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inten = new Intent(PersonalCenter.this,
							ModifyPersonalMessage.class);
					startActivity(inten);
				}
			});
			name_tv = (TextView) longin.findViewById(R.id.name_tv);
			name_tv.setText(appTools.getUserUname());
			grand = (TextView) longin.findViewById(R.id.grand);
			grand.setText(appTools.getUserGrade());
			sex = (TextView) longin.findViewById(R.id.sex);
			sex.setVisibility(View.VISIBLE);

			// The sex badge is chosen by the first character of the stored value. A value starting
			// with 保 hides the badge but keeps its space. Any other value keeps the badge visible
			// with the layout's default background.
			if (appTools.getUserSex().startsWith("男")) {
				sex.setBackgroundResource(R.drawable.p_men);
			} else if (appTools.getUserSex().startsWith("女")) {
				sex.setBackgroundResource(R.drawable.p_women);
			} else if (appTools.getUserSex().startsWith("保")) {
				sex.setVisibility(View.INVISIBLE);
			}

			exp_my_rank_text = (TextView) longin
					.findViewById(R.id.exp_my_rank_text);
			exp_pro_background_t = (TextView) longin
					.findViewById(R.id.exp_pro_background_t);
			exp_now_and_all_num = (TextView) longin
					.findViewById(R.id.exp_now_and_all_num);
			// Placeholder text; onResume checks for exactly "LV" to decide whether the level
			// request still has to be sent.
			exp_my_rank_text.setText("LV");
			exp_now_and_all_num.setText("0/0");

			exp_score_r = (RelativeLayout) longin.findViewById(R.id.exp_score_r);
			exp_score_r.setOnClickListener(new View.OnClickListener() {

				Intent intent;

				@Override
				public void onClick(View v) {
					intent = new Intent(PersonalCenter.this,
							PersonalExpMyExp.class);
					startActivity(intent);
				}
			});

		} else {
			longin.setVisibility(View.GONE);
			no_longin.setVisibility(View.VISIBLE);
			longin_btn = (TextView) no_longin
					.findViewById(R.id.longin_btn_text);
			longin_btn.setOnClickListener(new View.OnClickListener() {
				Intent intent_p_1;

				@Override
				public void onClick(View v) {

					intent_p_1 = new Intent(PersonalCenter.this,
							UserLonginActivity.class);
					startActivity(intent_p_1);
				}
			});
			// Clears the app-wide isMyMsg flag when the header is built for a logged-out user.
			appTools.isMyMsg = false;

		}
		// Both circle buttons open FMyCircle, with type "0" for this one and "1" for the other,
		// and show a toast instead when no account is signed in.
		down_tv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appTools.getUserAccount().equals("0")) {
					appTools.showToast(PersonalCenter.this, "亲，您还未登录哟！");
				} else {
					Intent intent = new Intent(PersonalCenter.this,
							FMyCircle.class);
					intent.putExtra("type", "0");
					startActivity(intent);
				}
			}
		});
		down_tv_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appTools.getUserAccount().equals("0")) {
					appTools.showToast(PersonalCenter.this, "亲，您还未登录哟！");
				} else {
					Intent intent = new Intent(PersonalCenter.this,
							FMyCircle.class);
					intent.putExtra("type", "1");
					startActivity(intent);
				}
			}
		});

		return head_view;
	}

	/**
	 * Ends the analytics page session started in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalCenter");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("PersonalCenter");
		MobclickAgent.onResume(this);
		// Recreates the cache folder in case it was removed while the activity was in the
		// background.
		createFiledir();
		getMessage();
		// Re-evaluated on every resume so the icon drops back to normal once the notices have been
		// read.
		if (dbTools.isHaveNewMessage() > 0) {
			f_message.setBackgroundResource(R.drawable.f_message1);
		} else {
			f_message.setBackgroundResource(R.drawable.f_message);
		}

		try {
			if (!appTools.getUserAccount().equals("0")) {
				// Requests level data only while the header still shows the "LV" placeholder, so
				// each inflated header triggers the request once. A null field means no logged-in
				// header was ever built.
				if (exp_my_rank_text == null
						|| exp_my_rank_text.getText().equals("LV")) {
					myCenter_myLevel();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Refreshes the header before choosing the adapter, so the header and the list agree on
		// the login state.
		changeHeadView();
		// Logged out: a single placeholder row, and the personal block is hidden. Logged in: the
		// six-row authority list is shown.
		if (appTools.getUserAccount().equals("0")) {
			nullAdapter = new nullAdapter();
			list_view.setAdapter(nullAdapter);
			personal_ll.setVisibility(View.GONE);
		} else {
			allAuthorityAdapter = new AuthorityAdapter();
			list_view.setAdapter(allAuthorityAdapter);
			personal_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Re-binds the login-dependent parts of the existing header without inflating a new one. It
	 * does not touch the level text or the counters, which putData sets.
	 */
	private void changeHeadView() {
		if (appTools.isLanding() == true) {
			longin.setVisibility(View.VISIBLE);
			no_longin.setVisibility(View.GONE);
			personcenter_touxiang = (RoundCornerImageView) longin
					.findViewById(R.id.personcenter_touxiang);
			if (appTools.getUserFaceBitmap() == null) {
				AppContext.sysLogMessage("", "............."
						+ appTools.getUserFaceBitmap());
				Bitmap bm = getImageFromAssetsFile("q_unkonw_user.png");
				personcenter_touxiang.setImageBitmap(bm);
			} else {
				personcenter_touxiang.setImageBitmap(appTools
						.getUserFaceBitmap());
			}
			name_tv = (TextView) longin.findViewById(R.id.name_tv);
			name_tv.setText(appTools.getUserUname());
			grand = (TextView) longin.findViewById(R.id.grand);
			grand.setText(appTools.getUserGrade());
			sex = (TextView) longin.findViewById(R.id.sex);
			sex.setVisibility(View.VISIBLE);

			if (appTools.getUserSex().startsWith("男")) {
				sex.setBackgroundResource(R.drawable.p_men);
			} else if (appTools.getUserSex().startsWith("女")) {
				sex.setBackgroundResource(R.drawable.p_women);
			} else if (appTools.getUserSex().startsWith("保")) {
				sex.setVisibility(View.INVISIBLE);
			}

			personcenter_touxiang.setOnClickListener(new View.OnClickListener() {
				Intent inten;

				@Override
				public void onClick(View v) {
					inten = new Intent(PersonalCenter.this,
							ModifyPersonalMessage.class);
					startActivity(inten);
				}
			});

			exp_score_r = (RelativeLayout) longin.findViewById(R.id.exp_score_r);
			exp_score_r.setOnClickListener(new View.OnClickListener() {

				Intent intent;

				@Override
				public void onClick(View v) {
					intent = new Intent(PersonalCenter.this,
							PersonalExpMyExp.class);
					startActivity(intent);
				}
			});
		} else {
			longin.setVisibility(View.GONE);
			no_longin.setVisibility(View.VISIBLE);
			longin_btn = (TextView) no_longin
					.findViewById(R.id.longin_btn_text);
			longin_btn.setOnClickListener(new View.OnClickListener() {
				Intent intent_p_1;

				@Override
				public void onClick(View v) {

					intent_p_1 = new Intent(PersonalCenter.this,
							UserLonginActivity.class);
					startActivity(intent_p_1);
				}
			});

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

	}

	/**
	 * Fetches system notices on a worker thread and stores them. It then posts message 1 so the
	 * main thread can update the message icon.
	 */
	private void getMessage() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					// Request body: device id, fixed app version, account, previous grade and
					// token, serialised as JSON and then encrypted into the single multipart field
					// "msg".
					json_msg.put("userId", appTools.getMIEI());
					json_msg.put("appversion", "160513");
					json_msg.put("userAccount", appTools.getUserAccount());
					json_msg.put("grade", appTools.getUserOldGrade());
					json_msg.put("token", "YOUR_API_TOKEN");
					String msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");
					Part[] parts = { new StringPart("msg", msg) };

					HttpClient httpClient = new HttpClient();
					// Six-second timeout on the HTTP client; on timeout the catch below only logs
					// the error and hides the app dialog.
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod(
							"http://service.example:8080/kxx/Uc_SysNotice_V2.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,
							httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = AppContext.showReturnMess(inputStream);
					// The response must be a JSON array of notices; anything else throws and skips
					// both the storage and message 1.
					JSONArray arr = new JSONArray(str_return);

					for (int i = 0; i < arr.length(); i++) {
						JSONObject object5 = arr.getJSONObject(i);
						String over_time = object5.optString("Overtime"); // 过期时间
						String notice = object5.optString("Notice"); // 消息内容
						String title = object5.optString("Title"); // 消息标题
						String message_id = object5.optString("Id");// 消息ID
						// Every notice's roid is saved in the "roidFile" preferences under its
						// message id, with optInt giving 0 when the field is absent. A repeated id
						// overwrites the earlier value.
						String roid = object5.optInt("roid") + "";// roid
						SharedPreferences.Editor editor = getSharedPreferences(
								"roidFile", MODE_PRIVATE).edit();
						editor.putString(message_id, roid);
						editor.commit();

						dbTools.addMessage(over_time, notice, title, message_id);

					}
					// Sent only after the whole array has been stored, so the unread check in the
					// handler sees every new notice.
					mainHandler.sendEmptyMessage(1);
				} catch (Error e) {
					e.printStackTrace();
					appTools.dialogHide();
				} catch (Exception e) {
					e.printStackTrace();
					appTools.dialogHide();
				}
			}
		};
		thread.start();
	}

	@Override
	public void onClick(View v) {
		Intent intent_setting;
		switch (v.getId()) {
		case R.id.f_setting:
			intent_setting = new Intent(PersonalCenter.this,
					UserSettingActivity.class);
			startActivity(intent_setting);
			break;
		case R.id.f_message:
			Intent intent_message = new Intent(PersonalCenter.this,
					PersonalMessageCenter.class);
			startActivity(intent_message);
			break;

		case R.id.f_mall:
			Intent intent_f_mall = new Intent(PersonalCenter.this,
					FIntegralMall.class);
			startActivity(intent_f_mall);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and goes to the double-press exit. Every other key returns false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return false;
	}

	// 再按一次退出应用
	@SuppressLint("HandlerLeak")
	private void exit() {
		// A new handler on each press. Its delayed message clears isExit after 1000 ms, so two
		// presses 0.5 s apart finish the activity and presses 1.5 s apart only show the toast
		// again.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isExit = false;
			}
		};
		if (!isExit) {
			isExit = true; // 准备退出
			Helper_UI.ToastMessage(PersonalCenter.this, "再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 1000); // 如果1秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			finish();
		}
	}

	/**
	 * Cache folder under the external storage path, built once when the activity instance is
	 * created.
	 */
	private final String FILE_SAVEPATH = AppContext.getExternalSdCardPath()
			+ "/KXX/Circle/";

	public void createFiledir() {
		try {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// An empty .nomedia file keeps the Android media scanner from listing images stored in
			// this folder.
			File nomedile = new File(FILE_SAVEPATH + ".nomedia");
			if (!nomedile.exists()) {
				nomedile.createNewFile();
			}
		} catch (java.lang.Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads webaddr on a new thread and writes it to nativeAddr in 4096-byte chunks, stopping
	 * when read returns -1. Errors are only logged, which can leave a partial file behind.
	 */
	public void changeWebPicToNativeAddr(final String webaddr,
			final String nativeAddr) {
		Thread th = new Thread() {
			public void run() {
				super.run();
				try {
					URL url = new URL(webaddr);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					InputStream is = conn.getInputStream();
					byte[] bs = new byte[4096];
					OutputStream os = new FileOutputStream(nativeAddr);
					int len = 0;
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.close();
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (java.lang.Error e) {
					e.printStackTrace();
				}
			}
		};
		th.start();
	}

	/**
	 * Logged-in list with six fixed rows. Each call inflates a new row instead of reusing
	 * convertView, so every row reflects the current preferences and database.
	 */
	class AuthorityAdapter extends BaseAdapter { // 个人中心列表

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return new Object();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout f_mycenter_rl;
			int pageCount, shareCount, notesCount, replyCount, readTime, loginDays;
			convertView = new View(PersonalCenter.this);
			convertView = layoutInflater.inflate(R.layout.f_myceter_item, null);
			f_mycenter_rl = (RelativeLayout) convertView
					.findViewById(R.id.f_mycenter_rl);
			ImageView image = (ImageView) convertView
					.findViewById(R.id.item_ico_1);
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv_1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.tv_2);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The first row gets a 20 top margin; the later rows use params1, with no top margin
			// and a 20 bottom margin, so the cards stack into one block.
			params.setMargins(20, 20, 20, 0);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params1.setMargins(20, 0, 20, 20);
			switch (position) {

			case 0: // 我的任务
				f_mycenter_rl.setLayoutParams(params);
				image.setImageResource(R.drawable.f_task);
				tv1.setText("我的任务");
				SharedPreferences sp = getSharedPreferences("myTask",
						MODE_PRIVATE);
				// Task counters come from the shared "myTask" preferences, while login days are
				// kept per account in "myTask:" plus the account.
				SharedPreferences sp1 = getSharedPreferences("myTask:"
						+ appTools.getUserAccount(), MODE_PRIVATE);
				pageCount = sp.getInt("pageCount", 0); // 看书页数
				shareCount = sp.getInt("shareCount", 0); // 分享次数
				notesCount = sp.getInt("notesCount", 0); // 笔记次数
				replyCount = sp.getInt("replyCount", 0); // 回复次数
				readTime = sp.getInt("readTime", 0); // 阅读时长
				loginDays = sp1.getInt("loginDays", 0); // 登录天数
				boolean[] count = new boolean[6];
				// Each task is done when its counter reaches its threshold: for example 5 pages
				// read counts, 4 does not, and readTime needs at least 60. The six flags go to
				// StringUtils.taskCount, whose result is shown over 6.
				count[0] = pageCount >= 5;
				count[1] = shareCount >= 2;
				count[2] = notesCount >= 2;
				count[3] = replyCount >= 2;
				count[4] = readTime >= 60;
				count[5] = loginDays >= 3;
				tv2.setText(StringUtils.taskCount(count) + "/" + count.length);
				break;

			case 1: // 我的重点

				f_mycenter_rl.setLayoutParams(params1);
				JSONArray list = new JSONArray();
				// The key-point count is the length of the JSON array that the database returns
				// for this account.
				int pointcount = dbTools.getBookNameHaveHowCount(
						appTools.getUserAccount()).length();
				image.setImageResource(R.drawable.f_keynote);
				tv1.setText("我的重点");
				tv2.setText(pointcount + "");
				break;
			case 2: // 我的成长
				f_mycenter_rl.setLayoutParams(params1);
				image.setImageResource(R.drawable.f_growth);
				tv1.setText("我的成长");
				tv2.setText(scale);

				break;

			case 3: // 精彩活动

				f_mycenter_rl.setLayoutParams(params1);
				image.setImageResource(R.drawable.f_rotate);
				tv1.setText("精彩活动");
				break;

			case 4: // 精品应用

				f_mycenter_rl.setLayoutParams(params1);
				image.setImageResource(R.drawable.f_huangliang1);
				tv1.setText("精品应用");
				break;

			case 5:

				// The last position returns a bare TextView in place of an inflated row.
				convertView = new TextView(PersonalCenter.this);
				AbsListView.LayoutParams params5 = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 10);
				break;
			}
			return convertView;
		}
	}

	/**
	 * Adapter for the logged-out state: one row inflated from the f_personal_tv layout, with 20
	 * margins on every side and 15 text size.
	 */
	class nullAdapter extends BaseAdapter {// 个人中心列表

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return new Object();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView f_perasonal_tv;
			convertView = new View(PersonalCenter.this);
			convertView = layoutInflater
					.inflate(R.layout.f_personal_tv, null);
			f_perasonal_tv = (TextView) convertView
					.findViewById(R.id.f_perasonal_tv);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(20, 20, 20, 20);
			f_perasonal_tv.setTextSize(15);
			f_perasonal_tv.setLayoutParams(params);
			return convertView;

		}
	}

	/**
	 * Returns null when the asset cannot be opened, after logging the IOException, and
	 * setImageBitmap then receives null.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Requests the user's level and experience on a worker thread. It then posts message 12 so
	 * putData fills the header on the main thread.
	 */
	private void myCenter_myLevel() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("userAccount", appTools.getUserAccount());
					json_msg.put("appversion", "160513");
					json_msg.put("token", "YOUR_API_TOKEN");
					// 日志中只输出账号，不输出令牌
					AppContext.sysOutMessage("获取我的升级经验json:"
							+ json_msg.optString("userAccount"));
					String msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");
					Part[] parts = { new StringPart("msg", msg) };

					HttpClient httpClient = new HttpClient();
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod(
							"http://service.example:8080/kxx/myCenter_myLevel.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,
							httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = AppContext.showReturnMess(inputStream);

					AppContext.sysOutMessage("获取升级经验str_return:" + str_return);
					// A null response leaves the previous mybean in place, but message 12 is still
					// sent and putData redraws from it.
					if (str_return != null) {
						mybean = (PersonalExpMyExpBean) JSONHelper.deserialize(
								PersonalExpMyExpBean.class, str_return);
					}
					mainHandler.sendEmptyMessage(12);
				} catch (java.lang.Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Maps level codes "1" to "7" onto the display labels, with 7 shown as LVMAX. Any other code
	 * gives an empty string, and a null code throws, which the catch in putData absorbs.
	 */
	public String returnLevelText(String level) {
		String mylevel = "";
		if (level.equals("1")) {
			mylevel = "LV1  学弱";
		} else if (level.equals("2")) {
			mylevel = "LV2  学渣";
		} else if (level.equals("3")) {
			mylevel = "LV3  学民";
		} else if (level.equals("4")) {
			mylevel = "LV4  学痞";
		} else if (level.equals("5")) {
			mylevel = "LV5  学神";
		} else if (level.equals("6")) {
			mylevel = "LV6  学霸";
		} else if (level.equals("7")) {
			mylevel = "LVMAX  学魔";
		} else {
			mylevel = "";
		}
		return mylevel;
	}

	/**
	 * Fills the level text, the counters and the progress bar from mybean. Any failure, such as
	 * non-numeric experience, is caught and leaves the rest unchanged.
	 */
	public void putData() {
		try {
			exp_my_rank_text = (TextView) longin
					.findViewById(R.id.exp_my_rank_text);
			exp_pro_background_t = (TextView) longin
					.findViewById(R.id.exp_pro_background_t);
			exp_now_and_all_num = (TextView) longin
					.findViewById(R.id.exp_now_and_all_num);
			exp_my_rank_text.setText(returnLevelText(mybean.getLevel()));
			f_count1.setText(mybean.getShareCount());
			f_count2.setText(mybean.getFeedBackCount());
			// "all" in place of an upgrade threshold shows "all/all" and leaves the bar untouched.
			if (!mybean.getUpLevelExp().equals("all")) {
				exp_now_and_all_num.setText(mybean.getExp() + "/"
						+ mybean.getUpLevelExp());
				int nowexp = Integer.valueOf(mybean.getExp());
				int upexp = Integer.valueOf(mybean.getUpLevelExp());
				// Progress is the fraction of the text view's current width: exp 30 of 120 gives
				// 0.25, and a width of 400 px sets the bar to 100 px. A width of 0, before layout,
				// gives 0.
				double per = (double) nowexp / upexp;
				double per2 = per * exp_now_and_all_num.getWidth();
				ViewGroup.LayoutParams nowparam = exp_pro_background_t.getLayoutParams();
				nowparam.width = (int) per2;
			} else {
				exp_now_and_all_num.setText("all/all");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the study-wall summary on a worker thread and stores every field in the
	 * "studyWallData" preferences. No message is posted, so the screen shows the new scale only
	 * when the activity is next created.
	 */
	private void myCenter_showStudyWall() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("userAccount", appTools.getUserAccount());
					json_msg.put("appversion", "160513");
					json_msg.put("token", "YOUR_API_TOKEN");
					String msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");
					Part[] parts = { new StringPart("msg", msg) };

					HttpClient httpClient = new HttpClient();
					httpClient.setTimeout(6000);
					PostMethod httpPost = new PostMethod(
							"http://service.example:8080/kxx/myCenter_showStudyWall.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,
							httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					String str_return = AppContext.showReturnMess(inputStream);

					AppContext.sysOutMessage("获取学习墙str_return:" + str_return);
					// Parsed only as a check: a response that is not a JSON object throws here and
					// skips both deserialization and the preference write.
					new JSONObject(str_return);
					if (str_return != null) {
						wallbean = (PersonalExpWallBean) JSONHelper.deserialize(
								PersonalExpWallBean.class, str_return);
						SharedPreferences.Editor editor = studyWallSp.edit();
						editor.putString("scale", wallbean.getScale());
						editor.putString("lastWeekExp",
								wallbean.getLastWeekExp());
						editor.putString("lookArtifactCount",
								wallbean.getLookArtifactCount());
						editor.putString("studyMinutes",
								wallbean.getStudyMinutes());
						editor.putString("patCount", wallbean.getPatCount());
						editor.putString("useDays", wallbean.getUseDays());
						editor.putString("date", wallbean.getDate());
						editor.putString("likedCount", wallbean.getLikedCount());
						editor.putString("shareCount", wallbean.getShareCount());
						// commit writes synchronously, which is acceptable here because this runs
						// on the worker thread.
						editor.commit();
					}
				} catch (java.lang.Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

	}
}
