/*
 * Builds a stock-holdings screen that first asks the trade service for the current account's
 * positions and then asks the quote service for live prices of those positions. The constructor
 * registers this object as listener on both services and on the head buttons, sets the table
 * header for the configured provider, shows a progress indicator and sends the holdings request.
 * The trade reply lands in the Vector onMessage, which stores the rows in data and requests quotes
 * for their codes. The quote reply arrives through the String onMessage and is posted to handler,
 * which renders it with showListTDCC or showList. Both renderers match each quote segment to the
 * data row at the same position and cache prices in priceList for the sell-order click handlers.
 */
package com.weltero.android.page.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.weltero.android.ControlPanelConfig;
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

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONObject;

public class StockWarehouseQueryPage implements View.OnClickListener, TradeServiceOnMessageListener, QuoteServiceOnMessageListener{
	
	public ControlPanelInterface ctrlView;
	public Context context;
	public TradeService tradeService;
	public QuoteService quotaService;
	/**
	 * Sent on open and sent again by the account picker in onClick; the constructor swaps in the
	 * TDCC variant for one provider before either send happens.
	 */
	private String cmd = TradeServiceCommands.WarehouseQuery;
	
	/**
	 * Each title array has one more entry than the cell array its row builder makes, because the
	 * first title heads the separate name column: 7 titles for 6 default cells, 5 for 4, and 11
	 * for the 10 TDCC cells.
	 */
	public String[] WarehourseQueryTitle = {"股名", "類別", "昨餘", "庫存損益", "現價", "平均成本", "市值"};
	public String[] WarehourseQueryTitleWLS = {"股名", "類別", "昨餘", "現價", "市值"};
	public String[] WarehourseQueryTitleTDCC = {"股名","集保可賣","集保新增","融資可賣","融資新增","融券可買","融券新增","現價","均價試算","損益試算","市值"};
	public String[] WarehourseQueryTitleSKIS = {"股名", "類別", "昨餘", "現價", "市值"};

	public StockWarehouseQueryPage(ControlPanelInterface ctrlView, String menuTag) {
		
		// Recorded in the shared Profile before any listener is registered, so other code reading
		// the current page sees this one.
		Profile.CURRENT_PAGE = "StockWarehouseQueryPage";
		this.ctrlView = ctrlView;
		this.context = ctrlView.getContext();
		this.tradeService = TradeService.getTradeService();
		this.quotaService = QuoteService.getQuoteService();
		// Both listeners are registered before the request on the last constructor line, so the
		// replies are routed to this page.
		this.tradeService.setTradeServiceOnMessageListener(this);
		this.quotaService.setQuoteServiceOnMessageListener(this);
		this.ctrlView.setOnHeadBtnClickListener(this);
		// Must run before the request is sent, because cmd decides which query the server answers
		// and which renderer handler picks later.
		if(Profile.SERVICE_PROVIDER.equals("jihsun"))
			cmd = TradeServiceCommands.WarehouseQueryTDCC;
		
		this.ctrlView.setMenuTitle(menuTag);
		this.ctrlView.setScrollView(true);
		Utility.Log("WarehouseQueryPage");
		initUI();		
		// The request argument is account fields 1 and 2 concatenated untrimmed, followed by two
		// fixed four-character strings; onClick rebuilds the same string, but trims field 1.
		this.tradeService.sendCommand(cmd, (String)Profile.CURRENT_ACCOUNT.elementAt(1)+(String)Profile.CURRENT_ACCOUNT.elementAt(2)+"0000"+"0100");
	}
	
	//UI
	public void initUI()
	{
		this.ctrlView.setContentViewType(2);
		this.ctrlView.setChannelView(true);
		this.ctrlView.setLeftButton("帳務查詢");
		this.ctrlView.setRightButton("帳號");
		// The seven-column default stays for any provider not matched below, including the one
		// whose rows showList builds with an average-cost cell.
		this.ctrlView.setTableHeader(WarehourseQueryTitle);
		if(Profile.SERVICE_PROVIDER.equals("wls"))
			this.ctrlView.setTableHeader(WarehourseQueryTitleWLS);
		else if(Profile.SERVICE_PROVIDER.equals("jihsun"))
			this.ctrlView.setTableHeader(WarehourseQueryTitleTDCC);
		else if(Profile.SERVICE_PROVIDER.equals("skis"))
			this.ctrlView.setTableHeader(WarehourseQueryTitleSKIS);
		
		this.ctrlView.setOnHeadBtnClickListener(this);
		
		this.ctrlView.showSecRow();
		// Stays visible until the Vector onMessage closes it after the holdings reply.
		this.ctrlView.showProgressing();
	}

