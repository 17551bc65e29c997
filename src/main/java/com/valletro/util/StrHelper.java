/*
 * Turns a query-style parameter string into a list of decoded name/value pairs.
 */
package com.valletro.util;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 字符串帮助类
 */
public class StrHelper {

	/**
	 * "a=1&b=2" 形式的参数串转成NameValuePair列表, 空串时为空列表
	 */
	public static List<NameValuePair> toNameValuePairList(String params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (TextUtils.isEmpty(params))
			return list;
		// Empty pieces such as the one between "&&" are skipped, so "a=1&&b=2" yields two pairs.
		for (String pair : params.split("&")) {
			if (pair.length() == 0)
				continue;
			// Splitting at the first '=' keeps any later '=' in the value, so "a=b=c" gives name
			// "a" and value "b=c"; "c" with no '=' gives name "c" and value "".
			int index = pair.indexOf('=');
			String name = index < 0 ? pair : pair.substring(0, index);
			String value = index < 0 ? "" : pair.substring(index + 1);
			try {
				// URL decoding turns '+' into a space and %XX escapes into UTF-8 characters.
				list.add(new BasicNameValuePair(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")));
			} catch (Exception e) {
				// If decoding fails, for example on a broken % escape, both name and value are
				// kept exactly as they were written.
				list.add(new BasicNameValuePair(name, value));
			}
		}
		return list;
	}
}
