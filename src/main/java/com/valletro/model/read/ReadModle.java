/*
 * Holds every field of a reading item or exercise item as a String. Three constructors fill
 * different subsets, and any field a constructor skips stays null. The callers' data shape
 * therefore decides which fields are present.
 */
package com.valletro.model.read;

public class ReadModle {

	public String book_id;
	public String book_name;
	public String title;
	public String knowledge;
	public String aId;
	public String type;
	public String typeId;
	public String body;
	public String parent_name;
	public String page_size;
	public String book_self_id;
	public String subjectType;
	public String subjectContent;
	public String subjectOpation;
	public String subjectAnswer;
	public String subjectAnalysis;
	public String parentID;
	public String subjectDirect;
	public String clientId;
	public String answerCount;
	public String subjectKnowledge;
	public String childSub;

	/**
	 * Fills the ten basic fields: book, title, knowledge, article id, type, body, parent name and
	 * page size. The twelve fields book_self_id, the subject fields, clientId, parentID,
	 * answerCount and childSub stay null.
	 */
	public ReadModle(String book_id, String book_name, String title,
			String knowledge, String aId, String type, String typeId,
			String body, String parent_name, String page_size) {
		this.book_id = book_id;
		this.book_name = book_name;
		this.title = title;
		this.knowledge = knowledge;
		this.aId = aId;
		this.type = type;
		this.typeId = typeId;
		this.body = body;
		this.parent_name = parent_name;
		this.page_size = page_size;

	}

	/**
	 * Sets all 22 fields. Its parameter order differs from the field order (book_self_id first,
	 * then type and typeId before title), and since every parameter is a String, a swapped
	 * argument compiles without any error.
	 */
	public ReadModle(String book_self_id, String book_id, String book_name, String type,
			String typeId, String title, String aId, String parent_name,
			String page_size, String knowledge, String body,
			String subjectType, String subjectContent, String subjectOpation,
			String subjectAnswer, String subjectAnalysis, String clientId,
			String subjectDirect, String parentID, String answerCount,
			String subjectKnowledge, String childSub) {
		this.book_self_id = book_self_id;
		this.book_id = book_id;
		this.book_name = book_name;
		this.type = type;
		this.typeId = typeId;
		this.title = title;
		this.aId = aId;
		this.parent_name = parent_name;
		this.page_size = page_size;
		this.knowledge = knowledge;
		this.body = body;
		this.subjectType = subjectType;
		this.subjectContent = subjectContent;
		this.subjectOpation = subjectOpation;
		this.subjectAnswer = subjectAnswer;
		this.subjectAnalysis = subjectAnalysis;
		this.clientId = clientId;
		this.subjectDirect = subjectDirect;
		this.parentID = parentID;
		this.answerCount = answerCount;
		this.subjectKnowledge = subjectKnowledge;
		this.childSub = childSub;
	}

	/**
	 * Sets 18 fields and leaves book_self_id, knowledge, body and childSub null. It also starts
	 * with book_id and book_name like the first constructor, but its third argument is type rather
	 * than title, so callers must match the order by position.
	 */
	public ReadModle(String book_id, String book_name, String type,
			String typeId, String title, String aId, String parent_name,
			String page_size, String subjectType, String subjectContent,
			String subjectOpation, String subjectAnswer,
			String subjectAnalysis, String clientId, String subjectDirect,
			String parentID, String answerCount, String subjectKnowledge) {
		this.book_id = book_id;
		this.book_name = book_name;
		this.type = type;
		this.typeId = typeId;
		this.title = title;
		this.aId = aId;
		this.parent_name = parent_name;
		this.page_size = page_size;
		this.subjectType = subjectType;
		this.subjectContent = subjectContent;
		this.subjectOpation = subjectOpation;
		this.subjectAnswer = subjectAnswer;
		this.subjectAnalysis = subjectAnalysis;
		this.clientId = clientId;
		this.subjectDirect = subjectDirect;
		this.parentID = parentID;
		this.answerCount = answerCount;
		this.subjectKnowledge = subjectKnowledge;
	}

}
