/*
 * Pairs a Huffman code's byte array with its bit length; only the first length bits count, and the
 * rest of the last byte is padding.
 */
package com.weltero.bee;

public final class HuffmanCodeEntry {
	private final byte[] huffmanCode;
	private final int huffmanCodeLength;
	
	public HuffmanCodeEntry(byte[] huffmanCode, int huffmanCodeLength) {
		this.huffmanCode = huffmanCode;
		this.huffmanCodeLength = huffmanCodeLength;
	}

	public byte[] getHuffmanCode() {
		return huffmanCode;
	}

	public int getHuffmanCodeLength() {
		return huffmanCodeLength;
	}
}
