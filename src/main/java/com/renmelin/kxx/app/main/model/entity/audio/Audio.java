/*
 * Wrapper for a paged audio list: its result key holds an AudioBean with items and totals.
 */
package com.renmelin.kxx.app.main.model.entity.audio;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;

public class Audio extends BaseBean {
    @JSONField(name = "result")
    public AudioBean result;
}
