/*
 * Sends a finance diagnosis request for a stock over HTTP as soon as it is constructed, and
 * renders the reply as a two-column table of title and value rows. onMessage takes a '!'-prefixed,
 * ';'-separated reply whose third part, after two leading characters, is a '|' list of values
 * paired in order with Platform.financeDiagnosisTitle.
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

public class StockInfoFinanceDiagnosis
  extends StockInfoTemplate
{
  public StockInfoFinanceDiagnosis(ActivityTemplate actTemp, String key)
  {
    super(actTemp, "財務診斷", key);
    
    this.cmdStr = MessageCommands.GET_STOCK_FINANCE_DIAGNOSIS;
    this.qryStr = key;
    this.actTemp.sendCommand("HTTP", this.cmdStr, this.qryStr);
  }
  
  public void onMessage(String respMsg)
  {
    Util.Log("[" + getClass().toString() + ".onMessage] " + "respMsg=" + respMsg);
    // Replies not starting with "!" are ignored; an empty reply throws at charAt.
    if (respMsg.charAt(0) == '!')
    {
      String[] temp = respMsg.split(";");
      // The command key is the first ";" part minus its first two characters; replies for other
      // commands are dropped.
      String cmdKey = temp[0].substring(2);
      String symbol = temp[2].substring(2);
      if (cmdKey.equals(MessageCommands.GET_STOCK_FINANCE_DIAGNOSIS))
      {
        TableLayout table = this.actTemp.getNewContentTable();
        String[] DATA = temp[2].substring(2).split("\\|");
        
        // Clearing first makes a repeated reply replace the table instead of extending it.
        table.removeAllViews();
        
        // Title and value cells each take half the screen width.
        int itemWid = Platform.w / 2;
        
        String[] title = Platform.financeDiagnosisTitle;
        // Rows stop at the shorter list: 8 titles and 10 values give 8 rows, and the last 2 values
        // are not shown.
        for (int i = 0; (i < title.length) && (i < DATA.length); i++)
        {
          Util.Log("[StockMainPage.showDiagnosis] Data:" + DATA[i]);
          
          TableRow row = new TableRow(this.actTemp);
          LinearLayout ll = new LinearLayout(this.actTemp);
          
          TextView tv = new TextView(this.actTemp);
          tv.setText(title[i]);
          tv.setTextSize(tv.getTextSize() + 2.0F);
          tv.setWidth(itemWid);
          tv.setTextColor(Color.YELLOW);
          tv.setGravity(Gravity.CENTER);
          tv.setBackgroundColor(Color.DKGRAY);
          ll.addView(tv);
          
          TextView tv1 = new TextView(this.actTemp);
          tv1.setText(DATA[i]);
          tv1.setTextSize(tv1.getTextSize() + 2.0F);
          tv1.setWidth(itemWid);
          tv1.setTextColor(Color.BLACK);
          tv1.setGravity(Gravity.LEFT);
          tv1.setBackgroundColor(Color.WHITE);
          ll.addView(tv1);
          
          row.addView(ll);
          
          table.addView(row);
          
          // A one-pixel light gray row follows each pair as a separator.
          TableRow row1 = new TableRow(this.actTemp);
          TextView tv2 = new TextView(this.actTemp);
          tv2.setWidth(Platform.w);
          tv2.setHeight(1);
          tv2.setBackgroundColor(Color.LTGRAY);
          row1.addView(tv2);
          table.addView(row1);
        }
      }
    }
  }
  
  public void initUI() {}
}
