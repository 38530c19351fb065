/*
 * Shows the futures/options order-report table for the account held in the shared
 * Profile.CURRENT_FOACCOUNT. The constructor registers this page as the trade service's message
 * listener and builds the header with initUI. It then posts the query command after 800 ms.
 * onMessage turns each order record in the reply into a name cell in the title column and a
 * nine-cell row in the body. Rows in status 1 or 4 open showOptionMenu, which hands the order's
 * fields in a Bundle to a cancel or modify page. showAccountSelection swaps the shared current
 * account and sends the same query again.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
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

public class FutureOptionRequestQueryPage implements OnClickListener,TradeServiceOnMessageListener{

	private ControlPanelInterface ctrlView;	
	private Context context;	
	private TradeService tradeService;
	/**
	 * The constructor and the account switch both send this same command, so the two queries
	 * differ only in their account fields.
	 */
	private String cmd = TradeServiceCommands.FutureOptionRequestQuery;
	
	/**
	 * The first title heads the name column, and the other nine follow the order of infoStr built
	 * in onMessage.
	 */
	private String[] FutureOptionRequestQueryTitle = {"名稱","狀態","買賣","委價","委量","成量","條件","新平倉","委序號","委託時間"};
	  
	public FutureOptionRequestQueryPage(ControlPanelInterface ctrlView){
		Profile.CURRENT_PAGE = "FutureOptionRequestQueryPage";
		this.ctrlView = ctrlView;  
		context = ctrlView.getContext();
		tradeService = TradeService.getTradeService();
		// With this page registered, replies to the command below arrive at onMessage.
		tradeService.setTradeServiceOnMessageListener(this);
		
		Utility.Log("FutureOptionRequestQueryPage");
		// The value is copied into "Cert" because a row click checks that parameter before it
		// offers cancel or modify.
		String subId = Utility.getParameter(context,Profile.SUB_ID);
		if(subId != null){
			Utility.setParameter(context,"Cert",Utility.getParameter(context,Profile.SUB_ID));
		}
		initUI();  
		
		// Element 1 of the account is the branch code, and it is cut to four characters, so
		// "123456" becomes "1234". This path does not trim it first, but the account-switch path
		// does.
		String brachCode = (String)Profile.CURRENT_FOACCOUNT.elementAt(1);
		if(brachCode.length() > 4){
			brachCode = brachCode.substring(0, 4);
		}
		Utility.Log("FutureOptionRequestQueryPage BranchCode:" + brachCode);
		// The anonymous Runnable can only capture a final local, so the branch code is copied into
		// one.
		final String brachCode1 = brachCode;
		Runnable doThread = new Runnable() {
			@Override
			public void run() {
				 
				// The request is the branch, then the trimmed account number (element 2), then the
				// fixed blocks "0000", "9999" and sixteen zeros, joined with no separators.
				tradeService.sendCommand(cmd, 
						brachCode1+
						((String)Profile.CURRENT_FOACCOUNT.elementAt(2)).trim()+
						"0000"+
						"9999"+
						"0000000000000000");
			}
		};
		// The Handler posts to the looper of the constructing thread, and the delay lets initUI's
		// progress indicator show first.
		new Handler().postDelayed(doThread, 800);
	}
	
	/**
	 * The account switch calls this again to reset the title, the header and the progress
	 * indicator before it re-queries.
	 */
	public void initUI(){
		ctrlView.setContentViewType(2);
		ctrlView.setMenuTitle("期權委託回報");
		ctrlView.setLeftButton("帳務查詢");
		ctrlView.setRightButton("帳號");
		ctrlView.setTableHeader(FutureOptionRequestQueryTitle);
		ctrlView.setOnHeadBtnClickListener(this);
		// onMessage closes the indicator opened here.
		ctrlView.showProgressing(); 
	}

	@Override
	public void onClick(View btn) {
		// Only the LEFT_BUTTON and RIGHT_BUTTON tags act. A null tag or any other tag does
		// nothing.
		String tag = (String)btn.getTag();    
		if(tag != null){
			if(tag.equals("LEFT_BUTTON")){
				new AccountQueryPage(ctrlView);	
			}else if(tag.equals("RIGHT_BUTTON")){ 
				this.showAccountSelection(); 
			}
		} 
	}
	
	@Override
	public void onLogin(String result, Vector data) { 
			
	}

	@Override
	public void onMessage(String result, Vector data) {
		// Element 1 of the reply is the record count as text, and parseInt throws if it is not
		// numeric. A negative count skips both branches and only closes the progress indicator.
		int requestNum = Integer.parseInt((String) data.elementAt(1));

		if(requestNum >0){
			LinearLayout nameTable = (LinearLayout)ctrlView.getContentBodyTitle();
			LinearLayout contentTable = (LinearLayout)ctrlView.getContentBody();

			// The records start at index 2. The first element that is not a Vector ends the loop
			// early, and rows already added stay on screen.
			for(int i=2;i<data.size();i++){ 
				WMTextView name = new WMTextView(context); 
				if(data.elementAt(i).getClass().toString().indexOf("Vector")==-1){
					ctrlView.closeProgressing();
					return;
				} 
				Vector info= (Vector)data.elementAt(i);  
				
				String productType = ((String)info.elementAt(0)).trim();
				// The name is the trimmed product name (element 2) followed by element 3 minus its
				// first four characters, so "ABCD12" adds "12". substring throws if element 3 is
				// shorter than four characters.
				String nameStr =((String)info.elementAt(2)).trim()+((String)info.elementAt(3)).substring(4);
				
				
				// Options get a second line: the trimmed element 4, then element 5 with "C" shown
				// as the buy label and "P" as the sell label.
				if(productType.equals("O")){
					nameStr += "\n"+((String)info.elementAt(4)).trim(); 
					String temp = ((String)info.elementAt(5)).trim();
					if(temp.equals("P")){
						temp = "賣";
					}else if(temp.equals("C")){
						temp = "買";
					}
					nameStr += temp;
					
					name.setTextSize(name.getTextSize()); 
				}
				name.setWidth(MyPortfolioProperity.colWidth);
				name.setHeight(MyPortfolioProperity.rowHeight);
				name.setText(nameStr); 
				nameTable.addView(name); 
				
				String askbuy = ((String)info.elementAt(6)).trim();
				float pricef;
				// An unparsable price becomes 0.0. Floats print with a decimal point, so 9500
				// shows as "9500.0".
				try{
					pricef = Float.parseFloat(((String)info.elementAt(15)).trim());     
				}catch(Exception e){
					e.printStackTrace();
					pricef = (float) 0.00;
				}
				String price = pricef + "";
				int qtyi = 0;
				int doneQtyi = 0;
				// The order quantity comes from element 21 and the filled quantity from element
				// 20. Each falls back to 0 if it cannot be parsed.
				try{
					qtyi = Integer.parseInt(((String)info.elementAt(21)).trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					doneQtyi = Integer.parseInt(((String)info.elementAt(20)).trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				
				String condition = (String)info.elementAt(17);
				String orderClass = (String)info.elementAt(18);

				int statusI = 0;
				try{
					// The status code in element 26 indexes the eleven-entry statusStr below. It
					// defaults to 0 when it cannot be parsed.
					statusI = Integer.parseInt(((String)info.elementAt(26)).trim());
				}catch(Exception e){ 
					e.printStackTrace();
				}
				final int status = statusI; 
				
				final String srcId = ((String)info.elementAt(25)).trim(); 
				
				String id = (String)info.elementAt(22);
				String date = (String)info.elementAt(30);
				
				if(data != null){
					Utility.Log(" date"+date);
					// A six-digit time such as "093015" becomes "09:30:15". A string shorter than
					// six characters throws here.
					date = date.substring(0, 2)+":"+date.substring(2, 4)+":"+date.substring(4, 6);  
				}
				
				// Codes that match no case are shown as they arrived.
				if(askbuy.equals("B")){
					askbuy="買";
				}else if(askbuy.equals("S")){
					askbuy="賣"; 
				}
				if(condition.equals("R")){
					condition="ROD";
				}else if(condition.equals("I")){
					condition="IOC";
				}else if(condition.equals("F")){
					condition="FOK";
				} 
				if(orderClass.equals("N")){
					orderClass="新倉";
				}else if(orderClass.equals("O")){
					orderClass="平倉";
				}else if(orderClass.equals("A")){
					orderClass="自動"; 
				}else if(orderClass.equals("U")){
					orderClass="期貨當沖";
				} 
				// A price kind of "MKT" in element 16 replaces the number with the market-price
				// label.
				if(((String)info.elementAt(16)).equals("MKT")){
					price="市價";
				} 
				 
				// Codes 8 and 9 map to the same label.
				String[] statusStr = {"待傳送", 
									 "委託收到", 
									 "傳送中", 
									 "待回報", 
									 "委託成功", 
									 "委託失敗", 
									 "全部成交",
									 "全部取消", 
									 "部份成交", 
									 "部份成交", 
									 "取消失敗" };
				
				
				String[] infoStr={
						statusStr[status],
						askbuy,
						price,
						qtyi+"",
						doneQtyi+"",
						condition,
						orderClass,
						id,
						date};
				LinearLayout infoRow = new LinearLayout(context);
				// The row is tagged with the untrimmed product name from element 2.
				infoRow.setTag(info.elementAt(2));
				
				Utility.Log("(String)info.elementAt(1)"+(String)info.elementAt(1));
				for(int j=0;j<infoStr.length;j++){
					WMTextView dataView = new WMTextView(context);	       
					dataView.setWidth(MyPortfolioProperity.colWidth);
					dataView.setHeight(MyPortfolioProperity.rowHeight);
					dataView.setTextSize(name.getTextSize()+4);
					dataView.updataText(infoStr[j]);

					// Column 1 holds the buy/sell label, which is coloured red for buy and green
					// for sell.
					if(j==1){
						if(infoStr[j].equals("買")){
							dataView.setTextColor(Color.RED);
						}else if(infoStr[j].equals("賣")){
							dataView.setTextColor(Color.GREEN);
						}
					}
					// The status cell's background marks fully cancelled orders grey and fully
					// filled ones blue. The click handler is set inside this branch, so it is
					// attached once per row.
					if(j==0){
						if(infoStr[j].equals("全部取消")){
							dataView.setBackgroundColor(Color.DKGRAY);
						}else if(infoStr[j].equals("全部成交")){
							dataView.setBackgroundColor(Color.BLUE);
						}  
						// For codes 1 and 4, orders whose source id is "M" at one named provider
						// get only the manual-order notice. Otherwise the "Cert" parameter decides
						// between the action menu and the no-certificate notice.
						if(status == 1 || status == 4){
							infoRow.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									if(Profile.SERVICE_PROVIDER.equals("masterlink") && srcId.equals("M")){
										showManualOrder(); 
										ctrlView.closeProgressing();  
									}else{
										if(Utility.getParameter(context,"Cert")!=null){
											showOptionMenu(info);
										}else{
											showHaveNotCert();
										} 
									}
								} 
							});
						} 
					}
					// For code 5 the same listener is set again on each column pass. Unless the
					// provider is one named value, it shows the message code (element 33) and text
					// (element 34).
					if(status == 5){
						infoRow.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								if(!Profile.SERVICE_PROVIDER.equals("wls")){
									String title = "訊息["+((String)info.elementAt(33))+"]";
									String msg = (String)info.elementAt(34);
									Utility.showDialogMsg(context,title,msg);
								}
							} 
						});
					} 
					infoRow.addView(dataView);
				}
				contentTable.addView(infoRow); 
 
			}    
		}else if(requestNum == 0){ 
			// A count of zero shows a notice whose OK button only closes it.
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
			msgDialog.setTitle("注意");
			msgDialog.setMessage("此帳號無期權委託回報資料!");
			msgDialog.setPositiveButton(
					"確定", 
					new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int whichButton) {	
							
						}
					});
			msgDialog.show();
			
		}
		ctrlView.closeProgressing();
	} 
	
	public void showManualOrder(){
		AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
		msgDialog.setTitle("注意");
		msgDialog.setMessage("此筆委託為人工下單，不提供刪單改量功能。");
		msgDialog.setPositiveButton(
				"確定", 
				new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {	
						
					}
				});
		msgDialog.show();
	}
	
	public void showHaveNotCert(){
		AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
		msgDialog.setTitle("注意");
		msgDialog.setMessage("尚未安裝憑證!");
		msgDialog.setPositiveButton(
				"確定", 
				new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {	
						
					}
				});
		msgDialog.show();
	}
	
	/**
	 * This page works only with Vector replies, so JSON messages are ignored.
	 */
	@Override
	public void onMessage(String result, JSONObject data) {
	}   
  
	/**
	 * The untrimmed fields are copied by position (elements 0 to 25, except 14 and 20) under the
	 * keys the target pages read. PageKind is set only for product types "F" (1) and "O" (2).
	 */
	public void showOptionMenu(final Vector info){   
		final Bundle b = new Bundle();
		b.putString("ProductType", (String)info.elementAt(0));
		b.putString("StockNoStr", (String)info.elementAt(1));
		b.putString("StockNameStr", (String)info.elementAt(2));
		b.putString("StockYearMon", (String)info.elementAt(3));
		b.putString("DioPrice1Str", (String)info.elementAt(4)); 
		b.putString("BuySellToken", (String)info.elementAt(5)); 
		b.putString("BuySellCode", (String)info.elementAt(6)); 
		b.putString("ProductType2", (String)info.elementAt(7));
		b.putString("StockNoStr2", (String)info.elementAt(8));
		b.putString("StockNameStr2", (String)info.elementAt(9));
		b.putString("StockYearMon2", (String)info.elementAt(10));
		b.putString("DioPrice1Str2", (String)info.elementAt(11)); 
		b.putString("BuySellToken2", (String)info.elementAt(12)); 
		b.putString("BuySellCode2", (String)info.elementAt(13)); 
		b.putString("QtyStr", (String)info.elementAt(21));
		b.putString("PriceStr", (String)info.elementAt(15));
		b.putString("PriceKind", (String)info.elementAt(16)); 
		b.putString("Condition", (String)info.elementAt(17));
		b.putString("OrderClass", (String)info.elementAt(18));
		b.putString("DioStrategy", (String)info.elementAt(19));
		b.putString("OrdNo", (String)info.elementAt(22));
		b.putString("OrdsNo", (String)info.elementAt(23));
		b.putString("ServerId", (String)info.elementAt(24));
		b.putString("SrcId", (String)info.elementAt(25)); 
		if(((String)info.elementAt(0)).equals("F")){
			b.putInt("PageKind", 1);
		}else if(((String)info.elementAt(0)).equals("O")){
			b.putInt("PageKind", 2);
		}
		  
		Utility.Log("[RequestQueryPage.showOptionMenu] PriceStr:"+(String)info.elementAt(7));
		Utility.Log("[RequestQueryPage.showOptionMenu] QtyStr:"+(String)info.elementAt(8));
			
		final CharSequence[] items = {"刪單","改量","改價"}; 

		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
        subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) { 
		    	// Choice 0 cancels (PageType 2, "D"), choice 1 changes quantity (3, "C") and
		    	// choice 2 changes price (4, "C"). Keys are added to the shared Bundle before the
		    	// page is built.
		    	if(which == 0){
		    		b.putInt("PageType", 2);
		    		b.putString("transType", "D");
		    		new AccountRequestCancelPage(ctrlView,b);
		    	}else if(which == 1){
		    		b.putInt("PageType", 3);
		    		b.putString("transType", "C");
		    		new AccountRequestModifyPage(ctrlView,b);
		    	}else if(which == 2){ 
		    		b.putInt("PageType", 4);
		    		b.putString("transType", "C");
		    		new AccountRequestModifyPricePage(ctrlView,b);
		    	}
		    }
        });
        subMenubuilder.setNegativeButton("取消", 
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}); 
        AlertDialog alert = subMenubuilder.create();
        alert.show();
	}
	
	public void showAccountSelection(){
		// Only accounts whose element 0 is "F" are listed, and the index of a chosen item points
		// back into temp.
		final Vector temp = new Vector();
		for(int i=0;i<Profile.ACCOUNT_LIST.size();i++){
			if(((String)((Vector)Profile.ACCOUNT_LIST.elementAt(i)).elementAt(0)).equals("F")){
				temp.add(Profile.ACCOUNT_LIST.elementAt(i));  
			}
		}
		
		String[] subMenu = new String[temp.size()];
		for(int i=0;i<temp.size();i++){ 
			// Each label is element 10, two spaces, then the account number. The current account
			// is prefixed with "* ".
			subMenu[i] = ((String)((Vector)temp.elementAt(i)).elementAt(10)) + "  "+((String)((Vector)temp.elementAt(i)).elementAt(2));
			if(((String)((Vector)temp.elementAt(i)).elementAt(2)).equals(((String)Profile.CURRENT_FOACCOUNT.elementAt(2)))){
				subMenu[i] = "* "+subMenu[i];
			}
		} 
		final CharSequence[] items = subMenu; 

		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
        subMenubuilder.setTitle("請選擇帳號");
        subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// The shared current account is replaced before initUI, and the query is sent at
		    	// once with no delay. Here the branch is trimmed before it is cut to four
		    	// characters.
		    	Profile.CURRENT_FOACCOUNT = ((Vector)temp.elementAt(which));
		    	initUI();  

		    	String brachCode = ((String)Profile.CURRENT_FOACCOUNT.elementAt(1)).trim();
				if(brachCode.length() > 4){
					brachCode = brachCode.substring(0, 4);
				}
				final String brachCode1 = brachCode;
				
		    	tradeService.sendCommand(cmd, 
		    			brachCode1+
		    			((String)Profile.CURRENT_FOACCOUNT.elementAt(2)).trim()+
		    			"0000"+
		    			"9999"+
		    			"0000000000000000");
		    }
        });
        subMenubuilder.setNegativeButton("取消", 
				new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}); 
        AlertDialog alert = subMenubuilder.create();
        alert.show();  
	}
}
