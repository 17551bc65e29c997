/*
 * Holds a weekly summary: a scale, last week's experience and a date, plus counters for how the
 * app was used during the week. Every value is a String that callers parse as needed. It
 * implements Serializable, so it can travel in an Intent extra or a Bundle. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and adding or removing a field changes
 * it.
 */
package com.valletro.view.activity.personalcenter;

import java.io.Serializable;

public class PersonalExpWallBean implements Serializable {
	private String scale;
	private String lastWeekExp;
	private String date;
	
	//一周使用成就
	private String useDays;
	/**
	 * Together with useDays above, these counters make up the weekly achievement block. They are
	 * held as text, like the rest of the bean.
	 */
	private String shareCount;
	private String likedCount;
	private String studyMinutes;//学习时长分钟
	private String patCount;
	private String lookArtifactCount;
	/**
	 * The date is stored exactly as received; no format is enforced here.
	 */
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public String getLastWeekExp() {
		return lastWeekExp;
	}
	public void setLastWeekExp(String lastWeekExp) {
		this.lastWeekExp = lastWeekExp;
	}
	public String getLookArtifactCount() {
		return lookArtifactCount;
	}
	public void setLookArtifactCount(String lookArtifactCount) {
		this.lookArtifactCount = lookArtifactCount;
	}
	public String getPatCount() {
		return patCount;
	}
	public void setPatCount(String patCount) {
		this.patCount = patCount;
	}
	public String getStudyMinutes() {
		return studyMinutes;
	}
	public void setStudyMinutes(String studyMinutes) {
		this.studyMinutes = studyMinutes;
	}
	public String getUseDays() {
		return useDays;
	}
	public void setUseDays(String useDays) {
		this.useDays = useDays;
	}
	public String getLikedCount() {
		return likedCount;
	}
	public void setLikedCount(String likedCount) {
		this.likedCount = likedCount;
	}
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	
	
}
