package com.weltero.util;

public final class Bit {
	
	/**
	 * Whether the bit at the specified position (0 is the MSB, 7 the LSB) is set
	 */
	public static final boolean getBit(final byte b, final int pos){
		// b is sign-extended to int, but the mask keeps a single bit, so pos 0 still works on
		// negative bytes.
		int afterMasked = b & (0x80 >> pos);
		return afterMasked>0;
	}
	
	/**
	 * Takes bits startPos (inclusive) to endPos (exclusive), counted from the MSB. Example:
	 * 0b10110100 with 2..5 shifts right by 3, then keeps 3 bits, giving 0b110.
	 */
	public static final int getBits(final byte b, final int startPos, final int endPos) {
		byte shiftedB = moveRight(b, 8-endPos);
		return keepRight(shiftedB, endPos-startPos);	
	}
	public static final int getBitsFromRight(final byte b, final int startPos, final int endPos) {
		byte shiftedB = moveRight(b, startPos);
		return keepRight(shiftedB, endPos-startPos);	
	}
	
	/**
	 * Keep (bits) bits at most right in the byte.
	 */
	public static byte keepRight(final byte b, final int bits){
		byte mask = (byte)(0xFF >> (8-bits));
		return (byte) (b & mask);
	}
	
	public static byte moveRight(final byte b, final int bits) {
		byte mask = (byte)(0xFF >> bits);
		// The mask clears the 1s that the arithmetic shift copies in from a negative byte.
		return (byte) ((b >> bits) & mask);		
	}
	
	/**
	 * Keep (bits) bits at most left in the byte.
	 */
	public static byte keepLeft(final byte b, final int bits){
		byte mask = (byte)(0xFF << (8-bits));
		return (byte) (b & mask);
	}
	
	public static byte moveLeft(final byte b, final int bits) {
		byte mask = (byte)(0xFF << bits);
		return (byte) ((b << bits) & mask);
	}
	
	/**
	 * The first byte keeps its top targetBitPos bits; the next byte is overwritten whole. The two
	 * parts never overlap, so + acts as OR.
	 */
	public static void writeAlignedByteToByteArray(final byte source, byte[] target, final int targetPos, final int targetBitPos) {
		// 1. move source byte from left side to the right side by offset
		target[targetPos] = (byte) (Bit.keepLeft(target[targetPos], targetBitPos) + 
				Bit.moveRight(source, targetBitPos));
		// 2. move source byte from right side to the left side by 8-offset
		target[targetPos+1] = Bit.moveLeft(source, 8-targetBitPos);
	}
	
}
