/*
 * Posts the given account under userAccount to MYAUDIOCLECTION and reads the reply as Audio, the
 * same type NetGetAudioList uses, with no cache and no what value.
 */
package com.renmelin.kxx.app.main.model.net.audio;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.audio.Audio;

import java.util.HashMap;

/** 获取我收藏的音频 **/
public class NetGetMyClectionAudio extends NetBase {
	public NetGetMyClectionAudio(Handler mHandler) {
		super(mHandler);
	}

	public void getMyClectionAudio(String account) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userAccount", account);
		post(paramsMap, KxxApiUtil.MYAUDIOCLECTION, Audio.class);
	}

}
