/*
 * Holds one course package, as used by package lists. All ten values are text set once in the
 * constructor and never changed, because the class has no setters. Counts, prices and ratings are
 * not parsed here.
 */
package com.example.dezhi_jar.entity;

/**
 * 课程包
 */
public class ClassPackInfo {
	private String packid;
	private String packname;
	private String period;
	private String coursecount;
	private String teacher;
	private String teachertitle;
	private String price;
	private String image;
	private String rating;
	private String recommend;

	/**
	 * Arguments are stored as given, without checks.
	 */
	public ClassPackInfo(String packid, String packname, String period,
			String coursecount, String teacher, String teachertitle,
			String price, String image, String rating, String recommend) {
		this.packid = packid;
		this.packname = packname;
		this.period = period;
		this.coursecount = coursecount;
		this.teacher = teacher;
		this.teachertitle = teachertitle;
		this.price = price;
		this.image = image;
		this.rating = rating;
		this.recommend = recommend;
	}

	public String getPackid() {
		return packid;
	}

	public String getPackname() {
		return packname;
	}

	public String getCoursecount() {
		return coursecount;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getTeachertitle() {
		return teachertitle;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Returned as text; callers parse it if they need a number.
	 */
	public String getRating() {
		return rating;
	}

	public String getRecommend() {
		return recommend;
	}
}
