/*
 * Shows one stored notice, looked up by the message_id extra, as HTML in a WebView. The notice is
 * marked as read in the local database, and the read is reported to a server on a new thread. A
 * reply box sends the user's text, together with device details and a stored roid, to a server on
 * MyApp.threadPool. The request body is a DES-encrypted JSON string in one multipart field. A
 * main-thread handler turns the worker's messages 0, 1 and 2 into a progress dialog and a success
 * or failure toast.
 */
package com.valletro.view.activity.personalcenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valletro.common.app.MyApp;
import com.renmelin.kxx.app.main.control.db.ReadBookDBTools;
import com.valletro.common.util.des.DES;
import com.valletro.control.tool.AppConstans;
import com.valletro.control.tool.AppContext;
import com.valletro.util.BaseHelper;
import com.renmelin.kxx.R;

import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation" })
@SuppressLint("SetJavaScriptEnabled")
public class PersonalMessageDetails extends Activity implements View.OnClickListener,AppConstans{

	private WebView web_view;
	private EditText f_reply;
	private Button f_reply_submit;

	// 工具
	private AppContext appTools;
	private ReadBookDBTools dbTools;
	private Handler mainHandler;
	private ImageView top_back;
	// Set in onClick just before reply() runs, and read later by the worker thread when it builds
	// the request.
	private String content;
	// Defaults to "0" when the intent has no message_id extra. The same value keys the database
	// lookup, the read flag, the roid preference and the server's noticeId.
	private String messageId;
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_message_deatil);

		  if (Build.VERSION.SDK_INT > 9 ) {
			  StrictMode.ThreadPolicy policy = new    StrictMode.ThreadPolicy.Builder().permitAll().build();
			  StrictMode.setThreadPolicy(policy);  
			  }  
		  
		// initContents already starts the read report, which does not use mainHandler, so creating
		// the handler afterwards is enough for reply(), which only runs on a later click.
		initContents();
		initMainHandler();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void initContents() {
		dbTools = new ReadBookDBTools(this);

		appTools = (AppContext) getApplication();

		messageId="0";
		
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);

		web_view = (WebView) findViewById(R.id.web_view);

		f_reply_submit = (Button) findViewById(R.id.f_reply_submit);
		f_reply_submit.setOnClickListener(this);

		f_reply = (EditText) findViewById(R.id.f_reply);

		Intent send_intent = getIntent();
		if (send_intent != null) {
			messageId = send_intent.getStringExtra("message_id") == null ? "0"
					: send_intent.getStringExtra("message_id");
		}
		
		// optString returns an empty string when the JSON has no notice key, so the WebView then
		// loads an empty page.
		JSONObject json = dbTools.querySingleMessage(messageId);
		String notice = json.optString("notice");

		// 初始化webview
		web_view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		// The notice is loaded as an HTML string with no base URL, so any relative links or images
		// in it have nothing to resolve against.
		web_view.loadDataWithBaseURL(null, notice ,"text/html", "utf-8", null);
		web_view.setInitialScale(300);
		web_view.getSettings().setBuiltInZoomControls(true);
		
		//标记为已读文章
		dbTools.upDataMessageReadFlage(messageId);
		//向服务器发送链接
		sendReadMessageToServer();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back: {
			finish();
		}
			break;
		case R.id.f_reply_submit: {
			// Trimmed first, so a reply made only of spaces counts as empty and is rejected with a
			// toast.
			content = f_reply.getText().toString().trim();
			if(content.equals("")){
				appTools.showToast(PersonalMessageDetails.this, "输入内容不能为空");
				return;
			}
			reply();
		}
			break;
		}

	}

	// 0 shows the submitting dialog; 1 clears the input, hides the dialog and shows the success
	// toast; 2 hides the dialog and shows the failure toast. The messages come from the reply
	// worker thread.
	private void initMainHandler() {
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					appTools.dialogShow("提交中。。。", PersonalMessageDetails.this);
					break;
				case 1: {
					f_reply.setText("");
					appTools.dialogHide();
					appTools.showToast(PersonalMessageDetails.this, "回复成功");
				}
					break;
				case 2: {
					appTools.dialogHide();
					appTools.showToast(PersonalMessageDetails.this, "回复失败");
				}
				}
			}
		};
	}
	

	public  void reply() {
	
		// roid is read from the "roidFile" preferences under the messageId key and falls back to
		// "0". It is read on the UI thread and captured as final for the worker.
		SharedPreferences settings = getSharedPreferences("roidFile",
				Context.MODE_PRIVATE);
		
		final String roid = settings.getString(messageId, "0");

		// Without an internet connection, nothing is sent and no toast is shown.
		if (BaseHelper.hasInternet(PersonalMessageDetails.this)) {
			MyApp.threadPool.submit(new Runnable() {
				public void run() {
					try {
						// Message 0 is sent first, so the dialog is requested before the network
						// call blocks the worker.
						mainHandler.sendEmptyMessage(0);
						JSONObject json_msg = new JSONObject();
						json_msg.put("userAccount", appTools.getUserAccount());
						json_msg.put("content", content);
						json_msg.put("contact", "");
						json_msg.put("phoneName", android.os.Build.MODEL);
						json_msg.put("androidSDK",
								android.os.Build.VERSION.RELEASE);// 安卓系统版本
						json_msg.put("imei", appTools.getMIEI());
						json_msg.put("appversion", "150918");
						json_msg.put("token", "YOUR_TOKEN");
						json_msg.put("roid", roid);
						// The JSON text is DES-encrypted and sent as the single multipart field
						// "msg".
						String msg = json_msg.toString();
						 msg = DES.encryptDES(msg, "YOUR_KEY");
						Part[] parts = { new StringPart("msg", msg) };
						HttpClient httpClient = new HttpClient();
						// The HttpClient timeout is set to 6000 ms, so a server that does not
						// answer ends in the exception path and message 2.
						httpClient.setTimeout(6000);
						PostMethod httpPost = null;
						httpPost = new PostMethod("http://service.study.example:8080/kxx/UserReport_feedbackNotice.action");
						httpPost.setRequestEntity(new MultipartRequestEntity(
								parts, httpPost.getParams()));
						httpClient.executeMethod(httpPost);
						InputStream inputStream = httpPost
								.getResponseBodyAsStream();
						// Message 1 is sent whenever executeMethod and reading the response do not
						// throw; the response content itself does not affect the outcome. Any
						// Error or Exception sends message 2.
						AppContext.showReturnMess(inputStream);
						mainHandler.sendEmptyMessage(1);
					} catch (Error e) {
						e.printStackTrace();
						mainHandler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
						mainHandler.sendEmptyMessage(2);
					}

				}
			});
		}

	}
	
	//向服务器发送已读文章请求
	private void sendReadMessageToServer() {
		// Uses a new raw Thread rather than MyApp.threadPool. Failures are only printed, so the
		// user is never told if the read report fails.
		Thread thread = (new Thread() {
			public void run() {
				try {
					JSONObject json_msg = new JSONObject();
					json_msg.put("userId", appTools.getMIEI());
					json_msg.put("noticeId", messageId);
					json_msg.put("appversion", "150918");
					json_msg.put("token", "YOUR_TOKEN");
					String msg = json_msg.toString();
					 msg = DES.encryptDES(msg, "YOUR_KEY");
					Part[] parts = { new StringPart("msg", msg) };
					HttpClient httpClient = new HttpClient();
					PostMethod httpPost = new PostMethod("http://service.study.example:8080/kxx/Uc_SysNoticeCount_V2.action");
					httpPost.setRequestEntity(new MultipartRequestEntity(parts,
							httpPost.getParams()));
					httpClient.executeMethod(httpPost);
					InputStream inputStream = httpPost.getResponseBodyAsStream();
					AppContext.showReturnMess(inputStream);
					// The connection is released only on the success path, after the response has
					// been read.
					httpPost.releaseConnection();
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();
	}

	class MyWebViewClient extends WebViewClient {
		private WebView wb;

		public MyWebViewClient(WebView wb) {
			this.wb = wb;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addImageClickListner(wb);
		}

		/**
		 * Injects a script that sets an onclick on every img element to call
		 * mWebViewImageListener.onImageClick with the image source. This depends on the JavaScript
		 * that onPageStarted and onPageFinished enable.
		 */
		private void addImageClickListner(WebView wb) {
			wb.loadUrl("javascript:(function(){"
					+ "var objs = document.getElementsByTagName(\"img\"); "
					+ "for(var i=0;i<objs.length;i++)  " + "{"
					+ "    objs[i].onclick=function()  " + "    {"
					+ "       javascript:mWebViewImageListener.onImageClick(this.src)  "
					+

					"        }  " + "}" + "})()");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
