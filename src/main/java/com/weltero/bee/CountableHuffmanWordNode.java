/*
 * Word leaf that also carries a frequency count, replacing the base zero count.
 */
package com.weltero.bee;

public final class CountableHuffmanWordNode extends HuffmanWordNode {
	private final long count;
	
	public CountableHuffmanWordNode(int word, long count) {
		super(word);
		this.count = count;
	}
	
	public long getCount() {
		return count;
	}
}
