/*
 * Response bean whose single result object is filled by fastjson from the "result" key.
 */
package com.renmelin.kxx.app.main.model.entity.knowledge;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.common.model.BaseBean;

public class KnowledgeModle extends BaseBean{
	@JSONField(name = "result")
    public KnowledgeResult result;
}
