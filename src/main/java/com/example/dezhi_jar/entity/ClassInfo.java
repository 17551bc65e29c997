/*
 * Holds one video section of a course. The videoid, videoname, sort and course_teacherName fields
 * are fixed at construction; the image, course intro, intro, teacher avatar and rank can be filled
 * in afterwards through the setters. Every value, including rank and sort, is kept as text, so
 * comparing them compares strings, not numbers.
 */
package com.example.dezhi_jar.entity;

/**
 * 节(视频), 课程介绍和老师信息由讲列表补上
 */
public class ClassInfo {
	private String imgUrl;
	private String course_teacherName;
	private String course_intro;
	private String intro;
	private String teacherAvatar;
	private String rank;
	private String videoid;
	private String videoname;
	private String sort;

	/**
	 * Arguments are stored as given; none is checked for null.
	 */
	public ClassInfo(String imgUrl, String course_teacherName,
			String course_intro, String intro, String teacherAvatar,
			String rank, String videoid, String videoname, String sort) {
		this.imgUrl = imgUrl;
		this.course_teacherName = course_teacherName;
		this.course_intro = course_intro;
		this.intro = intro;
		this.teacherAvatar = teacherAvatar;
		this.rank = rank;
		this.videoid = videoid;
		this.videoname = videoname;
		this.sort = sort;
	}

	/**
	 * May return a value set after construction through setImgUrl.
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCourse_teacherName() {
		return course_teacherName;
	}

	public String getCourse_intro() {
		return course_intro;
	}

	public void setCourse_intro(String course_intro) {
		this.course_intro = course_intro;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getTeacherAvatar() {
		return teacherAvatar;
	}

	public void setTeacherAvatar(String teacherAvatar) {
		this.teacherAvatar = teacherAvatar;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getVideoid() {
		return videoid;
	}

	public String getVideoname() {
		return videoname;
	}

	/**
	 * Returns the text as stored: "10" sorts before "9" when compared as strings.
	 */
	public String getSort() {
		return sort;
	}
}
