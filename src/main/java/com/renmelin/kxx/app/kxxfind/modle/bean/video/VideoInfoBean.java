/*
 * Outer response for a video request, with the play address held in result.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.video;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class VideoInfoBean extends BaseBean {
	@JSONField(name = "result")
	public VideoUrl result;
}
