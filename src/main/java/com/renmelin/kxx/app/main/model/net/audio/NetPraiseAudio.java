/*
 * Posts a list of audio codes under code to AUDIOPRAISE with a BaseBean reply; the second overload
 * differs only by passing a what value on through postSetReturnWhat.
 */
package com.renmelin.kxx.app.main.model.net.audio;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;
import java.util.List;

public class NetPraiseAudio extends NetBase {
	
	public NetPraiseAudio(Handler mHandler){
		super(mHandler);
	}
	
	/**
	 * Both overloads take a list, so praising a single audio means wrapping its code in a
	 * one-element list.
	 */
	public void praiseAudio(List<String> code){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("code", code);
		post(paramsMap, KxxApiUtil.AUDIOPRAISE, BaseBean.class);
	}
	
	public void praiseAudio(List<String> code,int what){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("code", code);
		postSetReturnWhat(paramsMap, KxxApiUtil.AUDIOPRAISE, BaseBean.class,what);
	}

}
