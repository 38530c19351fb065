/*
 * Lists financial news ten items at a time, either for a category id or for one stock, both taken
 * from the intent extras. onCreate sends the first request for the range index to index+10.
 * procMessage splits the reply into entries and signals handler, which calls refreshRow on the
 * main thread to rebuild the table. onClick either pages by ten and sends a new request, or opens
 * FinancialNewsDetailPage with the tapped entry's fields. index is the paging offset shared by
 * every request.
 */
package com.weltero.android.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.IStock;
import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.MessageCommands;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.util.Util;

public class FinancialNewsPage extends ActivityTemplate {
	private String      categoryId;
	private IStock      stock;
	/**
	 * Offset of the first item requested; it starts at zero and moves by ten per page.
	 */
	private int         index=0;
	/**
	 * Raw entries of the latest reply, one per '_'-separated piece; refreshRow reads them.
	 */
	private String[]    newsArr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TableRow productRow = (TableRow) findViewById(2131099668);
        productRow.setVisibility(View.GONE);
        
		Bundle b = getIntent().getExtras();
        categoryId = b.getString("categoryId");
        stock = (IStock)b.getSerializable("STOCK");
        showProgressing();
        
        // The category's title is found by its position in Platform.finSubMenuId, and an unknown
        // id leaves the title unset. Requests carry "id|start|end", so the first page sends
        // "cat|0|10".
        if( categoryId != null ){
        	int idx = -1;
    		for(int i=0; i < Platform.finSubMenuId.length; i++){
    			if( Platform.finSubMenuId[i].equals(categoryId)){
    				idx = i;
    				break;
    			}
    		}
    		
    		setLeftButton("返回");
    		if( idx != -1 ){
    			setMenuTitle(Platform.finSubMenu[idx]);
    		}
            removeRightButton();
            removeSecRow();
            
            sendCommand(MessageCommands.GET_FINANCIAL_ARTICLES_COMMAND, categoryId+"|"+index+"|"+(index+10));
        }
        
