/*
 * Encodes bytes by writing each one's Huffman code from a table to a bit writer. flush() appends
 * the code for end marker 256 and then flushes the bit writer, so it is called once after the last
 * byte, letting a reader find the end.
 */
package com.weltero.bee;

import com.weltero.io.IBitWriter;
import com.weltero.math.MathUtils;

import java.io.IOException;

public final class BeeWriter {
	private final IBitWriter bitWriter;
	private final HuffmanCodeEntry[] huffmanCodes;
	
	public BeeWriter(HuffmanCodeEntry[] huffmanCodes, IBitWriter bitWriter) {
		this.bitWriter = bitWriter;
		this.huffmanCodes = huffmanCodes;
	}
	
	public void flush() throws IOException {
		write(BeeUtils.EOF_BYTE_CODE);
		bitWriter.flush();
	}
	
	public void write(byte word) throws IOException {
		write(MathUtils.toUnsignedByte(word));
	}
	
	private void write(int word) throws IOException {
		HuffmanCodeEntry entry = huffmanCodes[word];
		bitWriter.write(entry.getHuffmanCode(), entry.getHuffmanCodeLength());
	}
}
