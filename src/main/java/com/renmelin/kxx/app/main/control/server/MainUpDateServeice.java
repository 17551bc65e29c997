/*
 * Checks whether a newer app version exists. Each start command posts START_JJGX, and the handler
 * runs taskJCGX on MyApp's thread pool to download and parse the update XML into info. That task
 * posts END_JJGX, and taskJCGX2 then compares version codes. If the server's code is higher, it
 * broadcasts type JJGX with ISOK = 1 to the MainReceiver action.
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

/**
 * 检查应用版本更新
 * 
 */
public class MainUpDateServeice extends Service {

	private String TAG = "MainUpDateServeice";
	// 检查更新
	public static final int JJGX = 101;
	// 每天都认
	public static final int MTDR = 102;
	// 统计数据
	public static final int TJSJ = 103;
	// 任务列表
	public static final int RWLB = 104;
	// 排行榜
	public static final int PHB = 105;
	// 行业信息
	public static final int HYXX = 106;

	/** 检查更新 */
	private static final int START_JJGX = 1;
	/**
	 * Of the START/END codes, the handler handles only START_JJGX and END_JJGX. The failure paths
	 * send 3 (START_MTDR), which matches no case, so the check simply ends.
	 */
	private static final int END_JJGX = 2;
	/** 每天都认 */
	private static final int START_MTDR = 3;
	private static final int END_MTDR = 4;
	/** 统计数据 */
	private static final int START_TJSJ = 5;
	private static final int END_TJSJ = 6;
	/** 任务列表 */
	private static final int START_RWLB = 7;
	private static final int END_RWLB = 8;
	/** 排行榜 */
	private static final int START_PHB = 9;
	private static final int END_PHB = 10;
	/** 行业信息 */
	private static final int START_HYXX = 11;
	private static final int END_HYXX = 12;

	public static final String ISOK = "ISOK";
	private Handler handler;

	/**
	 * The worker thread writes info before posting END_JJGX, and taskJCGX2 reads it. It stays null
	 * after a failed download, and then taskJCGX2 does nothing.
	 */
	VersionInfo info = null;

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
		handler.sendEmptyMessage(START_JJGX);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initHandler() {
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
				}
			}
		};
	}

	/**
	 * 检查更新 1。获取xmlinfo
	 */
	private void taskJCGX() {
		MyApp.threadPool.submit(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL(KxxApiUtil.CHECK_UPDATA);
					HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
					urlConn.setConnectTimeout(KxxApiUtil.TIME_OUT);// 设置连接超时时间
					info = XMLParserUtil.getUpdateInfo(urlConn.getInputStream());
					urlConn.disconnect();
					// The handler was created in onCreate, so taskJCGX2 runs on the thread that
					// created it, not on the pool thread.
					handler.sendEmptyMessage(END_JJGX);
				} catch (Exception e) {
					e.printStackTrace();
					if (handler != null) {
						handler.sendEmptyMessage(3);
					}
				}
			}

		});

	}

	/**
	 * 检查更新 2。对比 当前版本-服务端版本
	 */
	private void taskJCGX2() {
		if (info != null) {
			try {
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0x00004000);
				int versionCode = pi.versionCode;
				MyLog.v(TAG, "当前版本号" + versionCode + "线上版本号" + info.versionCode);
				// The server's versionCode is a string parsed here; a non-numeric value throws,
				// and the catch below handles it. Example: installed 12 against server "13" sends
				// the broadcast; an equal or lower code only logs.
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
					handler.sendEmptyMessage(3);
				}
			}

		}
	}

	/**
	 * 发送广播
	 * 
	 * @param type
	 */
	private void sendMessage(int type, Bundle data) {
		// The receiver reads type together with the bundle's ISOK extra. It is matched by the
		// action string alone.
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtras(data);
		intent.setAction("com.renmelin.kxx.app.main.MainActivity.MainReceiver");
		sendBroadcast(intent);
	}
}
