/*
 * Holds one first-level comment with its replies. Identity depends on id alone, so list or set
 * operations treat two objects with the same id as the same comment.
 */
package com.valletro.view.activity.happycircle;

import java.util.List;

/**
 * 学生圈详情的一级评论, id相同的评论是同一条
 */
public class CircleStudentDetailFirstBean {
	private String id;
	private String useraccount;
	private String uname;
	private String userphoto;
	private String content;
	private String pic1;
	private String ftime;// 秒
	private List<CircleStudentDetailSecondBean> scflist;// 回复

	/**
	 * Only id is compared. Two comments with id "12" but different content are equal, and two
	 * comments with null ids are also equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CircleStudentDetailFirstBean))
			return false;
		String otherId = ((CircleStudentDetailFirstBean) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Matches equals: it hashes only id, and a null id hashes to 0, so HashSet and HashMap
		// group such comments the same way equals does.
		return id == null ? 0 : id.hashCode();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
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

	public String getFtime() {
		return ftime;
	}

	public void setFtime(String ftime) {
		this.ftime = ftime;
	}

	public List<CircleStudentDetailSecondBean> getScflist() {
		return scflist;
	}

	public void setScflist(List<CircleStudentDetailSecondBean> scflist) {
		this.scflist = scflist;
	}
}
