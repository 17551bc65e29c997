/*
 * Hashes bytes with MD5 and returns the digest as 32 lowercase hex characters, or "" if MD5 is
 * unavailable.
 */
package com.valletro.common.util.des;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 返回 32 位小写十六进制串
 */
public class JT_MD5 {

    public static String encodeString(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so -1 prints as "ff" and
                // every byte takes exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

}
