/*
 * Exposes the parent entity's note fields through getters, and adds setters only for id, goodpost,
 * comments, collect and isgood. Every accessor reads or writes the inherited field directly, so
 * this class and its parent always see the same values. No conversion or defaulting happens here.
 */
package com.valletro.model.note;

/**
 * 笔记: 字段与 com.renmelin.kxx.app.main.model.entity.note.NotesEntity 相同, 这里加上取值/设值方法
 */
public class NotesEntity extends com.renmelin.kxx.app.main.model.entity.note.NotesEntity {
	private static final long serialVersionUID = 4620151802346170517L;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public String getPic1() {
		return pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public int getLevel() {
		return level;
	}

	public int getGoodpost() {
		return goodpost;
	}

	public void setGoodpost(int goodpost) {
		this.goodpost = goodpost;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}

	public String getFtime() {
		return ftime;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getCtype() {
		return ctype;
	}

	public String getMine() {
		return mine;
	}

	public String getIsgood() {
		return isgood;
	}

	public void setIsgood(String isgood) {
		this.isgood = isgood;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * The getter name getuName follows the field uName as it stands.
	 */
	public String getuName() {
		return uName;
	}
}
