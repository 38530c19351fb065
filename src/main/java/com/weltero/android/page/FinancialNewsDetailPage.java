/*
 * Shows one financial article. onCreate takes the article's fields from the "newsInfo" extra,
 * requests the article body using the first field, and shows a progress indicator. procMessage
 * picks out the reply, stores the body in msg and signals handler from a short-lived thread;
 * handler then builds the rows in refreshRow and closes the indicator. The title and date come
 * from the extra, and only the body comes from the reply.
 */
package com.weltero.android.page;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.android.ActivityTemplate;
import com.weltero.android.MessageCommands;
import com.weltero.android.Platform;
import com.weltero.android.R;

public class FinancialNewsDetailPage extends ActivityTemplate {
	private String      title = "";
	/**
	 * Fields of the chosen article as built by the list page: index 0 is sent with the request, 1
	 * is the date text and 2 is the title.
	 */
	private String[]    newsInfo;
	private String      msg;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TableRow productRow = (TableRow) findViewById(2131099668);
        productRow.setVisibility(View.GONE);
		Bundle b = getIntent().getExtras();
        b.getString("categoryId");
        newsInfo = b.getStringArray("newsInfo");
        sendCommand(MessageCommands.GET_FINANCIAL_ARTICLE_COMMAND, newsInfo[0]);

        setMenuTitle("");
        setLeftButton("返回");
        removeRightButton();
        removeSecRow();        

		TableLayout newsTable = (TableLayout)findViewById(2131099680);
		newsTable.setBackgroundColor(Color.WHITE);
		showProgressing();
	}
	
    @Override
    public void procMessage(String respMsg) {   	 	
    	// Replies starting with '!' are split on ';', and the first two characters of each of the
    	// first two parts are dropped, giving a command key and a payload. Only key "f" is
    	// handled.
    	if( respMsg.charAt(0) == '!' ){ 			
    		String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);
			
    		if( cmdKey.equals("f") ){
    			msg = msgKey;
            	// The handler is bound to the main thread, which constructs the activity, so
            	// posting to it from a new thread makes refreshRow run there.
            	new Thread() {
                    public void run() {
                    	handler.sendMessage(handler.obtainMessage());
                    }
            	}.start();
    		}
		}
    }
	
    @Override
    public void onTitleButtonClick(int key) {
    	if( key == R.id.LeftButton ){
    		finish();
    	}
    }	
	
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshRow();
    		closeProgressing();
        }
    };

    /**
     * Adds, in order, the title, a separator, the date in blue, a separator and the body sized to
     * the platform width and height. Nothing is cleared first.
     */
    public void refreshRow() {
		TableLayout newsTable = (TableLayout)findViewById(2131099680);
		newsTable.setBackgroundColor(Color.WHITE);
		
        TableRow newsRow = new TableRow(this);        
        TextView title = new TextView(this);
        title.setWidth(Platform.w);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, title.getTextSize() + 4);
        title.setSingleLine(false);
        title.setText(newsInfo[2]);
        title.setTextColor(Color.BLACK);
        newsRow.addView(title);
        newsTable.addView(newsRow);

		TableRow row = new TableRow(this);
		row.setBackgroundColor(0xFF808080);
		row.setMinimumHeight(1);
		newsTable.addView(row,new TableLayout.LayoutParams());
        
        TableRow dateRow = new TableRow(this);
		TextView dt = new TextView(this);
        dt.setText(newsInfo[1]);
        dt.setTextColor(Color.BLUE);
        dateRow.addView(dt);
        newsTable.addView(dateRow);

		row = new TableRow(this);
		row.setBackgroundColor(0xFF808080);
		row.setMinimumHeight(1);
		newsTable.addView(row,new TableLayout.LayoutParams());

        TableRow contentRow = new TableRow(this);
		TextView content = new TextView(this);
		content.setWidth(Platform.w);
		content.setHeight(Platform.h);
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, content.getTextSize() + 2);
		content.setTextColor(Color.BLACK);
		content.setSingleLine(false);
		content.setText(msg);
        contentRow.addView(content);
		newsTable.addView(contentRow);        		
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {    	
    	super.onClick(dialog,which);
    	
    	// Unless MainMenuIndex is one of these two values, closing the dialog also closes the
    	// page.
    	if ( MainMenuIndex != 88809 &&
    		 MainMenuIndex != 88851) {
    		finish();
    	}
    }
}
