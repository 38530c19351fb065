/*
 * Callback contract reporting new and previous scroll offsets of a SyncHorizontalScrollView.
 */
package com.midero.wellaBex.ui.shared;

public interface SyncHorizontalScrollViewListener {
	void onScrollChanged(SyncHorizontalScrollView SyncHorizontalScrollView, int l, int t, int oldl, int oldt);
}
