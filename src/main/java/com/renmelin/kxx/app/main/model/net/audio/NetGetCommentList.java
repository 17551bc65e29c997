/*
 * Requests a page of comments as AudioCom from AUDIOCOMMENT_LIST; the two overloads build the same
 * map and differ only in whether a what value is passed on.
 */
package com.renmelin.kxx.app.main.model.net.audio;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCom;

import java.util.HashMap;

/** 获取音频评论 **/
public class NetGetCommentList extends NetBase {

	public NetGetCommentList(Handler mHandler) {
		super(mHandler);
	}

	/**
	 * start, pageSize, module and code are sent exactly as given; NetCommitAudioComment always
	 * posts with module 1.
	 */
	public void getCommentFromServer(int start, int pageSize, int module, String code ,int what) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("module", module);
		paramsMap.put("code", code);
		postSetReturnWhat(paramsMap, KxxApiUtil.AUDIOCOMMENT_LIST, AudioCom.class,what);
	}
	
	public void getCommentFromServer(int start, int pageSize, int module, String code) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("module", module);
		paramsMap.put("code", code);
		post(paramsMap, KxxApiUtil.AUDIOCOMMENT_LIST, AudioCom.class);
	}

}
