/*
 * Shows institutional trading for a symbol. The constructor sends GET_CORPORATE_TRADE_DATA with
 * the query symbol|-|0|10. initUI builds two dark-grey header rows: a trading-date label with a
 * unit note, then columns for foreign investors, investment trusts, dealers and total. onMessage
 * either shows a no-data notice or passes each reply record's fields to addRow.
 */
package com.weltero.android.page.stockInfo;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.net.MessageCommands;
import com.weltero.util.Util;

public class AfterMarketStockCorporateTrade extends AfterMarketStockTemplate {

	public AfterMarketStockCorporateTrade(ActivityTemplate actTemp,
			String symbol) {
		super(actTemp, "法人交易", symbol);
		cmdStr = MessageCommands.GET_CORPORATE_TRADE_DATA;
		// For symbol 2330 the query is "2330|-|0|10".
		qryStr = symbol + "|-" + "|0|10";
		this.actTemp.sendCommand("HTTP", cmdStr, qryStr);
	}

	public void onMessage(String respMsg) {
		Util.Log("[AfterMarketStockCorporateTrade.onMessage] " + respMsg);
		if (respMsg.charAt(0) == '!') {
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			temp[1].substring(2);

			if (cmdKey.equals(MessageCommands.GET_CORPORATE_TRADE_DATA)) {
				String data = temp[2].substring(2);

				// Data with no '|' at all, including an empty string, is treated as having no
				// records, and the no-data notice is shown through showProgressing with 3000 as
				// its second argument.
				if (data.indexOf("|") == -1) {
					this.actTemp.showProgressing("查無相關資訊", 3000);
				} else {
					// Records are split on '_' and each record's fields on '|'. The field array
					// goes to addRow with no length check here.
					String dataRaw[] = data.split("_");

					for (int i = 0; i < dataRaw.length; i++) {
						String info[] = dataRaw[i].split("\\|");

						Util.Log("[AfterMarketStockCorporateTrade.onMessage] "
								+ "DataRaw:" + dataRaw[i]);
						addRow(info);

					}
				}
			}
		}
	}


	public void initUI() {

		int w = Platform.w / 4;

		TableLayout table = this.actTemp.getNewContentTable();
		table.removeAllViews();
		table.setOrientation(TableLayout.VERTICAL);

		LinearLayout title1 = new LinearLayout(actTemp);
		title1.setBackgroundColor(Color.DKGRAY);

		TextView tv = new TextView(actTemp);
		tv.setGravity(Gravity.CENTER);
		tv.setText("交易日");
		tv.setTextColor(Color.rgb(255, 128, 0));
		tv.setWidth(w);
		title1.addView(tv);

		// tv1 and tv2 are blank, width-only cells that push the unit note into the fourth column,
		// above the total.
		TextView tv1 = new TextView(actTemp);
		tv1.setWidth(w);
		title1.addView(tv1);

		TextView tv2 = new TextView(actTemp);
		tv2.setWidth(w);
		title1.addView(tv2);

		TextView tv3 = new TextView(actTemp);
		tv3.setGravity(Gravity.CENTER);
		tv3.setText("單位:(張)");
		tv3.setTextColor(Color.rgb(255, 128, 0));
		tv3.setWidth(w);
		title1.addView(tv3);

		table.addView(title1);

		LinearLayout title11 = new LinearLayout(actTemp);
		title11.setBackgroundColor(Color.DKGRAY);

		TextView tv4 = new TextView(actTemp);
		tv4.setGravity(Gravity.CENTER);
		tv4.setTextColor(Color.YELLOW);
		// COMPLEX_UNIT_PX is needed because getTextSize returns pixels, so each column label ends
		// up exactly 4 pixels larger than its default size.
		tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv4.getTextSize() + 4);
		tv4.setText("外資");
		tv4.setWidth(w);
		title11.addView(tv4);

		TextView tv5 = new TextView(actTemp);
		tv5.setGravity(Gravity.CENTER);
		tv5.setTextColor(Color.YELLOW);
		tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv5.getTextSize() + 4);
		tv5.setText("投信");
		tv5.setWidth(w);
		title11.addView(tv5);

		TextView tv6 = new TextView(actTemp);
		tv6.setGravity(Gravity.CENTER);
		tv6.setTextColor(Color.YELLOW);
		tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv6.getTextSize() + 4);
		tv6.setText("自營");
		tv6.setWidth(w);
		title11.addView(tv6);

		TextView tv7 = new TextView(actTemp);
		tv7.setGravity(Gravity.CENTER);
		tv7.setTextColor(Color.YELLOW);
		tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv7.getTextSize() + 4);
		tv7.setText("合計");
		tv7.setWidth(w);
		title11.addView(tv7);
		table.addView(title11);
	}
	
	
}
