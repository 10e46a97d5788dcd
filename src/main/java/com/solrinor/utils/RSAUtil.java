package com.solrinor.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS1) for the handshake's session key: the server encrypts with the client's hex exponent and
 * modulus, the client decrypts with its private key. Cipher text travels as hex.
 */
public class RSAUtil {

	public static String encrypt(String expHex, String modHex, String plain) throws Exception {
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modHex, 16), new BigInteger(expHex, 16));
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
		return MD5Util.hex(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	static String decrypt(PrivateKey key, String hex) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, key);
		return new String(c.doFinal(MD5Util.unhex(hex)), StandardCharsets.UTF_8);
	}
}
