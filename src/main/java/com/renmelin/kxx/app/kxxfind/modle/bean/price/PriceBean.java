/*
 * Holds one price option from a response. The three amounts are boxed Float, so they stay null
 * when absent, and unboxing them then throws.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.price;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class PriceBean extends BaseBean {
	@JSONField(name = "amount")
	public Float amount;
	@JSONField(name = "discount")
	public Float discount;
	@JSONField(name = "payAmount")
	public Float payAmount;
	@JSONField(name = "present")
	public int present;
	@JSONField(name = "unit")
	public String unit;
	@JSONField(name = "validity")
	public int validity;
	public boolean select;
}
