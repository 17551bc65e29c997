/*
 * Requests a class order with a code and validaty, choosing the reply type from payType: 0 parses
 * BaseBean, 1 OrderZfbBean and 2 OrderWXBean.
 */
package com.valletro.common.util.net.pay;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.model.order.OrderWXBean;
import com.valletro.common.model.order.OrderZfbBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetGetClassOrder extends NetBase {
    public NetGetClassOrder(Handler handler) {
        super(handler);
    }

    public void getClassOrder(String userAccount, int payType,
                              Float payAmount, String code,
                              int validaty) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // post replaces this value with the stored account id before sending.
        paramsMap.put("userAccount", userAccount);
        paramsMap.put("payType", payType);
        paramsMap.put("payAmount", payAmount);
        paramsMap.put("code", code);
        paramsMap.put("validaty", validaty);
        // A payType outside 0 to 2 falls through every case: nothing is posted, so the Handler
        // never receives a message for the call.
        switch (payType) {
            case 0:
                post(paramsMap, KxxApiUtil.GetClassOrder, BaseBean.class);
                break;
            case 1:
                post(paramsMap, KxxApiUtil.GetClassOrder, OrderZfbBean.class);
                break;
            case 2:
                post(paramsMap, KxxApiUtil.GetClassOrder, OrderWXBean.class);
                break;

        }
    }
}
