/*
 * Top-level subject record bound from the result object of SubjectModel; it implements
 * Serializable and keeps its child items in childSub.
 */
package com.renmelin.kxx.app.main.model.entity.subject;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SubjectModelMainResult  implements Serializable {
	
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
	@JSONField(name="subjectOpation")
	public String[] subjectOpation;
	/**
	 * Each element is bound to a SubjectChildSub; fastjson leaves the list null when the key is
	 * missing from the JSON.
	 */
	@JSONField(name="childSub")
	public List<SubjectChildSub> childSub;

}
