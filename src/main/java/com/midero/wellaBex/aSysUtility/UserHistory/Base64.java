package com.midero.wellaBex.aSysUtility.UserHistory;

/** Base64 for the user-history upload: hands on to the public-domain iharder Base64 (net.iharder:base64). */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return net.iharder.Base64.encodeBytes(source);
	}
}
