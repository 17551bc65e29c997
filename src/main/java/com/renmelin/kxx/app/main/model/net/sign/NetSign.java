/*
 * Sends an empty request to KxxApiUtil.Sign and parses the reply as a SignBean. sign() goes
 * through post, while sign(int) goes through postSetReturnWhat so the reply is tagged with the
 * given what code.
 */
package com.renmelin.kxx.app.main.model.net.sign;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.sign.SignBean;

import java.util.HashMap;

public class NetSign extends NetBase {
    public NetSign(Handler mHandler) {
        super(mHandler);
    }

    public void sign() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        post(paramsMap, KxxApiUtil.Sign, SignBean.class);
    }

    public void sign(int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        postSetReturnWhat(paramsMap, KxxApiUtil.Sign, SignBean.class, what);
    }

}
