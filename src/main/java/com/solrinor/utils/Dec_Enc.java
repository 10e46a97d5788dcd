/*
 * Encodes and decodes strings with DES, keyed by the first eight characters of the key, and
 * carries cipher bytes as hex through MD5Util.
 */
package com.solrinor.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5) with an 8-character key; the cipher text travels as hex.
 */
public class Dec_Enc {

	public String Encode(String plain, String key) throws Exception {
		return MD5Util.hex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	public String Decode(String hex, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(MD5Util.unhex(hex)), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// A key under eight characters throws from substring. Characters after the eighth are
		// ignored, so two keys sharing their first eight act the same.
		c.init(mode, new SecretKeySpec(key.substring(0, 8).getBytes(StandardCharsets.UTF_8), "DES"));
		return c;
	}
}
