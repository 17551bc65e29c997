/*
 * Holds one content item inside a section, with its code, type, title, price, teacher, period,
 * tag, validity and image address.
 */
package com.renmelin.kxx.app.kxxfind.modle.bean.tabcontent;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TabVideoContent implements Serializable {
	@JSONField(name = "code")
	public String code;
	@JSONField(name = "type")
	public int type;
	@JSONField(name = "title")
	public String title;
	/**
	 * price is a boxed Float and stays null when the item has no price key.
	 */
	@JSONField(name = "price")
	public Float price;
	@JSONField(name = "teacherName")
	public String teacherName;
	@JSONField(name = "period")
	public int period;
	@JSONField(name = "tag")
	public String tag ;
	@JSONField(name = "validity")
	public int validity;
	@JSONField(name = "imageUrl")
	public String imageUrl;
	/**
	 * The field name must keep this spelling because it matches the JSON key exactly.
	 */
	@JSONField(name = "contentTargerType")
	public int contentTargerType;
}
