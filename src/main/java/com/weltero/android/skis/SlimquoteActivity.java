/*
 * Opens the StockManII activity as soon as it is created, with no layout of its own.
 */
package com.weltero.android.skis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltero.android.StockManII;

public class SlimquoteActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent pPage = new Intent(SlimquoteActivity.this, StockManII.class);
		startActivity(pPage);
		// Finishing here means back leaves StockManII rather than landing on this blank activity.
		finish();
	}
}
