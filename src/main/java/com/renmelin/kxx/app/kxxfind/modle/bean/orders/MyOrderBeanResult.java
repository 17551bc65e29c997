/*
 * Holds one page of order rows together with totalPages and totalSize, which stay 0 when the
 * response omits them.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.orders;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MyOrderBeanResult {
	@JSONField(name = "result")
	public List<MyOrdersResults> result;
	@JSONField(name = "totalPages")
	public int totalPages;
	@JSONField(name = "totalSize")
	public int totalSize;
}
