/*
 * Lets the user write feedback text plus an optional contact and submits them to the server. A tap
 * on the confirm button checks that the content is not blank, then sends the DES-encrypted JSON
 * parameters on the shared thread pool. Outcomes come back to mainHandler as message codes: 1
 * clears the form, shows a success toast and closes the page, while 2 or any other code shows an
 * error toast. onResume and onPause pair the Umeng page and session tracking calls.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.model.json.ResultInfo;
import com.valletro.util.net.HttpParams;
import com.umeng.analytics.MobclickAgent;
import com.renmelin.kxx.R;

import java.util.HashMap;

/**
 * 填写页面
 * 
 */
public class SettingFeedBackWriteActivity extends Activity implements OnClickListener,AppConstans{
	private AppContext appTools;
	private EditText et_value, et_contact;
	private Button btn_sure;
	private ResultInfo resultInfo;
	private Handler mainHandler;
	private ImageView btn_back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		setContentView(R.layout.set_feedbackwrite);
		// initView assigns appTools, which the handler and the worker both use, so it must run
		// before any submission.
		this.initView();
		this.initMainHandler();
	}

	private void initMainHandler() {
		mainHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Code 0 shows the blocking "submitting" dialog, and codes 1 and 2 both hide it
				// before showing their toast.
				switch (msg.what) {

				case 0:
					appTools.dialogShow("提交中。。。",
							SettingFeedBackWriteActivity.this);
					break;
				case 1:
					et_value.setText("");
					et_contact.setText("");
					appTools.dialogHide();
					appTools.showToast(SettingFeedBackWriteActivity.this, "提交成功!");
					finish();
					break;
					case 2:
					default:
						appTools.dialogHide();
						// A message sent with sendEmptyMessage(2), as in the catch blocks, has a
						// null obj, so the toast falls back to the generic unknown-error text.
						String resultMessage = (String) (msg.obj != null ? msg.obj: "未知错误");
						appTools.showToast(SettingFeedBackWriteActivity.this,resultMessage);
						break;
					}
				}
		};
	}

	private void initView() {
		this.appTools = (AppContext) this.getApplication();
		et_value = (EditText) this.findViewById(R.id.set_feedbackwrite_et_value);
		et_contact = (EditText) this.findViewById(R.id.set_feedbackwrite_et_contact);
		btn_sure = (Button) this.findViewById(R.id.set_feedbackwrite_btn_sure);
		btn_sure.setOnClickListener(this);
		btn_back = (ImageView)findViewById(R.id.set_feedbackshow_ibtn_back);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_feedbackshow_ibtn_back:
			finish();
			break;
			case R.id.set_feedbackwrite_btn_sure:
				String data = et_value.getText().toString().trim();
				// The text is trimmed first, so input made only of spaces counts as empty: it
				// shows a toast and sends no request.
				if (StringUtils.isEmpty(data)) {
					Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				String content = et_value.getText().toString().trim();
				String contact = et_contact.getText().toString().trim();
				// An empty contact becomes "0" ("" + "0"), so the server always gets a non-empty
				// contact value.
				if (StringUtils.isEmpty(contact)) {
					contact += "0";
				}
				UserReport_UserFeedback_V3(content, contact);
				break;
			default:
				break;
		}
	}

	private void UserReport_UserFeedback_V3(final String content, final String contact) {

		// The network call runs on the app's shared thread pool, off the UI thread.
		MyApp.threadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("content", content);       //反馈内容
					paramsMap.put("contact", contact);       //联系方式  QQ/phone
					paramsMap.put("userAccount", appTools.getUserAccount());       //用户昵称
					paramsMap.put("appversion", "160513");       //手机应用版本号
					paramsMap.put("token", "TOKEN_PLACEHOLDER");       //TOKEN密钥
					paramsMap.put("phoneName", android.os.Build.MODEL);       //手机型号
					paramsMap.put("androidSDK", android.os.Build.VERSION.RELEASE);       //安卓SDK
					paramsMap.put("imei", appTools.getMIEI());       //手机序列号
					// The whole parameter map is serialized to JSON, DES-encrypted, and sent as
					// the single "msg" form field.
					String msg = DES.encryptDES(
							JSON.toJSON(paramsMap).toString(), "CHANGEME");// 加密参数
					HttpParams params = new HttpParams();
					params.add("msg", msg);
					resultInfo = BizJSONRequest.sendForEntity(
							"http://service.app.example:8080/kxx/UserReport_UserFeedback_V3.action",
							params, ResultInfo.class);
			
					// 主线程操作UI
					runOnUiThread(new Runnable() {
			
						@Override
						public void run() {
							if (null != resultInfo) {
								String resultCode = resultInfo.getResultCode();
								// Only result code "0" counts as success (message 1); any other
								// code sends message 2 carrying the server's resultMessage for the
								// toast.
								if ("0".equals(resultCode)) {
									mainHandler.sendEmptyMessage(1);
								} else {
									Message message = new Message();
									message.what = 2;
									message.obj = resultInfo.getResultMessage();
									mainHandler.sendMessage(message);
								}
							}
						}
					});
				} catch (Error e) {
					// Both Errors and Exceptions from building, encrypting or sending the request
					// end the same way: the dialog is hidden and message 2 shows the fallback
					// error text.
					e.printStackTrace();
					appTools.dialogHide();
					mainHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					appTools.dialogHide();
					mainHandler.sendEmptyMessage(2);
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired with onPageEnd in onPause, so each visit is recorded under
		// this page name.
		MobclickAgent.onPageStart("SettingFeedBackWriteActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingFeedBackWriteActivity");
		MobclickAgent.onPause(this);
	}
	
}
