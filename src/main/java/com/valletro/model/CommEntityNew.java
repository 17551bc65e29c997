/*
 * Serializable result pair whose code is an int rather than a string.
 */
package com.valletro.model;

import java.io.Serializable;

public class CommEntityNew implements Serializable{

	public int resultCode;
	public String resultMessage;
}
