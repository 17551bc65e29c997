/*
 * Maps school grades 7 to 12 onto indices 0 to 5, e.g. 9 gives 2; any other input also gives 0,
 * the same as grade 7.
 */
package com.renmelin.kxx.app.main.control.util;

/**
 * 获取用户信息
 * 
 */
public class SetMsg {

	/**
	 * 解析-获取年级
	 */
	public static int setgrade(int _grade) {
		int grade = 0;
		switch (_grade) {
		case 7:
			grade = 0;
			break;
		case 8:
			grade = 1;
			break;
		case 9:
			grade = 2;
			break;
		case 10:
			grade = 3;
			break;
		case 11:
			grade = 4;
			break;
		case 12:
			grade = 5;
			break;
		}
		return grade;
	}
}
