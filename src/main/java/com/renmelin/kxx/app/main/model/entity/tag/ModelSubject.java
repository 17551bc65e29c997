/*
 * Response wrapper whose JSON result array is bound to a list of ModelSubjectMainResult, one entry
 * per subject with its tags.
 */
package com.renmelin.kxx.app.main.model.entity.tag;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ModelSubject extends BaseBean {

	@JSONField(name="result")
	public List<ModelSubjectMainResult> result;
}
