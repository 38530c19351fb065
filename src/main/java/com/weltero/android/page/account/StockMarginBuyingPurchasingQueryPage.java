/*
 * Queries and shows margin purchase and short sale figures (融資/融券) for one stock under the current
 * account. The constructor registers this page as the trade service listener, shows a progress
 * indicator and sends the query. The reply arrives in onMessage(String, Vector), which fills the
 * content body with label/value rows or shows a "no data" dialog, then closes the progress
 * indicator. The left header button opens AccountRequestPage with the saved bundle, and
 * showAccountSelection switches Profile.CURRENT_ACCOUNT to another "S" account and resends the
 * same query.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONObject;

/** 融資券 */
public class StockMarginBuyingPurchasingQueryPage implements View.OnClickListener,TradeServiceOnMessageListener {
	private ControlPanelInterface ctrlView;
	private Context context;
	private TradeService tradeService; 
    private String cmd =TradeServiceCommands.MarginBuyingPurchasingQuery;
    private Bundle pageArgs;
    private String stockNo;
    
    /**
     * Row labels paired by index with the reply: label i shows info element i, and onMessage draws
     * rows only when info has exactly title.length + 1 (7) elements.
     */
    String[] title = {"股票代號：", "股票名稱：", "融資餘額：", "融資：", "融券餘額：", "融券：" };
	private final Hashtable priceList = new Hashtable();
	
	
	public StockMarginBuyingPurchasingQueryPage(ControlPanelInterface ctrlView,String stockNo, Bundle pArgs){
		Profile.CURRENT_PAGE = "StockMarginBuyingPurchasingQueryPage";
		this.ctrlView = ctrlView;
		this.context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		// Registered before sendCommand below so the query's reply is handed to this page's
		// onMessage.
		tradeService.setTradeServiceOnMessageListener(this);
		pageArgs = pArgs;
		this.stockNo = stockNo;
		ctrlView.setMenuTitle("資券查詢");
		Utility.Log("MarginBuyingPurchasingQuery:"+(String)Profile.CURRENT_ACCOUNT.elementAt(2));
		Utility.Log("MarginBuyingPurchasingQuery:"+((String)Profile.CURRENT_ACCOUNT.elementAt(1)).trim() + (String)Profile.CURRENT_ACCOUNT.elementAt(2) + "00000100");
		initUI();
		// Payload is the fixed "00000100" prefix, then the stock number, then account elements 1
		// and 2, concatenated with no separators; showAccountSelection builds the same string
		// after an account change.
		tradeService.sendCommand(cmd, "00000100" + stockNo + (String)Profile.CURRENT_ACCOUNT.elementAt(1) + (String)Profile.CURRENT_ACCOUNT.elementAt(2) );
	}
	
	public void initUI(){
		ctrlView.setContentViewType(1);
		ctrlView.setLeftButton("委託下單");
		ctrlView.setOnHeadBtnClickListener(this);
		// The progress indicator stays up until onMessage calls closeProgressing.
		ctrlView.showProgressing();
	}
	
	@Override
	public void onMessage(String result, JSONObject data) {
		
	}

	@Override
	public void onClick(View btn) {
		Utility.Log("[MarginBuyingPurchasingQuery.OnHeadBtnClick]");
		String tag = (String) btn.getTag();
		// Only the left header button is handled; any other tag, or a null tag, does nothing.
		if (tag != null && tag.equals("LEFT_BUTTON")) {
			AccountRequestPage arp = new AccountRequestPage(ctrlView);
			arp.setBundle(pageArgs);
		}
	}
	
	@Override
	public void onLogin(String result, Vector data) {
		
	}

