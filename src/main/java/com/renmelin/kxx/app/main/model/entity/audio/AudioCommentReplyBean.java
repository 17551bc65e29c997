/*
 * Reply list wrapper whose result key maps straight to a list of AudioCommentReplyResult, with no
 * paging totals.
 */
package com.renmelin.kxx.app.main.model.entity.audio;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;

import java.util.List;

public class AudioCommentReplyBean extends BaseBean {

    @JSONField(name = "result")
    public List<AudioCommentReplyResult> result;

}
