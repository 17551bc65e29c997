/*
 * A page of AudioCommentResult comments plus totalPages and totalSize. The totals are primitives,
 * so they read as 0 when their keys are missing.
 */
package com.renmelin.kxx.app.main.model.entity.audio;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AudioCommentBean {
    @JSONField(name = "result")
    public List<AudioCommentResult> result;
    @JSONField(name = "totalPages")
    public int totalPages;
    @JSONField(name = "totalSize")
    public int totalSize;
}
