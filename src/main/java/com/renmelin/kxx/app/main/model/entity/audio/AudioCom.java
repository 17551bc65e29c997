/*
 * Comment list wrapper: result holds an AudioCommentBean page of comments with its paging totals.
 */
package com.renmelin.kxx.app.main.model.entity.audio;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;

public class AudioCom extends BaseBean {
    @JSONField(name = "result")
    public AudioCommentBean result;
}
