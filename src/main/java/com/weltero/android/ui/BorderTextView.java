package com.weltero.android.ui;

import android.content.Context;
import android.widget.TextView;

/** A TextView; AccountTransationChtPage declares one as a field. */
public class BorderTextView extends TextView {
	public BorderTextView(Context context) {
		super(context);
	}
}