	/**
	 * Reacts only to text that begins with "!:" followed by the GET_PRICE_DATA command; every
	 * other message is logged and dropped.
	 */
	public void onMessage(String respMsg) {
        Utility.Log("[WarehouseQueryPage.procMessage]" + respMsg);
        {
	        if(respMsg.indexOf("!:"+QuoteServiceCommands.GET_PRICE_DATA)==0)
	        {
	        	// The payload is everything after the first "M:"; it is a list of segments split
	        	// on "_", each split on "|" into a quote key (field 0) and a price or "-" (field
	        	// 2).
	        	final String respMsg_ = respMsg.substring(respMsg.indexOf("M:")+2);
	        	// Rendering is handed to handler, so the views are built on the thread whose
	        	// looper the no-argument Handler bound to when the page was constructed.
	        	Message msg = handler.obtainMessage();
		        Bundle bundle = new Bundle();
		        bundle.putString("respMsg", respMsg_);
		        msg.setData(bundle);
		        handler.sendMessage(msg);
	        }
        }
	}
	
	/**
	 * Picks the renderer by provider; the provider that uses the TDCC command also gets the merged
	 * TDCC layout.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final String respMsg = msg.getData().getString("respMsg");
			if(Profile.SERVICE_PROVIDER.equals("jihsun"))
				showListTDCC(respMsg);
			else
				showList(respMsg);
		}
	};
	
	/**
	 * Maps a quote key such as a code plus ".tw" to its price string; filled while rendering and
	 * read when a name is clicked.
	 */
	private final Hashtable priceList = new Hashtable();
	
	/**
	 * Element 1 of the reply is the row count as text, and rows begin at element 3; a count that
	 * is not a number makes parseInt throw before progress is closed.
	 */
	public void onMessage(String respMassage, Vector data) {
		this.data = data;
		Utility.Log("[WarehouseQueryPage.onMessage] result:"+respMassage+" data.size():"+data.size());
		
		int stockCount = Integer.parseInt((String)data.elementAt(1));
		if(stockCount > 0)
		{
			String stockList = "";
			for(int i=3; i < data.size(); i++)
			{
				Vector vColumnData = (Vector)data.elementAt(i);
				// Example: row codes "2330 " and "2317" give "2330.tw_2317.tw_", and the reply is
				// expected to return segments in this same order.
				stockList += ((String)vColumnData.elementAt(0)).trim() + ".tw" + "_";
			}
			Utility.Log("[WarehouseQueryPage.onMessage] stockList:"+stockList);
			quotaService.sendCommand(QuoteServiceCommands.GET_PRICE_DATA, stockList);	
		}
		else if(stockCount==0)
		{
			LinearLayout contentTable = (LinearLayout)this.ctrlView.getContentBody();
			LinearLayout nameTable = (LinearLayout)this.ctrlView.getContentBodyTitle();
			// Shows a single "無" cell in the name column; no quote request is made, so no renderer
			// runs.
			final WMTextView name = new WMTextView(context);
			name.setWidth(MyPortfolioProperity.colWidth);
			name.setHeight(MyPortfolioProperity.rowHeight);
			name.setTextSize(name.getTextSize()+4);			
			name.updataText("無");
			nameTable.addView(name);
		}
		
		// Closes progress as soon as the holdings arrive; the rows appear later, when quotes come
		// back.
		this.ctrlView.closeProgressing();
	}