	@Override
	public void onMessage(String result, Vector data) {
		Utility.Log("[MarginBuyingPurchasingQuery.onMessage]" + data.size());
		LinearLayout contentTable = (LinearLayout) ctrlView.getContentBody();
		contentTable.setOrientation(LinearLayout.VERTICAL);
		// A reply of exactly three elements carries the figures in element 2; any other size
		// counts as no data and shows the alert instead.
		if(data.size() == 3){
			Vector info = (Vector)data.elementAt(2);
			Utility.Log("[MarginBuyingPurchasingQuery.onMessage]info.size:" + info.size() + " title.length:" + title.length);
			// When the count does not match, no rows are added but the progress indicator is still
			// closed; the last info element is never shown.
			if(info.size() - 1 == title.length){
				for(int i = 0; i < title.length; i++){
					LinearLayout rowLayout = new LinearLayout(context);
					WMTextView name = new WMTextView(context);
					name.setWidth(ControlPanelConfig.CONTENT_WIDTH/2);
					name.setHeight(MyPortfolioProperity.rowHeight);
					name.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
					name.updataText(title[i]);
					name.setBackgroundColor(Color.DKGRAY);
					name.setTextColor(Color.YELLOW);
					rowLayout.addView(name);
					String temp = "";
					WMTextView mbpInfo = new WMTextView(context);
					mbpInfo.setWidth(ControlPanelConfig.CONTENT_WIDTH/2);
					mbpInfo.setBackgroundColor(Color.WHITE);
					mbpInfo.setTextColor(Color.BLACK);
					mbpInfo.setHeight(MyPortfolioProperity.rowHeight);
					mbpInfo.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
					mbpInfo.updataText((String)info.elementAt(i));
					// Index 2 (融資餘額) is trimmed, and the values "9999" and "999999" become "無限制";
					// for example " 9999 " trims to "9999" and is shown as 無限制, while other values
					// are shown trimmed.
					if(i == 2){
						temp = (String)info.elementAt(i);
						temp = temp.trim();
						if(temp.equals("9999") || temp.equals("999999")){
							temp = "無限制";
						}
						mbpInfo.updataText(temp);						
					}
					rowLayout.addView(mbpInfo);
					// Every row is added unless Profile.SERVICE_PROVIDER is "masterlink", in which
					// case rows 3 (融資) and 5 (融券) are built but dropped, leaving four rows.
					if(!Profile.SERVICE_PROVIDER.equals("masterlink") ||
							( i != 3 && i != 5)){
						contentTable.addView(rowLayout);
						Utility.Log("[MarginBuyingPurchasingQuery.onMessage]title[i]:" + title[i] + " (String)info.elementAt(i):" + (String)info.elementAt(i));						
					}
				}				
			}
		} else{
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
			msgDialog.setTitle("注意");
			msgDialog.setMessage("目前查無資料!");
			msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener(){
				  public void onClick(DialogInterface dialog, int whichButton) {
				
				  }
			});
			msgDialog.show();	
		}		
		// Reached on both branches, so the indicator opened in initUI is always closed once a
		// reply arrives.
		ctrlView.closeProgressing();
	}
	
	public void showAccountSelection(){
		Vector temp = new Vector();
		// Only accounts whose element 0 is "S" are offered.
		for(int i=0;i<Profile.ACCOUNT_LIST.size();i++){
			if( ((String)((Vector)Profile.ACCOUNT_LIST.elementAt(i)).elementAt(0)).equals("S") ){
				temp.add(Profile.ACCOUNT_LIST.elementAt(i));
			}
		}
		String[] subMenu = new String[temp.size()];
		for(int i=0;i<temp.size();i++){
			// Each item is element 10, two spaces, then element 2; the account whose element 2
			// equals the current account's gets a "* " prefix.
			subMenu[i] =  (String)((Vector)temp.elementAt(i)).elementAt(10) + "  " + (String)((Vector)temp.elementAt(i)).elementAt(2);
			if( ((String)((Vector)temp.elementAt(i)).elementAt(2)).equals( (String)Profile.CURRENT_ACCOUNT.elementAt(2) ) ){
				subMenu[i] = "* " + subMenu[i];
			}
		}
		  final CharSequence[] items = subMenu;
		 
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setTitle("請選擇帳號");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Picking an item replaces the global current account, reshows the progress
				// indicator and resends the query, so onMessage redraws for the new account.
				Profile.CURRENT_ACCOUNT = (Vector)temp.elementAt(which);
				initUI();
				tradeService.sendCommand(cmd, "00000100" + stockNo + (String)Profile.CURRENT_ACCOUNT.elementAt(1) + (String)Profile.CURRENT_ACCOUNT.elementAt(2) );
			}
		});
		
		// Cancel only closes the dialog; the current account and displayed rows stay as they were.
		subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = subMenubuilder.create();
		alert.show();	
	}
	
	
}
