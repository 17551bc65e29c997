/*
 * Runs one request off the main thread and reports the result to an ICallBack on the main thread.
 * doInBackground goes through openUrl, request and receive on an HttpConnection. Each failure
 * stage returns its own integer code, and 0 means success. onPostExecute then calls onSuccess with
 * the body or onFailed with the code.
 */
package com.example.dezhi_jar.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;

public class PostManager {

	public interface ICallBack {
		void onSuccess(String jsonStr);

		void onFailed(Integer code);
	}

	@SuppressWarnings("unchecked")
	public void doInBackground(final TreeMap<String, String> parmas,
			final ICallBack call) {
		new AsyncTask<Void, Void, Integer>() {
			// Written by the background step and read in onPostExecute, which AsyncTask runs after
			// it finishes.
			String str = null;

			protected Integer doInBackground(Void... unused) {

				// Null parameters stop the task with code 256 before any connection is made.
				if (parmas == null) {
					return 256;
				}
				HttpConnection conn = new HttpConnection();
				try {
					String urlStr = "http://www.course-api.example/api/injedu/index";
					conn.openUrl(urlStr, parmas);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return 513;
				}

				try {
					if (!conn.request()) {
						// When request reports failure, the connection's own response code goes to
						// onFailed instead of a fixed code.
						return conn.getResponseCode();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return 514;
				} catch (IOException e) {
					e.printStackTrace();
					return 515;
				}

				try {
					str = conn.receive();
				} catch (ParseException e) {
					e.printStackTrace();
					return 516;
				} catch (IOException e) {
					e.printStackTrace();
					return 517;
				}
				conn.close();

				// A response that arrived but is null or empty is treated as failure with code
				// 261.
				if (TextUtils.isEmpty(str)) {
					return 261;
				}
				return 0;
			}

			protected void onPostExecute(Integer result) {
				// Only 0 counts as success. A null callback is ignored on both paths.
				if (result == 0) {
					if (null != call) {
						call.onSuccess(str);
					}
				} else {
					if (null != call) {
						call.onFailed(result);
					}
				}
				super.onPostExecute(result);
			};
		}.execute();
	}
}
