package com.midero.order.shared.conn.masterLink;

/** The public-domain Base64 (net.iharder) under the name that the trade services call. */
public class Base64 {
	public static String encodeBytes(byte[] source) {
		return net.iharder.Base64.encodeBytes(source);
	}
}
