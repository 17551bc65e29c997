/*
 * On each broadcast, compares the current network type with the one last saved in shared
 * preferences. When it has changed, the new type is saved and the receiver either shows a toast
 * for no network or restarts all pending book downloads.
 */
package com.renmelin.kxx.app.main.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.MySharePreference;
import com.renmelin.kxx.app.main.control.tool.load.LoadBookTool;

import org.xutils.x;

public class NetWorkStatuReceiver extends BroadcastReceiver {
	private String tag = "NetWorkStatuReceiver";

	/**
	 * This flag is static, so the first broadcast in each process saves the current type
	 * unconditionally. That broadcast then sees no change.
	 */
	private static boolean first = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		int netType = Helper_Phone.getAPNType(context);
		Log.v(tag, " -1：没有网络 1：WIFI网络2：wap网络3：net网络--> " + netType + "  first=" + first);
		if (first) {
			MySharePreference.saveNetWorkStatu(netType, context);
			first = false;
		}
		int localstatu = MySharePreference.getNetWorkStatu(context);
		Log.v(tag, "localstatu=" + localstatu);
		if (localstatu != -100/* 本次不是第一次网络变化 */ && localstatu != netType) {
			MySharePreference.saveNetWorkStatu(netType, context);
			if (netType == -1) {
				Toast.makeText(x.app(), "网络连接异常", Toast.LENGTH_SHORT).show();
			} else if (netType == 1) {// wifi
				LoadBookTool.instance().stopAllLoad();
				LoadBookTool.instance().loadAllNeedLoadBook();
			} else {
				LoadBookTool.instance().stopAllLoad();
				LoadBookTool.instance().loadAllNeedLoadBook();
			}
		}
	}
}
