/*
 * Callback given the client, request and 401/405 response; BizJSONRequest's hook returns its
 * result in place of that response.
 */
package com.valletro.common;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 验证失败回调
 *
 */
public interface OnAuthrizationFailListener{
	public HttpResponse OnAuthrizationFail(HttpClient cl, HttpUriRequest request,
			HttpResponse response);
}
