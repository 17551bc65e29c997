/*
 * Holds the level reply that JSONHelper.deserialize builds in PersonalExpMyExp, with every value
 * kept as a String. The activity reads level, exp, todayExp and upLevelExp, parsing the numbers
 * with Integer.valueOf unless upLevelExp is "all", which it treats as the top level.
 */
package com.valletro.view.activity.personalcenter;

public class PersonalExpMyExpBean {
	private String shareCount;
	
	private String feedBackCount;
	private String userAccount;
	
	private String level;//返回等级 1、LV1学弱 2、LV2学渣 3、LV3学民 4、LV4学痞 5、LV5学神 6、LV6学霸 7、LVMAX学魔
	/**
	 * Either a number or "all". As a number, it is the denominator of the "exp/upLevelExp"
	 * fraction.
	 */
	private String upLevelExp;//下一级经验
	/**
	 * Read on the same scale as upLevelExp: 200 against 500 draws a 40% bar.
	 */
	private String exp;//总经验
	/**
	 * Shown as today's gain and used as the divisor in the days-remaining estimate.
	 */
	private String todayExp;
	
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public String getFeedBackCount() {
		return feedBackCount;
	}
	public void setFeedBackCount(String feedBackCount) {
		this.feedBackCount = feedBackCount;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getUpLevelExp() {
		return upLevelExp;
	}
	public void setUpLevelExp(String upLevelExp) {
		this.upLevelExp = upLevelExp;
	}
	public String getExp() {
		return exp;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	public String getUserAccount() {
		return userAccount;
	}
	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}
	public String getTodayExp() {
		return todayExp;
	}
	public void setTodayExp(String todayExp) {
		this.todayExp = todayExp;
	}
	
}
