/*
 * One page of AudioResult items with the totals of pages and items, found under result in Audio.
 */
package com.renmelin.kxx.app.main.model.entity.audio;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AudioBean {

    @JSONField(name = "result")
    public List<AudioResult> result;
    @JSONField(name = "totalPages")
    public int totalPages;
    @JSONField(name = "totalSize")
    public int totalSize;
}
