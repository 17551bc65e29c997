/*
 * Base JSON result carrying a code and a message as strings. fastjson's JSONField annotations on
 * the accessors pin the JSON keys to resultCode and resultMessage for parsing and output, and
 * subclasses inherit both.
 */
package com.valletro.model.json;

import com.alibaba.fastjson.annotation.JSONField;

public class ResultInfo {
	public String resultCode;
	public String resultMessage;
	
	@JSONField (name = "resultCode")
	public String getResultCode() {
		return resultCode;
	}
	@JSONField (name = "resultCode")
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	@JSONField (name = "resultMessage")
	public String getResultMessage() {
		return resultMessage;
	}
	@JSONField (name = "resultMessage")
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	
	

}
