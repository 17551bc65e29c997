/*
 * Requests the data at KxxApiUtil.PROMOTION_CENSUS with an empty parameter map, parsing the reply
 * as PromotionDataBean under the caller's what code.
 */
package com.renmelin.kxx.app.main.model.net.promotion;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.promotion.PromotionDataBean;

import java.util.HashMap;

public class NetGetPromotionData extends NetBase {
    public NetGetPromotionData(Handler mHandler) {
        super(mHandler);
    }

    public void getPromotionData(int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        postSetReturnWhat(paramsMap, KxxApiUtil.PROMOTION_CENSUS,PromotionDataBean.class,what);
    }
}
