/*
 * Wraps an Apache HttpClient response together with the request that produced it, so callers can
 * read the body as text, take the raw stream, or abort the request. toString reads the whole
 * entity as UTF-8 through retrieveInputStream and then aborts the request in a finally block.
 * getInputStream hands back the entity stream itself, and the caller ends with close.
 */
package com.valletro.util.net;

import com.valletro.common.util.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HTTP;

/**
 * 请求返回的结果实例
 *
 */
public class ResponsedResult {
	private final static String TAG = "ResponsedResult";

	protected HttpResponse httpResponse;// http返回对象
	protected HttpUriRequest httpUriRequest;// http请求对象

	public ResponsedResult(HttpResponse httpResponse,
			HttpUriRequest httpUriRequest) {
		this.httpResponse = httpResponse;
		this.httpUriRequest = httpUriRequest;
	}

	public HttpResponse getHttpResponse() {
		return httpResponse;
	}

	/**
	 * Aborting the request ends the exchange whether or not the body was consumed; with a null
	 * request this does nothing.
	 */
	public void close() {
		if (httpUriRequest != null) {
			httpUriRequest.abort();
		}
	}

	@Override
	public String toString() {
		String response=null;
		try {
			// The body is read here, and the request is then aborted by the finally block even if
			// reading throws.
			response = retrieveInputStream(httpResponse.getEntity());
			MyLog.d(TAG, "response:"+response.toString());
		} finally {
			if (httpUriRequest != null) {
				httpUriRequest.abort();
			}
		}
		return response;
	}

	/**
	 * 获取文件流
	 * 
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IllegalStateException,
			IOException {
		return httpResponse.getEntity().getContent();
	}

	/**
	 * 将Httprespond的实体转化为字符串
	 * 
	 * @param entity
	 */
	protected String retrieveInputStream(HttpEntity entity) {
		// The content length of -1 means unknown, so the buffer starts at 10000 chars; a known
		// length of 512 gives a 512-char buffer and reads of up to 512 chars at a time.
		int length = (int) entity.getContentLength();
		if (length < 0) {
			length = 10000;
		}
		StringBuffer stringBuffer = new StringBuffer(length);
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					entity.getContent(), HTTP.UTF_8);
			char[] charArray = new char[length];
			// A declared length of 0 skips reading entirely, so the result is an empty string.
			if (length > 0) {
				int count;
				// Reads chunk by chunk until read returns -1 at end of stream.
				while ((count = inputStreamReader.read(charArray, 0, length)) > 0) {
					stringBuffer.append(charArray, 0, count);
				}
			}
		} catch (UnsupportedEncodingException e) {
			MyLog.e(TAG, e.getMessage());
		} catch (IllegalStateException e) {
			MyLog.e(TAG, e.getMessage());
		} catch (IOException e) {
			MyLog.e(TAG, e.getMessage());
		}
		// Each caught exception is only logged, so the text read before the failure, possibly
		// empty, is returned.
		return stringBuffer.toString();
	}
}