	public void onLogin(String result, Vector data) {}
	public void onMessage(String result, JSONObject jobj) {	}
	/**
	 * Starts empty, so a renderer loop does nothing if quotes arrive before the holdings reply.
	 */
	Vector data = new Vector();
	
	
	//for Jihsun
	private void showListTDCC(final String respMsg){
		
		// Segment k belongs to data row k+3; fewer segments than rows makes the index at the
		// first-occurrence step throw.
		String[] currPriceStr = respMsg.split("_");
		LinearLayout nameTable=(LinearLayout)this.ctrlView.getContentBodyTitle();
        LinearLayout contentTable=(LinearLayout)this.ctrlView.getContentBody();
        
        Hashtable dataTable = new Hashtable();
        Vector listSeq = new Vector();
		float nowPrice;
		Utility.Log("[WarehouseQueryPage.showListTDCC] respMsg="+respMsg);
        for(int i=3;i<data.size();i++){//data vector the first elment start at 3
        	Utility.Log("[WarehouseQueryPage.showListTDCC] "+i+":"+data.elementAt(i)); 
    		Vector vColumnData = (Vector)data.elementAt(i);
    		// Slot layout: 0 holds the code, 1 holds row element 1, 2 to 14 hold row elements 2 to
    		// 14, 15 holds the price, and 16 is left empty; the "0" defaults keep the later parses
    		// valid when a slot is never filled.
    		String[] value= new String[17];
    		value[0]="-";value[1]="-";value[2]="0";value[3]="0";value[4]="0";value[5]="0";value[6]="0";value[7]="0";value[8]="0";
    		value[9]="0";value[10]="0";value[11]="0";value[12]="0";value[13]="0";value[14]="0";value[15]="0";value[16]="";
    		
    		// Rows are keyed by the untrimmed element 0, so two rows with the same key share one
    		// array, and listSeq keeps the first-seen order.
    		String key = (String)vColumnData.elementAt(0);
    		if(dataTable.containsKey(key)){
				// A repeated key reuses the stored array; slots 2 to 14 below are overwritten by
				// the later row, not added to it.
				value = (String[])dataTable.get(key) ;
			}
    		else{//第一次填入才填
    			listSeq.add(key);
    			value[0] = ((String)vColumnData.elementAt(0)).trim();
        		value[1] = ((String)vColumnData.elementAt(1)).trim();
            	String[] currPrice = currPriceStr[i-3].split("\\|");
	            try {
					// A "-" price, a short segment or a bad number leaves slot 15 at "0" and
					// nothing in priceList.
					if(!currPrice[2].equals("-")){
						nowPrice = Float.parseFloat(currPrice[2]);
						value[15]= String.valueOf(nowPrice);
						priceList.put(currPrice[0], currPrice[2]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
        	value[2] = ((String)vColumnData.elementAt(2)).trim();
			value[3] = ((String)vColumnData.elementAt(3)).trim();
			value[4] = ((String)vColumnData.elementAt(4)).trim();
			value[5] = ((String)vColumnData.elementAt(5)).trim();
			value[6] = ((String)vColumnData.elementAt(6)).trim();
			value[7] = ((String)vColumnData.elementAt(7)).trim();
			value[8] = ((String)vColumnData.elementAt(8)).trim();
			value[9] = ((String)vColumnData.elementAt(9)).trim();
			value[10] = ((String)vColumnData.elementAt(10)).trim();
			value[11] = ((String)vColumnData.elementAt(11)).trim();
			value[12] = ((String)vColumnData.elementAt(12)).trim();
			value[13] = ((String)vColumnData.elementAt(13)).trim();
			value[14] = ((String)vColumnData.elementAt(14)).trim();
			
			dataTable.put(key, value);
            	
        }
        for(int i=0;i<listSeq.size();i++){
        	WMTextView name = new WMTextView(context);
        	final String[] value = (String[])dataTable.get(listSeq.elementAt(i));        	
    		name.setWidth(MyPortfolioProperity.colWidth);
    		name.setHeight(MyPortfolioProperity.rowHeight);
    		name.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
    		name.updataText(value[1]);
    		// Rendering stops entirely at the first entry whose slot 1 equals "股擔保"; that name
    		// view is never added and no later entry is drawn.
    		if(value[1].equals("股擔保")){
    			break;
    		}
    		nameTable.addView(name);		
    		String[] content = new String[10];
    		final String stockNo = value[0];
    		int counTotal=0;int countSell=0;int counCmt=0;int counSellCmt=0;
		    int counNewBate=0;int countNewBid=0;int counNewTaken=0;
    		float avgP=0;
    		Integer.parseInt(value[2]);
    		// These slots are parsed without the blank-to-zero guard used below, so they must hold
    		// integers.
    		countSell = Integer.parseInt(value[3]);
    		counCmt = Integer.parseInt(value[4]);
    		counSellCmt = Integer.parseInt(value[6]);
    		counNewBate = Integer.parseInt(value[7]);
    		countNewBid = Integer.parseInt(value[9]);
    		counNewTaken = Integer.parseInt(value[10]);
    		counTotal = countSell + counCmt + counSellCmt + counNewBate + countNewBid + counNewTaken;
    		// Blank strings become "0" so the parseDouble calls below do not throw; slot 14 is
    		// also shown as is in cell 7.
    		value[5] = value[5].trim();
    		if(value[5].length()==0){
    			value[5]="0";
    		}
    		value[8] = value[8].trim();
    		if(value[8].length()==0){
    			value[8]="0";
    		}
    		value[11] = value[11].trim();
    		if(value[11].length()==0){
    			value[11]="0";
    		}
    		value[12] = value[12].trim();
    		if(value[12].length()==0){
    			value[12]="0";
    		}
    		value[14] = value[14].trim();
    		if(value[14].length()==0){
    			value[14]="0";
    		}
    		double averageCurCost = Double.parseDouble(value[5]);
    		double averageBuyCost = Double.parseDouble(value[8]);
    		double averageTrdCost = Double.parseDouble(value[11]);
    		double calLostProfit = Double.parseDouble(value[12]);
    		float marketProfit=0;
    		float marketPrice=0;
    		try {
    			marketPrice = Float.parseFloat(value[15]);
    		} catch (Exception e) {
				e.printStackTrace();
			}    		
    		// Example: a combined quantity of 2000 at price 50 gives 100000.0.
    		marketProfit = counTotal*marketPrice;//總市值
    		
    		// The price terms here and on the last line cancel in calLostProfit, leaving price
    		// times (countSell+counCmt+counSellCmt), while calLostProfit still reduces the
    		// quantity multiplied by averageCurCost.
    		avgP = (float)(marketPrice*(countSell+counCmt+counSellCmt-calLostProfit));
    		avgP -= (float)((countSell+counCmt-calLostProfit)*averageCurCost);
    		avgP -= (float)((counSellCmt+counNewBate)*averageBuyCost);
    		// Example: countSell 1000 at price 50 with averageCurCost 45 and every other value 0
    		// gives 50000 - 45000 = 5000.
    		avgP += (float)((countNewBid+counNewTaken)*averageTrdCost);
    		avgP -= (countNewBid+counNewTaken)*marketPrice;
    		avgP += (float)(marketPrice*calLostProfit);
    			
    		// Both amounts are truncated to int separately, over countSell, counCmt, counSellCmt
    		// and countNewBid only; in the example above, 50000*0.001425 = 71.25 gives 71, and
    		// 50000*0.003 gives 150.
    		int commFee = (int)((countSell + counCmt + counSellCmt + countNewBid )*marketPrice*0.001425) ;
			int HestranFee = (int)((countSell + counCmt + counSellCmt + countNewBid )*marketPrice*0.003);				
			Utility.Log("[StockWarehouseQueryPage.showListTDCC]"+" avgCost="+avgP+" fee1="+commFee+" fee2="+HestranFee);
			
			// The cast truncates toward zero, so the example ends at 5000 - 221 = 4779.
			avgP = (int)(avgP -(commFee+HestranFee));
			
			Utility.Log("[StockWarehouseQueryPage.showListTDCC]"+" avgCost="+Utility.getPoint0JihSun1(avgP));
        	
    		// The ten cells line up with WarehourseQueryTitleTDCC after its name column.
    		content[0] = String.valueOf(countSell);
    		content[1] = String.valueOf(counCmt);
    		content[2] = String.valueOf(counSellCmt);
    		content[3] = String.valueOf(counNewBate);
    		content[4] = String.valueOf(countNewBid);
    		content[5] = String.valueOf(counNewTaken);
    		content[6] = String.valueOf(marketPrice);
    		content[7] = value[14];
    		content[8] = String.valueOf(Utility.getPoint0JihSun(avgP+""));
    		content[9] = Utility.getPoint0JihSun(marketProfit+"");
    		LinearLayout contentRow=new LinearLayout(context);
    		for(int j=0;j<content.length;j++){
            	final WMTextView contentWLS = new WMTextView(context);
            	contentWLS.setWidth(MyPortfolioProperity.colWidth);
            	contentWLS.setHeight(MyPortfolioProperity.rowHeight);
            	contentWLS.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
            	contentWLS.updataText(content[j]);
            	contentRow.addView(contentWLS);
            }
    		// The sell shortcut is offered only while Profile.CERT is set; unlike showList, this
    		// bundle carries no quantity.
    		if(Profile.CERT!=null){ 
    			name.setOrderIcon(true);
    			name.setOnClickListener(new View.OnClickListener(){
    	    		public void onClick(View v) {
    	    			// The page is constructed before its bundle is set, and value is captured
    	    			// here so the click uses this entry's name.
    	    			final AccountRequestPage arp =new AccountRequestPage(ctrlView);
    	    			Bundle b=new Bundle();
    	    			b.putInt("PageType",0);
    	    			b.putInt("PageKind",AccountRequestPage.STOCK);
    	    			b.putString("StockNoStr",stockNo);
    	    			b.putString("BuySellCode","S");
    	    			b.putString("StockNameStr", value[1]);	    	    					    			
    	    			// A code with no cached price yields the text "null", because
    	    			// String.valueOf is given the null lookup result.
    	    			String PriceStr = ""+String.valueOf(priceList.get(stockNo+".tw"));
    	    			b.putString("PriceStr",PriceStr);
    	    			
    	    			arp.setBundle(b);
    	    		}
    			});
    		}
    		contentTable.addView(contentRow);
        }
	}
	
    //for other account
	private void showList(final String respMsg){
		
		// Builds one row per data row with no merging, using the same positional match of quote
		// segment to row.
		String[] currPriceStr = respMsg.split("_");
				LinearLayout contentTable=(LinearLayout)this.ctrlView.getContentBody();
                LinearLayout nameTable=(LinearLayout)this.ctrlView.getContentBodyTitle();
                String[] type = {"現股", "匯入", "配股", "融資", "融劵"};          
                for(int i=3;i<data.size();i++){//data vector the first elment start at 3
                	Utility.Log("[WarehouseQueryPage.onMessage] "+i+":"+data.elementAt(i)); 
                	TableRow nameRow=new TableRow(context);
                	WMTextView name = new WMTextView(context);
                	Vector vColumnData = (Vector)data.elementAt(i);
                	name.setWidth(MyPortfolioProperity.colWidth);
                	name.setHeight(MyPortfolioProperity.rowHeight);
                	name.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
        			name.updataText((String)vColumnData.elementAt(1));
        			nameRow.addView(name);
                	nameTable.addView(nameRow);
                	
                    final String stockNo = ((String)vColumnData.elementAt(0)).trim();
                    // Element 2 is a 1-based index into type; any value outside 1 to 5 makes the
                    // lookup below throw.
                    final int typeIndex = Integer.parseInt((String)vColumnData.elementAt(2));                                           
                    int count = 0;
                    try {
                    	// An unparsable quantity leaves count at 0 rather than aborting the row.
                    	count = Integer.parseInt(((String)vColumnData.elementAt(3)).trim());
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                    int costSellTotal =0;
                    // A blank element 6 keeps this column at 0.
                    if(((String)vColumnData.elementAt(6)).trim().length()>0)
                    {
                    	costSellTotal = Utility.parseInt(((String)vColumnData.elementAt(6)).trim());                                                                      	
                    }
                    
                    float priceNow = 0;
                    try {
            	    	String[] currPrice = currPriceStr[i-3].split("\\|");
            	    	Utility.Log("[WarehouseQueryPage.onMessage] currPriceStr[i]:"+currPriceStr[i-3]);
            	    	Utility.Log("[WarehouseQueryPage.onMessage] currPrice:"+currPrice.length+" "+currPrice);
            	    	
            	    	if(!currPrice[2].equals("-")){
            				priceNow = Float.parseFloat(currPrice[2]);
            				priceList.put(currPrice[0], currPrice[2]);
            			}
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
                    
                    // Example: 2000 shares at 50.5 give 101000.0; with no quote, priceNow is 0 and
                    // so is this value.
                    float currCost = count*priceNow;
                    
                    String typeStr = type[typeIndex-1];    	
    				
                    // The default layout shows "-" where the average cost would go; the provider
                    // branches below drop or fill that cell so the cell count matches their
                    // header.
                    String[] content = {typeStr, String.valueOf(count), String.valueOf(costSellTotal), String.valueOf(priceNow), "-", String.valueOf(currCost)};
                    if(Profile.SERVICE_PROVIDER.equals("wls"))
                    {
                    	content = new String[]{typeStr, String.valueOf(count), String.valueOf(priceNow), String.valueOf(currCost)};
                    }
                    else if(Profile.SERVICE_PROVIDER.equals("masterlink"))
                    {
        				// Only this branch reads element 8, placing it under the average-cost
        				// title.
        				String costAvg = ((String)vColumnData.elementAt(8)).trim();                                                                      				
        				content = new String[]{typeStr, String.valueOf(count), String.valueOf(costSellTotal), String.valueOf(priceNow), costAvg, String.valueOf(currCost)};                     
        				
                    }
                    else if(Profile.SERVICE_PROVIDER.equals("skis"))
                    {
                    	content = new String[]{typeStr, String.valueOf(count), String.valueOf(priceNow), String.valueOf(currCost)};
                    }
                    LinearLayout contentRow=new LinearLayout(context);
                    for(int j=0;j<content.length;j++){
                    	final WMTextView contentWLS = new WMTextView(context);
                    	contentWLS.setWidth(MyPortfolioProperity.colWidth);
                    	contentWLS.setHeight(MyPortfolioProperity.rowHeight);
                    	contentWLS.setTextSize(ControlPanelConfig.SUB_TITLE_SIZE);
                    	contentWLS.updataText(content[j]);
                    	contentRow.addView(contentWLS);
                    }
                    
                    if(Profile.CERT!=null){ 
            			name.setOrderIcon(true);
                    	// Integer division rounds down to whole thousands: 2500 gives "2", and 999
                    	// gives "0".
                    	final String QtyStr = String.valueOf(count/1000);
		                name.setOnClickListener(new View.OnClickListener(){
		    	    		public void onClick(View v) {
		    	    			final AccountRequestPage arp =new AccountRequestPage(ctrlView);
		    	    			Bundle b=new Bundle();
		    	    			b.putInt("PageType",0);
		    	    			b.putInt("PageKind",AccountRequestPage.STOCK);
		    	    			b.putString("StockNoStr",stockNo);
		    	    			b.putString("BuySellCode","S");
		    	    			b.putString("QtyStr",QtyStr);				    			
		    	    			b.putString("StockNameStr", (String)vColumnData.elementAt(1));	    	    					    			
		    	    			// Looked up when the name is clicked rather than now, so the
		    	    			// cached price is read at click time.
		    	    			String PriceStr = ""+String.valueOf(priceList.get(stockNo+".tw"));
		    	    			Utility.Log("[WarehouseQueryPage.showList] name OnClick "+stockNo+".tw");
		    	    			b.putString("PriceStr",PriceStr);
		    	    			
		    	    			arp.setBundle(b);
		    	    		}
		                });
                    }
                    contentTable.addView(contentRow);
                }
	}

	/**
	 * The head buttons are told apart by their tag; a view without a tag does nothing.
	 */
	public void onClick(View btn) {
		final String tag = (String)btn.getTag();
		Utility.Log("[AccountQueryPage.OnHeadBtnClick]");
		if(tag!=null){
			if(tag.equals("LEFT_BUTTON")){
			  // Opens the account query page in place of this one.
			  new AccountQueryPage(ctrlView);
			}
			else if(tag.equals("RIGHT_BUTTON")){
				// Reuses cmd, so the reselected account is queried with the same command this page
				// sent.
				AccountQueryPage.showAccountSelection(context,tradeService, cmd, ((String)Profile.CURRENT_ACCOUNT.elementAt(1)).trim()+(String)Profile.CURRENT_ACCOUNT.elementAt(2)+"0000"+"0100"); 
			}
		}			
	}
}
