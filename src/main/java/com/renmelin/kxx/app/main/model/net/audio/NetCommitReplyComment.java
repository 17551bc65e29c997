/*
 * Posts a reply to an existing comment to REPLYCOMMITCOMMENT, expecting a plain BaseBean back.
 */
package com.renmelin.kxx.app.main.model.net.audio;

import android.os.Handler;

import com.valletro.common.model.BaseBean;
import com.valletro.common.util.net.KxxApiUtil;
import com.valletro.common.util.net.NetBase;

import java.util.HashMap;

/** 提交音频评论的评论 **/
public class NetCommitReplyComment extends NetBase{

	public NetCommitReplyComment(Handler mHandler) {
		super(mHandler);
	}
	
	/**
	 * The comment id, content and the addressed member's id and name go under keys of matching
	 * names without any checks, and what is handed on to postSetReturnWhat.
	 */
	public void commitReplyComment(int commentId,String content,int toMemberId,String toMemberName,int what){
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("commentId", commentId);
		paramsMap.put("content", content);
		paramsMap.put("toMemberId", toMemberId);
		paramsMap.put("toMemberName", toMemberName);
		postSetReturnWhat(paramsMap, KxxApiUtil.REPLYCOMMITCOMMENT, BaseBean.class, what);
	}

}
