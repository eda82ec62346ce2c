package com.gl.app;

import java.security.MessageDigest;

/**
 * MD5 as hex text. md5(String), encrypt and encode give lower case, md5(byte[]) upper case
 * (the WeChat sign).
 */
public class Md5Util {

	// 空串返回空串, 否则 32 位小写
	public static String md5(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			return toHex(digest(text.getBytes("UTF-8")), false);
		} catch (Exception e) {
			return "";
		}
	}

	public static String md5(byte[] bytes) {
		return toHex(digest(bytes), true);
	}

	public static String encrypt(String text) {
		return md5(text);
	}

	public static String encode(String text) {
		return md5(text);
	}

	private static byte[] digest(byte[] bytes) {
		try {
			return MessageDigest.getInstance("MD5").digest(bytes);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private static String toHex(byte[] bytes, boolean upper) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format(upper ? "%02X" : "%02x", b & 0xff));
		}
		return sb.toString();
	}
}
