/*
 * Sends user feedback as a POST to KxxApiUtil.FEEDBACK through NetBase, reading the response as
 * BaseBean. Both overloads build the same parameter map from the arguments plus the device model
 * and OS release, and only the first adds the user id.
 */
package com.renmelin.kxx.app.main.model.net.message;

import android.os.Build;
import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetFeedBack extends NetBase {
    
    public NetFeedBack(Handler handler) {
        super(handler);
    }

    public void feedback(String content,String connection,String imei,int userid,int what){
        HashMap<String,Object> paramsMap= new HashMap<>();
        paramsMap.put("content",content);
        paramsMap.put("connection", connection);
        paramsMap.put("phonename", Build.MODEL);
        paramsMap.put("imei", imei);
        paramsMap.put("sdkversion", Build.VERSION.RELEASE);
        // Sent under the key roid; the overload without userid leaves this key out rather than
        // sending a default.
        paramsMap.put("roid", userid);
        postSetReturnWhat(paramsMap, KxxApiUtil.FEEDBACK, BaseBean.class, what);
    }

    public void feedback(String content,String connection,String imei,int what){
        HashMap<String,Object> paramsMap= new HashMap<>();
        paramsMap.put("content",content);
        paramsMap.put("connection", connection);
        paramsMap.put("phonename", Build.MODEL);
        paramsMap.put("imei", imei);
        paramsMap.put("sdkversion", Build.VERSION.RELEASE);
        postSetReturnWhat(paramsMap, KxxApiUtil.FEEDBACK, BaseBean.class, what);
    }
}
