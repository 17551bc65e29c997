/*
 * Holds one lecture of a course package, with its teacher details, images and video part text. It
 * has only getters, so a ClassListInfo never changes after construction. All values, including
 * order and duration, are text, and none of the constructor arguments is checked for null.
 */
package com.example.dezhi_jar.entity;

/**
 * 讲(课程)
 */
public class ClassListInfo {
	private String courseid;
	private String coursename;
	private String courseperiod;
	private String order;
	private String teacher;
	private String duration;
	private String introduction;
	private String teacherintro;
	private String teacherrank;
	private String imgUrl;
	private String teacherAvatar;
	private String videopart;

	public ClassListInfo(String courseid, String coursename,
			String courseperiod, String order, String teacher, String duration,
			String introduction, String teacherintro, String teacherrank,
			String imgUrl, String teacherAvatar, String videopart) {
		this.courseid = courseid;
		this.coursename = coursename;
		this.courseperiod = courseperiod;
		this.order = order;
		this.teacher = teacher;
		this.duration = duration;
		this.introduction = introduction;
		this.teacherintro = teacherintro;
		this.teacherrank = teacherrank;
		this.imgUrl = imgUrl;
		this.teacherAvatar = teacherAvatar;
		this.videopart = videopart;
	}

	public String getCourseid() {
		return courseid;
	}

	public String getCoursename() {
		return coursename;
	}

	public String getCourseperiod() {
		return courseperiod;
	}

	/**
	 * Returns the text as stored; ordering by it compares strings, not numbers.
	 */
	public String getOrder() {
		return order;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getTeacherintro() {
		return teacherintro;
	}

	public String getTeacherrank() {
		return teacherrank;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTeacherAvatar() {
		return teacherAvatar;
	}

	/**
	 * Returned unparsed, exactly as passed to the constructor.
	 */
	public String getVideopart() {
		return videopart;
	}
}
