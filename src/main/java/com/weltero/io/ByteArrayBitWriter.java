package com.weltero.io;

/** An IBitWriter into a given byte array, most significant bit first; the rest of a byte stays 0. */
public class ByteArrayBitWriter implements IBitWriter {
	private final byte[] buffer;
	private int bitPos = 0;

	public ByteArrayBitWriter(byte[] buffer) {
		this.buffer = buffer;
	}

	public void write(boolean bit) {
		if (bit) buffer[bitPos >> 3] |= (byte) (0x80 >> (bitPos & 7));
		else buffer[bitPos >> 3] &= (byte) ~(0x80 >> (bitPos & 7));
		bitPos++;
	}

	public void write(byte[] code, int bits) {
		for (int i = 0; i < bits; i++)
			write((code[i >> 3] & (0x80 >> (i & 7))) != 0);
	}

	public void flush() {
	}
}
