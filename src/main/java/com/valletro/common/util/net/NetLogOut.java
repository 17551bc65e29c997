/*
 * Posts a logout request that carries only the token and userAccount added by post, and passes the
 * plain BaseBean reply on as 200 or under the given what.
 */
package com.valletro.common.util.net;

import android.os.Handler;

import com.valletro.common.model.BaseBean;

import java.util.HashMap;

public class NetLogOut extends NetBase {

    public NetLogOut(Handler handler) {
        super(handler);

    }

    public void logout() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        post(paramsMap, KxxApiUtil.LOGOUT, BaseBean.class);

    }

    public void logout(int what) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        postSetReturnWhat(paramsMap, KxxApiUtil.LOGOUT, BaseBean.class,
                what);

    }


}
