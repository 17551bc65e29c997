/*
 * Feedback entry with private fields behind getters and setters. It can hold its own replies in
 * scflist, which nests further entries of the same type. The counters and level start at 0; the
 * other boxed fields start as null.
 */
package com.renmelin.kxx.app.main.model.entity.note;

import java.util.List;

public class StudentCircleFeedback {
	private Integer id;
	private Integer sid;
	private String useraccount;
	private Integer fsid;
	private String content;
	/**
	 * Stored in seconds; getFtime converts to milliseconds on read.
	 */
	private Long ftime;
	/**
	 * 发表的图片
	 */
	private String pic1;
	/**
	 * Primitive int, unlike the other numeric fields, so it reads 0 when it has never been set,
	 * never null.
	 */
	private int isgood;
/**
 * 点赞的数量
 */
	private Integer goodpost=0;
	/**
	 * 评论的数量
	 */
	private Integer comments =0;
	/**
	 * 接受人的名称
	 */
	private String receiveName;
	/**
	 * 回复的id(0 不回复)
	 */
	private Integer receive=0;
	private String userphoto;


	private String uname;
	private Integer level = 0;
	/**
	 * Replies nested as a list of the same type; null until setScflist is called.
	 */
	private List<StudentCircleFeedback> scflist;
	public void setId(Integer id){
		this.id=id;
	}
	public int getIsgood() {
		return isgood;
	}

	public void setIsgood(int isgood) {
		this.isgood = isgood;
	}
	public Integer getId(){
		return id;
	}
	public Integer getComments() {
		return comments;
	}

	public void setComments(Integer comments) {
		this.comments = comments;
	}

	public Integer getGoodpost() {
		return goodpost;
	}

	public void setGoodpost(Integer goodpost) {
		this.goodpost = goodpost;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public Integer getReceive() {
		return receive;
	}

	public void setReceive(Integer receive) {
		this.receive = receive;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public void setSid(Integer sid){
		this.sid=sid;
	}
	public Integer getSid(){
		return sid;
	}
	public void setUseraccount(String useraccount){
		this.useraccount=useraccount;
	}
	public String getUseraccount(){
		return useraccount;
	}
	public void setFsid(Integer fsid){
		this.fsid=fsid;
	}
	public Integer getFsid(){
		return fsid;
	}
	public void setContent(String content){
		this.content=content;
	}
	public String getContent(){
		return content;
	}
	public void setFtime(Long ftime){
		this.ftime=ftime;
	}
	/**
	 * Multiplies the stored seconds by 1000, for example 1500 becomes 1500000 ms; if ftime is
	 * still null, unboxing it throws NullPointerException, so set it first.
	 */
	public Long getFtime(){
		return ftime*1000L;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	/**
	 * Returns the stored list itself, so changes made through the result show up in this object.
	 */
	public List<StudentCircleFeedback> getScflist() {
		return scflist;
	}
	public void setScflist(List<StudentCircleFeedback> scflist) {
		this.scflist = scflist;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	/**
	 * Boxed Integer starting at 0, so it is null only if setLevel(null) is called.
	 */
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
}
