/*
 * Computes MD5 digests and converts between bytes and lowercase hex. AES, Dec_Enc and AESEncryptor
 * use the hex helpers to carry cipher bytes as text.
 */
package com.solrinor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex; also the hex coding the other crypto utils share.
 */
public class MD5Util {

	public static String md5(String s) {
		return hex(digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	static byte[] digest(byte[] b) {
		try {
			return MessageDigest.getInstance("MD5").digest(b);
		} catch (NoSuchAlgorithmException e) {
			// Java platforms are required to provide MD5, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// High nibble first: byte -1 gives "ff" and 0x0A gives "0a".
			sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
		}
		return sb.toString();
	}

	static byte[] unhex(String s) {
		// An odd length drops the last character, and a non-hex pair throws NumberFormatException.
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
