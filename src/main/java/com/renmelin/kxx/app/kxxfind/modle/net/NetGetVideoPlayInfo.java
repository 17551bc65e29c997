/*
 * Requests video play information: the teacher code goes into the URL path before "/videoplay",
 * while catalogId and videoCode travel as body parameters, and the reply is read as a
 * VideoInfoBean.
 */
package com.renmelin.kxx.app.kxxfind.modle.net;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.kxxfind.modle.bean.video.VideoInfoBean;

import java.util.HashMap;

public class NetGetVideoPlayInfo extends NetBase {

	public NetGetVideoPlayInfo(Handler handler) {
		super(handler);
	}

	public void getVideoPlayInfo(int catalogId,String videocode, String teachercode) {
		HashMap<String, Object> hm = new HashMap<>();
		try {
			hm.put("catalogId", catalogId);
			hm.put("videoCode", videocode);
		} catch (Exception e) {
			sendLocalMessage("请求参数不能为空!");
		}
		post(hm, KxxApiUtil.VideoPlayInfo + teachercode + "/videoplay",VideoInfoBean.class);
	}

	/**
	 * Same request, but the caller's what value is passed on so its handler can tell this reply
	 * apart from other messages.
	 */
	public void getVideoPlayInfo(int catalogId, String videocode, String teachercode, int what) {
		HashMap<String, Object> hm = new HashMap<>();
		hm.put("catalogId", catalogId);
		hm.put("videoCode", videocode);
		postSetReturnWhat(hm, KxxApiUtil.VideoPlayInfo + teachercode + "/videoplay", VideoInfoBean.class, what);
	}
}
