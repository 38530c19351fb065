/*
 * Shows one category's quotes, either as a paged stock list or, when the category type equals
 * Platform.cateSubMenuId[3], as an option chain, driven by replies from the server connection. The
 * constructor sets up the header and calls initCatePortfolioPage, which sends the switch-portfolio
 * and list commands. onMessage parses each reply and posts the work to Handlers, so views are
 * changed on the thread that built the page. The list reply stores the symbol sequence in
 * MyPortfolioProperity and asks for snapshots. Each snapshot is put in ProductsPool and counted,
 * and when the count reaches the sequence length the page subscribes to live updates, which
 * dataComingHandler merges into ProductsPool.
 */
package com.weltero.android.page.category;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.page.portfolio.StockListDataView2;
import com.weltero.util.Util;

import java.util.Hashtable;

public class CatePortfolioPage extends TemplatePage {
	
	/**
	 * Either "s" for stocks or "o" for options; it picks the Handler for the list reply and the
	 * sequence that snapshots are counted against.
	 */
	private String type;
	private StockListDataView2 listDataView;
	private TTypeOptionListDataView optionDataView;
	
	/**
	 * These static fields are overwritten by each new page. The paging listeners read cateId
	 * through the local copy taken in initCatePortfolioPage.
	 */
	public static String cateId ;
	public static String cateType;
	public static int cateCount;
	
	public static String title;
	
	/**
	 * Offset of the first row on the current stock page; the paging buttons move it in steps of
	 * 26.
	 */
	private int cateIdx = 0;
	/**
	 * Snapshots received since the last list reply. firstDataComingHandler compares it with the
	 * length of the symbol sequence.
	 */
	private int firstDataComingCount = 0;
	private int count = 0;
	
	public CatePortfolioPage(ActivityTemplate actTemp,String title,String cateType,String cateId,int cateCount) {
		super(actTemp);
		if(Platform.ServiceProvider.equals("wm")) ;
		
		ActivityTemplate.ActivityName = "CatePortfolioPage";
		actTemp.setMenuTitle(title);
		actTemp.setLeftButton("分類報價");
		actTemp.removeRightButton();
		actTemp.removeChannelName();
		actTemp.removeSecRow();
		setOnHeadBtnClickListener(this);

		this.cateType = cateType;
		this.cateCount = cateCount;
		this.cateId = cateId;
		this.title = title;
		// The progress indicator stays up until firstDataComingHandler has enough snapshots to
		// close it.
		actTemp.showProgressing();
		initCatePortfolioPage();
	}
	

