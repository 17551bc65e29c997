/*
 * Describes one membership tier by level, name and price, defaulting to zero or empty.
 */
package com.valletro.model.video;

public class MemberGroup {

	public MemberGroup() {
		level = 0;
		name = "";
		price = 0.0d;
	}

	/**
	 * 会员等级
	 */
	public int level = 0;
	/**
	 * 会员名称
	 *
	 */
	public String name = "";
	/**
	 * 会员价格
	 */
	public double price = 0.0d;

}
