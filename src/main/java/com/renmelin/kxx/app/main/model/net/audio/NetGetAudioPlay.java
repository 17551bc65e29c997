/*
 * Posts a play request to a path built from AUDIOPLAY, the code and /play, with the code also
 * placed in the body under code.
 */
package com.renmelin.kxx.app.main.model.net.audio;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;
import java.util.List;

public class NetGetAudioPlay extends NetBase {
	
	public NetGetAudioPlay(Handler mHandler){
		super(mHandler);
	}

	public void playAudio(String code){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("code", code);
		post(paramsMap, KxxApiUtil.AUDIOPLAY+code+"/play", BaseBean.class);
	}
	
	/**
	 * This variant passes what on to postSetReturnWhat and puts the whole list under code, both in
	 * the body and in the path.
	 */
	public void playAudio(List<String> codeList , int what){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("code", codeList);
		postSetReturnWhat(paramsMap, KxxApiUtil.AUDIOPLAY+codeList+"/play", BaseBean.class,what);
	}
}
