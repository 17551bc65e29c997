/*
 * Sends collection requests for courses. Both overloads post to the same Clection endpoint under
 * the key "code" and expect only a plain BaseBean back.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;
import java.util.List;

public class NetColectionClass extends NetBase {

	public NetColectionClass(Handler handle) {
		super(handle);
	}

	/**
	 * Sends a single code string and uses the plain post.
	 */
	public void clectionClass(String code) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("code", code);
		post(paramsMap, KxxApiUtil.Clection, BaseBean.class);
	}
	/**
	 * Puts the whole list under "code" and passes what on, so the reply can be told apart from
	 * replies of other requests.
	 */
	public void clectionClass(List<String> code,int what) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("code", code);
		postSetReturnWhat(paramsMap, KxxApiUtil.Clection, BaseBean.class,what);
	}
}
