package com.norrotra.qpose.util;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a typed PIN for the server.
 */
public final class AesUtils {

	/**
	 * AES/ECB/PKCS5Padding of the UTF-8 text under the 16 bytes of MD5(key), as Base64 without
	 * line breaks.
	 */
	public static String encrypt(String plain, String key) throws Exception {
		byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes("UTF-8")));
	}
}
