/*
 * Sends GET and POST requests through Apache HttpClient and wraps each reply in a ResponsedResult.
 * A static, lazily built DefaultHttpClient with a thread-safe connection manager is shared by
 * instances made with the one-argument constructor, while each instance keeps the client reference
 * it got at construction. Every public send overload funnels into the five-argument send, which
 * appends the parameters to the URL and dispatches to get or post. Both of those end in the
 * protected send, which applies headers, executes the request and lets an optional listener
 * replace the response. On transport errors the shared client is rebuilt and the exception
 * rethrown.
 */
package com.valletro.util.net;

import android.util.Log;

import com.valletro.common.util.MyLog;
import com.valletro.util.StrHelper;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 默认使用的HttpClient是共享的DefaultHttpClient。<br/>
 * PUT、DELETE、COPY、HEAD、OPTIONS、TRACE、MOVE、LINK、UNLINK 等暂未实现。<br/>
 */
public class MyHttpRequest
{
	/**
	 * Charset used for URL parameter encoding and form entities; the constructor defaults it to
	 * UTF-8.
	 */
	protected String encoding;

	/** 设置连接超时时间，单位毫秒。 */
	public static int CONNECTION_TIMEOUT = 6 * 1000;

	/** 请求获取数据的超时时间(即响应时间)，单位毫秒。 */
	public static int SOCKET_TIMEOUT = 6 * 1000;

	public static final int MAX_TOTAL_CONNECTION = 40;// 总共允许的并发连接数量
	public static final int MAX_CONNECTIONS_PER_ROUTE = 40;// 每个路由的最大连接数量

	/** 声明AbstractHttpClient为静态，为单例模式。 */
	public static AbstractHttpClient httpClient = null;

