/*
 * Callback that receives a chosen product's display name and its id.
 */
package com.weltero.android.page.view;

public interface OnProductSingleSelectedListener {
	public void onProductSingleSelected(String name, String product);
}
