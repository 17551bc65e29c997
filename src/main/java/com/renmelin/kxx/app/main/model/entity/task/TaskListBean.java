/*
 * Response wrapper whose JSON result array becomes a list of TaskListBeanResult entries, plus a
 * separate list of tag strings.
 */
package com.renmelin.kxx.app.main.model.entity.task;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class TaskListBean extends BaseBean {

	/**
	 * Has no JSONField annotation and starts as an empty list, so code can add to it without a
	 * null check.
	 */
	public List<String> alltags = new ArrayList<String>();
	@JSONField(name="result")
	public List<TaskListBeanResult> result;
}
