/*
 * Static gateway through which business code sends HTTP requests and gets back a string, a JSON
 * object or array, or mapped entities. Every call goes through the one shared MyJSONRequest in
 * request, built with the shared defaultHeader map. setAuthrizationFailListener and clearHeader
 * replace that instance with one from intialNDJSONRequest, whose response hook hands 401 and 405
 * replies to the registered listener; the instance created at class load has no hook. Each send
 * method turns a null HttpParams into an empty one before converting it to name/value pairs.
 */
package com.valletro.common;

import com.valletro.common.util.MyLog;
import com.valletro.util.net.HttpParams;
import com.valletro.util.net.MyHttpRequest;
import com.valletro.util.net.MyJSONRequest;
import com.valletro.util.net.OnResponsedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定义一些公共的参数和方法，并执行具体业务
 *
 */
public class BizJSONRequest{
	private static final String TAG = "BizJSONRequest";
	private static OnAuthrizationFailListener onAuthrizationFailListener;
	/**
	 * Declared before request so the map already exists when the next initializer passes it to
	 * MyJSONRequest; swapping the two lines would pass null.
	 */
	private static Map<String, String> defaultHeader = initialHeader();
	private static MyJSONRequest request = new MyJSONRequest(defaultHeader);
	/**
	 * These two defaults are used by the overloads without an entity, while the entity overloads
	 * pass "POST" and "JSON" literally.
	 */
	private static String requestMethod = "POST";
	private static String responsedMethod = "JSON";
	
	/**
	 * Rebuilding request here is what turns on the 401/405 hook; storing the listener alone would
	 * leave the load-time instance without it.
	 */
	public static void setAuthrizationFailListener(OnAuthrizationFailListener listener){
		onAuthrizationFailListener = listener;
		request = intialNDJSONRequest();
	}
	/**
	 * 初始化NDJSONRequest
	 * 初始化onResponsedListener，在收到405或401的状态后，执行验证失败的回调操作
	 * @return
	 */
	public static MyJSONRequest intialNDJSONRequest(){
		MyJSONRequest tempRequest = new MyJSONRequest(defaultHeader);
		tempRequest.setResponseListener(new OnResponsedListener() {
			
			@Override
			public HttpResponse onResponsed(HttpClient cl, HttpUriRequest request,
					HttpResponse response) {
				int statusCode = response.getStatusLine().getStatusCode();
				response.getStatusLine().getReasonPhrase();
				// Only 401 and 405 are intercepted, and the listener's returned response is handed
				// back in place of the original; every other status passes through untouched.
				if(statusCode == 405 || statusCode == 401){
					// The static listener field is read as each response arrives, not when the
					// hook is built, so a listener set later still applies to this instance.
					if(null != onAuthrizationFailListener){
						response = onAuthrizationFailListener.OnAuthrizationFail(cl, request, response);
					}else{
						MyLog.w(TAG, "onAuthrizationFailListener 验证失败操作为null");
					}
				}
				return response;
			}
		});
		return tempRequest;
	}
	/**
	 * Builds a new request from whatever defaultHeader currently references, which is how a map
	 * given to setDefaultHeader reaches outgoing requests.
	 */
	public static void clearHeader(){
		 request = intialNDJSONRequest();
	}
	/**
	 * 返回JSONString
	 * @param actionName
	 * @param params
	 * @return
	 */
	public static String send(String actionName, HttpParams params)throws Exception{
		if(params == null)
			params = new HttpParams();
		return request.send(actionName, params.toNameValuePairs(), BizJSONRequest.requestMethod, null).toString();
	}
	
	/**
	 * 发送带有JSONObject对象的请求
	 * @param actionName
	 * @param params
	 * @param entity
	 * @return
	 */
	public static String send(String actionName, HttpParams params, Object entity)throws Exception{
		if(params == null)
			params = new HttpParams();
		// The entity becomes the request body through getStringEntity, and the method is always
		// POST whatever requestMethod holds.
		return request.send(actionName, params.toNameValuePairs(), "POST", request.getStringEntity(entity)).toString();
	}