	private void initCatePortfolioPage(){
		removeAll();
		Util.Log("[CatePortfolioPage.onCreate] cateType:"+cateType);

		actTemp.setLeftButton("分類報價");

		if(cateType.equals(Platform.cateSubMenuId[3])){
			type = "o";

			// The option view must exist before the maturity-dates reply arrives, because that
			// reply writes the months into it.
			initOptionView();
			actTemp.sendCommand(MessageCommands.GET_OPTIONS_MATURITY_DATES_COMMAND,cateId); 
		}
		else{
			actTemp.removeRightButton();
			actTemp.setRightButtonUp(false);			
			// Example: with cateCount 60 and cateIdx 0, 60 > 26, so the down button is enabled.
			// After two steps cateIdx is 52, only 8 rows remain, and it is disabled.
			if((cateCount-cateIdx)>26) actTemp.setRightButtonDown(true);
			else actTemp.setRightButtonDown(false);
			
			type = "s";
			String cateId = CatePortfolioPage.cateId;
			// The argument is cateId|offset|pageSize. The list command that follows makes the
			// server send the symbol sequence for that page.
			actTemp.sendCommand(MessageCommands.SWITCH_TO_FIXED_PORTFOLIO_COMMAND,cateId+"|"+0+"|"+26);
			actTemp.sendCommand(MessageCommands.LIST_PORTFOLIO,"");

			// The listener on this button moves one page forward. It clears the tables first so
			// rows from the old page are not shown while the new one loads.
			Button butDown = (Button)actTemp.findViewById(2131099667);

			butDown.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					removeAll();
					cateIdx += 26;
					if((cateCount-cateIdx)>26) actTemp.setRightButtonDown(true);
					else actTemp.setRightButtonDown(false);

					actTemp.showProgressing();

					actTemp.sendCommand(MessageCommands.SWITCH_TO_FIXED_PORTFOLIO_COMMAND,cateId+"|"+cateIdx+"|"+26);
					actTemp.sendCommand(MessageCommands.LIST_PORTFOLIO,"");
					actTemp.setRightButtonUp(true);
				}
            });

			// Moves one page back. When cateIdx returns to 0, the up button is disabled again.
			Button butUp = (Button)actTemp.findViewById(2131099666);

			butUp.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					removeAll();
					cateIdx -= 26;
					if((cateCount-cateIdx)>26) actTemp.setRightButtonDown(true);
					else actTemp.setRightButtonDown(false);

					actTemp.showProgressing();

					actTemp.sendCommand(MessageCommands.SWITCH_TO_FIXED_PORTFOLIO_COMMAND,cateId+"|"+cateIdx+"|"+26);
					actTemp.sendCommand(MessageCommands.LIST_PORTFOLIO,"");

					Util.Log("[CatePortfolioPage.onResume] cateIdx:"+cateIdx);
					if(cateIdx==0) actTemp.setRightButtonUp(false);
					else actTemp.setRightButtonUp(true);
				}
			});
		}
		
		// This reads CategoryMenuPage's static cateType, not this page's. For "MPX" both paging
		// buttons are removed.
		if(CategoryMenuPage.cateType.equals("MPX")){
			actTemp.removeRightButtonDown();
			actTemp.removeRightButtonUp();
			if(Platform.forBank) actTemp.setLeftButton("國際股匯");
		}  	    
	}
	
	private void removeAll(){
	    TableLayout infoTable = (TableLayout)actTemp.findViewById(2131099680);
	    infoTable.removeAllViews();
	  
 		TableLayout nameTable = (TableLayout)actTemp.findViewById(2131099677);
 		nameTable.removeAllViews();  		
	}	
	
	/**
	 * Replies that start with '!' have the form command;key. The first two characters of each part
	 * are dropped to get cmdKey and msgKey.
	 */
	public void onMessage(String respMsg) {
		if(respMsg.charAt(0)=='!'){
			String [] temp=respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);			

			if(cmdKey.equals(MessageCommands.SWITCH_TO_FIXED_PORTFOLIO_COMMAND)){
				// The snapshot counter is reset by the LIST_PORTFOLIO reply, before it asks for
				// the snapshots: this reply runs on its own thread (SocketTask starts one a frame)
				// and may come after the first snapshot was counted.
				Util.Log("[CatePortfolioPage.onMessage] msgKey="+msgKey+" firstDataComingCount="+firstDataComingCount+" count="+count);
				count = Integer.parseInt(msgKey); 
			}

			else if(cmdKey.equals(MessageCommands.LIST_PORTFOLIO)){
				// The list reply starts a new round of snapshots, so the counter starts again from
				// zero.
				firstDataComingCount = 0;
				if(type.equals("s")){
					Message msg = listPortfolioHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("MsgKey", msgKey);
					msg.setData(b);
					listPortfolioHandler.sendMessage(msg);

					// The list Handler message is queued before any snapshot can arrive. Both
					// Handlers were created on the same thread and share its queue, so the
					// sequence is set before the snapshots are counted.
					actTemp.sendCommand(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT,"-");
				}
				else if(type.equals("o")){
					Message msg = listOptionPortfolioHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("MsgKey", msgKey);
					msg.setData(b);
					listOptionPortfolioHandler.sendMessage(msg);

					actTemp.sendCommand(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT,"-");
				}
			}
			else if(cmdKey.equals(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT)){
				if(respMsg.charAt(0)!='!'){
					Message msg = firstDataComingHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("respMsg", respMsg);
					msg.setData(b);
					firstDataComingHandler.sendMessage(msg);
				}
			}				
			else if(cmdKey.equals(MessageCommands.GET_OPTIONS_MATURITY_DATES_COMMAND)){
				// Maturity months come as a '|' separated list. The first one becomes the current
				// month only if none has been chosen yet.
				String [] monYearStr = msgKey.split("\\|");
				if(optionDataView!=null&&monYearStr!=null){
					optionDataView.setMonYearArray(monYearStr);
					optionDataView.setCateId(cateId);

					if(monYearStr.length>=1&&optionDataView.getCurrentMonYear()==null)
						optionDataView.setCurrentMonYear(monYearStr[0]);

				}
				// Requests up to 100 option rows for cateId and the current month, starting at 0,
				// and then asks for the list.
				actTemp.sendCommand(MessageCommands.SWITCH_TO_OPTIONS_PORTFOLIO_COMMAND,(cateId+"|"+optionDataView.currMonYear)+"|0|"+100);
				actTemp.sendCommand(MessageCommands.LIST_PORTFOLIO,"");
			}
		}
		else if(actTemp.cmdStr.equals(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT)){
			if(respMsg.charAt(0)!='!'){

				Message msg = firstDataComingHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("respMsg", respMsg);
				msg.setData(b);
				firstDataComingHandler.sendMessage(msg);
			}
		}

		else if(actTemp.cmdStr.equals(MessageCommands.SUBSCRIBE_REGISTERED_CHANNELS_COMMAN)){
			if(respMsg.charAt(0)!='!'){			
				Message msg = dataComingHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("respMsg", respMsg);
				msg.setData(b);
				dataComingHandler.sendMessage(msg);
			}
		}

	}

	final Handler listOptionPortfolioHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String msgKey = b.getString("MsgKey");
			
			if(msgKey!=null){

				String [] stockSeq=msgKey.split("\\|");
				
				// Parses the strike price part of each option symbol
				for(int i=0;i<stockSeq.length;i++){
					try{
						// Keeps the characters between index 3 and the last five. Example: a
						// 12-character symbol yields characters 3 to 6. A symbol that is too short
						// or not numeric there only prints a stack trace, and the loop goes on.
						String STRIKE_PRICE = stockSeq[i].substring(3,stockSeq[i].length()-5);
						int temp = Integer.parseInt(STRIKE_PRICE);
						String.valueOf(temp);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
				// Every symbol is stored, whether or not its strike parsed.
				MyPortfolioProperity.optionSeq = stockSeq; 
			}

		}
	};
	
	final Handler listPortfolioHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String msgKey = b.getString("MsgKey");

			if(msgKey!=null){
				
				initStockList(msgKey);
				// Each list reply replaces Platform.stockMap with a new empty table.
				Platform.stockMap = new Hashtable();
			}

		}
	};

	
	final Handler firstDataComingHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			firstDataComingCount++;
			String respMsg = msg.getData().getString("respMsg");
			
			Log.e("firstDataComingHandler",respMsg);
			
			try{
				
				
				if(type.equals("s")){
					// This check runs before the current snapshot is stored, so it passes only if
					// every symbol was already in ProductsPool.
					if(isExistAllData()){
						actTemp.closeProgressing();
					}
				}else if(type.equals("o")){
					if(isExistAllOptionData()){
						actTemp.closeProgressing();
					}					
				}
				
				
				firstDataComingProcessing(respMsg);
				
				String [] seq = type.equals("o") ? MyPortfolioProperity.optionSeq : MyPortfolioProperity.stockSeq;
				// Example: with 26 symbols, the 26th snapshot triggers the subscription, closes
				// the progress indicator and initialises the list view's data.
				if(firstDataComingCount>=seq.length){
					
					actTemp.sendCommand(MessageCommands.SUBSCRIBE_REGISTERED_CHANNELS_COMMAN,"");											
					actTemp.closeProgressing();
					
					if(listDataView!=null)
						 listDataView.initData();
				}					
				
			}catch(Exception e){
				e.printStackTrace();
			}				
			
		}			
	};
	
	/**
	 * Live updates after the subscription. Each one is parsed, and the parsed values are passed to
	 * ProductsPool.update under its symbol.
	 */
	final Handler dataComingHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String respMsg = msg.getData().getString("respMsg");

			try{
				Hashtable stock = StockPortfolioPage.parseStock(respMsg);
				String symbol = (String)stock.get(IStockKey.SYMBOL);				
				ProductsPool.update(symbol,stock);
			}catch(Exception e){
				e.printStackTrace();
			}				
		}		
	};
	
	/**
	 * A click on this header button returns to the category menu.
	 */
	public void OnHeadBtnClick(View btn) {
		switch(btn.getId()){
			case 2131099663:
				new CategoryMenuPage(actTemp);
				break;
		}	
	}
	
	private void initOptionView(){
		TableLayout infoTable = (TableLayout)actTemp.findViewById(2131099680);
		infoTable.removeAllViews();
		
		optionDataView = new TTypeOptionListDataView(actTemp);
		
	    TableRow row = new TableRow(actTemp);		    
	    row.addView(optionDataView);		    
	    infoTable.addView(row);		
	}

	
	/**
	 * The split sequence becomes the shared MyPortfolioProperity.stockSeq, which the snapshot
	 * checks read. A new StockListDataView2 then replaces the table's contents.
	 */
	private void initStockList(String respMsg){
		
				String [] sList = respMsg.split("\\|");
				MyPortfolioProperity.stockSeq = sList;
				
			    TableLayout infoTable = (TableLayout)actTemp.findViewById(2131099680);
			    infoTable.removeAllViews();
			    
			    listDataView = new StockListDataView2(actTemp);                    
			        
			    TableRow row = new TableRow(actTemp);		    
			    row.addView(listDataView);		    
			    infoTable.addView(row);
	}

	/**
	 * Stops at the first symbol missing from ProductsPool. An empty sequence gives true.
	 */
	private boolean isExistAllData(){
		
		boolean isExistAllData = true;
		
		for(String stockSeqNo:MyPortfolioProperity.stockSeq){							
			if(ProductsPool.get(stockSeqNo)==null){
				isExistAllData = false;				
				break;
			}				
		}
		return isExistAllData;
	}
	
	private boolean isExistAllOptionData(){

		boolean isExistAllData = true;
		
		for(String stockSeqNo:MyPortfolioProperity.optionSeq){							
			if(ProductsPool.get(stockSeqNo)==null){
				isExistAllData = false;
				break;
			}				
		}
		return isExistAllData;
	}
	
	private void firstDataComingProcessing(final String str){
		
		Runnable r = new Runnable(){
			public void run(){
				Hashtable stock = StockPortfolioPage.firstParseStock(str);
				String symbol = (String)stock.get(IStockKey.SYMBOL);
				ProductsPool.put(symbol,stock);
			}
		};			
		// Calling run() executes the Runnable on the calling thread, so the pool entry is written
		// before the Handler goes on.
		new Thread(r).run();
	}
	
}
