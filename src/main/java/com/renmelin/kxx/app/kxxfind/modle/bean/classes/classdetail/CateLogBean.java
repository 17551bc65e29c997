/*
 * Response body whose "result" array becomes a list of CateLog entries; the HttpResponse
 * annotation has xUtils parse it with JsonResponseParser.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.classes.classdetail;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CateLogBean extends BaseBean{

    @JSONField(name = "result")
    public List<CateLog> result;

}
