/*
 * Draws a gray horizontal line one pixel high and as wide as given at construction, whatever size
 * the parent offers.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class GapView extends View {
	private int width = 0;
	
	public GapView(Context context, int width) {
		super(context);
		this.width = width;
        setBackgroundColor(Color.GRAY);
	}
	
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, 1); //此处设置GapView的宽和高
	}

}
