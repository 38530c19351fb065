/*
 * Shows the full detail of one bill record as a vertical two-column table of label and value. The
 * constructor registers the page as the TradeService message listener and sends a detail request
 * built from account fields 1 and 2 of Profile.CURRENT_ACCOUNT, the date and the trade id. The
 * reply arrives in onMessage, which builds the table and then closes the progress indicator.
 * Before rendering, getTradeTypeString turns the numeric trade type code in field 4 into its
 * display text. The date is also the label of the head's left button, and tapping that button
 * rebuilds the list page for the same date.
 */
package com.weltero.android.page.account;

import android.content.Context;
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

import java.util.Vector;

import org.json.JSONObject;

public class StockBillDetailQueryPage implements View.OnClickListener , TradeServiceOnMessageListener{

	private ControlPanelInterface ctrlView;
	private Context context;
	private String cmd = TradeServiceCommands.BillDetailQuery;
	private String dioDate;
	private String tradeId;
	private TradeService tradeService;
	/**
	 * Row labels in display order. Label j is paired with element j of the reply, so the reply
	 * must carry at least as many fields as there are labels, in the same order.
	 */
	private String[] StockBillDetailTitle = {"成交日期", 
			   							     "股票代號", 
			   							     "股票名稱",
			   							     "委託書號",
			   							     "交易類別",
			   							     "成交股數",
			   							     "成交單價",
			   							     "手續費",
			   							     "融資金",
			   							     "融資自備款",
			   							     "融券擔保品",
			   							     "融券保證金",
			   							     "利息" ,
			   							     "融券手續費", 
			   							     "客戶應收付"};
	  
	public StockBillDetailQueryPage( ControlPanelInterface ctrlView,String dioDate ,String tradeId ){
		Profile.CURRENT_PAGE = "StockBillDetailQueryPage";
		this.ctrlView = ctrlView;
		this.context = ctrlView.getContext();
		this.tradeId = tradeId;
		this.dioDate = dioDate;
		tradeService = TradeService.getTradeService();
		// Set before sendCommand so that this page is already the registered listener when the
		// request goes out.
		tradeService.setTradeServiceOnMessageListener(this);
		
		// The payload is a plain concatenation with no separators. For example, account fields "A"
		// and "B", date "D" and id "T" give "ABDT".
		tradeService.sendCommand(cmd,
								 (String) Profile.CURRENT_ACCOUNT.elementAt(1) + 
								 (String) Profile.CURRENT_ACCOUNT.elementAt(2) +
								 dioDate +
								 tradeId );
		
		ctrlView.setContentViewType(1);
		ctrlView.setLeftButton(dioDate);
		ctrlView.setOnHeadBtnClickListener(this);
	}

	public void onClick(View btn) {
		
		String tag = (String)btn.getTag();
		if( tag != null ){
			
			// Rebuilds the list page for the same date, which sends a fresh list request instead
			// of reusing old rows.
			if( tag.equals("LEFT_BUTTON")){
				
				new StockBillListQueryPage(ctrlView, dioDate);
			}
		}	

	}
	
	/**
	 * Precondition: info holds at least 15 String elements in label order, or elementAt throws.
	 * Element 4 is overwritten in place, so the caller's vector ends up holding display text
	 * rather than the code.
	 */
	public void onMessage(String result, Vector info) {

		LinearLayout contentTable = (LinearLayout)ctrlView.getContentBody();
		contentTable.setOrientation(LinearLayout.VERTICAL);
		
		// replace the trade type code with its display text
		info.setElementAt(getTradeTypeString((String)info.elementAt(4)),4);
		
		// Each row is a half-width label cell in yellow on dark gray next to a half-width value
		// cell in black on white, so the two cells together span CONTENT_WIDTH.
		for(int j=0; j<StockBillDetailTitle.length; j++ ){
			
		      LinearLayout infoRow = new LinearLayout(context);
		      
		      WMTextView titleView = new WMTextView(context);
			  titleView.setWidth(ControlPanelConfig.CONTENT_WIDTH/2);
			  titleView.setHeight(MyPortfolioProperity.rowHeight);
			  titleView.setTextSize(ControlPanelConfig.BODY_SIZE);
			  titleView.updataText(StockBillDetailTitle[j]);
			  titleView.setBackgroundColor(Color.DKGRAY);
			  titleView.setTextColor(Color.YELLOW);
			  infoRow.addView(titleView);
			  
			  WMTextView dataView = new WMTextView(context);
			  dataView.setWidth(ControlPanelConfig.CONTENT_WIDTH/2);
			  dataView.setHeight(MyPortfolioProperity.rowHeight);
			  dataView.setTextSize(ControlPanelConfig.BODY_SIZE);
			  dataView.updataText((String)info.elementAt(j));
			  dataView.setBackgroundColor(Color.WHITE);
			  dataView.setTextColor(Color.BLACK);
			  infoRow.addView(dataView);  
			  
			  contentTable.addView(infoRow);
		}
		
		// Runs only after every row is added. An exception in the loop leaves the progress
		// indicator open.
		ctrlView.closeProgressing();
		
	}

	/**
	 * JSON replies and login results are ignored by this page.
	 */
	public void onMessage(String result, JSONObject data) {
		
		
	}
	
	public void onLogin(String result, Vector data) {
		
	}
	
	/**
	 * Each listed two-digit code is replaced by its label, and any other code is returned
	 * unchanged. For example, "11" becomes its label while "42" stays "42". A null argument throws
	 * NullPointerException from equals.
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
