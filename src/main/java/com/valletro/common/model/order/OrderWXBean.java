/*
 * Order response for WeChat Pay, parsed through JsonResponseParser; its result object holds the
 * payment parameters as OrderWXResult.
 */
package com.valletro.common.model.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 微信下单返回
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrderWXBean extends BaseBean {

    @JSONField(name = "result")
    public OrderWXResult result;
}
