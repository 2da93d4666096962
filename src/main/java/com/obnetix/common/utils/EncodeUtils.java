package com.obnetix.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Answer to the server's verify challenge, shared with the server: the lowercase hex MD5 of the
 * UTF-8 bytes of the two values joined, first + second. A null value counts as empty.
 */
public class EncodeUtils {

	public static String encode(String first, String second) {
		String text = (first == null ? "" : first) + (second == null ? "" : second);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
