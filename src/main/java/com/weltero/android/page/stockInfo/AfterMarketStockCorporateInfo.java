/*
 * Shows a symbol's basic company data as label and value rows. The constructor sends
 * GET_CORPORATE_INFO_DATA with the bare symbol as query. initUI does nothing, so all layout
 * happens in onMessage. onMessage clears a new content table and pairs each entry of
 * Platform.corporateInfoTitle with the data field at the same position.
 */
package com.weltero.android.page.stockInfo;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.net.MessageCommands;
import com.weltero.util.Util;

public class AfterMarketStockCorporateInfo extends AfterMarketStockTemplate {

	public AfterMarketStockCorporateInfo(ActivityTemplate actTemp,
			String symbol) {
		super(actTemp, "基本資料", symbol);
		cmdStr = MessageCommands.GET_CORPORATE_INFO_DATA;
		qryStr = symbol;
		this.actTemp.sendCommand("HTTP", cmdStr, qryStr);
	}

	public void onMessage(String respMsg) {

		if (respMsg.charAt(0) == '!') {
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			temp[1].substring(2);
			if (cmdKey.equals(MessageCommands.GET_CORPORATE_INFO_DATA)) {
				TableLayout table = actTemp.getNewContentTable();

				table.removeAllViews();
				int itemWid = Platform.w / 2;

				String title[] = Platform.corporateInfoTitle;
				// Unlike the other pages, field 2 holds a single record whose values are separated
				// by '|', one per title.
				String DATA[] = temp[2].substring(2).split("\\|");
				// The loop stops at the shorter of the two arrays: 10 titles and 12 values give 10
				// rows, and any extra titles or values are dropped.
				for (int i = 0; i < title.length && i < DATA.length; i++) {
					Util.Log("[StockMainPage.showDiagnosis] " + "Data:"
							+ DATA[i]);

					TableRow row = new TableRow(actTemp);

					LinearLayout ll = new LinearLayout(actTemp);

					TextView tv = new TextView(actTemp);
					tv.setText(title[i]);
					tv.setTextSize(tv.getTextSize() + 2);

					tv.setWidth(itemWid);
					// The later setWidth call wins, so the label takes a quarter of the width and
					// the value (width set below) three quarters: a width of 480 gives 120 and
					// 360.
					tv.setWidth(Platform.w / 4);
					tv.setTextColor(Color.YELLOW);
					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundColor(Color.DKGRAY);
					ll.addView(tv);

					TextView tv1 = new TextView(actTemp);
					tv1.setText(DATA[i]);
					tv1.setTextSize(tv1.getTextSize() + 2);

					// The value's text size is raised twice, ending 4 above its starting size,
					// while the label is raised by 2.
					tv1.setTextSize(tv1.getTextSize() + 2);

					tv1.setWidth(itemWid);
					tv1.setWidth(Platform.w / 4 * 3);
					tv1.setTextColor(Color.BLACK);
					tv1.setGravity(Gravity.LEFT);
					tv1.setBackgroundColor(Color.WHITE);
					ll.addView(tv1);

					row.addView(ll);

					table.addView(row);

					// After each label/value row comes a full-width, one-pixel light-grey
					// separator row.
					TableRow row1 = new TableRow(actTemp);

					TextView tv2 = new TextView(actTemp);
					tv2.setWidth(Platform.w);
					tv2.setHeight(1);
					tv2.setBackgroundColor(Color.LTGRAY);
					row1.addView(tv2);
					table.addView(row1);

				}

			}

		}

	}

	public void initUI() {

	}
}