	/**
	 * 返回对象，其中把ND返回数据转换成对象Object
	 * @param actionName
	 * @param params
	 * @return
	 */
	public static <T> T sendForEntity(String actionName, HttpParams params, Class<T> clas)throws Exception{
		if(params == null)
			params = new HttpParams();
		return request.sendForEntity(actionName, params.toNameValuePairs(), null, BizJSONRequest.requestMethod, BizJSONRequest.responsedMethod, clas);
	}

	/**
	 * 返回对象，其中把ND返回数据转换成对象Object//xml
	 * @param actionName
	 * @param params
	 * @return
	 */
	public static <T> T sendForEntity2(String actionName, HttpParams params, Class<T> clas)throws Exception{
		if(params == null)
			params = new HttpParams();
		// Same as the entity-free sendForEntity except that the reply is parsed as XML instead of
		// JSON.
		return request.sendForEntity(actionName, params.toNameValuePairs(), null, BizJSONRequest.requestMethod, "XML", clas);
	}

	/**
	 * 返回对象，其中把ND返回数据转换成对象Object
	 * @param actionName
	 * @param params
	 * @param clas
	 * @param entity 参数类对象
	 * @return
	 */
	public static <T> T sendForEntity(String actionName, HttpParams params, Object entity, Class<T> clas)throws Exception{
		if(params == null)
			params = new HttpParams();
		return request.sendForEntity(actionName, params.toNameValuePairs(), entity, "POST", "JSON", clas);
	}
	
	/**
	 * 返回对象列表，其中把ND返回数据转换成对象List<Object>
	 * @param actionName
	 * @param params
	 * @param clas
	 * @return
	 */
	public static <T> List<T> sendForEntityList(String actionName, HttpParams params, Class<T> clas)throws Exception{
		if(params == null)
			params = new HttpParams();
		return request.sendForEntityList(actionName, params.toNameValuePairs(), null, BizJSONRequest.requestMethod, BizJSONRequest.responsedMethod, clas);
	}
	
	/**
	 * 返回对象列表，其中把ND返回数据转换成对象List<Object>
	 * @param actionName
	 * @param params
	 * @param entity 参数类对象
	 * @param clas
	 * @return
	 */
	public static <T> List<T> sendForEntityList(String actionName, HttpParams params, Object entity, Class<T> clas)throws Exception{
		if(params == null)
			params = new HttpParams();
		return request.sendForEntityList(actionName, params.toNameValuePairs(), entity, "POST", "JSON", clas);
	}
	/**
	 * 返回对象列表，其中把ND返回数据转换成对象List<Object>//xml
	 * @param actionName
	 * @param params
	 * @param clas
	 * @return
	 */
	public static <T> List<T> sendForEntityList2(String actionName, HttpParams params, Class<T> clas)throws Exception{
		if(params == null)
			params = new HttpParams();
		return request.sendForEntityList(actionName, params.toNameValuePairs(), null, BizJSONRequest.requestMethod, "XML",clas);
	}

	/**
	 * 返回JSONObject对象
	 * @param actionName
	 * @param params
	 * @return
	 */
	public static JSONObject sendForJSONObject(String actionName, HttpParams params)throws Exception{
		if(params == null)
			params = new HttpParams();
		return request.sendForJSONObject(actionName, params.toNameValuePairs(), null, BizJSONRequest.requestMethod);
	}
	
	/**
	 * 返回JSONArray对象
	 * @param actionName
	 * @param params
	 * @return JSONArray
	 */
	public static JSONArray sendForJSONArray(String actionName, HttpParams params)throws Exception{
		if(params == null)
			params = new HttpParams();
		return request.sendForJSONArray(actionName, params.toNameValuePairs(), null, BizJSONRequest.requestMethod);
	}
	
	/**
	 * Returns the instance current at call time; a later setAuthrizationFailListener or
	 * clearHeader swaps in a new one, leaving this reference on the old instance.
	 */
	public static MyHttpRequest getCurrentHttpRequest(){
		return request;
	}
	
	private static Map<String, String> initialHeader(){
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}

	/**
	 * Only replaces the static field; the existing request was built with the old map and keeps it
	 * until clearHeader or setAuthrizationFailListener rebuilds it.
	 */
	public static void setDefaultHeader(Map<String, String> defaultHeader) {
		BizJSONRequest.defaultHeader = defaultHeader;
	}
	
}
