/*
 * Outer response for the tab list, parsed by JsonResponseParser via @HttpResponse.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.tab;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class Tab extends BaseBean {
	/**
	 * Starts as an empty list, so a response without a result key gives callers an empty list
	 * rather than null.
	 */
	@JSONField(name = "result")
	public List<TabResult> result = new ArrayList<TabResult>(0);
}
