/*
 * Serializable knowledge payload with a type code, a text body and an untyped knowledge value.
 */
package com.renmelin.kxx.app.main.model.entity.knowledge;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class KnowledgeResult implements Serializable {

	@JSONField(name = "type")
	public int type;
	@JSONField(name = "body")
	public String body;
	/**
	 * Declared as Object, so its runtime type follows whatever JSON value fastjson reads here, and
	 * callers must check or convert it.
	 */
	@JSONField(name = "knowledge")
	public Object knowledge;
}
