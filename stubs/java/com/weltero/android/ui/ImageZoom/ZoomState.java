/*
 * Stand-in for the zoom-view helper that page/life/LifeMRTPage uses (outside code, not on a registry):
 * the zoom and pan of an image, which notifies its view when changed.
 */
package com.weltero.android.ui.ImageZoom;

import java.util.Observable;

public class ZoomState extends Observable {
	float panX = 0.5f, panY = 0.5f, zoom = 1f;

	public void setPanX(float panX) {
		this.panX = panX;
		setChanged();
	}

	public void setPanY(float panY) {
		this.panY = panY;
		setChanged();
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		setChanged();
	}
}
