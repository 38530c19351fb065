/*
 * A launcher stub that starts StockManII when created and then finishes at once, so this screen
 * never stays on the back stack.
 */
package com.weltero.android.pad.skis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltero.android.StockManII;

public class MtycoonActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pPage = new Intent(this,StockManII.class);
        startActivity(pPage);
        finish();
    }
}
