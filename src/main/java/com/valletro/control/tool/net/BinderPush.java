/*
 * Binds this device's push token to the current user account on the server. binderPush builds a
 * parameter map, converts it to JSON, and passes it through DES.encryptDES with DES_KEY. It then
 * hands the result and URL to the shared PostRequest and calls execute. A response with status 200
 * is parsed as CommEntityNew and given to the listener from setGetBeanListener. The listener must
 * be set before the response arrives in order to receive it.
 */
package com.valletro.control.tool.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valletro.common.util.des.DES;
import com.valletro.control.inte.GetBeanListener;
import com.valletro.control.tool.AppContext;
import com.valletro.model.CommEntityNew;

import java.util.HashMap;
import java.util.Map;

/*
 * 绑定推送
 * */
public class BinderPush {

	String LogString = "BinderPush";
	String URL = "http://api.service.example/sys/message/notice/bind";
	private PostRequest postRequest;
	private GetBeanListener getBeanListener;
	private AppContext apptools;
	String TOKEN="YOUR_TOKEN";
	String VERSION="160204";
	String DES_KEY = "YOUR_DES_KEY";

	protected BinderPush(Context context) {
		// Keeps the application context cast to AppContext, which supplies the account and the
		// device token.
		this.apptools=(AppContext)context.getApplicationContext();
	}

	public void binderPush() {
		// An empty device token skips the request entirely, and no callback follows.
		if(!apptools.getMIEI().equals(""))//如果推送deviceToken不为空就绑定设备
			try {
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("token",TOKEN);
				paramsMap.put("userAccount",apptools.getUserAccount());
				paramsMap.put("deviceToken", apptools.getMIEI());
				// deviceType is always sent as 1.
				paramsMap.put("deviceType", 1);
				String msg = DES.encryptDES(JSON.toJSON(paramsMap).toString(),DES_KEY);
				PostRequest postRequest=PostRequest.getInstence();
				postRequest.iniRequest(msg, URL);
				postRequest.setOnReceiveDataListener(new PostRequest.OnReceiveDataListener() {
					@Override
					public void onReceiveData(String strResult, int StatusCode) {
						// A null body or any status other than 200 gives no callback.
						if (null != strResult && StatusCode == 200) {
							CommEntityNew commEntityNew = JSON.parseObject(strResult,CommEntityNew.class);
							Log.v(LogString, "================"+ commEntityNew.resultCode);
							Log.v(LogString, "================"+ commEntityNew.resultMessage);
							if(getBeanListener!=null)
								getBeanListener.resultbean(commEntityNew);
						}
					}
				});
				postRequest.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void setGetBeanListener(GetBeanListener getBeanListener) {
		this.getBeanListener = getBeanListener;
	}
}
