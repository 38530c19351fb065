/*
 * Callback that gives a listener the newly selected price mode as an int.
 */
package com.midero.wellaBex.ui.order.operate;

public interface OnFutureOrderActivityPriceViewFlipperChangeListener 
{
	void onChangePriceMode(int iPriceMode);
}
