/*
 * Forwards straight to StockManII: on creation it starts that activity and finishes itself,
 * leaving only StockManII on the back stack from here.
 */
package com.weltero.android.tsc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltero.android.StockManII;

public class MtycoonActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, StockManII.class);
		startActivity(intent);
		finish();
	}	
}
