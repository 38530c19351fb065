/*
 * Builds a vertical panel a third of Platform.w wide. It holds a 2-pixel light gray strip, then a
 * 50-pixel gray row aligned right. That row contains a fixed black label and a horizontal row with
 * one button per menuTitle entry. No click handling is attached to the buttons here.
 */
package com.weltero.android.page.pad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltero.android.Platform;
import com.weltero.util.Util;

public class StockFunctionView extends LinearLayout {
	
	/**
	 * One button is created per label, in this order.
	 */
	private String menuTitle[] = {"五檔", "明細", "量表", "功能"};
	
	public StockFunctionView(Context context) {
		super(context);
		setTag("StockFunctionView");
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout ll = new LinearLayout(context);
		ll.setMinimumHeight(2);
		ll.setBackgroundColor(Color.LTGRAY);
		addView(ll, Platform.w / 3, 2);
		
		ll = new LinearLayout(context);
		ll.setPadding(0, 0, 0, 0);
		ll.setBackgroundColor(Color.LTGRAY);
		ll.setGravity(Gravity.RIGHT);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.BLACK);
		tv.setText("聯發科[2454]");
		ll.addView(tv);
		LinearLayout ll1 = new LinearLayout(context);
		for(int i = 0; i < menuTitle.length; i++){
			Button b = new Button(context);
			b.setTextColor(Color.BLACK);
			// Zero padding and black text let the four buttons sit inside the 50-pixel row.
			b.setPadding(0, 0, 0, 0);
			b.setText(menuTitle[i]);
			ll1.addView(b);
			Util.Log("[StockFunctionView] menuTitle[i]=" + menuTitle[i]);
		}
		ll.addView(ll1);
		addView(ll, Platform.w / 3, 50);	
	}
}
