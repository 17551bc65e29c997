/*
 * Wraps an ArticleContent parsed from the "result" key; no HttpResponse parser annotation is
 * declared on this class.
 */
package com.renmelin.kxx.app.main.model.entity.read;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;

public class ArticleModel extends BaseBean {
	@JSONField(name = "result")
	public ArticleContent result;

}
