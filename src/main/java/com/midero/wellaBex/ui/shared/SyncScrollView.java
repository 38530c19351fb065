package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports its scroll changes to a SyncScrollViewListener. */
public class SyncScrollView extends ScrollView {

	private SyncScrollViewListener m_listener;

	public SyncScrollView(Context context) {
		super(context);
	}

	public SyncScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(SyncScrollViewListener listener) {
		m_listener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (m_listener != null)
			m_listener.onScrollChanged(this, x, y, oldx, oldy);
	}
}
