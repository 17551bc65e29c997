/*
 * Holds one reading record, built through three constructors and carrying no JSON annotations.
 * Each constructor fills a different subset of the String fields and leaves the rest null, so code
 * reading an instance must know which constructor made it before trusting a field. Every parameter
 * is a String, so the overloads differ only by count (18, 10 and 22), and a swapped argument still
 * compiles.
 */
package com.renmelin.kxx.app.main.model.entity.book;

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
    /**
     * Kept as a String like every other field here; callers must convert it themselves to use it
     * as a number.
     */
    public String page_size;

    public String subjectType;
    public String subjectContent;
    public String subjectOpation;
    public String subjectAnswer;
    public String subjectAnalysis;
    public String clientId;
    public String subjectDirect;
    public String parentID;
    public String answerCount;
    public String subjectKnowledge;

    /**
     * Fills the book fields and the ten subject fields; knowledge, body, book_self_id and childSub
     * stay null. In this constructor, type and typeId come before title.
     */
    public ReadModle(String book_id, String book_name, String type, String typeId, String title,
                     String aId, String parent_name, String page_size, String subjectType,
                     String subjectContent, String subjectOpation, String subjectAnswer,
                     String subjectAnalysis, String clientId, String subjectDirect, String parentID,
                     String answerCount, String subjectKnowledge) {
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

    /**
     * Book-only form: it sets knowledge and body but no subject field, book_self_id or childSub,
     * so subjectType reads null afterwards. Its argument order is title, knowledge, aId, then type
     * and typeId, unlike the other two constructors.
     */
    public ReadModle(String book_id, String book_name, String title, String knowledge, String aId,
                     String type, String typeId, String body, String parent_name, String page_size) {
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
     * book_self_id and childSub are set only by the 22-argument constructor and stay null for
     * instances made by the other two.
     */
    public String book_self_id;

    public String childSub;


    /**
     * The only constructor that sets every field. It takes book_self_id first, then the first
     * constructor's book fields with knowledge and body after page_size, then the subject fields,
     * and childSub last.
     */
    public ReadModle(String book_self_id, String book_id, String book_name, String type, String typeId, String title, String aId, String parent_name, String page_size, String knowledge, String body, String subjectType, String subjectContent, String subjectOpation, String subjectAnswer, String subjectAnalysis, String clientId, String subjectDirect, String parentID, String answerCount, String subjectKnowledge, String childSub) {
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
}
