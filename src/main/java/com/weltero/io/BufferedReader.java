package com.weltero.io;

import java.io.Reader;

/** The company's reader, used like java.io.BufferedReader (readLine, close). */
public class BufferedReader extends java.io.BufferedReader {
	public BufferedReader(Reader in) {
		super(in);
	}
}
