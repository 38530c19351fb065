/*
 * Turns a Huffman tree into a code table for 257 symbols (the 256 byte values plus end marker
 * 256), sizes compressed output, and saves or loads both trees and tables. Trees are stored
 * pre-order: a 0 byte followed by the left and right subtrees for an inner node, or a 1 byte
 * followed by a four-byte word for a leaf. A table is stored symbol by symbol, each as one byte of
 * bit length followed by that length rounded up to whole bytes of code.
 */
package com.weltero.bee;

import com.weltero.io.ByteArrayBitWriter;
import com.weltero.math.MathUtils;
import com.weltero.util.MeStringUtils;
import com.weltero.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;

public final class BeeUtils {
	public static final String BEE_HUFFMAN_TABLE_PATH = "/beetable.txt";
	private static final String HUFFMAN_TABLE_FILE_CLASSPATH = "/beetable.bin";
	/**
	 * 256 lies outside the byte range 0–255, so the end marker never shares a code with data.
	 */
	public static final int EOF_BYTE_CODE = 256;
	public static final int HUFFMAN_TABLE_SIZE = 257;
	
	private static final Boolean TRUE = new Boolean(true);
	private static final Boolean FALSE = new Boolean(false);
	
	/**
	 * Symbols not found in the tree keep a null slot in the returned table.
	 */
	public static HuffmanCodeEntry[] addHuffmanNodeToTable(IHuffmanNode node) {
		HuffmanCodeEntry[] huffmanCodes = new HuffmanCodeEntry[HUFFMAN_TABLE_SIZE];
		addHuffmanNodeToTable(node, huffmanCodes, new Stack());
		return huffmanCodes;
	}
	
	/**
	 * bitStack holds the path from the root, false for left and true for right; each push is
	 * popped after its branch so the sibling sees the same prefix. A tree that is a single leaf
	 * gives that word a zero-length code.
	 */
	private static void addHuffmanNodeToTable(IHuffmanNode node, HuffmanCodeEntry[] huffmanCodes, Stack bitStack) {
		if (node instanceof HuffmanWordNode) {
			HuffmanWordNode wordNode = (HuffmanWordNode) node;
			final int word = wordNode.getWord();
			final HuffmanCodeEntry huffmanCodeEntry = convertBitStackToHuffmanEntry(bitStack);
			huffmanCodes[word] = huffmanCodeEntry;
		} else {
			HuffmanTreeNode treeNode = (HuffmanTreeNode) node;
			bitStack.push(FALSE);
			addHuffmanNodeToTable(treeNode.getLeft(), huffmanCodes, bitStack);
			bitStack.pop();
			bitStack.push(TRUE);
			addHuffmanNodeToTable(treeNode.getRight(), huffmanCodes, bitStack);
			bitStack.pop();
		}
	}
	
	public static int calculateBitsAfterCompression(HuffmanCodeEntry[] huffmanCodes, byte[] buffer, int offset, int length) {
		int bits = 0;
		// Counts buffer[offset] to buffer[offset+length-1] plus one end marker; e.g. three bytes
		// with 4-bit codes and a 6-bit marker give 18. Every byte seen, and 256, need a table
		// entry.
		final int end = offset + length;
		for (int i = offset; i < end; i++) {
			final byte b = buffer[i];
			final int word = MathUtils.toUnsignedByte(b);
			bits += huffmanCodes[word].getHuffmanCodeLength();
		}
		bits += huffmanCodes[EOF_BYTE_CODE].getHuffmanCodeLength();
		return bits;
	}
	
	
	private static HuffmanCodeEntry convertBitStackToHuffmanEntry(Stack bitStack) {
		// Rounds bits up to whole bytes; e.g. 11 bits give 1, then 2 bytes.
		int codeLengthInByte = (bitStack.size() >> 3);
		if ((bitStack.size() & 0x07) > 0) codeLengthInByte++;
		byte[] buffer = new byte[codeLengthInByte];
		ByteArrayBitWriter bitWriter = new ByteArrayBitWriter(buffer);
		// The order is from root to leaf, so we cannot use pop() here
		for (Enumeration e = bitStack.elements(); e.hasMoreElements();) {
			Boolean b = (Boolean) e.nextElement();
			bitWriter.write(b.booleanValue());
		}
		bitWriter.flush();
		return new HuffmanCodeEntry(buffer, bitStack.size());
	}
	
	public static synchronized IHuffmanNode loadHuffmanNode(DataInputStream in) throws IOException {
		if (in == null) {
			return null;
		} else {
			// read() gives -1 at end of stream, which falls into the exception branch.
			final int b = in.read();
			if (b == 0) {
				IHuffmanNode leftNode = loadHuffmanNode(in);
				IHuffmanNode rightNode = loadHuffmanNode(in);
				return new HuffmanTreeNode(leftNode, rightNode);
			} else if (b == 1) {
				return new HuffmanWordNode(in.readInt());
			} else {
				throw new IOException("The format of huffman tree file is incorrect");
			}
		}
	}
	
	public static synchronized HuffmanCodeEntry[] loadHuffmanTable(DataInputStream in) throws IOException {
		if (in == null) {
			Util.Log("BeeUtils: loadHuffmanTable(null)");
			return null;
		} else {
			final HuffmanCodeEntry[] huffmanCodes = new HuffmanCodeEntry[HUFFMAN_TABLE_SIZE];
			for (int i = 0; i < huffmanCodes.length; i++) {
				// The length is one unsigned byte, so a code holds at most 255 bits.
				final int codeLengthInBit = in.read();
				int codeLengthInByte = (codeLengthInBit >> 3); // round the bit length up to whole bytes
				if ((codeLengthInBit & 0x07) > 0) codeLengthInByte++;
				final byte[] code = new byte[codeLengthInByte];
				in.readFully(code);
				huffmanCodes[i] = new HuffmanCodeEntry(code, codeLengthInBit);
			}
			return huffmanCodes;
		}
	}

	public static void printHuffmanTable(HuffmanCodeEntry[] huffmanCodes) {
		Util.Log("||byte||huffman code||length(in bits)||");
		for (int i = 0; i < huffmanCodes.length; i++) {
			Util.Log("||" + i + "||" + MeStringUtils.toHexString(huffmanCodes[i].getHuffmanCode()) + "||" + huffmanCodes[i].getHuffmanCodeLength() + "||");
		}
	}
	
	public static void saveHuffmanNode(IHuffmanNode node, DataOutputStream out) throws IOException {
		if (node instanceof HuffmanTreeNode) {
			HuffmanTreeNode treeNode = (HuffmanTreeNode) node;
			out.writeByte(0);
			saveHuffmanNode(treeNode.getLeft(), out);
			saveHuffmanNode(treeNode.getRight(), out);
		} else {
			HuffmanWordNode wordNode = (HuffmanWordNode) node;
			out.writeByte(1);
			out.writeInt(wordNode.getWord());
		}
	}
	
	/**
	 * Each length is written as a single byte, so only lengths up to 255 read back as written; the
	 * layout matches loadHuffmanTable.
	 */
	public static void saveHuffmanTable(HuffmanCodeEntry[] huffmanCodes, DataOutputStream out) throws IOException {
		for (int i = 0; i < huffmanCodes.length; i++) {
			out.writeByte(huffmanCodes[i].getHuffmanCodeLength());
			out.write(huffmanCodes[i].getHuffmanCode());
		}
	}
}
