/*
 * Encrypts and decrypts strings with AES, using the key text's UTF-8 bytes as the key, and carries
 * cipher bytes as hex through MD5Util. cipher() is shared with AESEncryptor, which passes an MD5
 * digest as the key.
 */
package com.solrinor.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5) with a 16-character key; the cipher text travels as hex.
 */
public class AES {

	public static String Encrypt(String plain, String key) throws Exception {
		return MD5Util.hex(cipher(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8)).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	public static String Decrypt(String hex, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key.getBytes(StandardCharsets.UTF_8)).doFinal(MD5Util.unhex(hex)), StandardCharsets.UTF_8);
	}

	static Cipher cipher(int mode, byte[] key) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// init throws unless the key is 16, 24 or 32 bytes; a 16-character ASCII key gives 16
		// bytes.
		c.init(mode, new SecretKeySpec(key, "AES"));
		return c;
	}
}
