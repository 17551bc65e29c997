/*
 * Response envelope: the xUtils annotation hands the HTTP body to JsonResponseParser, and fastjson
 * fills result from the "result" key.
 */
package com.renmelin.kxx.app.main.model.entity.progress;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ProgressBean extends BaseBean {

    @JSONField(name = "result")
    public ProgressbeanResult result;
}
