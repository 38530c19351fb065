/*
 * Leaf holding one symbol; its count is zero unless a subclass overrides getCount.
 */
package com.weltero.bee;

public class HuffmanWordNode implements IHuffmanNode {
	private final int word;
	
	public HuffmanWordNode(int word) {
		this.word = word;
	}
	
	public long getCount() {
		return 0;
	}
	
	public int getWord() {
		return word;
	}
}
