/*
 * Asks REPLYCOMMENT_LIST for the replies to several comments at once, with the reply typed as
 * AudioCommentReplyBean.
 */
package com.renmelin.kxx.app.main.model.net.audio;

import android.os.Handler;

import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;
import com.renmelin.kxx.app.main.model.entity.audio.AudioCommentReplyBean;

import java.util.HashMap;
import java.util.List;

/** 获取评论的评论列表 **/
public class NetGetCommentReplyList extends NetBase {
	public NetGetCommentReplyList(Handler mHanlder) {
		super(mHanlder);
	}

	/**
	 * The whole id list goes under the plural key commentIds as a single map value, and what is
	 * handed on unchanged.
	 */
	public void getCommentReplyFromServer(List<Integer> commentId, int what) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("commentIds", commentId);
		postSetReturnWhat(paramsMap, KxxApiUtil.REPLYCOMMENT_LIST, AudioCommentReplyBean.class, what);
	}

}
