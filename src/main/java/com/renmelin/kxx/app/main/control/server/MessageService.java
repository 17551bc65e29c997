/*
 * Polls a server for system messages while the service lives. onCreate builds the database helper,
 * handler, notifier and preferences, then starts the timing thread. Each minute that thread calls
 * getMessage, which encrypts a JSON request, posts it, and stores every returned message in the
 * database and its roid in preferences. It then compares the saved message count with the database
 * count. On any difference it saves the new count, vibrates, shows a notification and sends a
 * broadcast. The handler's -1 path stores messages the same way through getMessageOk, and
 * onDestroy interrupts the thread to end the loop.
 */
package com.renmelin.kxx.app.main.control.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.valletro.common.ui.notify.NotifyManager;
import com.valletro.common.util.Helper_IO;
import com.valletro.common.util.Helper_Phone;
import com.valletro.common.util.LocalDataManager;
import com.valletro.common.util.des.MyBase64;
import com.valletro.common.util.net.KxxApiUtil;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.renmelin.kxx.app.main.model.net.message.NetGetSystemMessage;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {

	/**
	 * Holds "messageCount" plus one entry per message id whose value is that message's roid.
	 */
	private SharedPreferences settings;
	private ReadBookDBTools dbTools;
	private Handler handler;
	private int messageCount;
	private NotifyManager notifyManager;
	private NetGetSystemMessage netGetSystemMessage;
	private Context context;
	private Thread timingThread;


	@Override
	public void onCreate() {
		super.onCreate();
		dbTools = new ReadBookDBTools(this);//系统通知数据库
		initHandker();
		netGetSystemMessage = new NetGetSystemMessage(handler);
		context = getBaseContext();
		notifyManager = new NotifyManager(context);
		settings = getSharedPreferences("roidFile", Context.MODE_PRIVATE);//消息次数存在轻量化数据库里,方面读取
		// The thread is started once per service creation and is stopped only by the interrupt in
		// onDestroy.
		timingThread = new Thread(new timing());//定时线程
		timingThread.start();
	}

	private void initHandker() { //获取系统通知的回调
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// This case treats msg.obj as the raw JSON response string.
					case -1:
						String content = (String) msg.obj;
						getMessageOk(content);
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * 读取用户消息的线程
	 */
	private class timing implements Runnable{
		@Override
		public void run() {
			while (true) {
				try {
					// The default is the current database count. With nothing saved and 3 rows,
					// messageCount is 3. If getMessage then adds 2, the count of 5 differs, so 5
					// is saved and the user is alerted. The next pass reads 5.
					messageCount = settings.getInt("messageCount",
							dbTools.messageCount());

					// getMessage catches all its exceptions, so a failed request skips this round
					// without ending the loop.
					getMessage();//加载数据库和消息
					// The test is !=, so a fall in the database count also saves the count and
					// triggers the alert.
					if (messageCount != dbTools.messageCount()) {//消息数有变化时,存下新消息数,弹出提示
						SharedPreferences.Editor editor = settings.edit();
						editor.putInt("messageCount", dbTools.messageCount());
						editor.commit();
						Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
						// The phone waits 0 ms, vibrates 200 ms, pauses 250 ms, then vibrates 200
						// ms; -1 means the pattern does not repeat.
						vibrator.vibrate(new long[]{0, 200, 250, 200}, -1);
						AddNotification();

						//发送新消息广播
						Intent intent = new Intent("com.valletro.view.activity.personalcenter.SystemCallBackMessage.SystemCallBackReceiver");
						sendBroadcast(intent);
					}
					// An interrupt during this sleep throws InterruptedException, and the catch
					// returns, ending the thread.
					Thread.sleep(60000);//休眠1分钟
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	Thread thread = new Thread() {
		@Override
		public void run() {
			// When run, this vibrates once for 1000 ms and notifies if isHaveNewMessage reports a
			// positive count.
			if (dbTools.isHaveNewMessage() > 0) {
					Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
					vibrator.vibrate(new long[]{0,1000},-1);

				    AddNotification();
			}
		}
	};

	@Override
	public void onDestroy() {
		// This ends the polling loop through the InterruptedException handling in timing.
		timingThread.interrupt();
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

	private void getMessage() { //POST请求系统消息接口,解析结果并存入数据库
		try {
			JSONObject json_msg = new JSONObject();
			json_msg.put("userId",Helper_Phone.getMIEI(context));
			json_msg.put("appversion", KxxApiUtil.VERSION);
			json_msg.put("userAccount", LocalDataManager.instance.LoadLocalEnUserInfo().id);
			json_msg.put("grade", LocalDataManager.instance.LoadLocalEnUserInfo().grade);
			json_msg.put("token", KxxApiUtil.TOKEN);
			// The JSON is encrypted with DES in CBC mode with PKCS5 padding, which pads to a
			// multiple of 8 bytes; a 20-byte payload becomes 24 bytes. The ciphertext is then
			// Base64-encoded so it can be sent as the text field "msg".
			String DES_KEY = "CHANGEME";
			IvParameterSpec zeroIv = new IvParameterSpec(new byte[] { 0x01, 0x02,
					0x03, 0x04, 0x05, 0x06, 0x07, 0x08 });
			SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
			String msg = MyBase64.encode(cipher.doFinal(json_msg.toString().getBytes("UTF-8")));

			Part[] parts={new StringPart("msg",msg)};
			HttpClient httpClient = new HttpClient();
			httpClient.setTimeout(KxxApiUtil.TIME_OUT);
			PostMethod httpPost = new PostMethod(KxxApiUtil.SYSTEMMESSAGE);
			httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
			// The call blocks the timing thread until the response arrives or the timeout set
			// above expires.
			httpClient.executeMethod(httpPost);// 执行请求操作，并拿到结果（同步阻塞）
			String str_return = Helper_IO.showReturnMess(httpPost.getResponseBodyAsStream());
			Log.v("MessageServer", str_return);
			// The body must be a JSON array; anything else throws JSONException, is caught below,
			// and nothing is stored.
			JSONArray arr = new JSONArray(str_return);
			for (int i = 0; i < arr.length(); i++) { //遍历消息
				JSONObject object5 = arr.getJSONObject(i);

				String over_time = object5.optString("Overtime");
				String notice = object5.optString("Notice");
				String title = object5.optString("Title");
				String message_id = object5.optString("Id");
				// optInt returns 0 when "roid" is missing, so such messages store "0".
				String roid = object5.optInt("roid") + "";
				SharedPreferences.Editor editor = settings.edit();
				// Each message's roid is committed separately before its database insert.
				editor.putString(message_id, roid);
				editor.commit();

				dbTools.addMessage(over_time, notice, title, message_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getMessageOk(String str_return) { //系统消息网络请求后处理json格式方法:取出时间,通知,标题,存入数据库
		try {
			// The "[{" check skips parsing for an empty array "[]" or any non-array body; a
			// malformed body that passes it is caught as JSONException.
			if (str_return.contains("[{")) {
				JSONArray arr = new JSONArray(str_return);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject object = arr.getJSONObject(i);

					String over_time = object.optString("Overtime");
					String notice = object.optString("Notice");
					String title = object.optString("Title");
					String message_id = object.optString("Id");
					String roid = object.optInt("roid") + "";
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(message_id, roid);
					editor.commit();
					dbTools.addMessage(over_time, notice, title, message_id);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	public void AddNotification() {
		// The timing thread calls this with a fixed title whenever the message count changes.
		notifyManager.notifySystemMessage("开心学系统消息");
	}
}
