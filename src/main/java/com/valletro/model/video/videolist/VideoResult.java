/*
 * One entry of a video list. Its fields are public and also have getters and setters, so it can be
 * filled either directly or through bean accessors.
 */
package com.valletro.model.video.videolist;

/**
 * 视频列表中的一个视频: 代码、标签、购买类型
 */
public class VideoResult {
	public String code;
	public String tag;
	/**
	 * Stays 0 when the reply leaves it out.
	 */
	public int buyType;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getBuyType() {
		return buyType;
	}

	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}
}
