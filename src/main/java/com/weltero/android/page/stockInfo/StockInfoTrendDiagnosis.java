/*
 * Requests the trend diagnosis for one symbol over HTTP when it is constructed. When the reply
 * comes back through onMessage, it rebuilds a two-column table: titles from
 * Platform.trendDiagnosisTitle beside the returned values. The constructor fills the inherited
 * cmdStr and qryStr, and onMessage acts only on replies whose command key equals that same
 * command.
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

public class StockInfoTrendDiagnosis extends StockInfoTemplate{
	public StockInfoTrendDiagnosis(ActivityTemplate actTemp, String symbol) {
		super(actTemp, "趨勢診斷", symbol);
		cmdStr = MessageCommands.GET_STOCK_TREND_DIAGNOSIS;
		qryStr = symbol;
		this.actTemp.sendCommand("HTTP",cmdStr, qryStr);
	}
	
	@Override
	public void initUI() {
	}

	/**
	 * Parsing expects replies that start with '!' and use ';' between fields. Field 0 holds the
	 * command key after two leading characters, and field 2 holds the data after two characters,
	 * with values separated by '|'.
	 */
	public void onMessage(String respMsg){
		Util.Log("["+this.getClass().toString()+".onMessage]"+ " respMsg="+respMsg);
		if (respMsg.charAt(0) == '!') {
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			if (cmdKey.equals(MessageCommands.GET_STOCK_TREND_DIAGNOSIS)) {
				TableLayout table = (TableLayout)this.actTemp.findViewById(2131099680);
	            String dataStr = temp[2].substring(2);
	            String[] DATA = dataStr.split("\\|");
	            // Data with fewer than eight values is replaced by eighteen empty strings, which
	            // keeps the indexing below in range. Those rows then show blank values.
	            if(DATA.length<8){
	            	DATA = new String[]{"","","","","","","","","","","","","","","","","",""};
	            }
	            
	            // Moves each level next to its signal. [a0,a1,a2,a3,a4,L5,L6,L7] becomes
	            // [a0,a1,a2,L5,a3,L6,a4,L7], so signals sit at 2, 4 and 6 and levels at 3, 5 and
	            // 7.
	            String[] level = new String[]{DATA[5], DATA[6], DATA[7]};
	            DATA[6] = DATA[4];
	            DATA[4] = DATA[3];
	            DATA[3] = level[0];
	            DATA[5] = level[1];
	            DATA[7] = level[2];
	            
	            // Clearing first means a repeated reply replaces the table instead of appending to
	            // it.
	            table.removeAllViews();

	            // The title cell and the value cell each get half of Platform.w.
	            int itemWid = Platform.w/2;
	            String[] title = Platform.trendDiagnosisTitle;
	            // The number of rows is the shorter of the title array and the value array.
	            for (int i = 0; i < title.length && i < DATA.length; i++) {
	                TableRow row = new TableRow(this.actTemp);
	                LinearLayout ll = new LinearLayout(this.actTemp);
	                TextView tv = new TextView(this.actTemp);
	                tv.setText(title[i]);
	                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize()+2);
	                tv.setWidth(itemWid);
	                tv.setTextColor(Color.YELLOW);
	                tv.setGravity(Gravity.CENTER);
	                tv.setBackgroundColor(Color.DKGRAY);
	                ll.addView(tv);
	                
	                TextView tv1 = new TextView(this.actTemp);
	                // The size is raised twice, so value text ends 4 px above the default, which
	                // is 2 px more than the titles.
	                tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv1.getTextSize() + 2);
	                tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv1.getTextSize() + 2);
	                tv1.setWidth(itemWid);
	                int color = Color.BLACK;
	                if (i == 2 || i == 4 || i == 6) {   //多空指標
	                    if (DATA[i].equals("空"))
	                        color = Color.GREEN;
	                    else if (DATA[i].equals("多"))
	                        color = Color.RED;
	                 }else if (i == 3 || i == 5 || i == 7) {
	                     // A level becomes that many stars, coloured by its sign. "-3" gives green
	                     // ☆☆☆, and "0" gives an empty black cell. Non-numeric text such as the
	                     // blank placeholder throws; the exception is caught and the text is shown
	                     // unchanged in black.
	                     try {
	                         int levelInt = Integer.parseInt(DATA[i]);
	                         if (levelInt > 0)
	                             color = Color.RED;
	                         else if (levelInt < 0){
	                        	 color = Color.GREEN;
	                        	 levelInt *= -1;
	                         }
	                         String levelStr = "";
	                         for(int k = 0;k<levelInt;k++){
	                        	 levelStr += "☆";
	                         }
	                         DATA[i] = levelStr;
	                     }catch (Exception e) {
	                         e.printStackTrace();
	                     }
	                 }else if (i == 8) {  //交易訊號
	                	 if (DATA[i].indexOf("賣出") >= 0)
	                         color = Color.GREEN;
	                     else if (DATA[i].indexOf("買進") >= 0)
	                         color = Color.RED;
	                 }
	                 
	                 tv1.setText(DATA[i]);
	                 tv1.setTextColor(color);
	                 tv1.setGravity(Gravity.RIGHT);
	                 tv1.setBackgroundColor(Color.WHITE);
	                 ll.addView(tv1);
	                 
	                 row.addView(ll);
	                 table.addView(row);
	                 
	                 // Each entry is followed by a one-pixel light-gray separator row as wide as
	                 // Platform.w.
	                 row = new TableRow(this.actTemp);
                     tv = new TextView(this.actTemp);
                     tv.setWidth(Platform.w);
                     tv.setHeight(1);
                     tv.setBackgroundColor(Color.LTGRAY);
                     row.addView(tv);
                     table.addView(row);
	            }
			}
		}
	}
}
