/*
 * Holds one post from the student or authority circle together with its first-level comments.
 * Every value, counts included, is a String. This lets screens pass the values straight to
 * TextView.setText, where an int would be taken as a resource id instead of text. In
 * AuthorityMessageDetailsV2, pic1 is used as the local path of a downloaded video and checked for
 * existence before playback. There is no logic beyond getters and setters, so the values are
 * exactly what the filling code stored.
 */
package com.valletro.view.activity.happycircle;

import java.util.List;

/**
 * 学生圈(或权威圈)一条分享的详情
 */
public class CircleStudentDetailBean {
	private String userAccount;
	private String userPhoto;
	private String addruserphoto;// 头像的本地路径
	private String content;
	/**
	 * In the authority circle this holds the local video file path, and it may be null before the
	 * download.
	 */
	private String pic1;
	private String pic2;
	private String goodpost;// 点赞数
	private String click;
	private String isgood;// "1"为已赞
	private String comments;// 评论数
	private String ftime;
	private String ctype;
	private String mine;
	private String bookId;
	private String bookName;
	private List<CircleStudentDetailFirstBean> scflist;// 一级评论

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getAddruserphoto() {
		return addruserphoto;
	}

	public void setAddruserphoto(String addruserphoto) {
		this.addruserphoto = addruserphoto;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getGoodpost() {
		return goodpost;
	}

	public void setGoodpost(String goodpost) {
		this.goodpost = goodpost;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getIsgood() {
		return isgood;
	}

	public void setIsgood(String isgood) {
		this.isgood = isgood;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getFtime() {
		return ftime;
	}

	public void setFtime(String ftime) {
		this.ftime = ftime;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getMine() {
		return mine;
	}

	public void setMine(String mine) {
		this.mine = mine;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public List<CircleStudentDetailFirstBean> getScflist() {
		return scflist;
	}

	public void setScflist(List<CircleStudentDetailFirstBean> scflist) {
		this.scflist = scflist;
	}
}
