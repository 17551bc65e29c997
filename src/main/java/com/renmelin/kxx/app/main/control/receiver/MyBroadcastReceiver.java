/*
 * Handles a broadcast by saving the receiving context and the application object in fields,
 * loading the locally stored user's id into userAccount, and then calling userReadBook, all on
 * each delivery.
 */
package com.renmelin.kxx.app.main.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.common.util.LocalDataManager;
import com.renmelin.kxx.Application;
import com.renmelin.kxx.app.main.model.CommEntity;

public class MyBroadcastReceiver extends BroadcastReceiver {

	private String userAccount;
	private Context mContext;
	private CommEntity result;
	private Application apptools;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// The cast requires the application context to be an Application instance; any other class
		// throws ClassCastException here.
		apptools = (Application) context.getApplicationContext();
		userAccount = LocalDataManager.instance.LoadLocalEnUserInfo().id;
		userReadBook();
	}

	private void userReadBook() {
		
	}

}
