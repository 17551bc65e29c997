/*
 * Stateless string helpers: a blank check, full-width conversion, phone number masking, Base64
 * encoding and decoding of stored text, a count of true flags, and time formatting.
 */
package com.valletro.common.util;

import com.valletro.common.util.des.MyBase64;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String str) {
        // Because of trim, a string of only spaces such as "   " also counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 半角转全角, 中文排版时对齐
     */
    public static String ToSBC(String input) {
        // A null input throws here.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                // An ASCII space becomes the ideographic space U+3000, the full-width space.
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                // Printable ASCII 33 to 126 is shifted by 65248 into the full-width block. For
                // example, 'A' (65) becomes 65313, 'Ａ'. All other characters stay as they are.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    public static String[] arrayToStrings(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    /**
     * 手机号中间四位隐藏, 如 138****0000
     */
    public static String mobileChange(String mobile) {
        // Null or fewer than 11 characters are returned unchanged. Otherwise characters 3 to 6 are
        // replaced, so "13812345678" becomes "138****5678", and anything after the eleventh
        // character is kept.
        if (mobile == null || mobile.length() < 11)
            return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 本地保存账号密码前编码, decrypt 还原
     */
    public static String encrypt(String str) {
        if (str == null)
            return "";
        try {
            return MyBase64.encode(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String decrypt(String str) {
        // Blank input and any decode failure both give "", so a caller can't tell them apart.
        if (isEmpty(str))
            return "";
        try {
            return new String(MyBase64.decode(str), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 已完成的任务数
     */
    public static int taskCount(boolean[] done) {
        int count = 0;
        for (boolean b : done) {
            if (b)
                count++;
        }
        return count;
    }

    /**
     * 毫秒时间按 pattern 格式化
     */
    public static String longToStrng(long time, String pattern) {
        // A new formatter is created on each call with the default locale and time zone. An
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

}
