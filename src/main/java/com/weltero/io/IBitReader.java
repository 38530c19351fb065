package com.weltero.io;

import java.io.IOException;

/** Reads a stream one bit at a time. */
public interface IBitReader {
	boolean read() throws IOException;
}
