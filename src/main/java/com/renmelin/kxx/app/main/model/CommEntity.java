/*
 * Plain holder pairing a server result code with its prompt text.
 */
package com.renmelin.kxx.app.main.model;

public class CommEntity {
	public String resultCode;
	public String resultMessage;// 提示内容
}
