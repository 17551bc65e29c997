/*
 * Holds one student comment: boxed numeric ids and a floor number, a Long time, text fields, and a
 * JSONArray of replies, each exposed through a plain getter and setter. The numeric fields are
 * wrapper types, so they start as null and their getters can return null. Unboxing them into int
 * or long without a null check throws NullPointerException.
 */
package com.valletro.view.activity.happycircle;

import org.json.JSONArray;

/**
 * @描述: 同学评论
 */
public class CircleStudentCommentBean {
    private Integer id;//主键id
    private Integer sid;//心得样本ID
    private String  useraccount;//评论同学的账号
    private Integer fsid;//心得楼层
    private String  content;//评论信息
    private Long    ftime;//评论时间
    private String  userphoto;//同学的头像url
    /**
     * The setter keeps the caller's JSONArray reference rather than a copy, so later changes to
     * that array also show through getScflist.
     */
    private JSONArray scflist;//回复的集合
    private String uname;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getSid() {
		return sid;
	}
	public void setSid(Integer sid) {
		this.sid = sid;
	}
	public String getUseraccount() {
		return useraccount;
	}
	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}
	public Integer getFsid() {
		return fsid;
	}
	public void setFsid(Integer fsid) {
		this.fsid = fsid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getFtime() {
		return ftime;
	}
	public void setFtime(Long ftime) {
		this.ftime = ftime;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public JSONArray getScflist() {
		return scflist;
	}
	public void setScflist(JSONArray scflist) {
		this.scflist = scflist;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
}