        // The symbol is cut at its first dot only when that dot is not the first character, so
        // "ABC.X" becomes "ABC" and the title reads the name followed by "[ABC]". The request
        // still sends the full symbol. If both extras are present, both requests are sent.
        if( stock != null ){
        	String titleName = stock.get(IStockKey.SYMBOL);
        	if( titleName.indexOf(".") > 0 ){
        		titleName = titleName.substring(0,titleName.indexOf("."));
        	}
        	titleName = stock.get(IStockKey.NAME) + "[" + titleName + "]";
        	setMenuTitle(titleName);
	        setLeftButton("返回");
	        removeRightButton();
	        removeSecRow();
            sendCommand(MessageCommands.GET_FINANCIAL_ARTICLES_BY_FINANCIAL_INSTRUMENT, stock.get(IStockKey.SYMBOL)+"|"+index+"|"+(index+10));
        }        
	}
	
	final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshRow();
    		closeProgressing();
        }
    };
    
    @Override
    public void onClick(DialogInterface dialog, int which) {    	
    	super.onClick(dialog,which);
    	
    	if ( MainMenuIndex != 88809 &&
    		 MainMenuIndex != 88851) {
    		finish();
    	}
    }
    
    @Override
    public void onTitleButtonClick(int key) {
    	// Both branches finish, so any title button key closes the page.
    	if( key == R.id.LeftButton && categoryId != null ){
    		finish();
    	} else {    		
    		finish();
    	}
    }
    
    @Override
    public void procMessage(String respMsg) {   	 	
    	Util.Log("[FinancialNewsPage.onMessage] respMsg="+respMsg);
        // Parts are split on ';' with their first two characters removed. Either the "a" key or
        // the instrument command's key carries the list, whose entries are separated by '_'.
        if( respMsg.charAt(0) == '!' ){ 			
    		String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);
			
			Util.Log("[FinancialNewsPage.onMessage] cmdKey="+cmdKey+" msgKey="+msgKey);
			if( cmdKey.equals("a") || cmdKey.equals(MessageCommands.GET_FINANCIAL_ARTICLES_BY_FINANCIAL_INSTRUMENT) ){
				newsArr = msgKey.split("_");
				Util.Log("[FinancialNewsPage.onMessage] Got "+newsArr.length+ " news");
            	new Thread() {
                    public void run() {
                    	handler.sendMessage(handler.obtainMessage());
                    }
            	}.start();
    		}
        }
    }
    
    public void refreshRow() {
		TableLayout newsTable = (TableLayout)findViewById(2131099680);
		newsTable.removeAllViews();
		newsTable.setBackgroundColor(Color.WHITE);
		TableRow newsRow;
		TableRow row;		
		TextView newsTitle;
		TextView newsDT;
		LinearLayout temp;
		
		// The previous-ten row appears only after the first page, so index cannot drop below zero
		// through this page.
		if( index != 0 ){
			temp = new LinearLayout(this);
			temp.setTag("-10");
			temp.setOrientation(LinearLayout.VERTICAL);
			temp.setOnClickListener(this);
        	
			newsDT = new TextView(this);
        	newsDT.setText("上十則新聞");
        	newsDT.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsDT.getTextSize()+6);
        	newsDT.setTextColor(Color.BLUE);
	        temp.addView(newsDT);
	        newsRow = new TableRow(this);
        	newsRow.addView(temp);
        	newsTable.addView(newsRow);
			
    		row = new TableRow(this);
    		row.setBackgroundColor(0xFF808080);
    		row.setMinimumHeight(1);
    		newsTable.addView(row);
		}
		
		for(int i=0; i < newsArr.length; i++){
			// Entries are '|'-separated, and any with fewer than three fields are skipped. Field 1
			// is shown as the date and field 2 as the title, and the whole array becomes the row's
			// tag for the detail page.
			String[] aNewsArr = newsArr[i].split("\\|");
			if( aNewsArr.length < 3 ){
				continue;
			}
	        newsRow = new TableRow(this);
	        
			temp = new LinearLayout(this);
        	temp.setTag(aNewsArr);
        	temp.setOrientation(LinearLayout.VERTICAL);
			temp.setOnClickListener(this);
			
        	newsDT = new TextView(this);
        	newsDT.setText(aNewsArr[1]);
        	newsTitle = new TextView(this);
        	newsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsTitle.getTextSize() + 4);
	        newsTitle.setText(aNewsArr[2]);
	        newsTitle.setTextColor(Color.BLACK);
	        temp.addView(newsTitle);
	        temp.addView(newsDT);
	        newsRow.addView(temp);
        	newsTable.addView(newsRow);
	        
    		row = new TableRow(this);
    		row.setBackgroundColor(0xFF808080);
    		row.setMinimumHeight(1);
    		newsTable.addView(row);
		}
		
		// The next-ten row is always added, even when the reply had fewer than ten entries.
		temp = new LinearLayout(this);
		temp.setTag("+10");
		temp.setOrientation(LinearLayout.VERTICAL);
		temp.setOnClickListener(this);
    	newsDT = new TextView(this);

    	newsDT.setTextColor(Color.BLUE);
    	newsDT.setText("下十則新聞");
    	newsDT.setTextSize(TypedValue.COMPLEX_UNIT_PX, newsDT.getTextSize()+6);
        temp.addView(newsDT);
        newsRow = new TableRow(this);
        newsRow.addView(temp);
    	newsTable.addView(newsRow);
    }
    
    @Override
    public void onClick(View view) {
    	super.onClick(view);
    	
    	// String tags mark paging rows and String[] tags mark news rows; this check tells them
    	// apart by class name.
    	if( view.getTag()!=null ){
    		if( view.getTag().getClass().toString().equals("class java.lang.String") ){
    			String tagStr = (String)view.getTag();
    			
    			if( tagStr.equals("+10") ){
    				showProgressing();
    				// Moving forward from 0 to 10 makes the next request ask for "…|10|20". The
    				// stock takes precedence over the category when both are set.
    				index += 10;
    				if( stock != null ){
    					sendCommand(MessageCommands.GET_FINANCIAL_ARTICLES_BY_FINANCIAL_INSTRUMENT, stock.get(IStockKey.SYMBOL)+"|"+index+"|"+(index+10));
    				} else if( categoryId != null ){
    					sendCommand(MessageCommands.GET_FINANCIAL_ARTICLES_COMMAND, categoryId+"|"+index+"|"+(index+10));
    				}
    			} else if( tagStr.equals("-10") ){
    				showProgressing();
    				index -= 10;
    				if( stock != null ){
    					sendCommand(MessageCommands.GET_FINANCIAL_ARTICLES_BY_FINANCIAL_INSTRUMENT, stock.get(IStockKey.SYMBOL)+"|"+index+"|"+(index+10));
    				} else if( categoryId != null ){
    					sendCommand(MessageCommands.GET_FINANCIAL_ARTICLES_COMMAND, categoryId+"|"+index+"|"+(index+10));
    				}
    			}
    		} else {
    			// The tapped entry's fields, the category id and the current title are passed on
    			// as extras.
    			String[] msg = (String[])view.getTag();
    			Util.Log("[FinancialNewsPage.onTouch] Tag:"+msg);
    			Intent pPage = new Intent( Platform.context, FinancialNewsDetailPage.class);
    			Bundle b = new Bundle();
    			b.putStringArray("newsInfo", msg);
    			b.putString("categoryId",categoryId);
    			b.putString("title", getMenuTitle());
    			pPage.putExtras(b);
    			startActivity(pPage);
    		}
    	}
    }
}
