/*
 * Lists bill records as a table with a name column beside the data columns. The constructor shows
 * the header and a progress indicator through initUI, registers itself as the TradeService
 * listener and sends a list request. onMessage then fills both tables from the reply and closes
 * the progress indicator. Tapping a row or its name opens StockBillDetailQueryPage for that
 * record's date and trade id. The head's left button returns to a page chosen by the service
 * provider, and its right button opens account selection with a new request.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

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

public class StockBillListQueryPage implements View.OnClickListener ,
											   TradeServiceOnMessageListener{

	public ControlPanelInterface ctrlView;
	public Context context;
	private String cmd = TradeServiceCommands.BillListQuery;
	public TradeService tradeService;
	/**
	 * The first label heads the name column, and the other six head the infoStr columns in the
	 * same order.
	 */
	private String[] WeekBillQueryTitle = {"股名", 
										   "成交日", 
										   "客戶\n應收付", 
								           "交易別", 
								           "成單價", 
								           "成單位", 
								           "委託書"};
	
	/**
	 * title is used both as the menu title and as the last part of the request payload.
	 */
	public StockBillListQueryPage( ControlPanelInterface ctrlView , final String title ){
		
		Profile.CURRENT_PAGE = "StockBillListQueryPage";
		
		this.ctrlView = ctrlView;
		this.context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		
		tradeService.setTradeServiceOnMessageListener(this);
		
		ctrlView.setMenuTitle(title);
		ctrlView.setScrollView(true);
		
		Utility.Log("ApproveQueryPage");
		initUI();
		// The payload is account fields 1 and 2 followed by the fixed "0000" and "0100" and then
		// title, with no separators.
		tradeService.sendCommand(cmd,
								 (String) Profile.CURRENT_ACCOUNT.elementAt(1)+
								 (String) Profile.CURRENT_ACCOUNT.elementAt(2)+
								 "0000"+
								 "0100"+
								 title);
	}
	
	/**
	 * showProgressing here is paired with closeProgressing at the end of onMessage.
	 */
	public void initUI(){
		
		ctrlView.setContentViewType(2);
		ctrlView.setLeftButton("帳務查詢");
		
		// For the "masterlink" provider, setLeftButton is called a second time with that
		// provider's own label.
		if(Profile.SERVICE_PROVIDER.equals("masterlink")){
			ctrlView.setLeftButton("交割金額");
		}

		ctrlView.setTableHeader(WeekBillQueryTitle);
		ctrlView.setOnHeadBtnClickListener(this);
		ctrlView.getContentBody();
		
		ctrlView.showProgressing();
	}
	
	
	public void onClick(View btn) {
		
		String tag = (String)btn.getTag();
		
		Utility.Log("[StockWeekBillQueryPage.onClick] tag="+tag );
		
			// A null tag or an unknown tag does nothing.
			if( tag!= null ){
				if( tag.equals("LEFT_BUTTON")){
					
                    // The back target follows the same provider check as the left button label in
                    // initUI.
                    if(Profile.SERVICE_PROVIDER.equals("masterlink")){
                    	
                    	new StockBillMenuPage(ctrlView, "交割金額查詢");
                    	
                    }else{

                    	new AccountQueryPage(ctrlView);
                    }

				   	
				}else if( tag.equals("RIGHT_BUTTON") ){
					
					Utility.Log("[StockWeekBillQueryPage.onClick] hit tag="+tag );
					// Unlike the constructor, this payload trims account field 1 and uses the
					// fixed "007" in place of title.
					AccountQueryPage.showAccountSelection(context, tradeService, cmd,((String) Profile.CURRENT_ACCOUNT.elementAt(1)).trim() +
							(String) Profile.CURRENT_ACCOUNT.elementAt(2)+"0000"+"0100"+"007");
										
				}
			}		
	}

	public void onMessage(String result, JSONObject data) {
		
		
	}
	
	/**
	 * Reply layout: element 1 is the record count as a decimal string, and records start at index
	 * 2, each a Vector of Strings. A non-numeric count throws before closeProgressing. A negative
	 * count adds nothing but still closes the indicator.
	 */
	public void onMessage(String result, Vector data) {
		
		LinearLayout nameTable = (LinearLayout)ctrlView.getContentBodyTitle();
		nameTable.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout contentTable = (LinearLayout)ctrlView.getContentBody();
		Utility.Log("[ApproveQueryPage.onMessage]"+data.size());
		int size = Integer.parseInt( (String)data.elementAt(1));
		
		if (size > 0) {
			
			// The loop runs to data.size() rather than to size, so it adds one row per record
			// actually present.
			for(int i=2; i<data.size() ;i++){
				
				Vector info = (Vector)data.elementAt(i);
				final WMTextView nameView = new WMTextView(context);
				nameView.setWidth(MyPortfolioProperity.colWidth);
				nameView.setHeight(MyPortfolioProperity.rowHeight);
				nameView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				nameView.updataText((String)info.elementAt(2));
			
				nameTable.addView(nameView);
				
				// These values are final so the anonymous listeners below can capture each row's
				// own date and trade id.
				final String dateStr = ((String)info.elementAt(0)).trim();
				final String priceStr = ((String)info.elementAt(7)).trim();
				final String tradeTypeStr = ((String)info.elementAt(4)).trim();
				final String dioPriceStr = ((String)info.elementAt(6)).trim();
				String dioUnitStr = ((String)info.elementAt(5)).trim();
				final String tradeIdStr = ((String)info.elementAt(3)).trim();
				String s = getTradeTypeString(tradeTypeStr);
				// strip leading zeros from the unit count
				try {
					// For example, "0010" becomes "10". If parsing fails, the trimmed text is kept
					// and shown.
					dioUnitStr = Integer.valueOf(Integer.parseInt(dioUnitStr)).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				
				// The order must follow the last six header labels. It takes record elements 0 and
				// 7, the converted element 4, and then elements 6, 5 and 3.
				String [] infoStr = { dateStr,
									  priceStr,
									  s,
									  dioPriceStr,
									  dioUnitStr,
									  tradeIdStr};
				
				  

				 LinearLayout infoRow = new LinearLayout(context);
				
				 // The name cell lives in a separate table from its row, so both get a listener
				 // and a tap on either one opens the detail page.
				 infoRow.setOnClickListener(new View.OnClickListener() {
				 
				 public void onClick(View v) {
					
					 new StockBillDetailQueryPage(ctrlView ,dateStr,tradeIdStr);
					  
					 } 	
				  });
				  
				 nameView.setOnClickListener(new View.OnClickListener() {
				      	
				 public void onClick(View v) {
						    	
					   new StockBillDetailQueryPage(ctrlView ,dateStr,tradeIdStr);
					
			 	 	}
	
				  });

				
				for( int j=0; j<infoStr.length; j++ ){
				
				  WMTextView dataView = new WMTextView(context);

				  dataView.setWidth(MyPortfolioProperity.colWidth);
				  dataView.setHeight(MyPortfolioProperity.rowHeight);
				  dataView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				  dataView.updataText(infoStr[j]);
				  infoRow.addView(dataView);
				  
				}
				
				  contentTable.addView(infoRow);
				 
			}
			
		}else if( size == 0 ){
			
			// With zero records, a row of two placeholder cells, each half of CONTENT_WIDTH, is
			// added and a notice dialog is shown.
			TableRow infoRow = new TableRow(context);
			for (int j = 0; j < 2; j++) {

				WMTextView dataView = new WMTextView(context);
				dataView.setWidth(ControlPanelConfig.CONTENT_WIDTH / 2);
				dataView.setHeight(MyPortfolioProperity.rowHeight);
				dataView.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
				dataView.updataText("無");
				infoRow.addView(dataView);
			}
			
			contentTable.addView(infoRow);
			
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
			msgDialog.setTitle("注意");
			msgDialog.setMessage("一周內無對帳單資料!");
			msgDialog.setPositiveButton("確定",
					                    new DialogInterface.OnClickListener() {

				                           // The handler is empty. An AlertDialog button dismisses
				                           // the dialog by default, so the button only closes it.
				                           public void onClick(DialogInterface dialog,
									                               int whichButton) {
				
				}

		});
	
			msgDialog.show();
			
		}
		
		ctrlView.closeProgressing();

	}
	public void onLogin(String result, Vector data) {
		
	}
	
    /**
     * Uses the same mapping as StockBillDetailQueryPage. Unknown codes pass through unchanged, and
     * null throws NullPointerException.
     */
    public String getTradeTypeString(String tradeTypeStr){
		
		if( tradeTypeStr.equals("11") ){
			
			tradeTypeStr = "現股買進";
			
		}else if( tradeTypeStr.equals("12") ){
			
			tradeTypeStr = "現股賣出";
			
		}else if( tradeTypeStr.equals("13") ){
			
			tradeTypeStr = "現股沖銷";
			
		}else if( tradeTypeStr.equals("14") ){
			
			tradeTypeStr = "存券不足";
			
		}else if( tradeTypeStr.equals("21") ){
			
			tradeTypeStr = "融資買進";
			
		}else if( tradeTypeStr.equals("22") ){
			
			tradeTypeStr = "融資賣出";
			
		}else if( tradeTypeStr.equals("23") ){
			
			tradeTypeStr = "資買互抵";
			
		}else if( tradeTypeStr.equals("24") ){
			
			tradeTypeStr = "追繳融資";
			
		}else if( tradeTypeStr.equals("25") ){
			
			tradeTypeStr = "資買沖銷";
			
		}else if( tradeTypeStr.equals("26") ){
			
			tradeTypeStr = "資買互抵";
			
		}else if( tradeTypeStr.equals("31") ){
			
			tradeTypeStr = "融券買進";
			
		}else if( tradeTypeStr.equals("32") ){
			
			tradeTypeStr = "融券賣出";
			
		}else if( tradeTypeStr.equals("33") ){
			
			tradeTypeStr = "券賣互抵";
			
		}else if( tradeTypeStr.equals("34") ){
			
			tradeTypeStr = "追繳保證金";
			
		}else if( tradeTypeStr.equals("35") ){
			
			tradeTypeStr = "券賣沖銷";
			
		}else if( tradeTypeStr.equals("36") ){
			
			tradeTypeStr = "券賣互抵";
			
		}else if( tradeTypeStr.equals("41") ){
			
			tradeTypeStr = "增資轉入";
			
		}else if( tradeTypeStr.equals("51") ){
			
			tradeTypeStr = "匯入";
			
		}else if( tradeTypeStr.equals("61") ){
			
			tradeTypeStr = "送存";
			
		}else if( tradeTypeStr.equals("97") ){
			
			tradeTypeStr = "上市合計";
			
		}else if( tradeTypeStr.equals("98") ){
			
			tradeTypeStr = "上櫃合計";
			
		}else if( tradeTypeStr.equals("99") ){
			
			tradeTypeStr = "合計";
			
		}
		
		return tradeTypeStr;
		
	}

}
