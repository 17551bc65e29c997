/*
 * Posts a one-field query to the Hot endpoint, type 2 from the class methods and type 1 from the
 * book methods, and expects a HotBean reply. The overloads that take what go through
 * postSetReturnWhat, so that code then sticks to this instance.
 */
package com.valletro.common.util.net;

import android.os.Handler;

import com.valletro.common.model.hot.HotBean;

import java.util.HashMap;

public class NetGetHot extends NetBase {

    public NetGetHot(Handler handler) {
        super(handler);
    }

    /**
     * Without what, the reply arrives as 200 unless an earlier call on this instance set a code.
     */
    public void getClassHot() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("type", 2);
        post(paramsMap, KxxApiUtil.Hot, HotBean.class);
    }

    public void getClassHot(int what) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("type", 2);
        postSetReturnWhat(paramsMap, KxxApiUtil.Hot, HotBean.class, what);
    }

    public void getBookHot() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("type", 1);
        post(paramsMap, KxxApiUtil.Hot, HotBean.class);
    }

    public void getBookHot(int what) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("type", 1);
        postSetReturnWhat(paramsMap, KxxApiUtil.Hot, HotBean.class, what);
    }
}
