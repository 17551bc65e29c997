/*
 * Carries one video list entry: code, name, teacher name and picture as strings, four price
 * variants and a validity value as doubles, plus a teacher object.
 */
package com.valletro.model.video;

public class EnVideoItem {

	/**
	 * Repeats the field initializers' defaults; teacher is set nowhere here and stays null until
	 * assigned.
	 */
	public EnVideoItem() {
		code = "";
		name = "";
		teacherName = "";
		pic = "";
		price = 0;
		priceMember = 0;
		validity = 0;
		priceGuoke = 0;
		priceMemberGuoke = 0;

	}

	/**
	 * 代码
	 */
	public String code = "";

	/**
	 * 名字
	 */
	public String name = "";

	/**
	 * 老师名字
	 */
	public String teacherName = "";
	
	/**
	 * 老师信息
	 */
	public EnTeacher teacher;

	/**
	 * 图片
	 */
	public String pic = "";

	/**
	 * 狂客价格
	 */
	public double price = 0.0d;

	/**
	 * 会员价格
	 */
	public double priceMember = 0.0d;

	/**
	 * 没有登录 和会员没有优惠
	 */
	public double priceGuoke = 0.0d;

	/**
	 * 对于会员而言优惠后的价格
	 */
	public double priceMemberGuoke = 0.0d;
	
	/**
	 * 影片有效期
	 */
	public double validity = 0;
	
	


}
