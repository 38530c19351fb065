/*
 * Shows a software information text built from Platform fields and the subscription date returned
 * by the server. The constructor shows the progress indicator and sends the date request.
 * onMessage builds the text when the matching reply arrives and posts it through handler, whose
 * handleMessage draws it with showContent and closes the indicator.
 */
package com.weltero.android.page.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.net.MessageCommands;
import com.weltero.util.Util;

public class SettingSoftwareInfoPage extends SettingTemplatePage {
	public int index = 0;
	/**
	 * The handler is created on the thread that constructs the page, so drawing runs on that
	 * thread's looper whichever thread calls onMessage.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    String msgStr = msg.getData().getString("msg");
		    showContent(msgStr);
		   	actTemp.closeProgressing();
		}
	};
	private String[] newsStr = null;
	private String[] dtStr = null;
	private String[] id = null;	
	
	public SettingSoftwareInfoPage(ActivityTemplate actTemp,String title) {
		super(actTemp,title);		
		actTemp.showProgressing();
		actTemp.sendCommand(MessageCommands.GET_SUBSCRIPTION_EXPIRED_DATE, "");
		
	}

	public void onMessage(final String respMsg){
		Util.Log("["+this.getClass().toString()+".onMessage] respMsg="+respMsg);
		if (respMsg.charAt(0) == '!') {
			
			String[] temp = respMsg.split(";");
			// The first two characters of each ';' field are dropped, and the payload of a
			// matching reply is shown as the subscription date.
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);
			if (cmdKey.equals(MessageCommands.GET_SUBSCRIPTION_EXPIRED_DATE)) {
				String info = "軟體資訊\n";
				info += "使用者："+Platform.SubId+"\n";
				info += "版本："+Platform.Version+"\n";
				info += "訂閱日："+msgKey+"\n";			
				info += "SP："+Platform.ServiceProvider+"\n";
				info += "服務名稱："+Platform.Service+"\n";
				info += "裝置："+Platform.Device+"\n";
				// Only the host part before the first '.' is shown, e.g. "a.b.c" gives "a". The
				// trade server line is skipped when it is null.
				info += "報價主機："+Platform.PriceServer.substring(0, Platform.PriceServer.indexOf("."))+"\n";
				if( Platform.TradeServer != null)
					{info += "認證主機："+Platform.TradeServer.substring(0, Platform.TradeServer.indexOf("."))+"\n";}
				
			    Message msg = handler.obtainMessage();
			    Bundle b = new Bundle(); 
			    b.putString("msg", info); 
			    msg.setData(b); 
			    handler.sendMessage(msg);				
			}
		}
	}
	
	private void showContent(final String msg){
		Util.Log("["+this.getClass().toString()+".onMessage] GET_SUBSCRIPTION_EXPIRED_DATE");
		TableLayout tableLayout = actTemp.getNewContentTable(); 		
		tableLayout.setBackgroundColor(Color.WHITE);
		TableRow row = new TableRow(actTemp);
		final TextView textView = new TextView(actTemp);
		textView.setText(msg);
	    textView.setTextSize(Platform.subTitSize);
	    textView.setTextColor(Color.BLACK);
	    row.addView(textView,Platform.w,Platform.h);
		tableLayout.addView(row);				
	}
	
}
