/*
 * Single-method callback that a page implements to handle its back action.
 */
package com.weltero.mobilebank.face;

public interface ReturnBackInterFace {
	
	//回上一頁
	public void runback();
	
}
