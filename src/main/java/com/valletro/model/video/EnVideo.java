package com.valletro.model.video;

import com.renmelin.kxx.app.main.model.CommEntity;

/**
 * No constructor sets the strings here, so they start null, while the prices and validity start at
 * 0.0.
 */
public class EnVideo extends CommEntity {

	/**
	 * 代码
	 */
	public String code;

	/**
	 * 名字
	 */
	public String name;

	/**
	 * 介绍
	 */
	public String info;

	/**
	 * 播放地址
	 */
	public String playkey;

	/**
	 * 老师代码
	 */
	public String teacher;

	/**
	 * 价格
	 */
	public double price;
	/**
	 * 图片
	 */
	public String pic;

	/**
	 * 影片有效期
	 */
	public double validity;

	/**
	 * 原价
	 */
	public double priceGuoke;

	/**
	 * 优惠价
	 */
	public double priceMember;

	/**
	 * 默认价格
	 */
	public double priceMemberGuoke;

}
