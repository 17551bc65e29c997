/*
 * Response to placing an order for a membership or a video: it adds the payment parameters in
 * result to what BaseBean already carries, and exposes the inherited resultCode.
 */
package com.valletro.model.order;

import com.valletro.common.model.BaseBean;

/**
 * 购买会员或视频时的下单返回
 */
public class OrderBean extends BaseBean {
	private OrderMainResult result;

	public int getResultCode() {
		return resultCode;
	}

	public OrderMainResult getResult() {
		return result;
	}

	public void setResult(OrderMainResult result) {
		this.result = result;
	}
}
