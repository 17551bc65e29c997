/*
 * Holds one task entry as bound by fastjson: text in name and description, a tag, the int values
 * exp and point, status and code, and progress counted against progressTotal.
 */
package com.renmelin.kxx.app.main.model.entity.task;

import com.alibaba.fastjson.annotation.JSONField;

public class TaskListBeanResult {

	@JSONField(name="tag")
	public String tag;
	@JSONField(name="exp")
	public int exp;
	@JSONField(name="progress")
	public int progress;
	@JSONField(name="description")
	public String description;
	@JSONField(name="progressTotal")
	public int progressTotal;
	@JSONField(name="name")
	public String name;
	@JSONField(name="status")
	public int status;
	@JSONField(name="code")
	public int code;
	@JSONField(name="point")
	public int point;
}
