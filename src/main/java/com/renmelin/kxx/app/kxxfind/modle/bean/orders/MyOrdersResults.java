/*
 * Holds one order row from the order page.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.orders;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

public class MyOrdersResults {
	/**
	 * amount and paidAmount are BigDecimal, so decimal money values keep their exact digits
	 * instead of being rounded as binary floats.
	 */
	@JSONField(name = "amount")
	public BigDecimal amount;
	@JSONField(name = "code")
	public String code;
	@JSONField(name = "createTime")
	public String createTime;
	@JSONField(name = "name")
	public String name;
	@JSONField(name = "paidAmount")
	public BigDecimal paidAmount;
	@JSONField(name = "payType")
	public int payType;
	@JSONField(name = "status")
	public int status;
	@JSONField(name = "type")
	public int type;
	/**
	 * Starts with a fixed non-empty image address, which stays in place when a row has no coverImg
	 * key, so the field is not null then.
	 */
	@JSONField(name = "coverImg")
	public String coverImg = "http://static.example/uploads/appuploads/coursesource/cover/03/712.jpg";

}
