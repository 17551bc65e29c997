/*
 * Holds a ranking reply as plain String values: the user's photo, name, experience, level and
 * rank, plus a list of PersonalExpRankDetailBean rows and the gap to the next rank.
 * Numeric-looking values are Strings, so callers must parse them before doing any arithmetic.
 * Accessors follow JavaBean naming, so a mapper that fills beans by property name can populate
 * every field.
 */
package com.valletro.view.activity.personalcenter;

import java.util.List;

public class PersonalExpRankBean {
	private String userphoto;
	private String uname;
	private String expNum;
	private String rankLevel;
	private String rankNum;
	/**
	 * Null until setList is called. getList returns the stored list itself, so changes made by a
	 * caller are visible through this bean.
	 */
	private List<PersonalExpRankDetailBean> list;
	private String nowrank;//当前排名
	private String upexp;//提升多少经验
	private String uprank;//提升多少名次
	
	public String getUprank() {
		return uprank;
	}
	public void setUprank(String uprank) {
		this.uprank = uprank;
	}
	public String getUpexp() {
		return upexp;
	}
	public void setUpexp(String upexp) {
		this.upexp = upexp;
	}
	public String getNowrank() {
		return nowrank;
	}
	public void setNowrank(String nowrank) {
		this.nowrank = nowrank;
	}
	public List<PersonalExpRankDetailBean> getList() {
		return list;
	}
	public void setList(List<PersonalExpRankDetailBean> list) {
		this.list = list;
	}
	
	public String getRankNum() {
		return rankNum;
	}
	public void setRankNum(String rankNum) {
		this.rankNum = rankNum;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getRankLevel() {
		return rankLevel;
	}
	public void setRankLevel(String rankLevel) {
		this.rankLevel = rankLevel;
	}
	public String getExpNum() {
		return expNum;
	}
	public void setExpNum(String expNum) {
		this.expNum = expNum;
	}
	
}
