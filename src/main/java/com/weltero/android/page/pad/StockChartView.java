/*
 * Adds a single 2-pixel light gray strip, a third of Platform.w wide, to an otherwise empty tagged
 * layout.
 */
package com.weltero.android.page.pad;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.weltero.android.Platform;

public class StockChartView extends LinearLayout {
	
	public StockChartView(Context context) {
		super(context);
		setTag("StockChartView");
		
		LinearLayout ll = new LinearLayout(context);
		ll.setMinimumHeight(2);
		ll.setBackgroundColor(Color.LTGRAY);
		addView(ll, Platform.w / 3, 2);
	}
}
