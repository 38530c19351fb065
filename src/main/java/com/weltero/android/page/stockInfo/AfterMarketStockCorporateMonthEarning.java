/*
 * Shows a symbol's monthly revenue in three columns headed year-month, revenue in thousands and
 * change against the same month last year. The constructor sends GET_CORPORATE_MONTH_EARNING with
 * the query symbol|0|10. initUI builds a blue header row in a new content table. onMessage appends
 * one row and a one-pixel separator for each reply record that has enough fields.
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

public class AfterMarketStockCorporateMonthEarning extends
		AfterMarketStockTemplate {

	public AfterMarketStockCorporateMonthEarning(ActivityTemplate actTemp,
			String symbol) {
		super(actTemp, "每月營收", symbol);
		cmdStr = MessageCommands.GET_CORPORATE_MONTH_EARNING;
		qryStr = symbol + "|0|10";
		this.actTemp.sendCommand("HTTP", cmdStr, qryStr);
	}

	public void onMessage(String respMsg) {
		Util.Log("[" + getClass().toString() + ".onMessage] " + "respMsg="
				+ respMsg);
		if (respMsg.charAt(0) == '!') {
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			temp[1].substring(2);
			if (cmdKey.equals(MessageCommands.GET_CORPORATE_MONTH_EARNING)) {
				TableLayout table = (TableLayout) actTemp
						.findViewById(2131099680);
				// Field 2 holds records separated by '_', and each record's fields are separated
				// by '|'. Rows are appended to the table with id 2131099680.
				String DATA[] = temp[2].substring(2).split("_");
				// Three columns each take a third of the platform width by integer division, so a
				// width of 480 gives 160, matching initUI's header.
				int w = Platform.w / 3;
				for (int i = 0; i < DATA.length; i++) {

					String info[] = DATA[i].split("\\|");
					LinearLayout ll = new LinearLayout(actTemp);

					// A record needs at least six fields because info[5] is read. The columns show
					// fields 0, 1 and 5, and for a shorter record the LinearLayout built above is
					// never added to the table.
					if (info.length > 5) {
						TextView tv = new TextView(actTemp);
						tv.setGravity(Gravity.CENTER);
						tv.setText(info[0]);
						tv.setTextSize(tv.getTextSize() + 2);

						tv.setTextColor(Color.WHITE);
						tv.setWidth(w);
						ll.addView(tv);

						TextView tv1 = new TextView(actTemp);
						tv1.setGravity(Gravity.CENTER);
						tv1.setText(info[1]);
						tv1.setTextSize(tv1.getTextSize() + 2);
						tv1.setTextColor(Color.WHITE);
						tv1.setWidth(w);
						ll.addView(tv1);

						TextView tv2 = new TextView(actTemp);
						tv2.setGravity(Gravity.CENTER);
						// A percent sign is appended, and any '-' in field 5 colours the cell
						// green, otherwise red: "-3.2" shows as "-3.2%" in green and "4.1" as
						// "4.1%" in red.
						tv2.setText(info[5] + "%");
						tv2.setTextSize(tv2.getTextSize() + 2);
						if (info[5].indexOf("-") >= 0)
							tv2.setTextColor(Color.GREEN);
						else
							tv2.setTextColor(Color.RED);
						tv2.setWidth(w);
						ll.addView(tv2);

						table.addView(ll);

						// A one-pixel light-grey separator follows each data row.
						LinearLayout ll1 = new LinearLayout(actTemp);

						TextView tv3 = new TextView(actTemp);
						tv3.setWidth(Platform.w);
						tv3.setHeight(1);
						tv3.setBackgroundColor(Color.LTGRAY);
						ll1.addView(tv3);
						table.addView(ll1);

					}
				}

			}		
		}
	}
	
	/**
	 * The header uses the same one-third widths as the data rows, so each label sits above its
	 * column.
	 */
	public void initUI() {
		int w = Platform.w / 3;
		TableLayout table = actTemp.getNewContentTable();
		table.removeAllViews();
		table.setOrientation(TableLayout.VERTICAL);

		LinearLayout title1 = new LinearLayout(actTemp);
		title1.setBackgroundColor(Color.BLUE);

		TextView tv = new TextView(actTemp);
		tv.setGravity(Gravity.CENTER);
		tv.setText("年度月份");
		tv.setTextSize(tv.getTextSize() + 2);
		tv.setTextColor(Color.WHITE);
		tv.setWidth(w);
		title1.addView(tv);

		TextView tv1 = new TextView(actTemp);
		tv1.setGravity(Gravity.CENTER);
		tv1.setText("當月營收(仟)");
		tv1.setTextSize(tv1.getTextSize() + 2);
		tv1.setTextColor(Color.WHITE);
		tv1.setWidth(w);
		title1.addView(tv1);

		TextView tv2 = new TextView(actTemp);
		tv2.setGravity(Gravity.CENTER);
		tv2.setText("去年同月增減");
		tv2.setTextSize(tv2.getTextSize() + 2);
		tv2.setTextColor(Color.WHITE);
		tv2.setWidth(w);
		title1.addView(tv2);

		table.addView(title1);

	}
}
