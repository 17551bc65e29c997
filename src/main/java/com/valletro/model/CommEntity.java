/*
 * Holds a string result code and message as two public fields.
 */
package com.valletro.model;

public class CommEntity {
	public String resultCode;
	public String resultMessage;
}
