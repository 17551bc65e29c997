/*
 * Hot-search response. The HttpResponse annotation names JsonResponseParser, and the result array
 * maps to a list of Hot entries, each carrying one term.
 */
package com.valletro.common.model.hot;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 热门搜索返回, type 1 书本 2 课程
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HotBean extends BaseBean {

    @JSONField(name = "result")
    public List<Hot> result;
}
