/*
 * Holds one child item nested under a subject, with the same JSON keys as SubjectModelMainResult
 * except childSub, so nesting stops at this level.
 */
package com.renmelin.kxx.app.main.model.entity.subject;

import com.alibaba.fastjson.annotation.JSONField;

public class SubjectChildSub {
	@JSONField(name="parentId")
	public String parentId;
	@JSONField(name="clientId")
	public String clientId;
	@JSONField(name="type")
	public int type;
	@JSONField(name="subjectContent")
	public String subjectContent;
	@JSONField(name="subjectAnswer")
	public String subjectAnswer;
	@JSONField(name="subjectAnalysis")
	public String subjectAnalysis;
	@JSONField(name="subjectDirect")
	public String subjectDirect;
	@JSONField(name="subjectType")
	public String subjectType;
	/**
	 * Bound as an array of strings, one entry for each element of the JSON array under
	 * subjectOpation.
	 */
	@JSONField(name="subjectOpation")
	public String[] subjectOpation;
}
