package com.weltero.math;

public final class MathUtils {
	private MathUtils() {
	}

	/** The byte's value as 0..255. */
	public static int toUnsignedByte(byte b) {
		return b & 0xFF;
	}
}
