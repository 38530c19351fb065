/*
 * Requests one stock's margin records over HTTP when constructed, using query type 2, and renders
 * the reply as table rows. The constructor sets the inherited cmdStr and qryStr and sends them
 * immediately. initUI empties the content table and adds a two-line header. onMessage accepts a
 * '!' reply carrying the same command key and appends, for each record, a label row, a row of five
 * values and a grey divider. Both methods size cells as Platform.w / 5, so the header and the data
 * share five equal columns.
 */
package com.weltero.android.page.stockInfo;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.util.Util;

public class AfterMarketStockMarginTransaction2 extends AfterMarketStockTemplate {
	
	public AfterMarketStockMarginTransaction2(ActivityTemplate actTemp, String symbol) {
		// The base constructor uses this string as the menu title and also sets the left and right
		// button labels.
		super(actTemp, "個股融券", symbol);
		this.cmdStr = MessageCommands.GET_MARGIN_TRANSACTION;
		// The query is the symbol plus "|2|0|10", so "XYZ" becomes "XYZ|2|0|10"; the companion
		// page differs only in sending "|1|" as the second field.
		this.qryStr = symbol + "|2|0|10";
		// The command and query fields are assigned first because they are the values sent here,
		// and onMessage matches the reply against the same cmdStr constant.
		this.actTemp.sendCommand("HTTP", cmdStr, qryStr);
	}
	
	@Override
	public void onMessage(String respMsg) {
		Util.Log("[" + getClass().toString()+".onMessage] respMsg="+ respMsg);
		// Any reply not starting with '!' is logged and otherwise ignored; an empty respMsg makes
		// charAt(0) throw.
		char cmd = respMsg.charAt(0);
		if (cmd == '!') {
			// The reply is split on ';', and substring(2) strips a two-character prefix from each
			// segment. Segment 0 is the command key and segment 1 the record list, where '_'
			// separates records and '|' separates fields. A reply without ';' makes temp[1] throw.
			String temp[] = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String qryStr = temp[1].substring(2);
			if(cmdKey.equals(MessageCommands.GET_MARGIN_TRANSACTION)) {
				TableLayout table = (TableLayout) actTemp.findViewById(2131099680);
				String DATA[] = temp[1].substring(2).split("_");
				// Each cell gets one fifth of Platform.w by integer division, so a Platform.w of
				// 720 gives 144, matching the header widths from initUI.
				int w = Platform.w / 5;

				for (int i=0 ; i<DATA.length ; i++) {
					String data[] = DATA[i].split("\\|");
					// Short records are skipped entirely instead of being padded, so they add no
					// rows.
					if (data.length < (i == 0 ? 9 : 6)) continue;
					// the first record starts with three extra fields
					if (i == 0) {
						// Shifts fields left by three in place. The array keeps its length, so its
						// last three slots keep stale copies. Only data[0..5] are read, so the
						// first record needs at least nine fields and later ones at least six, or
						// the record is skipped.
						for (int j = 0; j < data.length - 3; j++) {
							data[j] = data[j + 3];
						}
					}
					// Field 0 gets a row of its own in orange, 2 px below the default size;
					// getTextSize reports pixels and setTextSize is given pixels.
					TableRow row 	= new TableRow(actTemp);
					TextView txt1 	= new TextView(actTemp);
					txt1.setGravity(Gravity.CENTER);
					txt1.setText(data[0]);
					txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt1.getTextSize() - 2); 
					txt1.setTextColor(0xffff8000);
					txt1.setWidth(w);
					row.addView(txt1);
					table.addView(row);
					
					// Fields 1 to 5 go side by side in one row, white, 2 px larger, and one fifth
					// of Platform.w wide each.
					row 			= new TableRow(actTemp);
					TextView txt2	= new TextView(actTemp);
					txt2.setGravity(Gravity.CENTER);
					txt2.setText(data[1]);
					txt2.setTextColor(Color.WHITE);
					txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt2.getTextSize() + 2);
					txt2.setWidth(w);
					row.addView(txt2);
					
					TextView txt3	= new TextView(actTemp);
					txt3.setGravity(Gravity.CENTER);
					txt3.setText(data[2]);
					txt3.setTextColor(Color.WHITE);
					txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt3.getTextSize() + 2);
					txt3.setWidth(w);
					row.addView(txt3);
					
					TextView txt4	= new TextView(actTemp);
					txt4.setGravity(Gravity.CENTER);
					txt4.setText(data[3]);
					txt4.setTextColor(Color.WHITE);
					txt4.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt4.getTextSize() + 2);
					txt4.setWidth(w);
					row.addView(txt4);
					
