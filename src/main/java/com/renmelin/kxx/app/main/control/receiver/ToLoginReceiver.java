/*
 * Opens the login screen in a fresh task whenever a broadcast arrives, unless the static uesrlogin
 * flag is true.
 */
package com.renmelin.kxx.app.main.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.common.util.MyLog;
import com.renmelin.kxx.app.main.view.activities.user.UserLoginActivity;

public class ToLoginReceiver extends BroadcastReceiver {

	public static boolean uesrlogin = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.v("ToLoginReceiver", "广播去登入");
		if (!uesrlogin) {

			Intent startTaobao = new Intent(context, UserLoginActivity.class);
			// NEW_TASK is required when starting an activity from a receiver context. Together
			// with CLEAR_TASK, it clears the activities already in that task.
			startTaobao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startTaobao.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(startTaobao);
		}
	}
}
