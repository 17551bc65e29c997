/*
 * Requests a book order and picks the reply type from payType: 0 parses a plain BaseBean, 1 an
 * OrderZfbBean and 2 an OrderWXBean.
 */
package com.valletro.common.util.net.pay;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.model.order.OrderWXBean;
import com.valletro.common.model.order.OrderZfbBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

public class NetGetBookOrder extends NetBase {
    public NetGetBookOrder(Handler handler) {
        super(handler);
    }

    public void getBookOrder(String userAccount, int payType,
                             Float payAmount, int bookId
    ) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // post later overwrites this entry with the locally stored account id, so the argument is
        // not what gets sent.
        paramsMap.put("userAccount", userAccount);
        paramsMap.put("payType", payType);
        paramsMap.put("payAmount", payAmount);
        paramsMap.put("bookId", bookId);
        // Any other payType matches no case, so no request is sent and the Handler hears nothing.
        switch (payType) {
            case 0:
                post(paramsMap, KxxApiUtil.GetBookOrder, BaseBean.class);
                break;
            case 1:
                post(paramsMap, KxxApiUtil.GetBookOrder, OrderZfbBean.class);
                break;
            case 2:
                post(paramsMap, KxxApiUtil.GetBookOrder, OrderWXBean.class);
                break;

        }

    }
}
