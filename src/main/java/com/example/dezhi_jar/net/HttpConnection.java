/*
 * Sends form-encoded POST requests. A call sequence is openUrl, then request, then getResponseCode
 * or receive, and finally close.
 */
package com.example.dezhi_jar.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 以表单方式POST参数
 */
public class HttpConnection implements Connection {
	private HttpClient client;
	private HttpPost post;
	private HttpResponse response;

	public HttpConnection() {
		client = new DefaultHttpClient();
		// Connect timeout 15 s and read timeout 30 s.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
	}

	@Override
	public void openUrl(String urlStr, Map<String, String> params)
			throws UnsupportedEncodingException {
		post = new HttpPost(urlStr);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Every map entry becomes one form field, encoded as UTF-8.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
	}

	@Override
	public boolean request() throws ClientProtocolException, IOException {
		// Throws NullPointerException if openUrl has not been called first.
		response = client.execute(post);
		// Only status 200 counts as success; for any other status the code is still available
		// through getResponseCode.
		return getResponseCode() == 200;
	}

	public int getResponseCode() {
		return response.getStatusLine().getStatusCode();
	}

	@Override
	public String receive() throws ParseException, IOException {
		// Decodes the body as UTF-8 whatever charset the server declares.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	@Override
	public void close() {
		// Shuts down the client's connection manager, so this HttpConnection cannot send further
		// requests.
		client.getConnectionManager().shutdown();
	}
}
