/*
 * Converts text to and from Base64, using UTF-8 for the bytes on both sides. Null input returns
 * null, and any exception is also turned into null.
 */
package com.zentalix.zb.util;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64 编码/解码 (UTF-8 文本)
 */
public class Base64Util {

	public static String getBASE64(String s) {
		if (s == null) {
			return null;
		}
		try {
			// Example: "user:pw" is 7 bytes, so it encodes to 12 characters with padding:
			// dXNlcjpwdw==.
			return new String(Base64.encodeBase64(s.getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 解码失败返回 null
	 */
	public static String getFromBASE64(String s) {
		if (s == null) {
			return null;
		}
		try {
			// Decoded bytes are read as UTF-8 text; any exception on the way yields null.
			return new String(Base64.decodeBase64(s.getBytes("UTF-8")), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
