/*
 * Draws a price-by-volume bar chart for one symbol from a single reply. The constructor sends the
 * symbol as the query. onMessage splits the payload into price|volume entries and finds the
 * largest volume. It then adds one row per entry, from the last entry to the first, holding the
 * price, a blue bar scaled against that maximum, and the volume, each followed by a thin black
 * separator row.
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

public class StockInfoPriceValumeData extends StockInfoTemplate {

	public StockInfoPriceValumeData(ActivityTemplate actTemp, String symbol) {
		super(actTemp, "分量價表", symbol);

		cmdStr = MessageCommands.GET_PRICE_VOLUME_DATA; // 分量價表
		qryStr = symbol;
		this.actTemp.sendCommand("HTTP", cmdStr, qryStr);
	}

	public void onMessage(String respMsg) {
		Util.Log("[" + this.getClass().toString() + ".onMessage] respMsg=" + respMsg);
		if ( respMsg.charAt(0) == '!' ) {
			String[] magArr = respMsg.split(";");
			String cmdKey = magArr[0].substring(2);
			if( cmdKey.equals(MessageCommands.GET_PRICE_VOLUME_DATA) ) {
				String data = magArr[1].substring(2);
				String[] DATA = data.split("_");

				TableLayout stockInfoMainLayout = actTemp.getNewContentTable();
				// The screen is split into fifths: the price label takes one and the longest bar
				// three, so a width of 500 gives 100 and 300.
				int itemWid = Platform.w / 5;
				int barLen = itemWid * 3;

				int []volArr = new int[DATA.length];
				String []prcArr = new String[DATA.length];

				int max = 0;
				for ( int i = 0; i < DATA.length; i++ ) {
					String[] _temp = DATA[i].split("\\|");
					prcArr[i] = _temp[0];
					// An entry with no volume field keeps volume 0 and draws a zero-width bar.
					if ( _temp.length <= 1 ) continue;

					volArr[i] = Integer.parseInt(_temp[1]);
					if ( volArr[i] > max ) {
						max = volArr[i];
					}
				}

				for ( int i = DATA.length - 1; i >= 0 ; i-- ) {
					LinearLayout temp = new LinearLayout(actTemp);
					TextView tv = new TextView(actTemp);
					tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					tv.setText(prcArr[i] + " ");
					tv.setWidth(itemWid);
					temp.addView(tv);


					// Bar width is barLen times volume over max: with barLen 300, volume 50 and
					// max 200 the bar is 75 wide. If every volume is 0 the ratio is NaN, which the
					// int cast turns into 0.
					double ratio = (double)volArr[i] / (double)max;
					Util.Log("[StockMainPage.showPriceVolume] " + DATA[i] + " Price:" + prcArr[i] + " Volume:" + volArr[i] + " max:" + max + " ratio:" + ratio);
					TextView tv1 = new TextView(actTemp);
					tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					tv1.setWidth((int)(barLen * ratio));
					tv1.setBackgroundColor(0xFF0080FF);
					tv1.setHeight(20);
					temp.addView(tv1);

					TextView tv2 = new TextView(actTemp);
					tv2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					tv2.setText(prcArr[i]);
					// The second setText replaces the first, so this cell shows the volume.
					tv2.setText("" + volArr[i]);
					tv2.setTextColor(Color.YELLOW);
					temp.addView(tv2);

					TableRow aRow = new TableRow(actTemp); 
					aRow.addView(temp);
					stockInfoMainLayout.addView(aRow);

					//分隔線
					TextView tv3 = new TextView(actTemp);
					tv3.setWidth(Platform.w);
					tv3.setHeight(3);
					tv3.setBackgroundColor(Color.BLACK);
					TableRow tbr3 = new TableRow(actTemp);
					tbr3.addView(tv3);
					stockInfoMainLayout.addView(tbr3);
				}
			}
		}	
	}

	public void initUI() {
	}
}
