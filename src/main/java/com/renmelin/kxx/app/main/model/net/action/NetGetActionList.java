/*
 * Requests a page of activities: the caller's paging values and opsition go into a parameter map
 * posted to ACTION_LIST, with the reply typed as Actions.
 */
package com.renmelin.kxx.app.main.model.net.action;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.action.Actions;

import java.util.HashMap;

/** 获取活动列表 **/
public class NetGetActionList extends NetBase {

	public NetGetActionList(Handler mhandler) {
		super(mhandler);
	}

	/**
	 * start, pageSize and opsition are sent unchanged under keys of the same names, and what is
	 * handed on to postSetReturnWhat.
	 */
	public void getActionListFromServer(int start, int pageSize, int opsition, int what) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("opsition", opsition);
		postSetReturnWhat(paramsMap, KxxApiUtil.ACTION_LIST, Actions.class, what);
	}
}
