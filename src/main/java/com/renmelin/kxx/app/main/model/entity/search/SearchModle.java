/*
 * Response envelope for a search page; result is built up front, so a body without a "result" key
 * still yields an empty SearchMainResult rather than null.
 */
package com.renmelin.kxx.app.main.model.entity.search;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SearchModle extends BaseBean {
    @JSONField(name = "result")
    public SearchMainResult result = new SearchMainResult();
}
