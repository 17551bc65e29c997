/*
 * Response wrapper for the list of membership groups: status code, message and a list of
 * MemberGroup entries, set and read only through accessors.
 */
package com.valletro.view.activity.member;

import com.valletro.model.video.MemberGroup;

import java.util.List;

/**
 * 会员组(等级、名称、价格)的返回
 */
public class MemberGroupBean {
	private int resultCode;
	private String resultMessage;
	private List<MemberGroup> result;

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

	public List<MemberGroup> getResult() {
		return result;
	}

	public void setResult(List<MemberGroup> result) {
		this.result = result;
	}
}
