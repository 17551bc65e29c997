/*
 * Requests one audio's details as AudioDetail, identifying the audio through the URL rather than
 * the request body.
 */
package com.renmelin.kxx.app.main.model.net.audio;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.audio.AudioDetail;

import java.util.HashMap;

/** 获取音频详情 **/
public class NetGetAudioDetail extends NetBase {

	public NetGetAudioDetail(Handler mHandler){
		super(mHandler);
	}
	
	public void getAudioDetail(String code){
		// The map stays empty; the code is appended to AUDIO_INFO, so code a1 posts to AUDIO_INFO
		// followed directly by a1.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		post(paramsMap, KxxApiUtil.AUDIO_INFO+code, AudioDetail.class);
	}

	
	public void getAudioDetail(String code,int what){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		postSetReturnWhat(paramsMap, KxxApiUtil.AUDIO_INFO+code, AudioDetail.class,what);
	}
}
