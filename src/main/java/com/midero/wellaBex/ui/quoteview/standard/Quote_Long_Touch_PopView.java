/*
 * Popup window that shows the wellabex_long_touch_hint layout at a fixed size over a transparent
 * background and takes focus while it is shown.
 */
package com.midero.wellaBex.ui.quoteview.standard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.midero.wellaBex.R;

public class Quote_Long_Touch_PopView extends PopupWindow{
	
	public Quote_Long_Touch_PopView(Context context) {
		super(context);
		initLayout(context);
	}
	
	private void initLayout(Context context)
	{
		// Set layout
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.wellabex_long_touch_hint, null);
		
		// The sizes are in pixels, so the popup does not scale with screen density.
		this.setWidth(290);
		this.setHeight(280);
		
		Drawable d = this.getBackground(); 
		// A fully transparent background lets only the inflated layout show. This relies on the
		// constructor having left a background drawable set.
		d.setAlpha(0); 
		this.setContentView(layout);
		// Being focusable lets the popup receive key events, such as back, while it is shown.
		this.setFocusable(true);
		this.setOutsideTouchable(false);
	}
}
