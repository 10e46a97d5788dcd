/*
 * Builds a string of the requested length by drawing each character independently from 62 letters
 * and digits with SecureRandom; length 0 gives an empty string.
 */
package com.solrinor.utils;

import java.security.SecureRandom;

/**
 * Random letters and digits, used as one-off DES keys.
 */
public class RandomNum {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String genRandomNum(int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
