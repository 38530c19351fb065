package com.weltero.android.ui;

import android.content.Context;
import android.widget.TextView;

/** A TextView; AccountTransationChtPage shows in one the number typed through its phone-number row. */
public class BorderTextView extends TextView {
	public BorderTextView(Context context) {
		super(context);
	}
}
