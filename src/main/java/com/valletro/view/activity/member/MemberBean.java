/*
 * Response wrapper for the user's membership information: status code, message and one
 * MemberBeanMain, all set and read through bean accessors.
 */
package com.valletro.view.activity.member;

/**
 * 用户会员信息的返回
 */
public class MemberBean {
	private int resultCode;
	private String resultMessage;
	private MemberBeanMain result;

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

	public MemberBeanMain getResult() {
		return result;
	}

	public void setResult(MemberBeanMain result) {
		this.result = result;
	}
}
