/*
 * Requests a financial summary with the FutureOptionFinanceQuery command for the account in
 * Profile.CURRENT_FOACCOUNT and shows each returned record as a vertical list of title/value rows.
 * The constructor registers the page as the TradeService listener, calls initUI to set up the
 * panel and start a progress indicator, then sends the query. onMessage(String, Vector) picks one
 * of two title sets and field mappings from Profile.SERVICE_PROVIDER, draws the rows or a no-data
 * dialog, and closes the indicator. The account picker behind the right header button switches
 * Profile.CURRENT_FOACCOUNT and repeats initUI and the query.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.weltero.android.ControlPanelConfig;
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

public class FutureOptionFinanceQueryPage implements View.OnClickListener, TradeServiceOnMessageListener{
	
	/**
	 * Sixteen titles used for every provider except "masterlink"; infoStr indexes 0 to 15 in
	 * onMessage map to these positions.
	 */
	private String[] FutureOptionFinanceQueryTitle = {"前日餘額", "帳戶餘額", "浮動損益", "帳戶損益", "可用餘額", 
			"原始保證金", "維持保證金", "權利金", "買方市值", "賣方市值", "平倉損益", "權益總市值", "總手續費", "總交易稅", "已實現費用", "維持率"};
	
	/**
	 * Fourteen titles for the "masterlink" provider, whose mapping in onMessage fills infoStr
	 * indexes 0 to 13.
	 */
	private String[] FutureOptionFinanceQueryTitleMasterLink = {"前日餘額", "現金可用餘額", "未平倉損益(期貨)", 
			"帳戶權益", "可用餘額", "原始保證金", "維持保證金", "當日權利金收支", "買方權利金市值", "賣方權利金市值", 
			"期貨平倉損益", "權益總值", "已實現費用", "維持率"};
	
	private ControlPanelInterface ctrlView;
	private Context context;
	private String cmd = TradeServiceCommands.FutureOptionFinanceQuery;
	private TradeService tradeService;
	
    /**
     * Registration, UI setup and query follow the same order as the close-position page, so the
     * reply always finds this page as listener.
     */
    public FutureOptionFinanceQueryPage(ControlPanelInterface ctrlView) {
    	Profile.CURRENT_PAGE = "FutureOptionFinanceQueryPage";
    	this.ctrlView = ctrlView;    	
    	this.context = ctrlView.getContext();
    	
    	tradeService = TradeService.getTradeService(); 
        tradeService.setTradeServiceOnMessageListener(this);
    	
    	Utility.Log("FutureOptionFinanceQueryPage");
    	
        initUI();
        
        String brachCode = (String) Profile.CURRENT_FOACCOUNT.elementAt(1);        
        if(brachCode.length() > 4)
        	brachCode = brachCode.substring(0, 4);
        
        // Payload is the branch cut to four characters + trimmed account + "0000" + "9999" +
        // "TWD"; the branch is not trimmed here.
        tradeService.sendCommand(cmd, brachCode + ((String) Profile.CURRENT_FOACCOUNT.elementAt(2)).trim() + "0000" + "9999" + "TWD");	       
    }
    
    /**
     * Content type 1 is used without a table header, because every row in onMessage carries its
     * own title cell.
     */
    public void initUI(){
    	ctrlView.setContentViewType(1);
		ctrlView.setMenuTitle("財務總覽");
		
		ctrlView.setLeftButton("帳務查詢");
		ctrlView.setRightButton("帳號");
				
		ctrlView.setOnHeadBtnClickListener(this);
		
		ctrlView.showProgressing();
    }
    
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
		// Element 1 is the record count as text; records begin at element 2, and a negative count
		// only closes the progress indicator.
		int size = Integer.parseInt((String) data.elementAt(1));
		if(size > 0){
			LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();
			// Vertical orientation stacks each title/value pair as its own line instead of placing
			// them side by side.
			contentTable.setOrientation(LinearLayout.VERTICAL);
			for(int i=2;i<data.size();i++){
				Vector info = (Vector) data.elementAt(i);
				Utility.Log("[FutureOptionRequestQueryPage.onMessage] " + i + ":" + data.elementAt(i).getClass().toString());
			
				// The array length must equal the chosen title array, because the drawing loop
				// indexes both with the same j.
				String[] infoStr = new String[FutureOptionFinanceQueryTitle.length];
				if(Profile.SERVICE_PROVIDER.equals("masterlink"))
					infoStr = new String[FutureOptionFinanceQueryTitleMasterLink.length];
					
				if(Profile.SERVICE_PROVIDER.equals("masterlink")){
					
					int value0 = 0;
					int value1 = 0;
					
					// A value that fails to parse as an integer, such as "12.5" or an empty field,
					// leaves 0 and only prints the stack trace.
					try{
						value0 = Integer.parseInt(((String) info.elementAt(2)).trim());
					}
					catch(Exception exception){
						exception.printStackTrace();
					}
					
					try{
						value1 = Integer.parseInt(((String) info.elementAt(8)).trim());
					}
					catch(Exception exception){
						exception.printStackTrace();
					}
					
					// Shown under the fourth masterlink title, e.g. element 2 "1500" and element 8
					// "300" give "1800"; if element 8 fails to parse the sum is just 1500.
					int value = value0 + value1;
					// Element 2 is shown twice for masterlink, under the second and fifth titles.
					infoStr[0] = ((String) info.elementAt(1)).trim();
					infoStr[1] = ((String) info.elementAt(2)).trim();
					infoStr[2] = ((String) info.elementAt(16)).trim();
					infoStr[3] = value + "";
					infoStr[4] = ((String) info.elementAt(2)).trim();
					infoStr[5] = ((String) info.elementAt(8)).trim();
					infoStr[6] = ((String) info.elementAt(9)).trim();
					infoStr[7] = ((String) info.elementAt(15)).trim();					
					infoStr[8] = ((String) info.elementAt(13)).trim();
					infoStr[9] = ((String) info.elementAt(14)).trim();
					infoStr[10] = ((String) info.elementAt(4)).trim();
					infoStr[11] = ((String) info.elementAt(12)).trim();
					infoStr[12] = ((String) info.elementAt(10)).trim();
					infoStr[13] = ((String) info.elementAt(19)).trim();
				}
				else{
					infoStr[0] = ((String) info.elementAt(1)).trim();
					infoStr[1] = ((String) info.elementAt(2)).trim();
					infoStr[2] = ((String) info.elementAt(16)).trim();
					infoStr[3] = ((String) info.elementAt(12)).trim();
					infoStr[4] = ((String) info.elementAt(11)).trim();
					infoStr[5] = ((String) info.elementAt(8)).trim();
					infoStr[6] = ((String) info.elementAt(9)).trim();
					infoStr[7] = ((String) info.elementAt(15)).trim();
					infoStr[8] = ((String) info.elementAt(13)).trim();
					infoStr[9] = ((String) info.elementAt(14)).trim();
					infoStr[10] = ((String) info.elementAt(4)).trim();
					infoStr[11] = ((String) info.elementAt(5)).trim();
					infoStr[12] = ((String) info.elementAt(7)).trim();
					infoStr[13] = ((String) info.elementAt(6)).trim();
					infoStr[14] = ((String) info.elementAt(10)).trim();
					infoStr[15] = ((String) info.elementAt(19)).trim();
				}
				
				int len = FutureOptionFinanceQueryTitle.length;
				
				if(Profile.SERVICE_PROVIDER.equals("masterlink"))
					len = FutureOptionFinanceQueryTitleMasterLink.length;
				
				// Each pair is a half-width title cell (yellow on dark gray) and a half-width
				// value cell (black on white) sharing one row; later records append below earlier
				// ones.
				for(int j=0;j<len;j++){
					LinearLayout infoRow = new LinearLayout(context);
					WMTextView titleView = new WMTextView(context);
					titleView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
					titleView.setHeight(MyPortfolioProperity.rowHeight);		
					titleView.setTextSize(ControlPanelConfig.BODY_SIZE);
					if(Profile.SERVICE_PROVIDER.equals("masterlink"))
						titleView.updataText(FutureOptionFinanceQueryTitleMasterLink[j]);
					else
						titleView.updataText(FutureOptionFinanceQueryTitle[j]);
					titleView.setBackgroundColor(Color.DKGRAY);
					titleView.setTextColor(Color.YELLOW);
					infoRow.addView(titleView);
					
					WMTextView dataView = new WMTextView(context);					
					dataView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
					dataView.setHeight(MyPortfolioProperity.rowHeight);
					dataView.setTextSize(ControlPanelConfig.BODY_SIZE);
					dataView.updataText(infoStr[j]);
					dataView.setBackgroundColor(Color.WHITE);
					dataView.setTextColor(Color.BLACK);					
					infoRow.addView(dataView);
					
					contentTable.addView(infoRow);
				
				}	
			}		
		}
		else if(size == 0){
			
			// Only a count of exactly zero shows this dialog; its button closes it without other
			// action.
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);  
			msgDialog.setTitle("注意");  
			msgDialog.setMessage("此帳號查無資料!");  				
			msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialog, int whichButton) { 
			    	 
			    } 
			});
			
			msgDialog.show();  
		}
		// Runs after both branches, so the indicator from initUI is closed whether or not rows
		// were drawn.
		ctrlView.closeProgressing();
	}    
	
	/**
	 * Offers only accounts whose element 0 is "F", listed in ACCOUNT_LIST order, labelled element
	 * 10 + two spaces + element 2, with "* " before the account whose element 2 matches the
	 * current one.
	 */
	public void showAccountSelection(){	 
		
		final Vector temp = new Vector();
		
		for(int j=0;j<Profile.ACCOUNT_LIST.size();j++){
			if( ((String)((Vector)Profile.ACCOUNT_LIST.elementAt(j)).elementAt(0)).equals("F")){				
				temp.add((Vector)Profile.ACCOUNT_LIST.elementAt(j));
			}
		}
			
		final String[] subMenu = new String[temp.size()];	
		
		for(int i=0;i<temp.size();i++){
			subMenu[i] = ((String) ((Vector)temp.elementAt(i)).elementAt(10)) + "  " + ((String) ((Vector)temp.elementAt(i)).elementAt(2));
				
			if(((String) ((Vector)temp.elementAt(i)).elementAt(2)).equals( (String) Profile.CURRENT_FOACCOUNT.elementAt(2) ) )
				subMenu[i] = "* " + subMenu[i];
		}
		
		CharSequence[] items = subMenu;			
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setTitle("請選擇帳號");
        subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
		   // which indexes temp directly, because labels were built in the same order.
		   public void onClick(DialogInterface dialog, int which) {
			   Profile.CURRENT_FOACCOUNT = (Vector) temp.elementAt(which);
			   
			   // initUI is rerun first so the progress indicator is showing before the new query
			   // is sent.
			   initUI();
			   
			   String brachCode = ((String) Profile.CURRENT_FOACCOUNT.elementAt(1)).trim();        
		        if(brachCode.length() > 4)
		        	brachCode = brachCode.substring(0, 4);
			   
			   // This re-query sends the same payload as the constructor: a trimmed account,
			   // ending with "TWD".
			   tradeService.sendCommand(cmd, brachCode + ((String) Profile.CURRENT_FOACCOUNT.elementAt(2)).trim() + "0000" + "9999" + "TWD");
			  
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
