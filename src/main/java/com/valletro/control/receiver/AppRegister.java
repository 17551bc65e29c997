/*
 * Broadcast receiver that, on each broadcast it gets, creates a WeChat API instance and registers
 * the app id with it, which the WeChat SDK needs before its API is used.
 */
package com.valletro.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @Description: 将该APP注册到微信
 */
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 将应用的appId注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// Registration is repeated on every broadcast; the intent's action and extras are never
		// read.
		api.registerApp("WECHAT_APP_ID");
		Log.d("AppRegister",
				"商户APP工程中引入微信JAR包，调用API前，需要先向微信注册您的APPID");
	}
}
