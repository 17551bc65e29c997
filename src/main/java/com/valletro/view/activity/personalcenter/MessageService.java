/*
 * Background service that polls the server for system notices once a minute and alerts the user
 * when the local message store changes. onCreate opens the database, the application object and
 * the "roidFile" preferences, then starts the timing worker. On each pass the worker calls
 * getMessage, which posts an encrypted request and writes every returned notice into the database
 * and its roid into preferences. The worker then compares the saved message count with the
 * database count. When they differ it saves the new count, vibrates, posts a notification and
 * sends a broadcast; onDestroy interrupts the worker to end the loop.
 */
package com.valletro.view.activity.personalcenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Vibrator;

import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.renmelin.kxx.R;

import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onBind returns null, so clients can start this service but get no binder from binding to it.
 */
public class MessageService extends Service implements AppConstans {
	/**
	 * Count last saved in preferences, reloaded at the start of every pass and written only by the
	 * worker.
	 */
	private int messageCount;// 当前消息数
	private Thread t;// 计时线程
	private AppContext appTools;
	private SharedPreferences settings;
	private Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// The database must exist before the worker starts, because the worker's first pass reads
		// it at once.
		dbTools = new ReadBookDBTools(this);
		context = MessageService.this.getBaseContext();
		appTools = (AppContext) getApplication();
		settings = getSharedPreferences("roidFile", Context.MODE_PRIVATE);
		t = new Thread(new timing());
		t.start();
	}

	@Override
	public void onDestroy() {
		// Interrupting is how the loop stops: sleep throws InterruptedException and run returns.
		// An interrupt that lands during getMessage leaves the flag set, so the next sleep throws
		// straight away.
		t.interrupt();// 中断当前循环
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private class timing implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					// With no saved value the default is the database count read before fetching,
					// so the first pass still notices rows that getMessage adds. Example: saved 5,
					// the fetch adds 2, the database reports 7, so 7 is saved and the alert fires.
					messageCount = settings.getInt("messageCount",
							dbTools.messageCount());
					getMessage();
					if (messageCount != dbTools.messageCount()) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putInt("messageCount", dbTools.messageCount());
						editor.commit();
						Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						// Wait 0 ms, vibrate 200, pause 250, vibrate 200; repeat index -1 plays
						// the pattern once.
						long[] pattern = { 0, 200, 250, 200 };
						vibrator.vibrate(pattern, -1);
						AddNotification();
						Intent intent = new Intent(
								"com.valletro.view.activity.personalcenter.SystemCallBackMessage.SystemCallBackReceiver");
						sendBroadcast(intent);
					}
					// 休眠60秒
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	Thread thread = new Thread() {
		public void run() {
			// Vibrates for one second and posts the same notification when the database reports a
			// count of new messages above zero.
			if (dbTools.isHaveNewMessage() > 0) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				long[] pattern = { 0, 1000 };
				vibrator.vibrate(pattern, -1);
				AddNotification();
			}
		};
	};

	/**
	 * 添加通知
	 */
	public void AddNotification() {

		// A fixed ID means each call replaces the previous notice instead of stacking a new one.
		final int ID = 1213; // 识别标志

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) getSystemService(ns);

		Notification n = new Notification();
		int icon = R.drawable.ic_launcher; // 通知图标
		CharSequence tickerText = "开心学系统消息"; // 状态栏显示的通知文本提示
		long when = System.currentTimeMillis(); // 通知产生的时间，会在通知信息里显示
		n.icon = icon;
		n.tickerText = tickerText;
		n.when = when;
		n.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后清除

		// 设置通知的标题、内容和点击后打开的界面
		CharSequence contentTitle = "开心学";
		CharSequence contentText = "您有新的系统消息";
		Intent it = new Intent(this, PersonalMessageCenter.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a tap always opens
		// PersonalMessageCenter.
		PendingIntent pi = PendingIntent
				.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(context, contentTitle, contentText, pi);
		nm.notify(ID, n); // 把 Notification 传递给 NotificationManager
	}

	private void getMessage() {
		String msg = "";
		try {
			JSONObject json_msg = new JSONObject();
			json_msg.put("userId", appTools.getMIEI());
			json_msg.put("appversion", "160513");
			json_msg.put("userAccount", appTools.getUserAccount());// 验证身份ID

			json_msg.put("grade", appTools.getUserOldGrade());
			json_msg.put("token", "YOUR_API_TOKEN");

			msg = DES.encryptDES(json_msg.toString(), "YOUR_DES_KEY");

			// The whole encrypted JSON travels as a single multipart text field named msg.
			Part[] parts = new Part[] { new StringPart("msg", msg) };
			HttpClient httpClient = new HttpClient();
			// Limits socket waits to 6000 ms, so a slow server delays the pass only that long
			// before the sleep.
			httpClient.setTimeout(6000);
			PostMethod httpPost = new PostMethod(
					"http://service.example:8080/kxx/Uc_SysNotice_V2.action");
			httpPost.setRequestEntity(new MultipartRequestEntity(parts,
					httpPost.getParams()));
			httpClient.executeMethod(httpPost);
			InputStream inputStream = httpPost.getResponseBodyAsStream();
			String str_return = AppContext.showReturnMess(inputStream);
			// The reply must be a JSON array; anything else throws into the catch below, and
			// nothing is written for this pass.
			JSONArray arr = new JSONArray(str_return);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject object5 = arr.getJSONObject(i);
				String over_time = object5.optString("Overtime");
				String notice = object5.optString("Notice");
				String title = object5.optString("Title");
				String message_id = object5.optString("Id");
				// optInt gives 0 when roid is missing, so every notice id still gets a string
				// value such as "0"; missing text fields become empty strings.
				String roid = object5.optInt("roid") + "";
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(message_id, roid);
				editor.commit();
				dbTools.addMessage(over_time, notice, title, message_id);
			}
		} catch (Error e) {
			e.printStackTrace();
			appTools.dialogHide();
		} catch (Exception e) {
			e.printStackTrace();
			appTools.dialogHide();
		}
	}

	/**
	 * Assigned in onCreate before the worker thread is started.
	 */
	private ReadBookDBTools dbTools;
}
