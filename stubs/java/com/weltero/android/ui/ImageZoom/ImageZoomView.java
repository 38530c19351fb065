/*
 * Stand-in for the zoom-view helper that page/life/LifeMRTPage uses (outside code, not on a registry):
 * draws the image scaled to fit, times the ZoomState's zoom, around its pan point.
 */
package com.weltero.android.ui.ImageZoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends View implements Observer {
	private Bitmap image;
	private ZoomState state;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setZoomState(ZoomState state) {
		this.state = state;
		state.addObserver(this);
	}

	public void setImage(Bitmap image) {
		this.image = image;
		invalidate();
	}

	/** The image's width/height over the view's. */
	public float getAspectQuotient() {
		if (image == null || getWidth() == 0 || getHeight() == 0) return 1f;
		return ((float) image.getWidth() / image.getHeight()) / ((float) getWidth() / getHeight());
	}

	public void update(Observable o, Object arg) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image == null || state == null) return;
		float fit = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
		float scale = fit * state.zoom;
		int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
		int left = (int) (getWidth() / 2f - state.panX * w), top = (int) (getHeight() / 2f - state.panY * h);
		canvas.drawBitmap(image, null, new Rect(left, top, left + w, top + h), null);
	}
}
