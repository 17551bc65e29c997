package com.renmelin.kxx.app.main.model.net.promotion;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.promotion.PromotionBean;

import java.util.HashMap;

/** 获取我的邀请列表 **/
public class NetGetPromotionList extends NetBase {
    public NetGetPromotionList(Handler mHandler) {
        super(mHandler);
    }

    public void getPromotionList(int start, int what) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("start", start);
        paramsMap.put("pageSize", 8);
        postSetReturnWhat(paramsMap, KxxApiUtil.PROMOTION_LIST, PromotionBean.class, what);
    }
}
