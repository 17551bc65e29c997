/*
 * Response body whose "result" object becomes a MoreSpecialRusult; the xUtils HttpResponse
 * annotation has JsonResponseParser parse it.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.special;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MoreSpecialBean extends BaseBean{

    @JSONField(name = "result")
    public MoreSpecialRusult result;

}
