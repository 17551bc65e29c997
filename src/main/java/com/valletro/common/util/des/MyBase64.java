/*
 * A thin wrapper over android.util.Base64 with NO_WRAP, so the encoded text has no line breaks and
 * decode takes the same form.
 */
package com.valletro.common.util.des;

import android.util.Base64;

/**
 * Base64 编码/解码
 */
public class MyBase64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }

}
