package com.weltero.io;

import java.io.IOException;

/** Writes a stream one bit at a time, most significant bit first. */
public interface IBitWriter {
	void write(boolean bit) throws IOException;

	/** Writes the first bits of code, from the most significant bit of code[0] on. */
	void write(byte[] code, int bits) throws IOException;

	void flush() throws IOException;
}
