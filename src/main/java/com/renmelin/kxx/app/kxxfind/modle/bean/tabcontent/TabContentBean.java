/*
 * Outer response for tab content, holding the list of sections, parsed by JsonResponseParser via
 * @HttpResponse.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;
import com.valletro.common.util.http.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class TabContentBean extends BaseBean {
	@JSONField(name = "result")
	public List<TabContent> result;
}