	/**
	 * 获取的AbstractHttpClient为单例模式
	 */
	public static HttpClient getClient ()
	{
		// Builds the shared client on the first call and returns that same client afterwards,
		// until newClient replaces it.
		if ( httpClient != null )
		{
			return httpClient;
		}

		// 创建httpParams以用来设置HTTP参数
		BasicHttpParams httpParams = new BasicHttpParams();

		// 设置SchemeRegistry,即使用HTTP和HTTPS协议时的socket工厂
		// 注册 了与某协议相关的Socket工厂，那么当使用此协议发送HTTP请求时，HttpClient将通过此Socket工厂来创建用于连接HTTP服务器的Socket
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// 为了处理https请求
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		// Only http on port 80 and https on port 443 are registered, so the client rejects a URL
		// with any other scheme.
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		// 设置连接超时时间和响应时间
		HttpConnectionParams.setConnectionTimeout(httpParams, MyHttpRequest.CONNECTION_TIMEOUT);
		// The timeouts are read from the static fields only while a client is built, so changing
		// CONNECTION_TIMEOUT or SOCKET_TIMEOUT affects only clients built afterwards.
		HttpConnectionParams.setSoTimeout(httpParams, MyHttpRequest.SOCKET_TIMEOUT);

		// 设置最大连接数
		ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTION);
		// 设置每个路由的最大连接数
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));

		// 获取连接管理器
		ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		// 创建AbstractHttpClient对象
		httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);

		return httpClient;
	}

	/**
	 * 当意外发生后返回一个新的
	 */
	public static HttpClient newClient ()
	{
		// Discards the shared client and builds a fresh one with the same settings. MyHttpRequest
		// objects that already hold the old client in their client field keep using it.
		if ( httpClient != null )
		{
			httpClient = null;
		}

		// 创建httpParams以用来设置HTTP参数
		BasicHttpParams httpParams = new BasicHttpParams();

		// 设置SchemeRegistry,即使用HTTP和HTTPS协议时的socket工厂
		// 注册 了与某协议相关的Socket工厂，那么当使用此协议发送HTTP请求时，HttpClient将通过此Socket工厂来创建用于连接HTTP服务器的Socket
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// 为了处理https请求
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		// 设置连接超时时间和响应时间
		HttpConnectionParams.setConnectionTimeout(httpParams, MyHttpRequest.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, MyHttpRequest.SOCKET_TIMEOUT);

		// 设置最大连接数
		ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTION);
		// 设置每个路由的最大连接数
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));

		// 获取连接管理器
		ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		// 创建AbstractHttpClient对象
		httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);

		return httpClient;
	}

	/**
	 * Client used by this instance, fixed at construction; newClient does not update it.
	 */
	protected HttpClient client;
	/**
	 * Headers applied to every request sent by the shorter send overloads; setDefaultHeader writes
	 * into this same map.
	 */
	protected Map<String, String> defaultHeader;

	/**
	 * We will use the DefaultHttpClient
	 */
	public MyHttpRequest (Map<String, String> defaultHeader)
	{
		// Uses the shared client, building it on first use.
		this(defaultHeader, MyHttpRequest.getClient());
	}

	public MyHttpRequest (Map<String, String> defaultHeader, HttpClient client)
	{
		this(defaultHeader, client, "UTF-8");
	}

	/**
	 * 自定义客户端对象
	 * 
	 * @param defaultHeader
	 *            设置默认的Header
	 * @param client
	 *            Http请求的客户端对象
	 * @param encoding
	 *            字符串的编码
	 */
	public MyHttpRequest (Map<String, String> defaultHeader, HttpClient client, String encoding)
	{
		this.defaultHeader = defaultHeader;
		this.client = client;
		// A null encoding falls back to UTF-8.
		this.encoding = encoding == "" || encoding == null ? "UTF-8" : encoding;
	}

	protected HttpUriRequest setHeaders(HttpUriRequest request, Map<String, String> headers)
	{
		// These headers are set after User-Agent, so a User-Agent entry in the map replaces the
		// built-in one. A null map throws here.
		for ( Map.Entry<String, String> entry : headers.entrySet() )
		{
			request.setHeader(entry.getKey(), entry.getValue());
		}
		return request;
	}

	public ResponsedResult send(String url, String params, String requestMethod) throws ClientProtocolException, IOException, InvalidParameterException,
			AuthenticationException
	{
		HttpEntity entity = null;

		// For POST the parameter string becomes a URL-encoded form body, and the five-argument
		// send also appends the same parameters to the URL query. For GET the entity stays null.
		if ( requestMethod == RequestMethod.POST )
		{
			entity = new UrlEncodedFormEntity(StrHelper.toNameValuePairList(params), encoding);
		}

		return send(url, StrHelper.toNameValuePairList(params), defaultHeader, requestMethod, entity);
	}

	public ResponsedResult send(String url, String params, String requestMethod, HttpEntity entity)
			throws ClientProtocolException, IOException, InvalidParameterException, AuthenticationException
	{
		return send(url, StrHelper.toNameValuePairList(params), defaultHeader, requestMethod, entity);
	}

	public ResponsedResult send(String url, List<NameValuePair> params, String requestMethod, HttpEntity entity)
			throws ClientProtocolException, IOException, InvalidParameterException, AuthenticationException
	{
		return send(url, params, defaultHeader, requestMethod, entity);
	}

	/**
	 * HTTP:Get拼接字符串 例如
	 * url=http://api.example/demo?name=value
	 */
	private String joinUrlParams(String url, List<NameValuePair> params)
	{
		// Example: url /list with params [page=2] gives /list?page=2. With no params s1 is empty,
		// and the trailing ? left behind is cut off, giving /list.
		String s1 = URLEncodedUtils.format(params, encoding);
		String s2 = "";
		if ( url.contains("?") )
		{
			s2 = url + "&" + s1;
		}
		else
		{
			s2 = url + "?" + s1;
		}
		return s2.endsWith("?") ? ((s2.substring(0, s2.length() - 1))) : s2;
	}

	/**
	 * 发送请求，返回响应结果
	 * 
	 * @param url
	 *            请求的Url地址，参数拼接到此Url后面
	 * @param params
	 *            请求的参数键值对
	 * @param headers
	 *            请求头
	 * @param requestMethod
	 *            请求的方式RequestMethod.GET或RequestMethod.POST
	 * @param entity
	 *            post请求时传入的实体
	 */
	public ResponsedResult send(String url, List<NameValuePair> params, Map<String, String> headers, String requestMethod, HttpEntity entity)
			throws ClientProtocolException, IOException, InvalidParameterException, AuthenticationException
	{
		// Parameters go into the query string for both GET and POST, and the log label says GET
		// either way.
		String newUrl = joinUrlParams(url, params);
		MyLog.v("MyHttpRequest", "GET:" + newUrl);
		// Matching is case-insensitive, so "get" and "Post" are accepted. Any other method throws
		// InvalidParameterException, and a null method throws NullPointerException.
		if ( requestMethod.equalsIgnoreCase(RequestMethod.GET) )
		{
			return get(newUrl, headers);
		}
		else if ( requestMethod.equalsIgnoreCase(RequestMethod.POST) )
		{
			return post(newUrl, entity, headers);
		}
		else
		{
			throw new InvalidParameterException("The requestMethod must be POST or GET");
		}
	}

	public ResponsedResult get(String url, Map<String, String> headers)
			throws ClientProtocolException, IOException, AuthenticationException
	{
		HttpGet httpGet = new HttpGet(url);
		return send(httpGet, headers);
	}

	public ResponsedResult post(String url, HttpEntity entity, Map<String, String> headers)
			throws ClientProtocolException, IOException, AuthenticationException
	{
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("User-Agent", USER_AGENT);
		httpPost.setEntity(entity);
		return send(httpPost, headers);
	}

	protected ResponsedResult send(HttpUriRequest request, Map<String, String> headers)
			throws ClientProtocolException, IOException, AuthenticationException
	{
		request.setHeader("User-Agent", USER_AGENT);
		MyLog.d(TAG, "headers:" + headers.toString());
		this.setHeaders(request, headers);
		try
		{
			// If a listener is set, it receives the client, the request and the raw response. A
			// non-null return replaces the response used from here on, and null keeps the
			// original.
			HttpResponse response = client.execute(request);
			if ( responseListener != null )
			{
				HttpResponse temp = responseListener.onResponsed(client, request, response);
				if ( temp != null )
				{
					response = temp;
				}
			}
			int statusCode = response.getStatusLine().getStatusCode();
			String statusDescription = response.getStatusLine().getReasonPhrase();
			Log.v("kkkkkkkkk", statusCode + "");
			MyLog.d(TAG, "statuscode = " + statusCode + ",statusDescription=" + statusDescription);
			MyLog.v(TAG, "statuscode = " + statusCode + ",statusDescription=" + statusDescription);
			return new ResponsedResult(response, request);
		}
		catch ( ClientProtocolException e )
		{
			// ClientProtocolException is a subclass of IOException, so this narrower catch must
			// come first. Both paths rebuild the shared client and then rethrow.
			MyLog.e(TAG, e.toString());
			MyHttpRequest.newClient();// 意外情况后返回一个新的
			throw e;
		}
		catch ( IOException e )
		{
			MyLog.e(TAG, e.toString());

			MyHttpRequest.newClient();// 意外情况后返回一个新的
			throw e;
		}
	}

	/**
	 * Only one listener is kept: a later call replaces it, and null turns the hook off.
	 */
	public void setResponseListener(OnResponsedListener listener)
	{
		this.responseListener = listener;
	}

	private OnResponsedListener responseListener;

	private static final String TAG = "MyHttpRequest";
	private static final String USER_AGENT = "Mozilla/4.5";

	public void setDefaultHeader(Map<String, String> headers)
	{
		// Merges into the map given at construction, so that caller's map changes too, and entries
		// with existing keys are overwritten.
		defaultHeader.putAll(headers);
	}
}
