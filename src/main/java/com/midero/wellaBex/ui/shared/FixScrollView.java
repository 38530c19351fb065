package com.midero.wellaBex.ui.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that also hands its touches to the screen's gesture detector, so a fling on the
 * scrolled content still swipes between pages.
 */
public class FixScrollView extends ScrollView {

	private GestureDetector m_gestureDetector;

	public FixScrollView(Context context) {
		super(context);
	}

	public FixScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		m_gestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (m_gestureDetector != null)
			m_gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
