/*
 * Runs the second step of a password reset. It reads the account from the launching intent, checks
 * a new password typed twice, and posts it to the server on a background thread. One listener
 * object serves both password fields, the show/hide toggle and the submit button. Typing hides the
 * top error banner, while a failed check or a lost connection shows it. The request is a JSON
 * object holding the MD5 of the password, DES-encrypted and sent as one multipart "msg" field. The
 * reply is parsed back on the UI thread, a toast reports the outcome and the activity finishes
 * either way.
 */
package com.valletro.view.activity.personalcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.common.util.StringUtils;
import com.valletro.common.ui.activity.BaseActivity;
import com.renmelin.kxx.R;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FSetPwsd extends BaseActivity implements View.OnClickListener,AppConstans,TextWatcher {
	private AppContext appTools;
	private EditText f_setpwsd_et1,f_setpwsd_et2;
	private Button f_setpwsd_bt;
	/**
	 * Sent as the "type" field of the reset request and never changed here.
	 */
	private int type = 1;
	private String userAccount,pwsd;
	/**
	 * Messages picked by index: 0 when offline, 1 when the format check fails, 2 when the two
	 * entries differ.
	 */
	private String[] setpawd_arr = {"网络连接不可用，请检查网络设置", "密码须为7到18位字母或数字", "两次输入的密码不匹配"};
	/**
	 * Starts false, so both fields begin masked; each tap on iv_select flips it.
	 */
	private boolean is_show_pawd;
	private RelativeLayout layout_no_network;
	private LinearLayout layout_Invitation;//邀请码布局
	private ImageView iv_select;
	private TextView top_error;
	/**
	 * Written by the worker thread and read by the UI callback posted after it; if the request
	 * throws, it stays "" and the later JSON parse fails, which is reported as a failure.
	 */
	private String str_return = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_regeister_setpwsd);
		initContent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every resume, so coming back online re-enables the button; while
		// offline the button is unclickable and shown with the pressed background.
		if (appTools.isNetworkConnected()) {
			hideTopError();
			f_setpwsd_bt.setClickable(true);
			f_setpwsd_bt.setBackgroundResource(R.drawable.button_bg);
		} else {
			f_setpwsd_bt.setClickable(false);
			f_setpwsd_bt.setBackgroundResource(R.drawable.button_bg_pressed);
			showTopError(setpawd_arr[0]);
		}
	}
	
	private void initContent() {
		setTitleText("重置密码(2/2)");
		// onResume uses appTools, so it must be set here; onCreate runs before onResume.
		appTools = (AppContext) getApplication();
		f_setpwsd_et1 = (EditText) findViewById(R.id.f_setpwsd_et1);
		f_setpwsd_et1.addTextChangedListener(this);
		f_setpwsd_et2 = (EditText) findViewById(R.id.f_setpwsd_et2);
		f_setpwsd_et2.addTextChangedListener(this);
		layout_Invitation = (LinearLayout)findViewById(R.id.layout_invitation);
		layout_Invitation.setVisibility(View.GONE);
		iv_select = (ImageView) findViewById(R.id.iv_select);
		iv_select.setOnClickListener(this);
		top_error = (TextView) findViewById(R.id.top_error);
		layout_no_network = (RelativeLayout) findViewById(R.id.layout_no_network);
		f_setpwsd_bt = (Button) findViewById(R.id.f_setpwsd_bt);
		f_setpwsd_bt.setOnClickListener(this);
		
		// Without extras, userAccount stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userAccount = extras.getString("userAccount");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_select:
			is_show_pawd = (is_show_pawd ? false : true);
			if (is_show_pawd) {
				iv_select.setBackgroundResource(R.drawable.visible_);
				f_setpwsd_et1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				f_setpwsd_et2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				iv_select.setBackgroundResource(R.drawable.invisible);
				f_setpwsd_et1.setTransformationMethod(PasswordTransformationMethod.getInstance());
				f_setpwsd_et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.f_setpwsd_bt:
			// Both entries are trimmed, so leading or trailing spaces never count toward the 7 to
			// 18 length or the comparison.
			pwsd = f_setpwsd_et1.getText().toString().trim();
			String pwsdagain = f_setpwsd_et2.getText().toString().trim();// 判断两次密码的正确性
			Pattern pattern = Pattern.compile("^[\\d|a-zA-Z]{7,18}$");
			Matcher matcher = pattern.matcher(pwsd);
			// Checks run in order (empty, then pattern, then equality) and only the first failure
			// is shown; for example, "abc" fails the length rule and shows message 1 even if the
			// second field differs.
			if (StringUtils.isEmpty(pwsd)) {
				Toast.makeText(this, "密码不可以为空!", Toast.LENGTH_SHORT).show();
			} else {
				if (matcher.matches()) {//正确
					if (pwsd.equals(pwsdagain)) {
						// The button stays disabled and the dialog shown until the UI callback
						// restores them, so a second tap can't start a parallel request.
						f_setpwsd_bt.setClickable(false);
						f_setpwsd_bt.setBackgroundResource(R.drawable.button_bg_pressed);
						appTools.dialogShow("判断手机是否已注册中...", FSetPwsd.this);
						new Thread(new Runnable() {
							@Override
							public void run() {
								JSONObject json_msg = new JSONObject();
								try {
									json_msg.put("token", "YOUR_API_TOKEN");
									json_msg.put("validateAdd", userAccount);//手机号码
									json_msg.put("type", type);
									// Only the MD5 of the password is put in the payload, and the
									// whole JSON string is then DES-encrypted before sending.
									json_msg.put("pwd", appTools.MD5(pwsd));
									String msg = DES.encryptDES(json_msg.toString(), "YOUR_KEY");
									Part[] parts ={new StringPart("msg", msg)};
									
									HttpClient httpClient = new HttpClient();
									// The client waits 6000 ms before timing out.
									httpClient.setTimeout(6000);
									PostMethod httpPost = new PostMethod("http://service.example:8080/app/Uc_updatePwd.action");
									httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
									httpClient.executeMethod(httpPost);
									InputStream inputStream = httpPost.getResponseBodyAsStream();
									str_return = AppContext.showReturnMess(inputStream);
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace(); 
								}
								// Posted after the try/catch whether or not the request worked, so
								// the dialog is always hidden and the button restored.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										AppContext.sysOutMessage("重置密码返回：" + str_return);
										String resultCode = "";
										try {
											JSONArray jsonArray = new JSONArray(str_return);
											JSONObject object = jsonArray.getJSONObject(0);
											// resultCode stays "" unless the body is a JSON array
											// whose first object has resultCode; only "0" counts
											// as success.
											resultCode = object.getString("resultCode");// 获取resultCode
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (resultCode.equals("0")) {
											//密码修改成功！
											Toast.makeText(FSetPwsd.this, "密码修改成功！", Toast.LENGTH_SHORT).show();
										} else {
											//密码修改失败！
											Toast.makeText(FSetPwsd.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
										}
										f_setpwsd_bt.setClickable(true);
										f_setpwsd_bt.setBackgroundResource(R.drawable.button_bg);
										appTools.dialogHide();
										// Finishes even on failure, so the user has to restart the
										// flow to retry.
										finish();
									}
								});
							}
						}).start();
					} else {
						// 两次输入的密码不匹配
						showTopError(setpawd_arr[2]);
					}
				} else {
					// 密码须为7到18位字母或数字
					showTopError(setpawd_arr[1]);
				}
			}
			break;
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit in either field hides the banner, including the offline message.
		hideTopError();
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**
	 * Same rule as the submit check: for example, "abc1234" (7 characters) matches and "abc123"
	 * (6) does not.
	 */
	public boolean isRightPawd(String pwsd) {
		Pattern pattern = Pattern.compile("^[\\d|a-zA-Z]{7,18}$");
		Matcher matcher = pattern.matcher(pwsd);
		return matcher.matches();
	}
	
	/**
	 * The validation messages reuse the offline banner container layout_no_network.
	 */
	public void showTopError(String strError) {
		top_error.setText(strError);
		layout_no_network.setVisibility(View.VISIBLE);
	}
	
	public void hideTopError() {
		layout_no_network.setVisibility(View.GONE);
	}
}
