/*
 * Response type for the main-tab content: @HttpResponse names JsonResponseParser as its xUtils
 * parser, and the result key maps to the list of sections.
 */
package com.renmelin.kxx.app.main.model.bean.maintabcontent;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MTabContentBean extends BaseBean {
    @JSONField(name = "result")
    public List<MTabContent> result;

}
