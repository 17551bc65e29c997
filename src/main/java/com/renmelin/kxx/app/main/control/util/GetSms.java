/*
 * Requests an SMS or voice verification code through SMSSDK and reports progress to a caller's
 * Handler. getSms checks that the number is non-empty and matches a mainland mobile pattern. It
 * then re-registers the SDK event handler and asks for the supported-country list. When that list
 * arrives on the app thread pool, per-zone rules are collected. The number is checked against the
 * rule for the zone picked from the device MCC at construction. A match sends the actual code
 * request.
 */
package com.renmelin.kxx.app.main.control.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.valletro.common.app.MyApp;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码短信类
 * 
 */
public class GetSms {

	private Handler handler;//用于向页面回传参数
	// 默认国家信息
	private String[] country_moren = { "中国", "86", "42",
			"46006|46007|46005|46002|46003|46000|46001" };
	private EventHandler handler_smssdk;// 短信sdk回调 用于获取
	private String phone;// 电话号码
	/**
	 * Zone code from index 1 of the country array chosen at construction, e.g. "86" for the
	 * built-in default.
	 */
	private String currentCode;// 当前地区
	private HashMap<String, String> countryRules;// 短信验证码接口规则
	private boolean bysound = false;//是否语音验证码
	
	public static final int SMSFAILD = 20002;//发送短信失败
	public static final int SMSOK = 20001;//发送短信成功
	public static final int SMSBEGINSEND = 20003;//开始准备发送短信
	
	private Context  context;
	/**
	 * The handler receives SMSBEGINSEND, SMSFAILD (text under "msg") and SMSOK. The event handler
	 * is registered with SMSSDK for each getSms request and unregistered once that request ends.
	 */
	public GetSms(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
		initEventHandler();
		initData();
	};
	/**
	 * 
	 * @param phone 手机号
	 * @param bysound 是否用语音获取验证码
	 */
	public void getSms(String phone,boolean bysound) {
		this.bysound = bysound;
		this.phone = phone;
		// A null phone would throw NullPointerException here instead of reporting SMSFAILD.
		if (phone.equals("")) {
			//// 电话号码不能为空
			sendHandlerMessage("手机号不能为空！", SMSFAILD);			
		}else {
			// Example: 13812345678 passes; 12812345678 fails on the second digit, and a 10-digit
			// number fails on length.
			Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$");
			Matcher m = p.matcher(phone);
			if (m.matches()) {
				// 电话号码合法
				// 请求短信验证码
				sendHandlerMessage("", SMSBEGINSEND); 	
				// Unregistering first means a repeated getSms call does not register the same
				// handler twice.
				SMSSDK.unregisterEventHandler(handler_smssdk);
				SMSSDK.registerEventHandler(handler_smssdk);
				// The answer comes back asynchronously to handler_smssdk as
				// EVENT_GET_SUPPORTED_COUNTRIES, which continues in onCountryListGot.
				SMSSDK.getSupportedCountries();
			}else {
				sendHandlerMessage("手机号格式不正确!", SMSFAILD);	
			}
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取当前国家信息
		String[] country = getCurrentCountry();
		if (country != null) {
			currentCode = country[1];
		}
	}

	private void initEventHandler() {
		handler_smssdk = new EventHandler() {
			public void afterEvent(final int event, final int result, final Object data) {
				// The work moves to the shared thread pool, so onCountryListGot, checkPhoneNum and
				// sendHandlerMessage run off the SDK callback thread.
				MyApp.threadPool.submit(new Runnable() {
					
					@Override
					public void run() {
						// The handler stays registered only after a completed country list,
						// because the follow-up code request still needs its callback.
						if (result != SMSSDK.RESULT_COMPLETE || event != SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
							SMSSDK.unregisterEventHandler(handler_smssdk);
						}
						if (result == SMSSDK.RESULT_COMPLETE) {
							if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
								// 请求支持国家列表
								MyLog.v("UserLoginActivity", "handler_smssdk onCountryListGot");
								onCountryListGot((ArrayList<HashMap<String, Object>>) data);
							} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
								// 请求验证码成功
								sendHandlerMessage("请求短信成功", SMSOK);	

							}
						} else {
							((Throwable) data).printStackTrace();
							Throwable throwable = (Throwable) data;
							
							try {
								// The error message is parsed as JSON and its "detail" field is
								// forwarded; if the message is not JSON, nothing is sent to the
								// page.
								JSONObject object = new JSONObject(throwable.getMessage());
								String des = object.optString("detail");
								sendHandlerMessage(""+des, SMSFAILD);	

								// 提示短信验证码异常

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
      			
			}
		};
	}

	/**
	 * 获取当前国家信息
	 */
	private String[] getCurrentCountry() {
		String[] country = null;
		String mcc = Helper_Phone.getMCC(context);
		// An empty MCC, or an SDK lookup that throws or returns null, falls back to country_moren,
		// so the result is never null.
		if (!TextUtils.isEmpty(mcc)) {
			try {
				country = SMSSDK.getCountryByMCC(mcc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (country == null) {
			country = country_moren;
		}
		return country;
	}

	/**
	 * 按国家规则校验电话号码，通过后请求验证码
	 * 
	 * @param phone
	 *            当前输入的电话号码
	 * @param code
	 *            当前国家电话的区号
	 */
	private void checkPhoneNum(String phone, String code) {
		// Rules are keyed by zone without a plus sign, so "+86" becomes "86" before lookup.
		if (code.startsWith("+")) {
			code = code.substring(1);
		}

		// If no rule was collected for this zone, countryRules or rule is null and the compile
		// below throws inside the pool task.
		String rule = countryRules.get(code);

		Pattern p = Pattern.compile(rule);// 匹配正则表达式的规则
		Matcher m = p.matcher(phone);

		if (!m.matches()) {
			SMSSDK.unregisterEventHandler(handler_smssdk);
			sendHandlerMessage("不支持该手机发送短信验证码",SMSFAILD);	
		} else {
			try {
				if(bysound){
					SMSSDK.getVoiceVerifyCode(code, phone.trim());
				}else {
					SMSSDK.getVerificationCode(code, phone.trim());
				}
				
			} catch (Exception e) {
				SMSSDK.unregisterEventHandler(handler_smssdk);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回支持发送验证码的国家列表
	 */
	private void onCountryListGot(ArrayList<HashMap<String, Object>> countries) {
		// Entries missing a zone or rule are skipped; the map is created on the first usable
		// entry, and a later entry with the same zone replaces an earlier one.
		for (HashMap<String, Object> country : countries) {
			String code = (String) country.get("zone");
			String rule = (String) country.get("rule");
			if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(rule)) {
				if (countryRules == null) {
					countryRules = new HashMap<String, String>();
				}
				countryRules.put(code, rule);
			}
		}
		// 调用完国家接口区号，所有地区 首次 加载默认地区
		String phone = this.phone.replaceAll("\\s*", "");
		String code = currentCode;
		checkPhoneNum(phone, code); //检查手机号
	}
	/**
	 * 发送hadnler数据
	 * @param msg 回传的提示信息
	 * @param what 用于页面判断 接收回传参数
	 */
	private void sendHandlerMessage(String msg,int what) {

		// SMSOK carries no text; every other code gets a Bundle, and nothing is sent when handler
		// is null.
		if(what == SMSOK){
			if(handler != null){
				handler.sendEmptyMessage(what );
			}
		}else {
			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("msg", msg);
			message.setData(data);
			message.what = what;
			if(handler != null){
				handler.sendMessage(message );
			}
		}
	}
}
