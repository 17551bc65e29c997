/*
 * Requests the detail of one course and names VideoDetailBean as the response type.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail.VideoDetailBean;

import java.util.HashMap;

public class NetClassDetail extends NetBase {

	public NetClassDetail(Handler handle) {
		super(handle);
	}

	/**
	 * Sends an empty parameter map; the course code is appended directly to the ClassDetail path.
	 */
	public void getClassDetal(String code) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		post(paramsMap, KxxApiUtil.ClassDetail + code, VideoDetailBean.class);

	}
}
