package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** A HorizontalScrollView that reports its scroll changes to a SyncHorizontalScrollViewListener. */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private SyncHorizontalScrollViewListener m_listener;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(SyncHorizontalScrollViewListener listener) {
		m_listener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (m_listener != null)
			m_listener.onScrollChanged(this, x, y, oldx, oldy);
	}
}
