package com.valletro.common.util.net;

import android.os.Handler;

import java.util.HashMap;

public class NetCheckLogin extends NetBase {
    public NetCheckLogin(Handler handler) {
        super(handler);
    }

    /**
     * No parameters are sent; what is forwarded to postGetString with the request.
     */
    public void checklogin(int what) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        postGetString(paramsMap, KxxApiUtil.USER_INFO_DYNAMIC, what);
    }
}
