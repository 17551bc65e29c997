/*
 * Posts audio codes to AUDIOCLECTION with a BaseBean reply, through three overloads that differ
 * only in whether one code or a list is sent and whether a what value is passed on.
 */
package com.renmelin.kxx.app.main.model.net.audio;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;
import java.util.List;

/** 收藏音频 **/
public class NetColectionAudio extends NetBase {

	public NetColectionAudio(Handler mHandler) {
		super(mHandler);
	}

	public void clectionAudio(String code) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("code", code);
		post(paramsMap, KxxApiUtil.AUDIOCLECTION, BaseBean.class);
	}

	/**
	 * The list goes into the map as one value under code, the same key the single-code overload
	 * uses.
	 */
	public void clectionAudio(List<String> codeList) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("code", codeList);
		post(paramsMap, KxxApiUtil.AUDIOCLECTION, BaseBean.class);
	}

	public void clectionAudio(List<String> codeList, int what) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("code", codeList);
		postSetReturnWhat(paramsMap, KxxApiUtil.AUDIOCLECTION, BaseBean.class,
				what);
	}

}
