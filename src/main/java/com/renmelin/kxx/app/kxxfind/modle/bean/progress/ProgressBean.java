/*
 * Outer response for course progress, with the counts in result, parsed by JsonResponseParser via
 * @HttpResponse.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.progress;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ProgressBean extends BaseBean {
	@JSONField(name = "result")
	public ProgressbeanResult result;
}
