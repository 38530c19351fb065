/*
 * Shows a text page fetched with the GET_URL command. The constructor shows progress and sends the
 * request, and onMessage puts the app name in place of the first "<%productName%>". The text then
 * goes through the handler to showContent.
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
import com.weltero.mobilebank.chb.R;
import com.weltero.util.Util;

public class SettingAboutPage extends SettingTemplatePage {
	public int index = 0;
	
	
/**
 * Created during construction, so it is bound to the Looper of the thread that builds the page;
 * showContent and closeProgressing run there.
 */
final Handler handler = new Handler() {
        
		@Override
		public void handleMessage(Message msg) { // handle message
			super.handleMessage(msg);
			String msgStr = msg.getData().getString("msg");

			showContent(msgStr);			
			actTemp.closeProgressing();
		}
	};
	
	public SettingAboutPage(ActivityTemplate actTemp, String title) {
		super(actTemp, title);
		
		actTemp.showProgressing();
		actTemp.sendCommand( MessageCommands.GET_URL , "file:///home/public/slimquote/help/about_new.txt" );
	}

	@Override
	public void onMessage(String respMsg) {
		Util.Log("[" + getClass().toString() + ".onMessage] respMsg=" + respMsg );
		
		String[] temp;
		String cmdKey, msgKey;
		
		// Replies not starting with '!' are ignored. For the rest, the first two characters of
		// each of the first two ';' fields are dropped, and any text after a further ';' is not
		// shown.
		if( respMsg.charAt(0) == '!' ){
			
			temp = respMsg.split(";");
			cmdKey = temp[0].substring(2);
			msgKey = temp[1].substring(2);
			
			if (cmdKey.equals(MessageCommands.GET_URL)) {
				
				msgKey = msgKey.replaceFirst( "<%productName%>", actTemp.getString( R.string.app_name ));
				
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("msg", msgKey);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}
	}
	
	private void showContent(String msg ){
		Util.Log("[" + getClass().toString() + ".onMessage] GET_URL");
		
		TableLayout tableLayout = actTemp.getNewContentTable();
		tableLayout.setBackgroundColor( Color.WHITE );
		
		TableRow row = new TableRow(actTemp);
		
		TextView textView = new TextView(actTemp);
		textView.setText( msg );
		textView.setTextSize( Platform.subTitSize );
		textView.setTextColor( Color.BLACK );
		row.addView( textView, Platform.w,Platform.h);
		tableLayout.addView(row);
	}
}
