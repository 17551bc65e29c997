/*
 * Response whose result key holds one BookUrlResult made of a book id and a URL; @HttpResponse
 * names JsonResponseParser as its xUtils parser.
 */
package com.renmelin.kxx.app.main.model.entity.book;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BookUrl extends BaseBean {
    @JSONField(name = "result")
    public BookUrlResult result;
}
