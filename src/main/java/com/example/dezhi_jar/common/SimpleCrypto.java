/*
 * Encrypts and decrypts text with AES. The key is the 16-byte MD5 digest of the seed string, and
 * the ciphertext travels as lowercase hex, two characters per byte. decrypt undoes encrypt only
 * when given the same seed.
 */
package com.example.dezhi_jar.common;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 已下载视频的m3u8索引文件加密保存: AES, 密钥由口令的MD5得出, 密文为十六进制文本
 */
public class SimpleCrypto {

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] result = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(result.length * 2);
		for (byte b : result) {
			// Masking with 0xff keeps negative bytes at two digits: byte -1 becomes "ff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		String hex = encrypted.trim();
		// Each pair of hex characters makes one byte; with an odd length the last character is
		// dropped.
		byte[] enc = new byte[hex.length() / 2];
		for (int i = 0; i < enc.length; i++) {
			enc[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(enc), "UTF-8");
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		// The MD5 digest is always 16 bytes, so the cipher is AES-128.
		byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}
