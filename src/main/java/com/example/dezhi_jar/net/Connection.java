/*
 * Declares a connection used in this order: openUrl with a URL and parameters, request reporting
 * success as a boolean, receive returning the body, then close.
 */
package com.example.dezhi_jar.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;

public interface Connection {
	void close();

	void openUrl(String urlStr, Map<String, String> params)
			throws UnsupportedEncodingException;

	boolean request() throws ClientProtocolException, IOException;

	String receive() throws ParseException, IOException;
}
