/*
 * Queries the trade service with the FutureOptionClosePositionQuery command for the account in
 * Profile.CURRENT_FOACCOUNT and shows each returned record as a name cell plus a row of six value
 * cells. The constructor registers the page as the TradeService message listener, prepares the
 * panel through initUI (which also starts a progress indicator) and then sends the query. The
 * reply arrives in onMessage(String, Vector), which fills both tables or shows a no-data dialog
 * and always closes the progress indicator. The right header button opens an account picker that
 * swaps Profile.CURRENT_FOACCOUNT and repeats the initUI-then-query sequence.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.weltero.android.ControlPanelInterface;
import com.weltero.android.Profile;
import com.weltero.android.net.TradeService;
import com.weltero.android.net.TradeServiceCommands;
import com.weltero.android.net.TradeServiceOnMessageListener;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Utility;

import java.util.Vector;

import org.json.JSONObject;

public class FutureOptionClosePositionQueryPage implements View.OnClickListener, TradeServiceOnMessageListener{
	
	/**
	 * Seven header titles: the first labels the name column built into getContentBodyTitle, the
	 * other six label the six cells each row adds to getContentBody, so both counts must change
	 * together.
	 */
	private String[] FutureOptionClosePositionQueryTitle = {"商品名稱", "平倉量", "幣別", "成交價", "成交日期", "買賣", "口數"};	
	private ControlPanelInterface ctrlView;
	private Context context;
	private String cmd = TradeServiceCommands.FutureOptionClosePositionQuery;
	private TradeService tradeService;
	
    /**
     * The listener is registered before the query is sent, so a reply that arrives quickly still
     * reaches onMessage.
     */
    public FutureOptionClosePositionQueryPage(ControlPanelInterface ctrlView) {
    	Profile.CURRENT_PAGE = "FutureOptionClosePositionQueryPage";
    	this.ctrlView = ctrlView;    	
    	this.context = ctrlView.getContext();
    	
    	tradeService = TradeService.getTradeService(); 
        tradeService.setTradeServiceOnMessageListener(this);
    	
    	Utility.Log("FutureOptionApproveQueryPage");
    	
        initUI();
        
        // Element 1 of the current account is the branch code, cut to at most four characters;
        // unlike the re-query in showAccountSelection it is not trimmed first.
        String brachCode = (String) Profile.CURRENT_FOACCOUNT.elementAt(1);        
        if(brachCode.length() > 4)
        	brachCode = brachCode.substring(0, 4);
        
        // Payload is branch + trimmed account (element 2) + fixed suffixes, e.g. branch "123456"
        // and account " 98765 " give "1234" + "98765" + "0000" + "9999" + "007".
        tradeService.sendCommand(cmd, brachCode + ((String) Profile.CURRENT_FOACCOUNT.elementAt(2)).trim() + "0000" + "9999" + "007");	       
    }
    
    /**
     * Called from the constructor and again after an account switch; the progress indicator it
     * shows is closed only by onMessage(String, Vector).
     */
    public void initUI(){
    	ctrlView.setContentViewType(2);
		ctrlView.setMenuTitle("平倉損益查詢");
		
		ctrlView.setLeftButton("帳務查詢");
		ctrlView.setRightButton("帳號");
		
	    ctrlView.setTableHeader(FutureOptionClosePositionQueryTitle);
				
		ctrlView.setOnHeadBtnClickListener(this);
		
		ctrlView.showProgressing();
    }
    
    /**
     * Header buttons are told apart by their String tag; a button with no tag or an unknown tag is
     * ignored.
     */
    public void onClick(View btn){
    	String tag = (String) btn.getTag();
    	if(tag != null){
    		if(tag.equals("LEFT_BUTTON")){
    			new AccountQueryPage(ctrlView);
	        }
			else if(tag.equals("RIGHT_BUTTON")){
				showAccountSelection();
			}
    	}	
    }

	@Override
	public void onLogin(String result, Vector data) {
		
	}

	@Override
	public void onMessage(String result, JSONObject data) {
		
	}

	@Override
	public void onMessage(String result, Vector data) {
		// Element 1 of the reply holds the record count as text, and a non-numeric value makes
		// parseInt throw; records start at element 2. A negative count builds nothing and shows no
		// dialog, only closing the progress indicator.
		int size = Integer.parseInt((String) data.elementAt(1));
		if(size > 0){
			LinearLayout nameTable = (LinearLayout) ctrlView.getContentBodyTitle();
			LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();
			
			// The loop runs to data.size(), not to the parsed count, so every element after index
			// 1 must be a record Vector.
			for(int i=2;i<data.size();i++){
				Utility.Log("[FutureOptionRequestQueryPage.onMessage] " + i + ":" + data.elementAt(i).getClass().toString());
			
				//product name
				WMTextView name = new WMTextView(context);
				
				Vector info = (Vector) data.elementAt(i);
				String type = ((String) info.elementAt(2)).trim();	//type O:選擇權
				// The name is element 4 trimmed plus element 5 from its fifth character on, e.g.
				// "ABC" and "XXXXYZ" give "ABCYZ"; an element 5 shorter than four characters makes
				// substring throw.
				String nameStr = ((String) info.elementAt(4)).trim() + ((String) info.elementAt(5)).substring(4);
				
				// For type "O" a second line adds element 8 and element 6, with "P" shown as 賣 and
				// "C" as 買, and any other code appended unchanged.
				if(type.equals("O")){
					nameStr += "\n";
					nameStr += ((String) info.elementAt(8)).trim();
					String temp = ((String) info.elementAt(6)).trim();
					if(temp.equals("P"))
						temp = "賣";
					else if(temp.equals("C"))
						temp = "買";					
					nameStr += temp;
				}
				
				Utility.Log("[FutureOptionRequestQueryPage.onMessage]" + info);
					
				name.setWidth(MyPortfolioProperity.colWidth);
				name.setHeight(MyPortfolioProperity.rowHeight);		
				// The name cell is enlarged from its default size, and the value cells below copy
				// this enlarged size.
				name.setTextSize(name.getTextSize() + 4.0F);
				name.updataText(nameStr);

				// Name cells and value rows go into two separate containers and line up only by
				// insertion order and the shared rowHeight.
				nameTable.addView(name);
				
				String s = (String) info.elementAt(0);	
				String qtyStr = (String) info.elementAt(10);
				String currStr = (String) info.elementAt(19);
				String dioPrice = (String) info.elementAt(9);				
				String dioDate = (String) info.elementAt(16);	
				String buySell = (String) info.elementAt(7);
				String qty = (String)info.elementAt(10);
				
				if(buySell.equals("B"))
					buySell = "買";
				else if(buySell.equals("S"))
					buySell = "賣";
				
				// Order follows header titles two to seven; qtyStr and qty both read element 10.
				// Buy/sell codes other than "B" and "S" are shown raw.
				String[] infoStr = {qtyStr, currStr, dioPrice, dioDate, buySell, qty};

				LinearLayout infoRow = new LinearLayout(context);		
				infoRow.setTag(info.elementAt(2));
				// Tapping a value row opens the detail page with the whole record Vector; the tag
				// set above holds element 2, the record type.
				infoRow.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	new FutureOptionClosePositionQueryDetailPage(ctrlView, info);	
		            }
		        });
				
				for(int j=0;j<infoStr.length;j++){
					WMTextView dataView = new WMTextView(context);					
					dataView.setWidth(MyPortfolioProperity.colWidth);
					dataView.setHeight(MyPortfolioProperity.rowHeight);
					// getTextSize returns pixels, so the pixel unit is passed to make each value
					// cell match the name cell exactly.
					dataView.setTextSize(TypedValue.COMPLEX_UNIT_PX, name.getTextSize());
					dataView.updataText(infoStr[j]);
					infoRow.addView(dataView);
				}				

				contentTable.addView(infoRow);
			}		
		}
		else if(size == 0){
			
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);  
			msgDialog.setTitle("注意");  
			msgDialog.setMessage("此帳號無平倉部位!");  				
			msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialog, int whichButton) { 
			    	 
			    } 
			});
			
			msgDialog.show();  
		}
		// Reached for every count, so the indicator started in initUI is dismissed even when
		// nothing is drawn.
		ctrlView.closeProgressing();
	}    
    
	/**
	 * Packs fixed positions of a record into a Bundle for AccountRequestCancelPage; element 5 must
	 * be numeric because it is parsed into PriceKind. The Bundle is final so the menu listener can
	 * capture it.
	 */
	public void showOptionMenu(Vector info){		

		final Bundle b = new Bundle();
		b.putInt("PageType", 2);
		b.putString("StockNoStr", (String) info.elementAt(0));
		b.putString("StockNameStr", (String) info.elementAt(1));
		b.putString("OrdNo", (String) info.elementAt(2));
		b.putString("OrdsNo", (String) info.elementAt(3));
		b.putString("OrderType", (String) info.elementAt(4));
		b.putInt("PriceKind", Integer.parseInt((String) info.elementAt(5)));
		b.putString("BuySellCode", (String) info.elementAt(6));
		b.putString("PriceStr", (String) info.elementAt(7));
		b.putString("QtyStr", (String) info.elementAt(8));
		b.putString("WebId", (String) info.elementAt(13));
		b.putString("SrcId", (String) info.elementAt(14));
		b.putString("TranDate", (String) info.elementAt(15));
	
		Utility.Log("[RequestQueryPage.showOptionMenu] PriceStr:" + (String) info.elementAt(7));
		Utility.Log("[RequestQueryPage.showOptionMenu] QtyStr:" + (String) info.elementAt(8));
		
		CharSequence[] items = {"刪單", "改量"};
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);	        
    	
        // Only the first item, index 0, opens the cancel page with the Bundle.
        subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
 		   public void onClick(DialogInterface dialog, int which) {
 			   if(which == 0){	 				   
	 				   new AccountRequestCancelPage(ctrlView, b);
 			   }
 		   }
 	    });
 	   subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
 		   
 		    public void onClick(DialogInterface dialog, int which) {
 		    	dialog.dismiss();
 		    	
 		    }
 		  });
        
        AlertDialog alert = subMenubuilder.create(); 
 	    alert.show();
	}
	
	/**
	 * Lists only accounts whose element 0 is "F", labelled element 10 + two spaces + element 2,
	 * and marks the current account with "* ".
	 */
	public void showAccountSelection(){	 
		
		final Vector temp = new Vector();
		
		for(int j=0;j<Profile.ACCOUNT_LIST.size();j++){
			if( ((String)((Vector)Profile.ACCOUNT_LIST.elementAt(j)).elementAt(0)).equals("F") ){				
				temp.add((Vector)Profile.ACCOUNT_LIST.elementAt(j));
			}
		}
			
		// Labels are built in the same order as temp, so the index passed to the click listener
		// also indexes temp.
		final String[] subMenu = new String[temp.size()];	
		
		for(int i=0;i<temp.size();i++){
			subMenu[i] = ((String) ((Vector)temp.elementAt(i)).elementAt(10)) + "  " + ((String) ((Vector)temp.elementAt(i)).elementAt(2));
				
			// The current account is matched by element 2 alone.
			if(((String) ((Vector)temp.elementAt(i)).elementAt(2)).equals( (String) Profile.CURRENT_FOACCOUNT.elementAt(2) ) )
				subMenu[i] = "* " + subMenu[i];
		}
		
		CharSequence[] items = subMenu;			
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setTitle("請選擇帳號");
        subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
			   // Replacing the current account and rerunning initUI before sending keeps the
			   // progress indicator up until the new reply reaches onMessage.
			   Profile.CURRENT_FOACCOUNT = (Vector) temp.elementAt(which);
			   
			   initUI();
			   
			   // Here the branch code is trimmed before the four-character cut.
			   String brachCode = ((String) Profile.CURRENT_FOACCOUNT.elementAt(1)).trim();        
		        if(brachCode.length() > 4)
		        	brachCode = brachCode.substring(0, 4);
			   
			   tradeService.sendCommand(cmd, brachCode + ((String) Profile.CURRENT_FOACCOUNT.elementAt(2)).trim() + "0000" + "9999" + "007");
			  
		   }
	    });
	   subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		   
		    public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    }
		  });
       
       AlertDialog alert = subMenubuilder.create(); 
	    alert.show();		
	}
}
