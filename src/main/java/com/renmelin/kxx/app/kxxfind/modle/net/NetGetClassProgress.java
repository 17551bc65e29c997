/*
 * Requests course progress with no parameters and expects a ProgressBean back.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.progress.ProgressBean;

import java.util.HashMap;

public class NetGetClassProgress extends NetBase {

	public NetGetClassProgress(Handler handle) {
		super(handle);
	}

	public void getClassProgress() {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		post(paramsMap, KxxApiUtil.ProgressClass, ProgressBean.class);

	}
}
