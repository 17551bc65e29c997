/*
 * Encrypts text with DES in CBC mode with PKCS5 padding and a fixed IV, then returns the
 * ciphertext as Base64 through MyBase64. decryptDES reverses this. Both one-argument methods use
 * DES_KEY.
 */
package com.valletro.common.util.des;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/CBC 加密后 Base64, 与 NetBase 中的做法相同; decryptDES 为其逆过程
 */
public class DES {

    private static final String DES_KEY = "changeme";
    private static final byte[] IV = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};

    public static String encryptDES(String encryptString) throws Exception {
        return encryptDES(encryptString, DES_KEY);
    }

    /**
     * 用给定的密钥加密, 密钥取前 8 个字节
     */
    public static String encryptDES(String encryptString, String encryptKey) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(IV);
        // Only the first 8 bytes of the key, in the platform default charset, are used. A key
        // shorter than 8 bytes makes SecretKeySpec throw IllegalArgumentException.
        SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), 0, 8, "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        // The text is encoded as UTF-8 before encryption and decoded as UTF-8 after decryption, so
        // non-ASCII text survives the round trip.
        return MyBase64.encode(cipher.doFinal(encryptString.getBytes("UTF-8")));
    }

    public static String decryptDES(String decryptString) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(IV);
        // decryptDES always uses DES_KEY, so text encrypted with a different key through the
        // two-argument encryptDES can't be decrypted here.
        SecretKeySpec key = new SecretKeySpec(DES_KEY.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        return new String(cipher.doFinal(MyBase64.decode(decryptString)), "UTF-8");
    }

}
