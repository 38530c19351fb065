/*
 * Lists a symbol's dividend distributions in four columns headed year, earnings stock dividend,
 * reserve stock dividend and cash dividend. The constructor sends GET_CORPORATE_DIVIDEND_APPORTION
 * over "HTTP". initUI lays out the dark-grey header row in a new content table. onMessage only
 * appends: for each reply record it adds one data row and a one-pixel light-grey separator.
 */
package com.weltero.android.page.stockInfo;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.util.Util;

public class AfterMarketStockCorporateDividendApportion extends
		AfterMarketStockTemplate {

	public AfterMarketStockCorporateDividendApportion(
			ActivityTemplate actTemp, String symbol) {
		super(actTemp, "股利分配", symbol);
		cmdStr = MessageCommands.GET_CORPORATE_DIVIDEND_APPORTION;
		// The query is the symbol followed by "|0|10", so symbol 2330 sends "2330|0|10".
		qryStr = symbol + "|0|10";
		this.actTemp.sendCommand("HTTP", cmdStr, qryStr);
	}

	public void onMessage(String respMsg) {
		Util.Log("[" + getClass().toString() + ".onMessage] " + "respMsg="
				+ respMsg);
		if (respMsg.charAt(0) == '!') {
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			// Field 1 is stripped but not kept; the records are read from field 2.
			temp[1].substring(2);
			if (cmdKey.equals(MessageCommands.GET_CORPORATE_DIVIDEND_APPORTION)) {
				 // Rows are appended to the table looked up by 2131099680. The table is not
				 // cleared here.
				 TableLayout table = (TableLayout) actTemp
				 .findViewById(2131099680);
				// After its two-character prefix, field 2 holds records separated by '_', and each
				// record's fields are separated by '|'.
				String DATA[] = temp[2].substring(2).split("_");
				// Each of the four columns gets a quarter of the platform width by integer
				// division, so a width of 480 gives 120 pixels per column, matching the header
				// built in initUI.
				int w = Platform.w / 4;
				for (int i = 0; i < DATA.length; i++) {
					String info[] = DATA[i].split("\\|");
					// A record must have at least eight fields because info[7] is read. The
					// columns show fields 0, 3, 4 and 7 in that order, and shorter records add
					// nothing, not even a separator.
					if (info.length < 8)
						continue;
					LinearLayout ll = new LinearLayout(actTemp);

					TextView tv = new TextView(actTemp);
					tv.setGravity(Gravity.CENTER);
					tv.setText(info[0]);
					tv.setTextSize(tv.getTextSize() + 2);

					tv.setTextColor(Color.WHITE);
					tv.setWidth(w);
					ll.addView(tv);

					TextView tv1 = new TextView(actTemp);
					tv1.setGravity(Gravity.CENTER);
					tv1.setText(info[3]);
					tv1.setTextSize(tv1.getTextSize() + 2);
					tv1.setTextColor(Color.WHITE);
					tv1.setWidth(w);
					ll.addView(tv1);

					TextView tv2 = new TextView(actTemp);
					tv2.setGravity(Gravity.CENTER);
					tv2.setText(info[4]);
					tv2.setTextColor(Color.WHITE);
					tv2.setWidth(w);
					ll.addView(tv2);

					TextView tv3 = new TextView(actTemp);
					tv3.setGravity(Gravity.CENTER);
					tv3.setText(info[7]);
					tv3.setTextColor(Color.WHITE);
					tv3.setWidth(w);
					ll.addView(tv3);

					table.addView(ll);

					// A full-width row one pixel high in light grey separates each record from the
					// next.
					LinearLayout ll1 = new LinearLayout(actTemp);

					TextView tv4 = new TextView(actTemp);
					tv4.setWidth(Platform.w);
					tv4.setHeight(1);
					tv4.setBackgroundColor(Color.LTGRAY);
					ll1.addView(tv4);
					table.addView(ll1);

				}

			}

		}

	}
	/**
	 * The header uses the same quarter-width columns as the data rows in onMessage, so each label
	 * sits over its value column.
	 */
	public void initUI() {
		int w = Platform.w / 4;
		TableLayout table = this.actTemp.getNewContentTable();
		table.removeAllViews();
		table.setOrientation(TableLayout.VERTICAL);

		LinearLayout title1 = new LinearLayout(actTemp);
		title1.setBackgroundColor(Color.DKGRAY);

		TextView tv = new TextView(actTemp);
		tv.setGravity(Gravity.CENTER);
		tv.setText("年度");
		tv.setTextSize(tv.getTextSize() + 2);
		tv.setTextColor(Color.YELLOW);
		tv.setWidth(w);
		title1.addView(tv);

		TextView tv1 = new TextView(actTemp);
		tv1.setGravity(Gravity.CENTER);
		tv1.setText("盈餘配股");
		tv1.setTextSize(tv1.getTextSize() + 2);
		tv1.setTextColor(Color.YELLOW);
		tv1.setWidth(w);
		title1.addView(tv1);

		TextView tv2 = new TextView(actTemp);
		tv2.setGravity(Gravity.CENTER);
		tv2.setText("公積配股");
		tv2.setTextSize(tv2.getTextSize() + 2);
		tv2.setTextColor(Color.YELLOW);
		tv2.setWidth(w);
		title1.addView(tv2);

		TextView tv3 = new TextView(actTemp);
		tv3.setGravity(Gravity.CENTER);
		tv3.setText("現金股利");
		tv3.setTextSize(tv3.getTextSize() + 2);
		tv3.setTextColor(Color.YELLOW);
		tv3.setWidth(w);
		title1.addView(tv3);

		table.addView(title1);
	}
}
