/*
 * Common type for tree and leaf Huffman nodes, each reporting a count.
 */
package com.weltero.bee;

public interface IHuffmanNode {
	long getCount();
}
