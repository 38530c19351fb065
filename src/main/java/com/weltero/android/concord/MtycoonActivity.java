/*
 * Starts StockManII and finishes at once, so pressing Back from StockManII does not return to this
 * empty activity.
 */
package com.weltero.android.concord;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltero.android.StockManII;

public class MtycoonActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

        Intent pPage=new Intent(this,StockManII.class);
        startActivity(pPage);
        finish();

	}
}
