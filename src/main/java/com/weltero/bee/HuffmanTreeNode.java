/*
 * Inner Huffman node; readers go left on a 0 bit and right on a 1.
 */
package com.weltero.bee;

public final class HuffmanTreeNode implements IHuffmanNode {

	private  final IHuffmanNode right;
	private  final IHuffmanNode left;
	
	public HuffmanTreeNode(IHuffmanNode left, IHuffmanNode right) {
		this.right = right;
		this.left = left;
	}
	
	/**
	 * Adds both children's counts recursively, so both children must be non-null.
	 */
	public long getCount() {
		return right.getCount() + left.getCount();
	}
	
	/**
	 * Height in inner nodes: two leaf children give 1, and a child of that kind gives 2.
	 */
	public int getChirdLevel(){
		int leftDeep =0;
		int rightDeep =0;
		if(left instanceof HuffmanTreeNode)
			leftDeep = ((HuffmanTreeNode)left).getChirdLevel(); 
		if(right instanceof HuffmanTreeNode)
			rightDeep = ((HuffmanTreeNode)right).getChirdLevel(); 
		
		if(leftDeep > rightDeep)
			return leftDeep+1; 
		else 
			return rightDeep+1; 	
	}
	public IHuffmanNode getLeft() {
		return left;
	}

	public IHuffmanNode getRight() {
		return right;
	}
}
