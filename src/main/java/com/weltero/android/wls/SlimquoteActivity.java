/*
 * Starts StockManII and finishes at once, so this activity only hands off and leaves no screen of
 * its own behind.
 */
package com.weltero.android.wls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltero.android.StockManII;

public class SlimquoteActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent pPage = new Intent(this, StockManII.class);
		startActivity(pPage);
		
		finish();
	}
}
