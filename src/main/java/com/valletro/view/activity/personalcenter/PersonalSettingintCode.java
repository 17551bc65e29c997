/*
 * Lets the user enter a missing invite code and submit it. Tapping OK trims the input and rejects
 * it if empty; otherwise it shows a progress dialog. If the device is online, it submits a task to
 * MyApp.threadPool that DES-encrypts the account, code and token and sends them as one "msg"
 * parameter. The parsed CommEntity is stored in a field and checked on the UI thread: resultCode
 * "0" sets the invite state to "3", returns RESULT_OK and closes the screen, and any other code
 * shows an error toast. Message 1 on the Handler hides the dialog.
 */
package com.valletro.view.activity.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.renmelin.kxx.app.main.model.CommEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;

import java.util.HashMap;

/**
 * 我的——系统设置——补填邀请码
 * 
 */
public class PersonalSettingintCode extends BaseActivity {
	private Handler handler;
	private AppContext appTools;
	/** title标题 */
	private String TITLE = "补填邀请码";
	/** 输入邀请码的输入框 */
	private EditText edit;
	private CommEntity commEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_personal_dialog);
		// The Handler is created in onCreate on the main thread, so message 1 is handled on the UI
		// thread where the dialog lives.
		initHandler();
		initData();
		initView();
	}

	/**
	 * Message 1 is the only case handled; it hides the progress dialog.
	 */
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					appTools.dialogHide();
					break;

				default:
					break;
				}
			}
		};
	}

	private void initData() {
		appTools = (AppContext) getApplication();
	}

	private void initView() {
		setTitleText(TITLE);
		edit = (EditText) findViewById(R.id.edit_name);
		// 退出
		TextView tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 确认
		TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The input is trimmed, so input made only of spaces counts as empty and is
				// rejected without a request.
				final String inviteCode = edit.getText().toString().trim();
				if (StringUtils.isEmpty(inviteCode)) {
					appTools.showToast(PersonalSettingintCode.this, "输入数据为空!");
				} else {
					Uc_logInvite_V2(inviteCode);
				}
			}
		});
	}

	/**
	 * 用户填写邀请码
	 * 
	 * @param code
	 */
	private void Uc_logInvite_V2(final String code) {
		// The dialog is shown before the connectivity check, which is why the offline branch below
		// has to hide it again.
		appTools.dialogShow("请稍等...", this);
		if (BaseHelper.hasInternet(this)) {
			//用线程池管理线程
			MyApp.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					HashMap<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("userAccount", appTools.getUserAccount());
					paramsMap.put("code", code);
					paramsMap.put("token", "YOUR_TOKEN");
					try {
						String msg = DES.encryptDES(JSON.toJSON(paramsMap)
								.toString(), "YOUR_DES_KEY");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						// If this call throws, commEntity is not reassigned, and the UI runnable
						// below still runs with whatever value the field already holds.
						commEntity = BizJSONRequest.sendForEntity(
								"http://service.app.example:8080/kxx/Uc_logInvite_V2.action", params, CommEntity.class);
					} catch (Error e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
					// Toasts, setResult and finish are posted to the UI thread because this code
					// runs on a pool thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (commEntity != null) {
								if (commEntity.resultCode.equals("0")) {
									appTools.showToast(
											PersonalSettingintCode.this, "补填成功");
									appTools.setUserCheckInvite("3");
									// -1 is the value of Activity.RESULT_OK, so the caller's
									// onActivityResult sees a successful result.
									PersonalSettingintCode.this.setResult(-1);
									PersonalSettingintCode.this.finish();
								}else {
									appTools.showToast(PersonalSettingintCode.this, "请填写正确的邀请码");
								}
							}
							// Sent on every path, so the dialog shown in Uc_logInvite_V2 is hidden
							// whether or not the code was accepted.
							handler.sendEmptyMessage(1);
						}
					});
				}
			});
		} else {
			appTools.dialogHide();
			appTools.showToast(this, "连接网络失败，请检查网络设置");
		}
	}
}
