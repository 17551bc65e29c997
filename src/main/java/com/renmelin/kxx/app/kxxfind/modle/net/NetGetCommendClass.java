/*
 * Requests courses similar to a given course, one page at a time.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClassesCommentBean;

import java.util.HashMap;

public class NetGetCommendClass extends NetBase {

	/**
	 * 其实就是根据这个课的code找出与这个课相类似的课
	 * @param handle
	 */
	public NetGetCommendClass(Handler handle) {
		super(handle);
	}

	/**
	 * Only start and pageSize go into the map; the course code goes into the path as
	 * ClassCommendList + code + "/recommends".
	 */
	public void getCommendClass(String code, int start, int pageSize) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", pageSize);
		post(paramsMap, KxxApiUtil.ClassCommendList + code + "/recommends", ClassesCommentBean.class);
	}
}
