/*
 * Holds one local wrong-question or note record, with every field kept as a string. It carries the
 * local id and the server id side by side, together with the type name and its server id, the
 * content, creation time, owner account, book and up to two local picture paths. There is no logic
 * beyond plain getters and setters, so any checks on these values happen in the callers.
 */
package com.valletro.view.activity.wrongnote;

/**
 * 错题(或笔记)及其类型, 对应本地wrongnote表的一行
 */
public class WrongNote {
	private String id;// 本地id
	private String sId;// 服务器id
	private String type;// 类型名称
	private String typeId;// 类型的服务器id
	private String content;
	private String createTime;
	private String wnflag;// 错题或笔记
	private String pic1address;// 图片的本地路径
	private String pic2address;
	private String userAccount;
	private String bookId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getWnflag() {
		return wnflag;
	}

	public void setWnflag(String wnflag) {
		this.wnflag = wnflag;
	}

	public String getPic1address() {
		return pic1address;
	}

	public void setPic1address(String pic1address) {
		this.pic1address = pic1address;
	}

	public String getPic2address() {
		return pic2address;
	}

	public void setPic2address(String pic2address) {
		this.pic2address = pic2address;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
}
