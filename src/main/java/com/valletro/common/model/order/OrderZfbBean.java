/*
 * Order response for Alipay, filled through JsonResponseParser; here result is a plain string
 * rather than an object.
 */
package com.valletro.common.model.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 支付宝下单返回, result 为交给支付宝 PayTask 的订单串
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrderZfbBean extends BaseBean {

    @JSONField(name = "result")
    public String result;
}
