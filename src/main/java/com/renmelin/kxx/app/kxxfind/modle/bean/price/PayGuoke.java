/*
 * Holds a pay price response. Every number starts at 0 and unit starts empty, so fields the
 * response leaves out read as 0 or "" rather than null.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.price;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PayGuoke extends BaseBean {
	@JSONField(name = "amount")
	public int amount = 0;
	@JSONField(name = "discount")
	public int discount = 0;
	@JSONField(name = "payAmount")
	public int payAmount = 0;
	@JSONField(name = "validity")
	public int validity = 0;
	@JSONField(name = "unit")
	public String unit = "";
}
