/*
 * Requests the user's own courses in pages of eight and expects a MyClassBean back. The two
 * overloads build the same parameters.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classlist.MyClassBean;

import java.util.HashMap;

public class NetGetMyClass extends NetBase {
	
	public NetGetMyClass(Handler handle) {
		super(handle);
	}
/**
 * 这个方法是获取我的课程，每页8条
 * @param start
 * @param courseType   -1全部
 */
	public void getMyClass(int start, int courseType) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("start", start);
		// The page size is fixed at 8, so start has to move in steps that match it.
		paramsMap.put("pageSize", 8);
		if(courseType != -1){
			paramsMap.put("courseType", courseType);
		}
		post(paramsMap, KxxApiUtil.MyClass, MyClassBean.class);
	}
	/**
	 * Same parameters as above, but posted with postSetReturnWhat so the reply carries what.
	 */
	public void getMyClass(int start, int courseType,int what) {
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", 8);
		if(courseType != -1){
			paramsMap.put("courseType", courseType);
		}
		postSetReturnWhat(paramsMap, KxxApiUtil.MyClass, MyClassBean.class,what);
	}

}
