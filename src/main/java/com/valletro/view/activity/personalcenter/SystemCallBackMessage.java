/*
 * Shows a chat-style feedback thread between the user and system replies, stored in a local
 * message table and paged into a ListView ten rows at a time. Sending stores the typed text
 * locally with a new negative id and appends it to the list at once. The same text is posted to
 * the server in the background as an encrypted JSON payload. A broadcast receiver reloads the
 * whole message set when it fires and marks everything read. A long-press shows a per-row delete
 * button, and the "messageCount" value in "roidFile" preferences is rewritten after every send or
 * delete.
 */
package com.valletro.view.activity.personalcenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.app.MyApp;
import com.valletro.control.adapter.personalcenter.SystemMessageCallBackAdapter;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.app.main.model.entity.personalcenter.SystemTalkingInfo;
import com.valletro.util.BaseHelper;
import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SystemCallBackMessage extends BaseActivity implements
		View.OnClickListener, AppConstans {
	private ListView lv_talking;
	private SystemMessageCallBackAdapter adapter;
	/**
	 * This is the same list object the adapter was built with; upDataAndViewForSystemMessge swaps
	 * in a new list and passes it to adapter.setData so the two stay in step. Index 0 is the top
	 * of the thread.
	 */
	private ArrayList<SystemTalkingInfo> data;
	private EditText et_content;
	private TextView tv_send;
	private AppContext appTools;
	private ReadBookDBTools dbTools;
	private SharedPreferences sp;
	private Handler handler;
	/**
	 * Set on the UI thread just before sentMessage and read later by the worker thread.
	 */
	private String content;
	/**
	 * Both result fields are reset at the start of each send and filled while parsing the reply.
	 * An empty code after the request means no errorCode tag was read, so no result toast is
	 * shown.
	 */
	private String result_code = "";
	private String result_message = "";
	private SystemCallBackReceiver receiver;// 注册广播接收者
	/**
	 * Holds the delete button of the last long-pressed row so the back key can hide it.
	 */
	private ImageView iv_delete;
	/**
	 * Paging cursor: it starts one past the largest stored id, then moves to the id of the top row
	 * each time history is loaded.
	 */
	private int currentid;
	private String delete_messageid = "";
	private int delete_position;// 删除的位置
	/**
	 * Gate for history loading; it closes while a page loads and stays closed once a page comes
	 * back empty.
	 */
	private boolean isgetMessage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found before initData attaches the adapter to lv_talking; changeFlages
		// runs last so every loaded message is marked read.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_system_back);
		initView();
		initData();
		initListener();
		initHandler();
		initReceiver();
		changeFlages();
	}

	private void initView() {
		setTitleText("系统回复");
		lv_talking = (ListView) findViewById(R.id.msc_listview);
		et_content = (EditText) findViewById(R.id.msc_syscallback_edit);
		tv_send = (TextView) findViewById(R.id.smc_m_send);
	}

	private void initData() {
		appTools = (AppContext) getApplication();
		dbTools = new ReadBookDBTools(this);
		currentid = dbTools.messageMaxid() + 1;
		data = dbTools.getAllHaveMessageByid(currentid, 10);
		String grade = null;
		sp = getSharedPreferences("userConfig", MODE_PRIVATE);
		// grade stays null when no avatar path has been saved in userConfig.
		if (sp.contains("faceFileName")) {
			grade = sp.getString("faceFileName", "无");
		}
		adapter = new SystemMessageCallBackAdapter(this, data,
				BitmapFactory.decodeFile(grade));
		lv_talking.setAdapter(adapter);
		// Selecting past the last row scrolls to the newest message.
		lv_talking.setSelection(data.size());
	}

	private void initListener() {
		tv_send.setOnClickListener(this);
		lv_talking.setOnItemLongClickListener(onItemLongClickListener);
		lv_talking.setOnScrollListener(scrollListener);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Only what == 1 is handled; the worker posts it on any thrown exception or error to close
		// the progress dialog and report a network failure.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					appTools.dialogHide();
					Toast.makeText(SystemCallBackMessage.this, "网络异常", Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}
		};
	}

	private void initReceiver() {
		// This action string must match the one used by whoever broadcasts new system replies.
		IntentFilter intentFilter = new IntentFilter(
				"com.valletro.view.activity.personalcenter.SystemCallBackMessage.SystemCallBackReceiver");
		receiver = new SystemCallBackReceiver();
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * 改变数据库标志位
	 */

	private void changeFlages() {
		dbTools.upDataAllMessageReadFlage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smc_m_send:
			// Only a fully empty field is rejected; whitespace-only text is sent.
			if (et_content.getText().toString().equals("")) {
				Toast.makeText(this, "要发送的内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				content = et_content.getText().toString();
				// The 2 is the type value that addContentToDataBase and getSystemid treat as a
				// user message. The "-1" id is replaced by addContentToDataBase before the entry
				// reaches the list.
				SystemTalkingInfo talkingInfo = new SystemTalkingInfo(content,
						appTools.getTimeString(), "-1", 2, "0");
				// The request runs in the background, so the local save and list update below
				// happen whatever the server answers.
				sentMessage();
				addContentToDataBase(talkingInfo);
				Log.v("myttag", "(SystemCallBackMessage)当前数据库所有数据量"
						+ dbTools.messageCount());
				upDataAndViewForUserInfo(talkingInfo);
				upMessageSharePf(dbTools.messageCount());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加回复内容到数据库
	 */
	private boolean addContentToDataBase(SystemTalkingInfo talkingInfo) {
		// Starting at 0 makes the new id at most -1. Example: user ids "-1" and "-3" give a
		// minimum of -3, so the new id is -4; with no user rows it is -1. An empty messageid
		// counts as 0.
		int message_id = 0;
		// 找出用户消息中最小的id，新消息用比它更小的id
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).type == 2) {
				int currentid = Integer
						.valueOf((data.get(i).messageid).equals("") ? "0"
								: data.get(i).messageid);
				if (currentid < message_id) {
					message_id = currentid;
				}
			}
		}
		message_id--;
		talkingInfo.messageid = "" + message_id;
		// The boolean result is ignored by onClick.
		return dbTools.addMessage2(talkingInfo.time, talkingInfo.content,
				"用户反馈", "" + message_id);
	}

	/**
	 * 更新数据和视觉--用户回复处
	 */
	private void upDataAndViewForUserInfo(SystemTalkingInfo talkingInfo) {
		// Appends in place, then clears the input and hides the soft keyboard.
		data.add(talkingInfo);
		// 获得InputMethodManager对象
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		et_content.setText("");
		adapter.notifyDataSetChanged();
		lv_talking.setSelection(data.size());
	}

	/**
	 * 更新数据和视觉--系统信息处
	 */
	private void upDataAndViewForSystemMessge() {
		// Empties the old list object before the reference is replaced with the full set from the
		// database.
		data.clear();
		data = dbTools.getAllHaveMessage2();
		adapter.setData(data);
		adapter.notifyDataSetChanged();
		lv_talking.setSelection(data.size());
	}

	/**
	 * 更新数据视觉--删除数据
	 * 
	 * @param position
	 */
	private void updataDeleteData(int position) {
		// position indexes the same list the adapter shows, so the removed row disappears on
		// notify.
		data.remove(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新最新的系统消息数量的共享文件
	 */
	private void upMessageSharePf(int MessageCount) {
		SharedPreferences settings = getSharedPreferences("roidFile",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("messageCount", MessageCount);
		editor.commit();
	}

	/**
	 * 得到最新的一条系统消息通知的roid值
	 */
	private String getSystemid() {
		// Scans from the end for the last type 1 (system) entry and returns its messageid, or "0"
		// when none is loaded.
		int i = 0;
		String systemmessageid = "0";
		for (i = data.size() - 1; i >= 0; i--) {
			if (data.get(i).type == 1) {
				systemmessageid = data.get(i).messageid;
				break;
			}
		}
		return systemmessageid;
	}

	/**
	 * 发送数据服务器
	 */
	private void sentMessage() {

		// Without a connection only a toast is shown, and onClick still saves the message locally.
		if (BaseHelper.hasInternet(this)) {

			appTools.dialogShow("发送中...", this);
			MyApp.threadPool.submit(new Runnable() {
				public void run() {
					String msg;
					result_code = "";
					result_message = "";
					try {
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount",
								sp.getString("userAccoun", "0"));
						json_msg.put("content", content);
						json_msg.put("contact", "");
						json_msg.put("phoneName", Build.MODEL);
						json_msg.put("androidSDK", Build.VERSION.RELEASE);
						json_msg.put("imei", appTools.getMIEI());
						json_msg.put("appversion", "160513");
						json_msg.put("token", "YOUR_TOKEN");
						Log.v("myttag", getSystemid());
						// The latest system message id is used as the key into roidFile; the
						// stored value, or "0", is sent as roid.
						SharedPreferences settings = getSharedPreferences(
								"roidFile", MODE_PRIVATE);
						String roid = settings.getString(getSystemid(), "0");
						json_msg.put("roid", roid);
						// The JSON text is DES-encrypted and sent as the single multipart field
						// "msg".
						msg = DES.encryptDES(json_msg.toString(), "YOUR_KEY");
						Part[] parts = { new StringPart("msg", msg) };
						HttpClient httpClient = new HttpClient();
						// 6000 ms timeout for the request.
						httpClient.setTimeout(6000);
						PostMethod httpPost = new PostMethod(
								"http://service.example:8080/kxx/UserReport_feedbackNotice.action");
						httpPost.setRequestEntity(new MultipartRequestEntity(
								parts, httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						InputStream inputStream = httpPost
								.getResponseBodyAsStream();
						// The reply is read as XML; only the text of errorCode and errorMessage
						// tags is kept, in any letter case.
						if (inputStream != null) {
							XmlPullParser xmlParser = Xml.newPullParser();
							xmlParser.setInput(inputStream, "UTF-8");
							int evtType = xmlParser.getEventType();
							while (evtType != XmlPullParser.END_DOCUMENT) {
								String tag = xmlParser.getName();
								switch (evtType) {
								case XmlPullParser.START_TAG:
									if (tag.equalsIgnoreCase("errorCode")) {
										result_code = xmlParser.nextText();
									}
									if (tag.equalsIgnoreCase("errorMessage")) {
										result_message = xmlParser.nextText();
									}
								default:
									break;
								}
								evtType = xmlParser.next();
							}
						}
					} catch (Error e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
					// Runs even after a failure. "1" means success; any other non-empty code shows
					// the server's errorMessage.
					runOnUiThread(new Runnable() {
						public void run() {
							if (!result_code.equals("")) {
								if (result_code.equals("1")) {
									Toast.makeText(SystemCallBackMessage.this,
											"反馈成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SystemCallBackMessage.this,
											result_message, Toast.LENGTH_SHORT).show();
								}
							}
							appTools.dialogHide();

						}
					});
				}
			});
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Waits 100 ms, then vibrates 200 ms, once.
			long[] pattern = { 100, 200 }; // 等待100毫秒后振动200毫秒
			vibrator.vibrate(pattern, -1);// 不重复
			delete_messageid = data.get(position).messageid;
			delete_position = position;
			final String itemMessageid = delete_messageid;
			final int itemPosition = position;
			iv_delete = (ImageView) view.findViewById(R.id.msc_iv_delete);
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only when the database delete succeeds is the row removed, its button hidden
					// and the stored count refreshed.
					if (delete_message(itemMessageid)) {
						updataDeleteData(itemPosition);
						v.setVisibility(View.GONE);
						// 改变最新的系统信息数量
						upMessageSharePf(dbTools.messageCount());
						Toast.makeText(SystemCallBackMessage.this, "删除成功", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			// Returning false leaves the long click unconsumed.
			return false;
		}

	};

	/**
	 * 删除数据库中的信息
	 * 
	 * @param message_id
	 */
	private boolean delete_message(String message_id) {
		return dbTools.deleteMessages(message_id);
	}

	/**
	 * 返回键先隐藏删除按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only hides a visible delete button and consumes the key; otherwise
		// the default back handling runs.
		boolean isGo = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (iv_delete != null
					&& iv_delete.getVisibility() == View.VISIBLE) {
				iv_delete.setVisibility(View.GONE);
				isGo = true;
			} else {
				isGo = false;
			}
		}
		return isGo || super.onKeyDown(keyCode, event);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: the top row has id 50, so currentid becomes 50 and up to ten more rows from
			// the database are inserted above it. The toast appears even when nothing is added.
			if (lv_talking.getFirstVisiblePosition() == 0 && isgetMessage) {
				isgetMessage = false;
				if (data.size() != 0) {
					currentid = data.get(0).id;
					ArrayList<SystemTalkingInfo> data_add = dbTools.getAllHaveMessageByid(currentid, 10);
					data.addAll(0, data_add);
					adapter.notifyDataSetChanged();
					if (data_add.size() != 0) {
						isgetMessage = true;
					}
					// addAll has already copied the references, so clearing data_add does not
					// touch data.
					data_add.clear();
				}
				Toast.makeText(SystemCallBackMessage.this, "加载历史记录", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Reloads the full thread from the database and marks all messages read.
	 */
	class SystemCallBackReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			upDataAndViewForSystemMessge();
			changeFlages();
		}
	}
}
