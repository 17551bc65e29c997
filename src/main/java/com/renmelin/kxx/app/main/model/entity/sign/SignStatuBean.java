/*
 * Response wrapper whose only added data is the boolean under the JSON key result, read through
 * the JsonResponseParser named in the class annotation.
 */
package com.renmelin.kxx.app.main.model.entity.sign;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SignStatuBean extends BaseBean {

	@JSONField(name="result")
	public boolean result;

}