					TextView txt5	= new TextView(actTemp);
					txt5.setGravity(Gravity.CENTER);
					txt5.setText(data[4]);
					txt5.setTextColor(Color.WHITE);
					txt5.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt5.getTextSize() + 2);
					txt5.setWidth(w);
					row.addView(txt5);

					TextView txt6	= new TextView(actTemp);
					txt6.setGravity(Gravity.CENTER);
					txt6.setText(data[5]);
					// The last field is green if it contains '-' anywhere and red otherwise, then
					// white if it equals "0" exactly: "-8" is green, "42" red, "0" white, and "00"
					// stays red.
					if (data[5].indexOf("-") >= 0) {
						txt6.setTextColor(Color.GREEN);
					} else {
						txt6.setTextColor(Color.RED);
					}
					if (txt6.getText().equals("0")) txt6.setTextColor(Color.WHITE);
					txt6.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt6.getTextSize() + 2);
					txt6.setWidth(w);
					row.addView(txt6);

					table.addView(row);
					
					// A grey, empty row with minimum height 1 serves as the divider between
					// records.
					row 		= new TableRow(actTemp);
					row.setBackgroundColor(0xff808080);
					row.setMinimumHeight(1);
					table.addView(row);
				}
			}
		}
	}
	
	@Override
	public void initUI() {
		// initUI uses the same five-column width as onMessage so the header aligns with the data
		// rows.
		int w = Platform.w / 5;
		TableLayout table = actTemp.getNewContentTable();
		// removeAllViews clears whatever the table already held before the header is added.
		table.removeAllViews();
		table.setOrientation(TableLayout.VERTICAL);

		// First header line: one label at the left and a units label at the right, with three
		// blank equal-width TextViews between them for spacing.
		LinearLayout layout1	= new LinearLayout(actTemp);
		TextView txt1			= new TextView(actTemp);
		txt1.setGravity(Gravity.CENTER);
		txt1.setText("交易日");
		txt1.setTextColor(0xffff8000);
		txt1.setWidth(w);
		layout1.addView(txt1);
		
		TextView txt2			= new TextView(actTemp);
		txt2.setWidth(w);
		layout1.addView(txt2);
					
		TextView txt3			= new TextView(actTemp);
		txt3.setWidth(w);
		layout1.addView(txt3);
		
		TextView txt4			= new TextView(actTemp);
		txt4.setWidth(w);
		layout1.addView(txt4);
		
		TextView txt5			= new TextView(actTemp);
		txt5.setGravity(Gravity.CENTER);
		txt5.setText("單位:(張)");
		txt5.setTextColor(0xffff8000);
		txt5.setWidth(w);
		layout1.addView(txt5);
		
		table.addView(layout1);
		
		// Second header line: five yellow labels, 4 px larger than the default, lined up over the
		// five value cells of each data row.
		LinearLayout layout2 	= new LinearLayout(actTemp);
		TextView txt21			= new TextView(actTemp);
		txt21.setGravity(Gravity.CENTER);
		txt21.setTextColor(Color.YELLOW);
		txt21.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt21.getTextSize() + 4);
		txt21.setText("買進");
		txt21.setWidth(w);
		layout2.addView(txt21);
		
		TextView txt22			= new TextView(actTemp);
		txt22.setGravity(Gravity.CENTER);
		txt22.setTextColor(Color.YELLOW);
		txt22.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt22.getTextSize() + 4);
		txt22.setText("賣出");
		txt22.setWidth(w);
		layout2.addView(txt22);
		
		TextView txt23			= new TextView(actTemp);
		txt23.setGravity(Gravity.CENTER);
		txt23.setTextColor(Color.YELLOW);
		txt23.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt23.getTextSize() + 4);
		txt23.setText("償還");
		txt23.setWidth(w);
		layout2.addView(txt23);
		
		TextView txt24			= new TextView(actTemp);
		txt24.setGravity(Gravity.CENTER);
		txt24.setTextColor(Color.YELLOW);
		txt24.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt24.getTextSize() + 4);
		txt24.setText("餘額");
		txt24.setWidth(w);
		layout2.addView(txt24);
		
		TextView txt26			= new TextView(actTemp);
		txt26.setGravity(Gravity.CENTER);
		txt26.setTextColor(Color.YELLOW);
		txt26.setTextSize(TypedValue.COMPLEX_UNIT_PX, txt26.getTextSize() + 4);
		txt26.setText("增減");
		txt26.setWidth(w);
		layout2.addView(txt26);
				
		table.addView(layout2);
	}
}
