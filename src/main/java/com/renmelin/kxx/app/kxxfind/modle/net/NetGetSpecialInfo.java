/*
 * Requests the detail of a special topic, with its code appended to the ClassSpecialInfo path and
 * an empty parameter map.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.SpecialInfoBean;

import java.util.HashMap;

public class NetGetSpecialInfo extends NetBase {

	public NetGetSpecialInfo(Handler handlers) {
		super(handlers);
	}
/**
 * 这个获取专题的详情页面
 * @param code
 */
	public void getSpecialInfo(String code) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		post(paramsMap, KxxApiUtil.ClassSpecialInfo + code, SpecialInfoBean.class);
	}
	/**
	 * Same request as the overload above, but sent with postSetReturnWhat so the reply carries
	 * what.
	 */
	public void getSpecialInfo(String code,int what) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		postSetReturnWhat(paramsMap, KxxApiUtil.ClassSpecialInfo + code, SpecialInfoBean.class,what);
	}
}
