/*
 * Prints debug text to standard output.
 */
package com.example.dezhi_jar.common;

/**
 * 调试输出
 */
public class P {
	public static void systemOut(String msg) {
		System.out.println(msg);
	}
}
