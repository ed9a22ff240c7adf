/*
 * Turns a string's UTF-8 bytes into its lower-case hex MD5, always 32 characters.
 */
package com.velvivik.imagedownload;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names cached pictures: the lower-case hex MD5 of a URL.
 */
public class MD5Encoder {

	public static String encoding(String string) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255, which %02x pads to two digits: 10 gives 0a, -1 gives ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
