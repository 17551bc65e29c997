/*
 * Hook that MyHttpRequest calls after each execute: a non-null return replaces the response, and
 * null keeps it.
 */
package com.valletro.util.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public interface OnResponsedListener {
	HttpResponse onResponsed(HttpClient client, HttpUriRequest request, HttpResponse response);
}
