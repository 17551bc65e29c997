/*
 * Response listing UserBookResult entries under result; @HttpResponse names JsonResponseParser as
 * the xUtils parser for it.
 */
package com.renmelin.kxx.app.main.model.entity.book;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserBook extends BaseBean{

    @JSONField(name = "result")
    public List<UserBookResult> result;
}
