/*
 * Parsed user-profile response that adds profile fields to the inherited result code and message.
 * fastjson maps each JSON key to a private field through annotated getter and setter pairs. Most
 * keys match their field name, but the JSON key userAccount fills userid. points is the only int
 * field; the rest are strings.
 */
package com.valletro.model.json.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.valletro.model.json.ResultInfo;

/**
 * 
 * 获取用户信息
 */
public class KxxUserInfo extends ResultInfo {

	/**
	 * The only int field; a response without points leaves it at 0.
	 */
	private int points;// 积分累计
	private String uname;//用户昵称
	private String sex;
	private String grade;
	private String mobile;//手机号码
	/**
	 * Read from and written to JSON under the key userAccount, not userid, per the accessors
	 * below.
	 */
	private String userid;//娃BC账号Id
	private String userphoto;//用户头像
	private String kaixinhao;//开心号
	private String email;
	private String inviteCode; //邀请码
	private String baBsc;//wabc号
	private String school;//学校
	private String birthday;
	
	/**
	 * Getter and setter carry the same JSONField name, so a parsed object serializes back under
	 * the same key.
	 */
	@JSONField (name = "points")
	public int getPoints() {
		return points;
	}

	@JSONField (name = "points")
	public void setPoints(int points) {
		this.points = points;
	}
	
	@JSONField (name = "uname")
	public String getUname() {
		return uname;
	}
	@JSONField (name = "uname")
	public void setUname(String uname) {
		this.uname = uname;
	}
	@JSONField (name = "sex")
	public String getSex() {
		return sex;
	}
	@JSONField (name = "sex")
	public void setSex(String sex) {
		this.sex = sex;
	}
	@JSONField (name = "grade")
	public String getGrade() {
		return grade;
	}
	@JSONField (name = "grade")
	public void setGrade(String grade) {
		this.grade = grade;
	}
	@JSONField (name = "mobile")
	public String getMobile() {
		return mobile;
	}
	@JSONField (name = "mobile")
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * The JSON name here differs from the field name; changing it stops this key from being parsed
	 * into userid.
	 */
	@JSONField (name = "userAccount")
	public String getUserid() {
		return userid;
	}
	/**
	 * Must match the getter's name so reading and writing use the same key.
	 */
	@JSONField (name = "userAccount")
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	@JSONField (name = "userphoto")
	public String getUserphoto() {
		return userphoto;
	}
	@JSONField (name = "userphoto")
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	@JSONField (name = "kaixinhao")
	public String getKaixinhao() {
		return kaixinhao;
	}
	@JSONField (name = "kaixinhao")
	public void setKaixinhao(String kaixinhao) {
		this.kaixinhao = kaixinhao;
	}
	@JSONField (name = "email")
	public String getEmail() {
		return email;
	}
	@JSONField (name = "email")
	public void setEmail(String email) {
		this.email = email;
	}
	@JSONField (name = "inviteCode")
	public String getInviteCode() {
		return inviteCode;
	}
	@JSONField (name = "inviteCode")
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	
	/**
	 * Mapped under baBsc, the same as the field name.
	 */
	@JSONField (name = "baBsc")
	public String getBaBsc() {
		return baBsc;
	}
	@JSONField (name = "baBsc")
	public void setBaBsc(String baBsc) {
		this.baBsc = baBsc;
	}
	
	@JSONField (name = "school")
	public String getSchool() {
		return school;
	}
	@JSONField (name = "school")
	public void setSchool(String school) {
		this.school = school;
	}
	
	/**
	 * birthday stays a raw string; no date parsing happens in this class.
	 */
	@JSONField (name = "birthday")
	public String getBirthday() {
		return birthday;
	}
	@JSONField (name = "birthday")
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	
}
