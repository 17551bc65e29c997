/*
 * Sends a JSON body by HTTP POST on the app's shared thread pool and hands the response text and
 * status code back through a Handler. A caller gets an object from getInstence, calls iniRequest
 * to set headers, timeouts, URI and body, sets a listener, then calls execute, which queues run.
 * All instances share one static HttpClient and Handler, and run locks that client so requests
 * from this class go out one at a time. checkNetState separately reports whether an active network
 * is available.
 */
package com.valletro.control.tool.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import com.valletro.common.app.MyApp;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PostRequest implements Runnable {
	public interface OnReceiveDataListener {
		public void onReceiveData(String strResult,int statusCode);
	}
	private String LOG="PostRequest";
	private static int connectionTimeout = 1000 * 60; // 链接超时时间
	private static int socketTimeout = 1000 * 60; // 数据传输时间
	private static HttpClient httpClient = new DefaultHttpClient();
	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * listener callbacks run on that thread.
	 */
	private static Handler handler = new Handler();
	
	private String strResult;
	private HttpResponse httpResponse = null;
	private HttpPost httpPost = null;
	/**
	 * Lies outside the standard HTTP status range, so a listener can tell it apart from any real
	 * server reply.
	 */
	private static final int NO_SERVER_ERROR = 1000; // 没有connection_refuse错误

	
	private int statusCode;
	// 当服务器没有返回任何响应的时候这里被设置为NO_SERVER_ERROR
	
	private OnReceiveDataListener onReceiveDataListener;

	
	private PostRequest() {

	}

	public static PostRequest getInstence() {
		PostRequest postRequest = new PostRequest();
		postRequest.httpPost = new HttpPost();
		return postRequest;
	}

	public void setOnReceiveDataListener(OnReceiveDataListener listener) {
		onReceiveDataListener = listener;
	}

	public void iniRequest(String content, String URL) {
		// 设置HttpPost
		httpPost.addHeader("Content-Type", "application/json");
		httpPost.addHeader("Accept", "application/json");
		// 设置http params
		HttpParams httpParameters = httpPost.getParams();
		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				connectionTimeout);
		// 设置socket超时
		HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
		// 绑定
		httpPost.setParams(httpParameters);
		try {
			httpPost.setURI(new URI(URL + "?"));
			httpPost.setEntity(new StringEntity(content, "UTF-8"));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void execute() {
		// iniRequest must come first, since run sends httpPost exactly as it was set.
		MyApp.threadPool.execute(this);
	}

	public static boolean checkNetState(Activity mActivitys) {
		boolean netstate = false;
		ConnectivityManager connectivity = (ConnectivityManager) mActivitys
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null and the method returns false.
		if (connectivity.getActiveNetworkInfo() != null)
			netstate = connectivity.getActiveNetworkInfo().isAvailable();
		return netstate;
	}

	@Override
	public void run() {
		synchronized (httpClient) {
			Log.v("mytag", "开始访问");
			httpResponse = null;
			try {
				strResult = null;
				httpResponse = httpClient.execute(httpPost);
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} catch (ClientProtocolException e) {
				strResult = null;
				e.printStackTrace();
			} catch (IOException e) {
				strResult = null;
				e.printStackTrace();
			}finally{
				Log.v(LOG,"请求结果"+strResult+"返回码"+statusCode);
				if (httpResponse != null) {
					// A timeout throws IOException before any response, so httpResponse stays null
					// and the listener gets null with 1000; if only reading the body fails, the
					// real code arrives with a null result.
					statusCode = httpResponse.getStatusLine().getStatusCode();
				} else {
					statusCode = NO_SERVER_ERROR;
				}
				if (onReceiveDataListener != null) {
					// Copies into finals so the posted callback keeps this run's values even if
					// the fields change later.
					final OnReceiveDataListener listener = onReceiveDataListener;
					final String result = strResult;
					final int code = statusCode;
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onReceiveData(result, code);
						}
					});
				}
			}	
		}
	}

}
