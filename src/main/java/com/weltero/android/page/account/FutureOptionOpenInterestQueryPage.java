/*
 * Shows the open futures and options positions of the current account, and from that list lets the
 * user start an order, open a detail page or switch account. The constructor and the account
 * switch each send one trade query. Its reply reaches onMessage(String, Vector), which builds a
 * name column and a data column row by row, then asks the quote service for prices of every listed
 * contract in one request. The quote reply reaches onMessage(String) and fills currPrice by row
 * position. The name-column click handler later reads currPrice to prefill the order price.
 */
package com.weltero.android.page.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.weltero.android.ControlPanelInterface;
import com.weltero.android.Profile;
import com.weltero.android.net.QuoteService;
import com.weltero.android.net.QuoteServiceCommands;
import com.weltero.android.net.QuoteServiceOnMessageListener;
import com.weltero.android.net.TradeService;
import com.weltero.android.net.TradeServiceCommands;
import com.weltero.android.net.TradeServiceOnMessageListener;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Utility;

import java.util.Vector;

import org.json.JSONObject;

public class FutureOptionOpenInterestQueryPage implements OnClickListener,TradeServiceOnMessageListener,QuoteServiceOnMessageListener {
	private ControlPanelInterface ctrlView;
	/**
	 * Header labels: the name column first, then the five data columns in the same order as
	 * infoStr in onMessage.
	 */
	private String[] FutureOptionOpenInterestQueryTitle = {"商品名稱","買賣","成交價","未平倉量","未平倉損益","幣別"};
	private Context context;
	private TradeService tradeService;
	private QuoteService quoteService;
	private String cmd = TradeServiceCommands.FutureOptionOpenInterestQuery;
	/**
	 * Current prices indexed by row position. It is null until a quote reply arrives and is
	 * replaced whole on each reply.
	 */
	String[] currPrice = null; 
	/**
	 * Registers this page as the listener on both shared services, so that their replies are
	 * delivered here, and then sends the open-position query for Profile.CURRENT_FOACCOUNT.
	 */
	public FutureOptionOpenInterestQueryPage(ControlPanelInterface ctrlView) {
		Profile.CURRENT_PAGE = "FutureOptionOpenInterestQueryPage";
		this.ctrlView = ctrlView;
		this.context = ctrlView.getContext();
		
		tradeService = TradeService.getTradeService();
		tradeService.setTradeServiceOnMessageListener(this);
	
		quoteService = QuoteService.getQuoteService();
		quoteService.setQuoteServiceOnMessageListener(this);
		
		Utility.Log("FutureOptionApproveQueryPage");
		initUI();
		
		String brachCode = (String)Profile.CURRENT_FOACCOUNT.elementAt(1);
		// Only the first four characters of the branch code are sent; for example "12345" becomes
		// "1234".
		if(brachCode.length()>4)
			brachCode = brachCode.substring(0,4);
		// The payload is the branch code, the trimmed account number from element 2, then the
		// fixed literals "0000" and "9999".
		tradeService.sendCommand(cmd,
				brachCode+
				((String)Profile.CURRENT_FOACCOUNT.elementAt(2)).trim()+
				"0000"+
				"9999");
	}
	public void initUI(){
		// Also shows the progress spinner; onMessage(String, Vector) closes it when the trade
		// reply comes back.
		ctrlView.setContentViewType(2);
		ctrlView.setMenuTitle("未平倉查詢");
		ctrlView.setLeftButton("帳務查詢");
		ctrlView.setRightButton("帳號");
		ctrlView.setTableHeader(FutureOptionOpenInterestQueryTitle);
		
		ctrlView.setOnHeadBtnClickListener(this);
		ctrlView.showProgressing();
		
	}
	public void onClick(View btn) {
		// The control panel's header buttons carry the tags "LEFT_BUTTON" and "RIGHT_BUTTON".
		// Views without a tag are ignored.
		String tag = (String)btn.getTag();
		if(tag!=null){
			if(tag.equals("LEFT_BUTTON")){
				// "帳務查詢"
				new AccountQueryPage(ctrlView);
			}
			else if(tag.equals("RIGHT_BUTTON")){
				showAccountSelection();
			}
		}
	}
	public void onLogin(String result, Vector data) {
		
	}
	public void onMessage(String result, Vector data) {
		// Element 1 holds the record count as a decimal string, and parseInt throws if it is not
		// numeric. Each record is a Vector, starting at element 2.
		int size = Integer.parseInt((String)data.elementAt(1));
		if(size>0){
			LinearLayout nameTable = (LinearLayout)ctrlView.getContentBodyTitle();
			LinearLayout contentTable = (LinearLayout)ctrlView.getContentBody();
			String stockList = "";
			for(int i=2;i<(data.size());i++){
				Vector info = (Vector)data.elementAt(i);
				Utility.Log("[FutureOptionRequestQueryPage.onMessage] "+i+":"+data.elementAt(i).getClass().toString());
				TableRow nameRow = new TableRow(context);
				final String type = ((String)info.elementAt(2)).trim();
				// The display name is the trimmed element 4 plus element 5 from index 4 onward.
				// The characters from index 4 also give the month used below.
				String tempStockName = ((String)info.elementAt(4)).trim() + ((String)info.elementAt(5)).substring(4);
				String tempStockName1 = ((String)info.elementAt(4)).trim();
				String tempStockNo0 = ((String)info.elementAt(3)).trim();
				String tempStockNo1 = ((String)info.elementAt(5)).substring(4);
				// Converts some back-end product codes in element 3 into quote-side codes; codes
				// that don't match keep their raw value.
				if(tempStockNo0.equals("FITE"))
					tempStockNo0 = "EXF";
				else if(tempStockNo0.equals("FITF"))
					tempStockNo0 = "FXF";
				else if(tempStockNo0.equals("FIGB"))
					tempStockNo0 = "GBF";
				else if(tempStockNo0.equals("FIGD"))
					tempStockNo0 = "GDF";
				else if(tempStockNo0.equals("FIGT"))
					tempStockNo0 = "GTF";
				else if(tempStockNo0.equals("FIMS"))
					tempStockNo0 = "ESF";
				else if(tempStockNo0.equals("FIMTX"))
					tempStockNo0 = "MXF";
				else if(tempStockNo0.equals("FIT5"))
					tempStockNo0 = "T5F";
				else if(tempStockNo0.equals("FITG"))
					tempStockNo0 = "TGF";
				else if(tempStockNo0.equals("FITX"))
					tempStockNo0 = "TXF";
				else if(tempStockNo0.equals("FIXI"))
					tempStockNo0 = "XIF";
				
				// Zero-based month offset. If the suffix is not numeric it stays 0, so the base
				// letter is used unchanged.
				int mon = 0;
				
				try{
					mon = Integer.parseInt(tempStockNo1)-1;
				} catch (Exception e){
					e.printStackTrace();
				}
				
				String buyOrSell = ((String)info.elementAt(6)).trim();
				String price1 = ((String)info.elementAt(8)).trim();
				// For options, the strike goes on a second line of the name. "P" and "C" choose
				// base letters "M" and "A", and the label for the side is appended.
				if(type.equals("O")){
					tempStockName = tempStockName + "\n" + ((String)info.elementAt(8)).trim();
					if(buyOrSell.equals("P")){
						buyOrSell = "賣";
						tempStockNo1 = "M";
					}else if(buyOrSell.equals("C")){
						buyOrSell = "買";
						tempStockNo1 = "A";
					}
					tempStockName = tempStockName + (buyOrSell);
					// Left-pads the strike to five characters, so "950" becomes "00950"; longer
					// values are kept as they are.
					while(price1.length() <5)
						price1 = "0" + price1;
					tempStockNo0 = tempStockNo0 + price1;
					tempStockNo0 = tempStockNo0.replace(" ", "");
					
					tempStockNo0 = tempStockNo0.replace("TXOP", "TXO");
					tempStockNo0 = tempStockNo0.replace("TXOB", "TXO");
					
					tempStockName1 = tempStockName1 + price1 +buyOrSell + ((String)info.elementAt(5)).substring(4); 
					
				}else if(type.equals("F")){
					tempStockNo1 = "A";
				}
				// Shifts the base letter by the month offset. A suffix of "03" gives mon 2, so a
				// call or future ('A') becomes 'C' and a put ('M') becomes 'O'. If the type is
				// neither O nor F, the first digit of the suffix is shifted instead.
				tempStockNo1 = ""+(char)(tempStockNo1.charAt(0) + mon);
				Utility.Log("[FutureOptionRequestQueryPage.onMessage] "+tempStockNo0+tempStockNo1+".tw");
				// The full quote symbol is the product, then the padded strike for options, then
				// the month letter and "1.tw". For example, futures code "TXF" with mon 2 gives
				// "TXFC1.tw".
				final String stockNoStr = tempStockNo0+tempStockNo1+"1.tw";
				final String stockName = tempStockName1;
				// Symbols are joined in row order, so index i of the quote reply matches the row
				// at index i-2 here.
				stockList = stockList + stockNoStr + "_";
				final String dioPrice1Str1 = price1;
				WMTextView name = new WMTextView(context);
				// The tap-to-order shortcut is added only when the SUB_ID parameter is set.
				if(Utility.getParameter(context,Profile.SUB_ID)!=null) {
					name.setOrderIcon(true);
					final int index = i-2;
					
						name.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								AccountRequestPage arp = new AccountRequestPage(ctrlView);
								String pageKind = ((String)info.elementAt(2)).trim();
								Bundle b = new Bundle();
								// Prefills the closing side: "B" in element 7 becomes "S", and any
								// other value becomes "B".
								String buySellStr = ((String) info.elementAt(7)).equals("B") ?  "S" :  "B";
								b.putInt("PageType", 0);
								if(pageKind.equals("F")){
									// 期貨
									b.putInt("PageKind", AccountRequestPage.FUTURE);
									b.putString("StockNoStr", stockNoStr);
									b.putString("OrderClass","O");
									// For one SERVICE_PROVIDER value, futures orders use class "A"
									// instead of "O".
									if (Profile.SERVICE_PROVIDER.equals("masterlink")) {									
										
										b.putString("OrderClass","A");
									}
								} else if(pageKind.equals("O")){
									//選擇權
									b.putInt("PageKind", AccountRequestPage.OPTION);
									b.putString("StockNoStr", stockNoStr);
									b.putString("OrderClass","O");
									
									Utility.Log("[FutureOptionRequestQueryPage.onMessage] DioPrice1Str"+dioPrice1Str1);
									b.putString("DioPrice1Str", dioPrice1Str1);
									
								}
								// Prices arrive asynchronously, so PriceStr is left out if no
								// quote reply has arrived yet or the reply has fewer entries. A
								// "-" becomes empty and other values are formatted by getPoint2.
								if(currPrice!=null && index < currPrice.length){
									Utility.Log("[FutureOptionOpenInterestQueryPage.onMessage] index="+index+"currPriceStr="+currPrice.length);
									String temp = currPrice[index];
									Utility.Log("[FutureOptionOpenInterestQueryPage.onMessage] index="+index+"currPriceStr="+currPrice.length);
									if(temp!=null){
										if(temp.equals("-"))
											temp ="";
										else
											temp = Utility.getPoint2(temp);
									}
									b.putString("PriceStr", temp);
								}
								
								
								b.putString("StockNameStr", stockName.replace("\n", ""));
								b.putString("Condition", "R");
								b.putString("PriceKind", "LMT");
								b.putString("BuySellCode", buySellStr);
								b.putString("StockYearMon",(String) info.elementAt(5));
								arp.setBundle(b);
								
								
								
							}
						});
					
				}
				name.setWidth(MyPortfolioProperity.colWidth);
				name.setHeight(MyPortfolioProperity.rowHeight);
				name.setTextSize(name.getTextSize()+4);
				name.updataText(tempStockName);
				nameRow.addView(name);
				// Exactly one row is added to each table per record, which keeps the name column
				// and the data column aligned.
				nameTable.addView(nameRow);
			
