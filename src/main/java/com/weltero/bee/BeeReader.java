/*
 * Decodes one Huffman symbol per read() by walking a code tree from the root, going right on a 1
 * bit and left on a 0, until a word leaf is reached. Writers using BeeWriter end their data with
 * symbol 256.
 */
package com.weltero.bee;

import com.weltero.io.IBitReader;

import java.io.IOException;

public final class BeeReader {
	
	private final IBitReader bitReader;
	private final HuffmanTreeNode rootNode;
	
	public BeeReader(HuffmanTreeNode rootNode, IBitReader bitReader) {
		this.rootNode = rootNode;
		this.bitReader = bitReader;
	}
	
	public int read() throws IOException {
		HuffmanTreeNode currentNode = rootNode;
		while (true) { // Find a word by traversing the huffman tree
			IHuffmanNode nextNode;
			if (bitReader.read()) {
				nextNode = currentNode.getRight();
			}
			else {
				nextNode = currentNode.getLeft();
			}
			if (nextNode instanceof HuffmanWordNode) {
				HuffmanWordNode word = (HuffmanWordNode) nextNode;
				return word.getWord();
			}
			else {
				// Every node that is not a word leaf is taken to be an inner tree node.
				currentNode = (HuffmanTreeNode) nextNode;
			}
		}
	}
}
