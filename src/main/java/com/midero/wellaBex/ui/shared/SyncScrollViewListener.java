/*
 * Callback contract reporting new and previous scroll positions of a SyncScrollView.
 */
package com.midero.wellaBex.ui.shared;

public interface SyncScrollViewListener {
	void onScrollChanged(SyncScrollView scrollView, int x, int y, int oldx, int oldy);
}
