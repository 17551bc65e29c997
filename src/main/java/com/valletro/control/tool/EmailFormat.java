/*
 * Checks email syntax after trimming. It needs word characters or hyphens around dots on both
 * sides of @, ending in a top-level part of at least two letters; null gives false.
 */
package com.valletro.control.tool;

import java.util.regex.Pattern;

/**
 * 邮箱格式检查
 */
public class EmailFormat {
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)*\\.[a-zA-Z]{2,}$");

	public static boolean emailFormat(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
