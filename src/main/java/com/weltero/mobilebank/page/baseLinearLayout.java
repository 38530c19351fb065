package com.weltero.mobilebank.page;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The LinearLayout that the main page's views (BannerView) build on.
 */
public class baseLinearLayout extends LinearLayout
{
	public baseLinearLayout(Context context)
	{
		super(context);
	}
}
