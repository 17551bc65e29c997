/*
 * Requests the courses a user has collected and expects a ClasslistBean back.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.ClasslistBean;

import java.util.HashMap;

public class NetGetMyClectionClass extends NetBase {
	
	public NetGetMyClectionClass(Handler handle) {
		super(handle);
	}
/**
 * 获取我收藏的课程接口
 * @param userAccount
 */
	public void getMyClectionClass(String userAccount) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		// userAccount is the only parameter, and it is sent as given, even if null.
		paramsMap.put("userAccount", userAccount);
		post(paramsMap, KxxApiUtil.MyClection, ClasslistBean.class);
	}

}
