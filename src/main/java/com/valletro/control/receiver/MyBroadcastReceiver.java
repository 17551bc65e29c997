/*
 * On any broadcast, reads the current user account from the application object and, when a network
 * is available, reports on a pool thread that the user read a book. The parameters are serialized
 * to JSON, DES-encrypted and sent as the single msg field; the reply is only logged.
 */
package com.valletro.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valletro.common.app.MyApp;
import com.valletro.common.BizJSONRequest;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.app.main.model.CommEntity;
import com.valletro.util.BaseHelper;
import com.valletro.util.net.HttpParams;

import java.util.HashMap;

public class MyBroadcastReceiver extends BroadcastReceiver {

	private String userAccount;
	private CommEntity result;
	private AppContext apptools;
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext = context;
		// The cast requires the application object to be an AppContext; otherwise onReceive throws
		// ClassCastException.
		apptools = (AppContext) context.getApplicationContext();
		userAccount = apptools.getUserAccount();
		userReadBook();
	}

	private void userReadBook() {
		// Without a connection the report is dropped and nothing retries it later.
		if (BaseHelper.hasInternet(mContext)) {
			// The request runs off the main thread, so onReceive returns before it completes;
			// userAccount and result are instance fields shared with that worker.
			MyApp.threadPool.submit(new Runnable() {

				@Override
				public void run() {
					try {
						// 用户阅读一本书量化接口（新接口必传码 appversion和
						// token）
						HashMap<String, Object> paramsMap = new HashMap<String, Object>();
						paramsMap.put("appversion", "160513");
						paramsMap.put("token", "API_TOKEN");
						paramsMap.put("userAccount", userAccount);
						String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(), "DES_KEY_");
						HttpParams params = new HttpParams();
						params.add("msg", msg);
						result = BizJSONRequest.sendForEntity("http://service.example:8080/app/task_userReadBook_10.action", params, CommEntity.class);
						Log.v("MyBroadcastReceiver:", result.resultCode + "=====" + result.resultMessage);
					} catch (Error e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
