/*
 * Reads key/value settings from the classpath resource /assets/myconfig.properties into the static
 * infos map and takes the serverurl entry as the server address. getServerURL loads lazily: while
 * serverUrl is null or empty it reruns initSysContext, so a missing key or a failed read means the
 * file is read again on the next call.
 */
package com.valletro.app;

import android.text.TextUtils;

import com.valletro.common.util.MyLog;
import com.valletro.util.BaseHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 系统初始化参数的class
 *
 */
public class SysContext{
	private static final String TAG = "SysContext";
	public static boolean debugger = false;
	public static String serverUrl;
	public static Map<String,String> infos;
	
	
	/**
	 * 初始化系统参数
	 */
	public static void initSysContext(){
			// On an IOException the error is only logged, and serverUrl keeps its previous value.
			try {
				getPropertiesInfo("/assets/myconfig.properties");
				serverUrl = infos.get("serverurl");
			} catch (IOException e) {
				 MyLog.e(TAG, "[initSysContext]:"+e.getStackTrace().toString()); 
			}
			
	}
	public static void getPropertiesInfo(String uri) throws IOException {

		// A fresh map is assigned before loading, so earlier entries are dropped even if the load
		// then throws.
		infos = new HashMap<String, String>();
		Properties pro = new Properties();
		
		pro.load(BaseHelper.class.getResourceAsStream(uri));
		Enumeration<?> enu = pro.propertyNames();
		while (enu.hasMoreElements()) {
			String item = (String) enu.nextElement();
			infos.put(item, pro.getProperty(item));
		}
	}
	/**
	 * 获得服务器地址
	 */
	public static String getServerURL(){
		if(TextUtils.isEmpty(serverUrl)){
			initSysContext();
		}
		return serverUrl;
	}
	
	
}
