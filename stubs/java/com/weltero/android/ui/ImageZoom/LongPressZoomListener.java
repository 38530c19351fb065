/*
 * Stand-in for the zoom-view helper that page/life/LifeMRTPage uses (outside code, not on a registry):
 * after a long press, moving up zooms in and moving down zooms out; a plain drag pans.
 */
package com.weltero.android.ui.ImageZoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LongPressZoomListener implements View.OnTouchListener {
	private BasicZoomControl control;
	private float lastX, lastY;
	private long downTime;

	public LongPressZoomListener(Context context) {
	}

	public void setZoomControl(BasicZoomControl control) {
		this.control = control;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (control == null) return false;
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = event.getEventTime();
			break;
		case MotionEvent.ACTION_MOVE:
			ZoomState s = control.getZoomState();
			if (event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
				control.zoom((float) Math.pow(1.01, lastY - y));
			} else if (v.getWidth() > 0 && v.getHeight() > 0) {
				s.setPanX(s.panX - (x - lastX) / (v.getWidth() * s.zoom));
				s.setPanY(s.panY - (y - lastY) / (v.getHeight() * s.zoom));
				s.notifyObservers();
			}
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
