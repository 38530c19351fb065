package com.weltero.mobilebank.page.define;

import android.content.Context;

/**
 * Screen-relative UI sizes of the CHB build. Text sizes are given in percent of the screen width and
 * returned in pixels, to be used with TypedValue.COMPLEX_UNIT_PX.
 */
public class CHBUIDefine
{
	private static CHBUIDefine mInstance = null;
	private int mScreenWidth;

	private CHBUIDefine(Context context)
	{
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static CHBUIDefine getInstance(Context context)
	{
		if (mInstance == null)
			mInstance = new CHBUIDefine(context);
		return mInstance;
	}

	/** For example, 4.7 on a 720 px wide screen gives 33 px. */
	public int getTextSize(double percentOfWidth)
	{
		return (int) (mScreenWidth * percentOfWidth / 100);
	}
}
