/*
 * Starts the StockManII activity as soon as it is created, then finishes itself so it does not
 * stay on the back stack.
 */
package com.weltero.android.masterlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltero.android.StockManII;

public class MtycoonActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 Intent i = new Intent(this,StockManII.class);
		 startActivity(i);
		 finish();
	}
}
