/*
 * Submits one code string as the code parameter to KxxApiUtil.RedeemRedeemCode and parses the
 * reply as a RedeemCodeBean, reported under the caller's what code.
 */
package com.renmelin.kxx.app.main.model.net.redeemcode;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.redeemcode.RedeemCodeBean;

import java.util.HashMap;

public class NetGetRedeemCode extends NetBase {
    public NetGetRedeemCode(Handler mHandler) {
        super(mHandler);
    }

    public void redeemCode(String code, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", code);
        postSetReturnWhat(paramsMap, KxxApiUtil.RedeemRedeemCode, RedeemCodeBean.class, what);
    }
}
