package com.midero.order.shared.conn.masterLink;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of a certificate password, as hex; the callers upper-case it. */
public class MD5 {
	public static String toMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
