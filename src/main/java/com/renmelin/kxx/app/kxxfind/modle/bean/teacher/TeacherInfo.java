/*
 * Holds a teacher profile, and every field is a plain string copied from the JSON key of the same
 * name.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.teacher;

import com.alibaba.fastjson.annotation.JSONField;

public class TeacherInfo {
	@JSONField(name = "achievement")
	public String achievement;
	@JSONField(name = "code")
	public String code;
	@JSONField(name = "degree")
	public String degree;
	@JSONField(name = "info")
	public String info;
	@JSONField(name = "name")
	public String name;
	@JSONField(name = "photo")
	public String photo;
	@JSONField(name = "picture")
	public String picture;
	@JSONField(name = "teacherTitle")
	public String teacherTitle;
}
