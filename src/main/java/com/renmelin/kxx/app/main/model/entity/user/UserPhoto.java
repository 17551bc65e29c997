/*
 * Response wrapper that binds the JSON result object to a single UserPhotoResult, read through
 * JsonResponseParser as the class annotation names.
 */
package com.renmelin.kxx.app.main.model.entity.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserPhoto extends BaseBean {

	@JSONField(name="result")
	public UserPhotoResult result;
}
