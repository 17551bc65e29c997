/*
 * Outer response for the order list, with the page in result. The xUtils @HttpResponse annotation
 * has JsonResponseParser parse the body.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.orders;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MyOrdersBean extends BaseBean {
	@JSONField(name = "result")
	public MyOrderBeanResult result;
}
