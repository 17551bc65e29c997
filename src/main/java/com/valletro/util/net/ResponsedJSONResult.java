/*
 * Wraps an Apache HttpResponse and turns its entity into text. toString reads the entity content
 * as UTF-8 each time it is called, logs it and returns it.
 */
package com.valletro.util.net;

import com.valletro.common.util.MyLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 经过HttpClient的Get|Post方法将返回一个响应结果，现封装成类.实体内容是返回JSON格式的字符串
 */
public class ResponsedJSONResult {

	protected HttpResponse httpResponse;

	public ResponsedJSONResult(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	public HttpResponse getHttpResponse() {
		return httpResponse;
	}

	@Override
	public String toString() {
		String response = retrieveInputStream(httpResponse.getEntity());
		MyLog.d(TAG, "response:" + response);
		return response;
	}

	protected String retrieveInputStream(HttpEntity httpEntity) {
		// The declared content length sizes both the buffer and each read. An unknown length (-1)
		// becomes 10000 chars, and a length of 0 skips reading, so the result is empty.
		int length = (int) httpEntity.getContentLength();
		// the number of bytes of the content, or a negative number if unknown
		if (length < 0) {
			length = 10000;
		}
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(httpEntity.getContent(), "UTF-8");
			char[] charArray = new char[length];
			int count;
			if (length > 0) {
				// Reads chunks until read returns -1 at the end of the stream. An I/O or encoding
				// error is logged, and whatever was read so far is returned.
				while ((count = inputStreamReader.read(charArray, 0, length)) > 0) {
					stringBuffer.append(charArray, 0, count);
				}
			}

		}
		catch (UnsupportedEncodingException e) {
			MyLog.e(TAG, e.getMessage());
		}
		catch (IllegalStateException e) {
			MyLog.e(TAG, e.getMessage());
		}
		catch (IOException e) {
			MyLog.e(TAG, e.getMessage());
		}
		return stringBuffer.toString();
	}

	private final static String TAG = "ResponsedJSONResult";
}
