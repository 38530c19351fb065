package com.weltero.util;

import java.io.IOException;

/** The public-domain Base64 (net.iharder) under the name that the bank and stock pages call. */
public class Base64 {
	public static byte[] decode(String s) throws IOException {
		return net.iharder.Base64.decode(s);
	}

	public static String encodeBytes(byte[] source) {
		return net.iharder.Base64.encodeBytes(source);
	}
}