				// Only "B" and "S" are translated; any other side code is shown as it is.
				String buySellStr = (String)info.elementAt(7);
				if(buySellStr.equals("B")){
					buySellStr = "買";
				}else if(buySellStr.equals("S")){
					buySellStr = "賣";
				}
				String price = (String)info.elementAt(9);
				String nonCloseQty = (String)info.elementAt(11);
				String nonClosePrice = (String)info.elementAt(12);
				String currStr = (String)info.elementAt(15);
				
				String[] infoStr = new String[5];
				infoStr[0] = buySellStr;
				infoStr[1] = price;
				infoStr[2] = nonCloseQty;
				infoStr[3] = nonClosePrice;
				infoStr[4] = currStr;
				
				LinearLayout infoRow = new LinearLayout(context);
				// Tags the row with the record's product type (element 2).
				infoRow.setTag(info.elementAt(2));
				infoRow.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping the data row opens the detail page with the whole raw record.
						new FutureOptionOpenInterestQueryDetailPage(ctrlView,info);
						
					}
				});
				for(int j=0;j<infoStr.length;j++){
					WMTextView dataView = new WMTextView(context);
					dataView.setWidth(MyPortfolioProperity.colWidth);
					dataView.setHeight(MyPortfolioProperity.rowHeight);
					dataView.setGravity(Gravity.CENTER);
					dataView.setTextSize(name.getTextSize()+4);
					dataView.updataText(infoStr[j].trim());
					infoRow.addView(dataView);
				}
				contentTable.addView(infoRow);
				
			}
			// A single price request covers every row, and it is sent only when there is at least
			// one record.
			quoteService.sendCommand(QuoteServiceCommands.GET_PRICE_DATA,stockList);
		}else if(size==0){
			AlertDialog.Builder msgDialog = new AlertDialog.Builder(context);
			msgDialog.setTitle("注意");
			msgDialog.setMessage("此帳號無未平倉資料!");
			msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {	
					
				}
			});
			msgDialog.show();
		}
		ctrlView.closeProgressing();
	}
	public void onMessage(String result, JSONObject data) {
	
	}
	public void onMessage(String respMsg) {
		Utility.Log("[FutureOptionOpenInterestQueryPage.procMessage]"+respMsg);
		// Only replies that begin with the GET_PRICE_DATA marker are handled; any other message is
		// only logged.
		if(respMsg.indexOf("!:"+QuoteServiceCommands.GET_PRICE_DATA)==0){
			
			// Takes the text after the first "M:" and splits it on "_"; split drops the empty
			// entry left by the trailing separator. Each entry is split on "|", and its third
			// field is kept only when there are exactly three fields, otherwise that slot stays
			// null.
			String[] currPriceStr = respMsg.substring(respMsg.indexOf("M:")+2).split("_");
			Utility.Log("[FutureOptionOpenInterestQueryPage.procMessage] currPriceStr.length="+currPriceStr.length);
			currPrice = new String[currPriceStr.length];
			for(int i=0;i<currPrice.length;i++){
				String[] temp = currPriceStr[i].split("\\|");
				Utility.Log("[FutureOptionOpenInterestQueryPage.procMessage] i="+i+" currPriceStr[i]="+currPriceStr[i]);
				if(temp.length==3)
					currPrice[i] = temp[2];
			}
		}
	}
	
	/**
	 * Copies positional order fields from info into a Bundle. Element 5 must parse as an int,
	 * otherwise parseInt throws before the menu appears.
	 */
	public void showOptionMenu(Vector info) {
		
		Bundle b = new Bundle();
		b.putInt("PageType", 2);
		b.putString("StockNoStr", (String)info.elementAt(0));
		b.putString("StockNameStr", (String)info.elementAt(1));
		b.putString("OrdNo", (String)info.elementAt(2));
		b.putString("OrdsNo", (String)info.elementAt(3));
		b.putString("OrderType", (String)info.elementAt(4));
		b.putInt("PriceKind",  Integer.parseInt((String)info.elementAt(5)));
		b.putString("BuySellCode",(String)info.elementAt(6));
		
		b.putString("PriceStr", (String)info.elementAt(7));
		b.putString("QtyStr", (String)info.elementAt(8));
		b.putString("WebId", (String)info.elementAt(13));
		b.putString("SrcId", (String)info.elementAt(14));
		b.putString("TranDate", (String)info.elementAt(15));
		
		Utility.Log("[RequestQueryPage.showOptionMenu] PriceStr:"+(String)info.elementAt(7));
		Utility.Log("[RequestQueryPage.showOptionMenu] QtyStr:"+(String)info.elementAt(8));
		
		CharSequence[] items = {"刪單","改量"};
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// Choosing the first item opens the cancel page with the prepared bundle.
		    	if(which == 0)
		    	//刪單
		    		new AccountRequestCancelPage(ctrlView, b);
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
	public void showAccountSelection(){
		final Vector temp = new Vector();
		int i;
		for(i=0;i<Profile.ACCOUNT_LIST.size();i++){
			// Only accounts whose element 0 is "F" are offered.
			if(((String)((Vector)Profile.ACCOUNT_LIST.elementAt(i)).elementAt(0)).equals("F")) 
				temp.add(Profile.ACCOUNT_LIST.elementAt(i));
		}
		String[] subMenu = new String[temp.size()];
		for(i=0;i<temp.size();i++){
			// Each label is element 10, two spaces and the account number. The current account,
			// matched on element 2, is prefixed with "* ".
			subMenu[i] = ((String)((Vector)temp.elementAt(i)).elementAt(10)) + "  "+((String)((Vector)temp.elementAt(i)).elementAt(2)); 
			if(((String)((Vector)temp.elementAt(i)).elementAt(2)).equals(((String)Profile.CURRENT_FOACCOUNT.elementAt(2))))
				subMenu[i] = "* "+subMenu[i];
		}
		
		CharSequence[] items = subMenu;
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(context);
		subMenubuilder.setTitle("請選擇帳號");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// Replaces the current account, resets the header and spinner, then resends the
		    	// query. Here the branch code is trimmed before being cut to four characters.
		    	Profile.CURRENT_FOACCOUNT = (Vector)temp.elementAt(which);
				initUI();
				String brachCode = (String)Profile.CURRENT_FOACCOUNT.elementAt(1);
				brachCode = brachCode.trim();
				if(brachCode.length()>4)
					brachCode = brachCode.substring(0,4);
				tradeService.sendCommand(cmd,
						brachCode+
						((String)Profile.CURRENT_FOACCOUNT.elementAt(2)).trim()+
						"0000"+
						"9999");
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
