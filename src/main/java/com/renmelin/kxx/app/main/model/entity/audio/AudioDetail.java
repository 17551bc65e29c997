/*
 * Detail response for one audio item: @HttpResponse picks JsonResponseParser for xUtils, and
 * result holds one AudioDetailResult.
 */
package com.renmelin.kxx.app.main.model.entity.audio;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AudioDetail extends BaseBean {
    @JSONField(name = "result")
    public AudioDetailResult result;

}
