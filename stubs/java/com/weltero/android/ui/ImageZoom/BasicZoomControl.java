/*
 * Stand-in for the zoom-view helper that page/life/LifeMRTPage uses (outside code, not on a registry):
 * holds the ZoomState and changes it by zoom steps, keeping the zoom at 1x or more.
 */
package com.weltero.android.ui.ImageZoom;

public class BasicZoomControl {
	private final ZoomState state = new ZoomState();
	private float aspectQuotient = 1f;

	public ZoomState getZoomState() {
		return state;
	}

	public void setAspectQuotient(float aspectQuotient) {
		this.aspectQuotient = aspectQuotient;
	}

	void zoom(float factor) {
		state.setZoom(Math.max(1f, state.zoom * factor));
		state.notifyObservers();
	}
}
