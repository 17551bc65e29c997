/*
 * Holds one user's entry in the experience ranking. Name, experience and rank are all kept as
 * strings and are only read and written through plain getters and setters.
 */
package com.valletro.view.activity.personalcenter;

/**
 * 经验排行中的一名用户
 */
public class PersonalExpRankDetailBean {
	private String uname;
	private String expNum;
	private String rankNum;

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getExpNum() {
		return expNum;
	}

	public void setExpNum(String expNum) {
		this.expNum = expNum;
	}

	public String getRankNum() {
		return rankNum;
	}

	public void setRankNum(String rankNum) {
		this.rankNum = rankNum;
	}
}
