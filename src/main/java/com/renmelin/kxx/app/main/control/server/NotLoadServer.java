/*
 * On every start command, opens NotLoadDialogActivity with a fixed title, type 0, and the content
 * and bookid extras copied from the start intent.
 */
package com.renmelin.kxx.app.main.control.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.renmelin.kxx.app.main.view.activities.other.NotLoadDialogActivity;

/**
 * 启动时弹出提示对话框
 * 
 */
public class NotLoadServer extends Service {

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Intent intentDialog = new Intent(getBaseContext(), NotLoadDialogActivity.class);
			// NEW_TASK is needed because a Service context is not an Activity. If the system
			// restarts the service with a null intent, getStringExtra throws, the catch prints the
			// error, and no dialog appears.
			intentDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentDialog.putExtra("title", "温馨提示");
			intentDialog.putExtra("content", intent.getStringExtra("content"));
			intentDialog.putExtra("type", 0);
			intentDialog.putExtra("bookid", intent.getStringExtra("bookid"));
			getApplication().startActivity(intentDialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
