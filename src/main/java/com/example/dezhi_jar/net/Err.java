/*
 * Turns an error code into a message for the user.
 */
package com.example.dezhi_jar.net;

/**
 * PostManager的错误码转为提示文字, 其他错误码是服务器返回的HTTP状态码
 */
public class Err {
	public static String formatError(int code) {
		switch (code) {
		case 256:
			return "请求参数为空";
		case 261:
			return "服务器没有返回数据";
		case 513:
			return "请求参数编码错误";
		case 514:
			return "网络协议错误";
		case 515:
			return "网络连接失败,请检查网络";
		case 516:
			return "数据解析错误";
		case 517:
			return "读取数据失败";
		default:
			// Any other code, for example 404, becomes "服务器错误(404)".
			return "服务器错误(" + code + ")";
		}
	}
}
