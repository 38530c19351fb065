/*
 * Shows a broker-access page for the given symbol in a WebView that the constructor builds right
 * away through initUI. The view sits in the first row of a freshly cleared content table, followed
 * by a second row holding a zero-height text view of full platform width.
 */
package com.weltero.android.page.stockInfo;

import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;

public class AfterMarketStockBrokerAccess extends AfterMarketStockTemplate {

	public AfterMarketStockBrokerAccess(ActivityTemplate actTemp, String symbol) {
		super(actTemp, "券商進出表", symbol);
		initUI();
	}
	
	public void initUI() {
		WebView wv = new WebView(actTemp);
		wv.loadUrl("http://i.stockinfo.example:8080/stockinfo/BrokerAccess.jsp?channel="
				+ symbol);
		
		TableLayout table = actTemp.getNewContentTable();
		table.removeAllViews();

		TableRow row = new TableRow(actTemp);
		table.addView(row);

		row.addView(wv);

		TableRow row1 = new TableRow(actTemp);
		table.addView(row1);

		TextView tv = new TextView(actTemp);
		tv.setWidth(Platform.w);
		tv.setHeight(0);
		row1.addView(tv);

	}

}
