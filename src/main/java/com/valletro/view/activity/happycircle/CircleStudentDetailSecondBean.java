/*
 * Holds one reply under a first-level comment: the writer's account, display name, text and time
 * in seconds. It has plain fields with getters and setters and no logic.
 */
package com.valletro.view.activity.happycircle;

/**
 * 学生圈详情的二级评论(回复)
 */
public class CircleStudentDetailSecondBean {
	private String useraccount;
	private String uname;
	private String content;
	private String ftime;// 秒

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFtime() {
		return ftime;
	}

	public void setFtime(String ftime) {
		this.ftime = ftime;
	}
}
