/*
 * Shows US equity and ADR closing quotes in a four-column table. The constructor sets the header
 * and sends two GET_INTERNATIONAL_MARKET_DATA requests; each reply reaches onMessage separately,
 * which passes its payload through a Handler to setData, and setData appends one row per record to
 * the same table in order of arrival.
 */
package com.weltero.android.page;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.net.MessageCommands;
import com.weltero.util.Util;

public class USStockADRPage extends TemplatePage {

    TableLayout table;
    public  USStockADRPage(ActivityTemplate actTemp){
        super(actTemp);
        Util.Log("[" + this.getClass().toString() + "]");  
	    actTemp.setMenuTitle("美股ADR");
	    table = actTemp.getNewContentTable();
        table.setBackgroundColor(Color.BLACK);
        actTemp.showProgressing();
        
        String[] header = {
        		"名稱", "收盤", "漲跌", "日期"
        };
        
        actTemp.setTableHeader(header);
        
        // 一般公司：usequity.isc
        // ADR公司：usadr.isc
        actTemp.sendCommand(MessageCommands.GET_INTERNATIONAL_MARKET_DATA, "usequity.isc");
        actTemp.sendCommand(MessageCommands.GET_INTERNATIONAL_MARKET_DATA, "usadr.isc");
    }
    
    private void setData(String msgKey) {
    	
    	// One quarter of the screen width per column, matching the four header captions.
    	int width = Platform.w / 4;
    	
    	// Records are separated by '_' and fields by '|'; each record needs at least three fields,
    	// since field 2, the change, is read directly.
    	String[] data = msgKey.split("_");
    	
    	for(int i = 0; i < data.length; i++) {

			LinearLayout ll = new LinearLayout(actTemp);

			String[] rowData = data[i].split("\\|");

			int textColor = Color.WHITE;

			// Example: "0" becomes "0.00" in white; "-.25" becomes "-0.25" in green; ".25" becomes
			// "0.25" in red.
			if (rowData[2].equals("0")) { // 漲跌0顯示0.00

				rowData[2] = "0.00";
			} else if (rowData[2].indexOf("-") == 0) {
				textColor = Color.GREEN;

				rowData[2] = rowData[2].replace("-.", "-0."); // 沒有前置0，補上0
			} else {
				textColor = Color.RED;
				if (rowData[2].indexOf(".") == 0) {
					rowData[2] = rowData[2].replace(".", "0."); // 沒有前置0，補上0
				}
			}

			for (int j = 0; j < rowData.length; j++) {
				TextView tv = new TextView(actTemp);
				tv.setTextColor(Color.WHITE);
				tv.setHeight(ActivityTemplate.rowHeight);
				tv.setTextSize(Platform.bodySize); // 設定字體

				tv.setText(rowData[j]);
				tv.setWidth(width);
				tv.setGravity(Gravity.CENTER);

				// Only the close and change columns take the color; name and date stay white.
				if(j != 0&&(j==1||j==2)) {
					tv.setTextColor(textColor);
				}
				
				ll.addView(tv);
			}

			TableRow row = new TableRow(actTemp);		
			row.addView(ll);
			
			if(table != null) {
				table.addView(row);
				
				TableRow row1 = new TableRow(actTemp);
				row1.setMinimumHeight(1);
				row1.setBackgroundColor(Color.GRAY);		
				// A one-pixel gray row separates each record from the next.
				table.addView(row1);
			}
			
    	} 
    	
    }
    
    /**
     * Built during field initialisation, so messages are handled on the constructing thread, where
     * the table views were created.
     */
    final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String msgKey = msg.getData().getString("msgKey");
			setData(msgKey);
		}
	};
    
    @Override
    public void	onMessage	(String	respMsg){ 
    	// The first ';' field minus its first two characters is the command key, and the second
    	// field minus its first three characters is the record payload; other commands, and
    	// replies not starting with '!', are ignored.
    	if(respMsg.charAt(0) =='!'){
            String[] temp = respMsg.split(";");
            String cmdKey = temp[0].substring(2);
            if(cmdKey.equals(MessageCommands.GET_INTERNATIONAL_MARKET_DATA)){
                // Closed on the first matching reply, so the second request's rows may still
                // arrive afterwards.
                actTemp.closeProgressing();
                String msgKey = temp[1].substring(3);
                Message msg = handler.obtainMessage();			
    			Bundle b =new Bundle();//存放数据
    			b.putString("msgKey", msgKey);
    			msg.setData(b);
    			handler.sendMessage(msg);
            }
        }
    }
}
