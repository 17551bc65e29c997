/*
 * Outer response for a teacher, with the profile in result, parsed by JsonResponseParser via
 * @HttpResponse.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.teacher;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class TeacherBean extends BaseBean{
	@JSONField(name = "result")
	public TeacherInfo result;
}
