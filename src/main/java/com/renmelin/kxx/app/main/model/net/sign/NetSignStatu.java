/*
 * Queries KxxApiUtil.SignStatu with an empty parameter map and parses the reply as SignStatuBean.
 * getSignStatu() uses post. getSignStatu(int) uses postSetReturnWhat and passes the caller's what
 * code along with the request.
 */
package com.renmelin.kxx.app.main.model.net.sign;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.sign.SignStatuBean;

import java.util.HashMap;

public class NetSignStatu extends NetBase {
    public NetSignStatu(Handler mHandler) {
        super(mHandler);
    }

    public void getSignStatu() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        post(paramsMap, KxxApiUtil.SignStatu, SignStatuBean.class);
    }

    public void getSignStatu(int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        postSetReturnWhat(paramsMap, KxxApiUtil.SignStatu, SignStatuBean.class, what);
    }
}
