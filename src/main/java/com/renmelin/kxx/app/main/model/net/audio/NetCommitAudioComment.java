/*
 * Posts a new comment to AUDIOCOMMITCOMMENT and expects a plain BaseBean back.
 */
package com.renmelin.kxx.app.main.model.net.audio;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

/** 提交音频评论 **/
public class NetCommitAudioComment extends NetBase {

	public NetCommitAudioComment(Handler mHandler) {
		super(mHandler);
	}

	// 提交评论
	public void commitAudioComment(String commentCode, String content, int what) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// module is always 1 here, whereas NetGetCommentList sends whatever module its caller
		// gives.
		paramsMap.put("module", 1);
		paramsMap.put("code", commentCode);
		paramsMap.put("content", content);
		postSetReturnWhat(paramsMap, KxxApiUtil.AUDIOCOMMITCOMMENT, BaseBean.class, what);
	}

}
