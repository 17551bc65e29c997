/*
 * Response wrapper for a single subject: the JSON result object is bound to one
 * SubjectModelMainResult, which in turn carries any child items.
 */
package com.renmelin.kxx.app.main.model.entity.subject;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SubjectModel extends BaseBean {

	@JSONField(name="result")
	public SubjectModelMainResult result;
}
