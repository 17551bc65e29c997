/*
 * Masks a phone number or email address for display.
 */
package com.valletro.control.tool;

import com.valletro.common.util.StringUtils;

/**
 * 显示绑定的手机号、邮箱时隐藏中间部分
 */
public class Util {

	/**
	 * 138****0000
	 */
	public static String mobileChange(String mobile) {
		return StringUtils.mobileChange(mobile);
	}

	/**
	 * 邮箱用户名只显示前两位, 如 ab****@qq.com
	 */
	public static String mailChange(String mail) {
		if (mail == null)
			return null;
		int at = mail.indexOf('@');
		if (at <= 2)
			return mail;
		return mail.substring(0, 2) + "****" + mail.substring(at);
	}
}
