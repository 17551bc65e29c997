/*
 * Holds the membership level, the start and end dates and the discount.
 */
package com.valletro.view.activity.member;

/**
 * 会员信息: 等级、开始和截止日期(yyyy-MM-dd)、折扣
 */
public class MemberBeanMain {
	/**
	 * Starts at -1 so a reply without vipLevel can be told apart from a real level 0.
	 */
	private int vipLevel = -1;
	private String vipStart;
	private String vipEnd;
	/**
	 * Stays 0 when the reply leaves it out.
	 */
	private float discount;

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getVipStart() {
		return vipStart;
	}

	public void setVipStart(String vipStart) {
		this.vipStart = vipStart;
	}

	public String getVipEnd() {
		return vipEnd;
	}

	public void setVipEnd(String vipEnd) {
		this.vipEnd = vipEnd;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}
}
