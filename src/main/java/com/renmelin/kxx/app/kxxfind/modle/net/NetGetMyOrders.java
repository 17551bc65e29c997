/*
 * Requests the user's orders in pages of eight, filtered by status, and expects a MyOrdersBean
 * back.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.orders.MyOrdersBean;

import java.util.HashMap;

public class NetGetMyOrders extends NetBase {

	public NetGetMyOrders(Handler handle) {
		super(handle);
	}

	public void getMyOrders(int start, int status,int what) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", 8);
		// Unlike courseType in NetGetMyClass, status is always sent; no value is treated as all
		// and left out.
		paramsMap.put("status", status);
		postSetReturnWhat(paramsMap, KxxApiUtil.MyOrders, MyOrdersBean.class,what);
	}

}
