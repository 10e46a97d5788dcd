package com.solrinor.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Decrypts text stored by older versions: AES keyed by the MD5 of a seed, hex cipher text.
 */
public class AESEncryptor {

	public static String decrypt(String seed, String hex) throws Exception {
		byte[] key = MD5Util.digest(seed.getBytes(StandardCharsets.UTF_8));
		return new String(AES.cipher(Cipher.DECRYPT_MODE, key).doFinal(MD5Util.unhex(hex)), StandardCharsets.UTF_8);
	}
}
