package com.fs.util;

/**
 * Base64 text of the signatures and keys that com.fs.util and the certificate parsers exchange.
 */
public class Base64Utils {
	private Base64Utils() {
	}

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String strData) {
		return android.util.Base64.decode(strData, android.util.Base64.DEFAULT);
	}
}
