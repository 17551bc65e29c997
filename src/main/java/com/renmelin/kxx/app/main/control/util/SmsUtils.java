package com.renmelin.kxx.app.main.control.util;

import android.text.TextUtils;

import com.valletro.common.util.des.DES;

/**
 * 本地保存的手机号是加密的(与DES.encryptDES相同), 这里解密
 */
public class SmsUtils {

	/**
	 * 解密本地保存的手机号, 为空或解不开时返回""
	 */
	public static String decrypt(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		try {
			return DES.decryptDES(str);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
