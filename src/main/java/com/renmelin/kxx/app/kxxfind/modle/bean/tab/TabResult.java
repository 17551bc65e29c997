/*
 * Holds one tab label with its numeric id, and can be serialized.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.tab;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TabResult implements Serializable {
	@JSONField(name = "tab")
	public String tab;
	@JSONField(name = "id")
	public int id;
}
