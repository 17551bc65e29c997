/*
 * Gives read access to the payment fields that OrderWXResult already holds: app id, partner id,
 * prepay id, nonce, timestamp and signature. Each getter returns the inherited field unchanged,
 * and the class adds no state of its own.
 */
package com.valletro.model.order;

import com.valletro.common.model.order.OrderWXResult;

/**
 * 微信下单返回的支付参数, 与 OrderWXResult 相同, 这里加上取值方法
 */
public class OrderMainResult extends OrderWXResult {

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
