/*
 * Checks for an app update every time the service is started. onStartCommand posts START_JJGX to a
 * Handler made in onCreate, and the handler runs taskJCGX. That method fetches and parses the XML
 * version description on the shared thread pool, stores it in info, and posts END_JJGX. taskJCGX2
 * then runs back on the handler and compares the installed versionCode with the online one. If the
 * installed one is lower, sendMessage broadcasts type JJGX with ISOK=1 to the main activity's
 * receiver action.
 */
package com.renmelin.kxx.app.main.control.server;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.valletro.common.app.MyApp;
import com.valletro.common.util.MyLog;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.updata.VersionInfo;
import com.valletro.common.util.updata.XMLParserUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class MainServeice extends Service {

	private String TAG = "MainServeice";
	private Handler handler;
	/**
	 * These are the values of the broadcast "type" extra; only JJGX is sent by the code here.
	 */
	public static final int JJGX = 101;
	public static final int MTDR = 102;
	public static final int TJSJ = 103;
	public static final int RWLB = 104;
	public static final int PHB = 105;
	public static final int HYXX = 106;
	// 检查更新
	public static final String ISOK = "ISOK";

	/**
	 * These are Handler message codes for the start and end of each task; the switch in
	 * initHandler has cases only for START_JJGX and END_JJGX.
	 */
	private static final int START_JJGX = 1;

	private static final int END_JJGX = 2;

	private static final int START_MTDR = 3;

	private static final int END_MTDR = 4;

	private static final int START_TJSJ = 5;

	private static final int END_TJSJ = 6;

	private static final int START_RWLB = 7;
	private static final int END_RWLB = 8;

	private static final int START_PHB = 9;
	private static final int END_PHB = 10;

	private static final int START_HYXX = 11;
	private static final int END_HYXX = 12;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initHandler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.v(TAG, "MainService运行中...");
		// Every start request begins a new check. The handler already exists because onCreate runs
		// before the first onStartCommand.
		handler.sendEmptyMessage(START_JJGX);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initHandler() {
		// The Handler binds to the thread running onCreate, the main thread, so taskJCGX2 runs
		// there while the network work stays on the pool.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case START_JJGX:
					taskJCGX();
					break;
				case END_JJGX:
					taskJCGX2();
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * The pool thread writes this and taskJCGX2 reads it, after the END_JJGX message posted
	 * following the write.
	 */
	VersionInfo info = null;

	/** 检查更新 开始 **/
	private void taskJCGX() {
		MyApp.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(KxxApiUtil.CHECK_UPDATA);
					if (url != null) {
						HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
						urlConn.setConnectTimeout(KxxApiUtil.TIME_OUT);
						// getInputStream sends the request and blocks; the timeout set above
						// bounds only the connect phase, not the read.
						info = XMLParserUtil.getUpdateInfo(urlConn.getInputStream());
						urlConn.disconnect();
						// END_JJGX is posted only after parsing finished and the connection was
						// closed, so info is complete when taskJCGX2 reads it.
						handler.sendEmptyMessage(END_JJGX);
					}
				} catch (Exception e) {
					// Any exception or Error posts START_MTDR, which has no case in the handler's
					// switch, so nothing more runs for this check.
					e.printStackTrace();
					if (handler != null) {
						handler.sendEmptyMessage(START_MTDR);
					}
				} catch (Error e) {
					e.printStackTrace();
					if (handler != null) {
						handler.sendEmptyMessage(START_MTDR);
					}
				}
			}
		});
	}

	private void taskJCGX2() {
		if (info != null) {
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
				int versionCode = pi.versionCode;
				MyLog.v(TAG, "当前版本号" + versionCode + "线上版本号" + info.versionCode);
				// The online code is a string parsed here, and a non-numeric value throws into the
				// catch below. For example, installed 12 and online "15" gives 12 < 15, so the
				// update broadcast is sent. Online "12" sends nothing and only logs the end.
				if (versionCode < Integer.valueOf(info.versionCode)) {
					Bundle data = new Bundle();
					data.putInt(ISOK, 1);
					sendMessage(JJGX, data);
					MyLog.v(TAG, "需要更新");
				}
				MyLog.v(TAG, "检查更新结束");
			} catch (Exception e) {
				e.printStackTrace();
				if (handler != null) {
					handler.sendEmptyMessage(START_MTDR);
				}
			}
		}

	}

	/** 检查更新 结束 **/

	private void sendMessage(int type, Bundle data) {
		// type is added first and putExtras copies the bundle afterwards, so a "type" key inside
		// data would replace it.
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtras(data);
		intent.setAction("com.renmelin.kxx.app.main.MainActivity.MainReceiver");
		sendBroadcast(intent);
	}

}
