/*
 * Response wrapper for a video list: a status code, a message and the list of VideoResult items,
 * filled and read only through its getters and setters, for example by a JSON parser.
 */
package com.valletro.model.video.videolist;

import java.util.List;

/**
 * 视频列表的返回
 */
public class VideoListbean {
	/**
	 * Stays 0 when the reply carries no resultCode.
	 */
	private int resultCode;
	private String resultMessage;
	private List<VideoResult> result;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public List<VideoResult> getResult() {
		return result;
	}

	public void setResult(List<VideoResult> result) {
		this.result = result;
	}
}
