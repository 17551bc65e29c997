/*
 * Carries an error code and message from a response, bound by fastjson to "errorCode" and
 * "errorMessage"; each stays null when its key is absent.
 */
package com.valletro.model.xml.read;

import com.alibaba.fastjson.annotation.JSONField;

public class Result {
	
	
	/**
	 * 错误代码
	 */
	@JSONField(name = "errorCode")
	public String getErrorCode() {
		return errorCode;
	}
	
	@JSONField(name = "errorCode")
	public void setErrorCode(String ErrorCode) {
		this.errorCode = ErrorCode;
	}

	
	@JSONField(name = "errorMessage")
	public String getErrorMessage() {
		return errorMessage;
	}
	
	@JSONField(name = "errorMessage")
	public void setErrorMessage(String ErrorMessage) {
		this.errorMessage = ErrorMessage;
	}

	public String errorCode;
	public String errorMessage;
}
