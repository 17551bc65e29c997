/*
 * Runs the forgotten-password flow: the typed picture captcha must match locally first, then the
 * account is classified as a mobile number or an email address and checked against the server. A
 * bound phone number goes to an SMS verification page. A bound email gets a verification mail and
 * a dialog for the emailed code, with a 300-second countdown gating resends. Either successful
 * check closes this screen and opens FSetPwsd with the account in the "userAccount" extra. Every
 * server call packs a parameter map as JSON, DES-encrypts it and posts it as one "msg" field,
 * synchronously on the UI thread.
 */
package com.valletro.view.activity.personalcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.gui.RegisterPage;

import com.alibaba.fastjson.JSON;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.control.tool.Code;
import com.valletro.control.tool.EmailFormat;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;
import com.renmelin.kxx.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FFindPwsd extends Activity implements View.OnClickListener,
		AppConstans {
	/**
	 * et1 holds the account (phone number or email) and et2 the typed picture captcha; bt1 redraws
	 * the captcha and bt2 submits.
	 */
	private EditText f_find_pwsd_et1, f_find_pwsd_et2;
	private ImageView f_find_pwsd_iv;
	private Button f_find_pwsd_bt1, f_find_pwsd_bt2;
	private AppContext appTools;
	private LayoutInflater layoutInflater;
	/**
	 * Kept as a field, not a local, because TimeCount's callbacks update it; each email dialog
	 * reassigns it, so it points at the resend button of the dialog shown last.
	 */
	private Button f_mail_check_code_bt2;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.f_find_pwsd);

		// The server requests in checkAccount run directly in click handlers on the UI thread, so
		// the thread policy is relaxed to let them run there.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		initContent();
	}

	private void initContent() {

		appTools = (AppContext) getApplication();

		f_find_pwsd_et1 = (EditText) findViewById(R.id.f_find_pwsd_et1);
		f_find_pwsd_et2 = (EditText) findViewById(R.id.f_find_pwsd_et2);
		f_find_pwsd_iv = (ImageView) findViewById(R.id.f_find_pwsd_iv);
		f_find_pwsd_bt1 = (Button) findViewById(R.id.f_find_pwsd_bt1);
		f_find_pwsd_bt2 = (Button) findViewById(R.id.f_find_pwsd_bt2);

		f_find_pwsd_bt1.setOnClickListener(this);
		f_find_pwsd_bt2.setOnClickListener(this);

		new Code();

		layoutInflater = LayoutInflater.from(this);

		// The expected text is read later from getCode() of the same Code.getInstance() that drew
		// this image.
		f_find_pwsd_iv.setImageBitmap(Code.getInstance().createBitmap());

	}

	@Override
	public void onClick(View v) {
		new Code();
		switch (v.getId()) {

		case R.id.f_find_pwsd_bt1:// 重新获取验证码
			f_find_pwsd_iv.setImageBitmap(Code.getInstance().createBitmap());
			break;
		case R.id.f_find_pwsd_bt2:// 下一步
			String content = f_find_pwsd_et1.getText().toString().trim();
			String yzm = f_find_pwsd_et2.getText().toString().trim();
			// Exact, case-sensitive comparison of the trimmed input; only a match leads to the
			// network check.
			if (yzm.equals(Code.getInstance().getCode())) {
				if (BaseHelper.hasInternet(this)) {
					checkAccount(content);
				} else {
					appTools.showToast(FFindPwsd.this, "连接网络失败，请检查网络设置");
				}
			} else {
				appTools.showToast(FFindPwsd.this, "验证码错误！");
				// A wrong entry redraws the captcha, so each retry faces a new picture.
				f_find_pwsd_iv.setImageBitmap(Code.getInstance().createBitmap());
			}
		default:
			break;
		}

	}

	/**
	 * @param Account
	 * 
	 *            校验输入的账号是手机号还是邮箱
	 * */
	public void checkAccount(final String Account) {

		// 手机号
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
		// matches() needs the whole string to be 11 digits starting 13x, 15x except 154, 17x or
		// 18x; for example 13812345678 matches, while 15412345678 and the ten-digit 1381234567 do
		// not.
		Matcher m = p.matcher(Account);
		if (m.matches()) {
			String resultCode;
			try {
				// Type 1 queries a phone account. resultCode "0" means bound and opens SMS
				// verification, "1" means unbound, and any other code does nothing. A null array
				// from checkUser throws here, and the catch below only prints it.
				resultCode = this.checkUser(Account, 1).getJSONObject(0)
						.getString("resultCode");

				if (resultCode.equals("0")) {
					RegisterPage registerPage = new RegisterPage();
					registerPage.setPhone(Account);// 填充手机号码
					registerPage.setRegisterCallback(new EventHandler() {
						@Override
						public void afterEvent(int event, int result,
								Object data) {
							if (result == -1) {// 提交验证码成功,回调值回为 -1
								@SuppressWarnings("unchecked")
								HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
								String s = (String) phoneMap.get("country");
								String phone = (String) phoneMap.get("phone");
								// On success FSetPwsd receives the phone number reported by the
								// SMS page's callback data, not the text typed on this screen.
								FFindPwsd.this.finish();
								Intent intent = new Intent(FFindPwsd.this,
										FSetPwsd.class);
								intent.putExtra("userAccount", phone);
								startActivity(intent);
							}
						}
					});
					registerPage.show(this);
				} else if (resultCode.equals("1")) {
					appTools.showToast(FFindPwsd.this, "该手机号还没有绑定！");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// 邮箱
		else if (EmailFormat.emailFormat(Account)) {
			String resultCode;
			try {
				// Type 0 queries an email account; a verification mail is sent only when it is
				// bound.
				resultCode = this.checkUser(Account, 0).getJSONObject(0)
						.getString("resultCode");
				if (resultCode.equals("0")) {
					String str_return1 = this.sendMail(Account);
					AppContext.sysOutMessage("邮箱验证：" + str_return1);
					JSONArray jsonArray1 = new JSONArray(str_return1);
					JSONObject info1 = jsonArray1.getJSONObject(0);
					String resultCode1 = info1.getString("resultCode");
					// The mail-send result has its own codes: "2" means the server does not know
					// the address, "0" opens the code dialog, and other codes leave the screen
					// unchanged.
					if (resultCode1.equals("2"))
						appTools.showToast(FFindPwsd.this, "该邮箱不存在！");
					if (resultCode1.equals("0")) {
						View v1 = layoutInflater.inflate(
								R.layout.f_mail_check_code, null);
						final Dialog dl1 = new Dialog(FFindPwsd.this,
								R.style.f_order_dialog);
						dl1.setCanceledOnTouchOutside(true);// 点击外部可取消
						dl1.setContentView(v1);// 设置布局文件
						TextView f_mail_check_code_tv1 = (TextView) v1
								.findViewById(R.id.f_mail_check_code_tv1);
						final EditText f_mail_check_code_et1 = (EditText) v1
								.findViewById(R.id.f_mail_check_code_et1);
						Button f_mail_check_code_bt1 = (Button) v1
								.findViewById(R.id.f_mail_check_code_bt1);
						f_mail_check_code_bt2 = (Button) v1
								.findViewById(R.id.f_mail_check_code_bt2);
						f_mail_check_code_tv1.setText("您的邮箱：" + Account);
						// 300000 ms ticking every 1000 ms gives 300 seconds during which the
						// resend button is disabled and shows the seconds left.
						final TimeCount time = new TimeCount(300000, 1000);
						time.start();

						f_mail_check_code_bt1
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										String validateCode = f_mail_check_code_et1
												.getText().toString().trim();
										String code_str_return;
										try {
											// resultCode "1" means a wrong code and keeps the
											// dialog open. Every other code counts as success: it
											// closes the dialog and this screen and opens FSetPwsd
											// with the typed email.
											code_str_return = checkcode(
													validateCode, Account);
											JSONArray jsonArray = new JSONArray(
													code_str_return);
											JSONObject info = jsonArray
													.getJSONObject(0);
											String resultCode = info
													.getString("resultCode");
											if (resultCode.equals("1")) {
												appTools.showToast(
														FFindPwsd.this,
														"验证码错误！");
											} else {
												dl1.dismiss();
												FFindPwsd.this.finish();
												Intent intent = new Intent(
														FFindPwsd.this,
														FSetPwsd.class);
												intent.putExtra("userAccount",
														Account);
												startActivity(intent);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});
						f_mail_check_code_bt2
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The label reads "重新验证" only after TimeCount.onFinish, so
										// taps during the countdown are ignored. A resend restarts
										// the same 300-second timer, and its response is not
										// inspected.
										if (f_mail_check_code_bt2.getText()
												.equals("重新验证")) {
											sendMail(Account);
											time.start();
										}
									}
								});
						dl1.show();
					}

				} else if (resultCode.equals("1")) {

					appTools.showToast(FFindPwsd.this, "该邮箱还没有绑定！");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Input that is neither a matching phone number nor an accepted email only gets a
			// format warning.
			appTools.showToast(FFindPwsd.this, "您输入的内容格式不对！");
		}
	}

	/**
	 * @param Account
	 * @return str_return 发送验证邮件接口返回的json数据
	 * 
	 *         调用接口发送验证邮件
	 * */

	public String sendMail(String Account) {
		// Stays null if any step throws, since exceptions are only printed; callers that parse the
		// result then fall into their own catch blocks.
		String str_return = null;

		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			// Unlike checkUser, the account field carries the stored account from AppContext, and
			// the typed address goes in toEmail.
			paramsMap.put("userAccount", appTools.getUserAccount());
			paramsMap.put("toEmail", Account);
			paramsMap.put("ctype", 1);
			String token = "YOUR_API_TOKEN";
			paramsMap.put("token", token);

			// Same packing as checkcode and checkUser: fastjson serialization, DES encryption, and
			// a single "msg" form parameter.
			String info = JSON.toJSON(paramsMap).toString();
			String msg = DES.encryptDES(info, "YOUR_DES_KEY");

			HttpParams httpParams = new HttpParams();
			httpParams.add("msg", msg);
			String url = "http://service.example:8080/app/Uc_sendValidateEmail.action";
			str_return = BizJSONRequest.send(url, httpParams);
			AppContext.sysOutMessage("发送邮件result:" + str_return);

		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_return;
	}

	/**
	 * @param Account
	 * @param validateCode
	 * @return str_return 验证验证码返回的json数据
	 * 
	 *         调用接口验证验证码
	 * */

	public String checkcode(String validateCode, String Account) {
		// Same packing and null-on-failure behaviour as sendMail; the address goes under "email"
		// and the typed code under "validateCode".
		String str_return = null;

		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("userAccount", appTools.getUserAccount());
			paramsMap.put("email", Account);
			paramsMap.put("validateCode", validateCode);
			paramsMap.put("type", "0");
			String token = "YOUR_API_TOKEN";
			paramsMap.put("token", token);

			String info = JSON.toJSON(paramsMap).toString();
			String msg = DES.encryptDES(info, "YOUR_DES_KEY");

			HttpParams httpParams = new HttpParams();
			httpParams.add("msg", msg);
			String url = "http://service.example:8080/app/Uc_verifyValidateCode.action";
			str_return = BizJSONRequest.send(url, httpParams);
			AppContext.sysOutMessage("验证验证码result:" + str_return);

		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str_return;
	}

	/** 
	 * @param Account
	 * @param type
	 * @return jsonArray
	 * 
	 * 	验证用户账号是否已经绑定
	 * */
	public JSONArray checkUser(String Account, int type) {
		// Stays null if encryption or the request throws; checkAccount reads element 0 and its
		// resultCode.
		JSONArray jsonArray = null;
		try {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("userAccount", Account);
			// Sent as a string: checkAccount passes 1 for a phone number and 0 for an email.
			paramsMap.put("type", type + "");
			String token = "YOUR_API_TOKEN";
			paramsMap.put("token", token);

			String info = JSON.toJSON(paramsMap).toString();
			String msg = DES.encryptDES(info, "YOUR_DES_KEY");

			HttpParams httpParams = new HttpParams();
			httpParams.add("msg", msg);
			String url = "http://service.example:8080/app/Uc_checkUser.action";
			jsonArray = BizJSONRequest.sendForJSONArray(url, httpParams);

		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonArray;

	}

	/**
	 * Works through the shared f_mail_check_code_bt2 field, so it changes the button of whichever
	 * dialog set that field last.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button and sets the exact label the resend listener checks for.
			f_mail_check_code_bt2.setText("重新验证");
			f_mail_check_code_bt2.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			f_mail_check_code_bt2.setClickable(false);
			// Whole seconds, truncated: 299999 ms shows as 299秒.
			f_mail_check_code_bt2.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
