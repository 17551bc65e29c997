/*
 * Holds one feedback post and its nested feedback items of the same type, so a post can carry a
 * tree of them. Several counters start at 0, and the time getter scales the stored value.
 */
package com.valletro.model.note;

import java.util.List;

public class StudentCircleFeedback {

	private Integer id;
	private Integer sid;
	private String useraccount;
	private Integer fsid;
	private String content;
	private String pic1;
	/**
	 * The boxed counters receive, goodpost, comments and level start at 0, so their getters return
	 * 0 rather than null until a setter passes null.
	 */
	private Integer receive = 0;
	private String receiveName;
	private Integer goodpost = 0;
	/**
	 * A primitive int, so it reads 0 when never set and cannot be null.
	 */
	private int isgood;
	private Integer comments = 0;
	private Long ftime;
	private String userphoto;
	/**
	 * Each child is another StudentCircleFeedback and may hold its own scflist, so walking the
	 * data means recursing; the list stays null until set.
	 */
	private List<StudentCircleFeedback> scflist;
	private Integer level = 0;
	private String uname;

	public int getIsgood() {
		return isgood;
	}

	public void setIsgood(int isgood) {
		this.isgood = isgood;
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

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return this.id;
	}

	public void setSid(Integer sid) {
		this.sid = sid;
	}

	public Integer getSid() {
		return this.sid;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getUseraccount() {
		return this.useraccount;
	}

	public void setFsid(Integer fsid) {
		this.fsid = fsid;
	}

	public Integer getFsid() {
		return this.fsid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setFtime(Long ftime) {
		this.ftime = ftime;
	}

	public Long getFtime() {
		// Returns the stored value times 1000, so a stored 1500 reads back as 1500000. Passing
		// getFtime() into setFtime multiplies it by 1000 again on the next read.
		return this.ftime * 1000;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}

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

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

}
