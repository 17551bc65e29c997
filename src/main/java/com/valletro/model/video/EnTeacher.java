/*
 * Plain holder of a teacher's code, degree, name and title; the constructor empties each so none
 * starts null.
 */
package com.valletro.model.video;

public class EnTeacher {

	public EnTeacher() {
		code = "";
		degree = "";
		name = "";
		teacherTitle = "";

	}

	/**
	 * 
	 * 代码
	 */
	public String code;

	/**
	 * 
	 * 学位
	 */
	public String degree;

	/**
	 * 
	 * 姓名
	 */
	public String name;

	/**
	 * 
	 * 老师头衔
	 */
	public String teacherTitle;

}
