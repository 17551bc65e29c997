/*
 * Catalogue response. The HttpResponse annotation names JsonResponseParser for it, and result
 * holds the nodes under the requested parent. parentid carries no JSONField, so callers set it
 * themselves.
 */
package com.valletro.common.model.bookcatlog;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 书本目录返回
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BookLogCatModel extends BaseBean {

    @JSONField(name = "result")
    public List<BookLogcat> result;
    // 请求的上级目录 id (客户端设置)
    public String parentid;
}
