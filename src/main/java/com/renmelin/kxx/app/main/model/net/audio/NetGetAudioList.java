/*
 * Loads the audio list cache-first: getAudioList returns a saved Audio when one exists and
 * otherwise asks the server, whose reply arrives in returnBean. The start field carries the
 * requested offset from getAudioListFromServer to returnBean, which uses it to decide whether to
 * save.
 */
package com.renmelin.kxx.app.main.model.net.audio;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.Helper_IO;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.audio.Audio;

import java.util.HashMap;

/** 获取音频列表 **/
public class NetGetAudioList extends NetBase {
	private int start;

	public NetGetAudioList(Handler mHandler) {
		super(mHandler);
	}

	/**
	 * start and pageSize matter only on a cache miss; with a cache present, getAudioList(20, 10,
	 * what) still sends the saved bean and makes no request.
	 */
	public void getAudioList(int start, int pageSize, int what) {
		 Audio bean = (Audio) Helper_IO
		 .readObject(KxxApiUtil.CACHE_AUDIO_LIST);
		 if (bean != null) {
		 sedBean(bean,what);
		 } else {
			 getAudioListFromServer(start, pageSize,what);
		 }
	}

	public void getAudioListFromServer(int start, int pageSize, int what) {
		this.start = start;
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("start", start);
		paramsMap.put("pageSize", pageSize);
		postDealBean(paramsMap, KxxApiUtil.AUDIO_LIST, Audio.class, true,
				what);
	}

	@Override
	public void returnBean(BaseBean result) {
		Audio bean = (Audio) result;
		// Only the first page is cached, so the next start shows the head of the list.
		if (start == 0)
			Helper_IO.saveObject(bean, KxxApiUtil.CACHE_AUDIO_LIST);
		sedBean(bean);
	}
}
