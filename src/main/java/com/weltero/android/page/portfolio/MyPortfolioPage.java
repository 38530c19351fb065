/*
 * Shows a list of portfolio quotes and keeps it updated from the quote server. The constructor
 * sets up the header and calls initStockPortfolio. That call either asks for one portfolio's
 * symbol list or, for the title literal checked there, sends a gateway query. The LIST_PORTFOLIO
 * reply rebuilds the table through initStockList. Each first-snapshot reply is stored in
 * ProductsPool and decorates its name cell. When the count of snapshot replies reaches
 * MyPortfolioProperity.stockSeq.length, the page subscribes to live updates, which
 * dataComingHandler merges into ProductsPool. The static fields here and in MyPortfolioProperity
 * are shared with other pages.
 */
package com.weltero.android.page.portfolio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.R;
import com.weltero.android.net.GWCommand;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.page.TemplatePage;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Util;

import java.util.Hashtable;
import java.util.Vector;

public class MyPortfolioPage extends TemplatePage{
	/**
	 * Static, so the value set by the last constructed page is what OnHeadBtnClick and
	 * initStockPortfolio compare against.
	 */
	public static String portfolioName = null;
	/**
	 * Number of first-snapshot replies handled since the last reset; compared with
	 * MyPortfolioProperity.stockSeq.length to decide when to subscribe.
	 */
	private int firstDataComingCount = 0;
	/**
	 * Holds the number parsed from the SWITCH_PORTFOLIO reply.
	 */
	private int count = 0;
	private StockListDataView2 listDataView;
	private String[] stockSeqName;
	/**
	 * Static and read only in initStockPortfolio; when non-null, its comma-separated keys replace
	 * the column keys chosen there.
	 */
	private static String portfolioSeqKeyStr = null;
	/**
	 * The '|'-separated symbol list from the last LIST_PORTFOLIO reply, read later by
	 * listPortfolioHandler on its own thread.
	 */
	private String msgKey = null;
	private String cmdKey = null;
	/**
	 * Set true once the live-update subscription is sent, and false again on a SWITCH_PORTFOLIO
	 * reply.
	 */
	private boolean isSubscribe = false;
    public MyPortfolioPage(ActivityTemplate actTemp , String title){
    	super(actTemp);
    	Util.Log("[MyPortfolioPage]");
		ActivityTemplate.ActivityName = "MyPortfolioPage";
		if(Platform.ServiceProvider.equals("wm")){
			
		}
		// portfolioName must be set before initStockPortfolio runs, because that method calls
		// equals on it.
		portfolioName = title;
		actTemp.setMenuTitle(title);
		if(Platform.SupportPad.equals("1"))
			actTemp.setLeftButton("自動輪播");
		else
			actTemp.removeLeftButton();
		
		actTemp.setRightButton("編輯");
		actTemp.removeChannelName();
		actTemp.removeSecRow();
		this.setOnHeadBtnClickListener(this); 
		// Runs last, after the header buttons and the click listener are in place.
		this.initStockPortfolio();
    }
	/**
	 * Handlers made with the no-argument constructor run on the looper of the thread that builds
	 * the page, so the table work in initStockList happens there and not on the socket thread that
	 * received the reply.
	 */
	final Handler listPortfolioHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			initStockList(msgKey);
			// The stock map is replaced only after the new list view exists.
			Platform.stockMap = new Hashtable(); 
		}
	};
	
	final Handler firstDataComingHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Counted before parsing and outside its try, so a reply that fails to parse still
			// moves the page toward subscribing.
			firstDataComingCount++;			
			
			Bundle b = msg.getData();
			String respMsg = b.getString("respMsg");
			Util.Log("MyPortfolioPage [firstDataComingHandler] firstDataComingCount="+firstDataComingCount);
			try {
				firstDataComingProcessing(respMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// once every stock of the list has its first data, subscribe to the updates
				if(firstDataComingCount >= MyPortfolioProperity.stockSeq.length){
					actTemp.sendCommand(MessageCommands.SUBSCRIBE_REGISTERED_CHANNELS_COMMAN, "");
					actTemp.closeProgressing();
					isSubscribe = true;
					if(listDataView!=null){
						listDataView.initData();
					}						
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};	
	
	/**
	 * Handles live updates after subscription: each reply is parsed and merged into the existing
	 * ProductsPool entry for its symbol.
	 */
	final Handler dataComingHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String respMsg = b.getString("respMsg");
			
			try {
				Hashtable stock = StockPortfolioPage.parseStock(respMsg);
				String symbol = (String)stock.get(IStockKey.SYMBOL);
				ProductsPool.update(symbol, stock);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};	
	
	@Override
	public void onMessage(String result,Vector data) {
		Util.Log("[MyPortfolioPage.onMessage] msgKey="+data);
		String[] ss = new String[data.size()-3];
		String msgKey = "";
		Hashtable chkTable = new Hashtable();
		boolean check = true;
		for(int i=3; i<data.size(); i++){
			// Tested by class name; a non-Vector element stops the loop and skips initStockList,
			// though symbols already seen stay subscribed.
			if(data.elementAt(i).getClass().toString().indexOf("Vector") == -1){
				check = false;
				break;
			}
			Vector stock = (Vector)data.elementAt(i);
			// For example, " 2330 " becomes "2330.tw"; chkTable drops repeats, so each symbol is
			// subscribed and added to msgKey once.
			String stockSymbol =((String)stock.elementAt(0)).trim()+".tw";
			if(!chkTable.containsKey(stockSymbol)){
				chkTable.put(stockSymbol, stockSymbol);
				msgKey+=((String)stock.elementAt(0)).trim()+".tw"+"|";
				actTemp.sendCommand(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT, stockSymbol);
			}
		}
		if(check){
			Util.Log("[MyPortfolioPage.onMessage] msgKey="+msgKey);
			// Reset before initStockList, so the snapshot replies from the subscriptions above
			// count from zero.
			firstDataComingCount = 0;
			initStockList(msgKey);	
		}			

	}
	
	@Override
	public void onMessage(String respMsg) {
		if (respMsg.charAt(0) == '!') {
			// The first two characters of each of the first two ';'-separated parts are dropped:
			// the first part gives the command, the second its value.
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);

			if (cmdKey.equals(MessageCommands.SWITCH_PORTFOLIO)) {
				// A value that is not an integer throws NumberFormatException here.
				count = Integer.parseInt(msgKey);
				isSubscribe = false;
			} else if (cmdKey
					.equals(MessageCommands.LIST_PORTFOLIO)) {
				this.msgKey = msgKey;
				// Reset here, before the snapshots are asked for, not on the SWITCH_PORTFOLIO reply:
				// SocketTask hands each reply to a thread of its own, so that one may come late.
				firstDataComingCount = 0;
				// The handler rebuilds the list from this.msgKey; the snapshot request follows,
				// and its data replies are routed by messageProcessing to firstDataComingHandler.
				listPortfolioHandler.sendMessage(listPortfolioHandler
						.obtainMessage());
				actTemp.sendCommand(
						MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT, "-");

			} else if ((actTemp.cmdStr.equals(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT))&& (respMsg.charAt(0) != '!')) {
				Message msg = firstDataComingHandler
						.obtainMessage();
				Bundle b = new Bundle();
				b.putString("respMsg", respMsg);
				msg.setData(b);
				firstDataComingHandler.sendMessage(msg);
			}
		} else {
			messageProcessing(respMsg);
		}

	}

	@Override
	public void OnHeadBtnClick(View v) {
		Util.Log("[MyPortfolioPage.OnHeadBtnClick]");
		switch (v.getId()) {
			case 2131099663:
				if(listDataView!=null)
					listDataView.autoDisplay(v);
				break;
	        case 2131099665:
	        	// Uses contains, while initStockPortfolio uses equals, so a title that only
	        	// contains the literal gets the account chooser but not the warehouse query.
	        	if(portfolioName.indexOf("庫存報價") >-1)
	        		showAccountSelection();
	        	else
	        		new EditMyPortfolioPage(actTemp);
				break;
	        default:
	        	break;
		}
		
	}
	
	/**
	 * Picks the column keys, then starts loading: either a gateway warehouse query for the literal
	 * title, or SWITCH_PORTFOLIO followed by LIST_PORTFOLIO for any other title.
	 */
	private void initStockPortfolio(){
		removeAll();
		if(Util.getParameter("PortfolioSeqKey")!=null)
			MyPortfolioProperity.portfolioSeqKey = Util.getParameter("PortfolioSeqKey").split(",");
		else
			MyPortfolioProperity.portfolioSeqKey = Platform.portfolioSeqKey;
		
		// Sized from the keys picked just above, before portfolioSeqKeyStr can replace them.
		String[] header = new String[MyPortfolioProperity.portfolioSeqKey.length];
        String[] portfolioSeqTitle = Platform.portfolioSeqTitle;
		
		// Each override key is mapped to the title at the same index in Platform's key list; for
		// keys "a,b" with Platform keys [b,a] and titles [T1,T2], header is [T2,T1]. A key with no
		// match leaves its slot null.
		if(portfolioSeqKeyStr!=null){
			MyPortfolioProperity.portfolioSeqKey = portfolioSeqKeyStr.split(",");
			for(int i=0; i<MyPortfolioProperity.portfolioSeqKey.length; i++){
				for(int j=0; j<Platform.portfolioSeqKey.length; j++){
					if(MyPortfolioProperity.portfolioSeqKey[i].equals(Platform.portfolioSeqKey[j])){
						header[i] = Platform.portfolioSeqTitle[j];
						break;
					}
				}
			}
		}
		
		for(int i=0; MyPortfolioProperity.portfolioSeqKey!=null&&i<MyPortfolioProperity.portfolioSeqKey.length; i++)
				Util.Log("[MyportfolioPage.initStockPortfolio] portfolioSeqKey["+i+"]="+MyPortfolioProperity.portfolioSeqKey[i]);

		
		if(portfolioName.equals("庫存報價")){
			actTemp.setRightButton("帳號");
			// The query key joins account element 1 (trimmed), element 2 and the fixed suffix
			// "0000" + "0100"; the same key is built in showAccountSelection.
			if(Platform.currentAccount!=null)
				actTemp.sendCommand2GW(GWCommand.WarehouseQuery, ((String)Platform.currentAccount.elementAt(1)).trim()+(String)Platform.currentAccount.elementAt(2)+"0000"+"0100");
		}
		else{
			actTemp.setRightButton("編輯");
			// SWITCH_PORTFOLIO is sent before LIST_PORTFOLIO so the list requested is that of the
			// portfolio just selected.
			actTemp.sendCommand(MessageCommands.SWITCH_PORTFOLIO, portfolioName);
			actTemp.sendCommand(MessageCommands.LIST_PORTFOLIO, "");
	}
	}
	
	private void initStockList(String respMsg){
		// A trailing '|' yields no empty entry, e.g. "2330.tw|2317.tw|" gives two symbols. An
		// empty string yields no entry, so no snapshot reply is awaited.
		String[] sList = respMsg.length() == 0 ? new String[0] : respMsg.split("\\|");
		// Shared with firstDataComingHandler, whose subscribe test compares its count against this
		// length.
		MyPortfolioProperity.stockSeq = sList;
		stockSeqName = new String[MyPortfolioProperity.stockSeq.length];			
		TableLayout infoTable = (TableLayout) actTemp.findViewById(2131099680);
		infoTable.removeAllViews();
		// A fresh list view, placed in a single row, replaces whatever the table held.
		listDataView = new StockListDataView2(actTemp);
		TableRow row = new TableRow(actTemp);
		row.addView(listDataView);
		infoTable.addView(row);
		// With no symbols no snapshot reply would ever raise the count, so the subscription is
		// sent here.
		if(sList.length == 0){
			actTemp.sendCommand(MessageCommands.SUBSCRIBE_REGISTERED_CHANNELS_COMMAN, "");
			actTemp.closeProgressing();
			isSubscribe = true;
		}
	}
	
	/**
	 * True only when every symbol in stockSeq has an entry in ProductsPool; stops at the first
	 * missing one, and an empty list gives true.
	 */
	private boolean isExistAllData(){
		boolean isExistAllData = true;
		Hashtable stockTable = null;
		for(String stockSeqNo:MyPortfolioProperity.stockSeq){
			stockTable = ProductsPool.get(stockSeqNo);
			if(stockTable==null){
				isExistAllData = false;
				break;
			}
		}
		return isExistAllData;
	}
	
	/**
	 * Clears both the value table and the name table that firstDataComingProcessing searches by
	 * tag.
	 */
	private void removeAll() {
		TableLayout infoTable = (TableLayout) actTemp.findViewById(2131099680);
		infoTable.removeAllViews();
		TableLayout nameTable = (TableLayout) actTemp
				.findViewById(2131099677);
		nameTable.removeAllViews();
	}
	
	/**
	 * Routes a reply by actTemp.cmdStr rather than by the reply itself: data for the snapshot
	 * request or the quick-view subscription counts as first data, and data for the channel
	 * subscription counts as a live update.
	 */
	public void messageProcessing(String respMsg) {		
			if(actTemp.cmdStr.equals(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT)){
				if(respMsg.charAt(0) != '!'){
					Util.Log("[MyPortfolioPage.messageProcessing] GET_USER_SUBSCRIBED_SNAPSHOT: FirstDataComing:"+respMsg);
					Message msg = firstDataComingHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("respMsg", respMsg);
					msg.setData(b);
					firstDataComingHandler.sendMessage(msg);
				} 
			}else if(actTemp.cmdStr.equals(MessageCommands.SUBSCRIBE_REGISTERED_CHANNELS_COMMAN)){
				if(respMsg.charAt(0) != '!'){
					Message msg = dataComingHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("respMsg", respMsg);
					msg.setData(b);
					dataComingHandler.sendMessage(msg);
				}			
			}else{
				if(actTemp.cmdStr.equals(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT)){
					// A '!' reply to the quick-view command ends processing here, so it never
					// reaches the control parsing below.
					if(respMsg.charAt(0) == '!'){
						return;
					}
					Message msg = firstDataComingHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("respMsg", respMsg);
					msg.setData(b);
					firstDataComingHandler.sendMessage(msg);
				}
				if (respMsg.charAt(0) == '!') {
					Util.Log("[StockPortfolioPage.messageProcessing] "+respMsg);
					String[] temp = respMsg.split(";");
					String cmdKey = temp[0].substring(2);
					String msgKey = temp[1].substring(2);

					if (cmdKey.equals(MessageCommands.SWITCH_PORTFOLIO)) {
						Util.Log("[MyPortfolioPage.messageProcessing] MessageCommands.SWITCH_PORTFOLIO");
						count = Integer.parseInt(msgKey);
					} else if (cmdKey
							.equals(MessageCommands.LIST_PORTFOLIO)) {
						Util.Log("[MyPortfolioPage.onMessage] MessageCommands.LIST_PORTFOLIO ");
						this.msgKey = msgKey;
						firstDataComingCount = 0;
						listPortfolioHandler.sendMessage(listPortfolioHandler
								.obtainMessage());
						actTemp.sendCommand(
								MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT, "-");

					} else if (cmdKey
							.equals(MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT)) {
						Util.Log("[MyPortfolioPage.messageProcessing] MessageCommands.GET_USER_SUBSCRIBED_SNAPSHOT");
					} else if (cmdKey
							.equals(MessageCommands.SWITCH_TO_OPTIONS_PORTFOLIO_COMMAND)) {
						// The reset covers replies counted for the previous list; a value of "0"
						// closes the progress view and shows a message instead.
						firstDataComingCount = 0;
						Util.Log("[MyPortfolioPage.messageProcessing] SWITCH_TO_OPTIONS_PORTFOLIO_COMMAND:"+msgKey+"--------");
						if((msgKey.equals("0"))){
							actTemp.closeProgressing();
							actTemp.showProgressing("目前尚無資訊", 3);	
						}
					} else if (cmdKey
							.equals(MessageCommands.SWITCH_TO_FIXED_PORTFOLIO_COMMAND)) {
						Util.Log("[MyPortfolioPage.messageProcessing] MessageCommands.SWITCH_TO_FIXED_PORTFOLIO_COMMAND ");
					} else if (cmdKey
							.equals(MessageCommands.SUBSCRIBE_REGISTERED_CHANNELS_COMMAN)) {
						Util.Log("[MyPortfolioPage.messageProcessing] MessageCommands.SUBSCRIBE_REGISTERED_CHANNELS_COMMAN");					
						actTemp.closeProgressing();
						Util.Log("[MyPortfolioPage.messageProcessing]  end");					
					}
				}
			}
	}
	
	/**
	 * Offers only accounts whose element 0 is "S"; each label is element 10, two spaces, then
	 * element 2.
	 */
	public void showAccountSelection() {

		Vector temp = new Vector();
		for (int i = 0; i < Platform.AccountList.size(); i++) {
			if (((String) ((Vector) Platform.AccountList.elementAt(i))
					.elementAt(0)).equals("S")) {
				temp.add(Platform.AccountList.elementAt(i));
			}
		}

		String[] subMenu = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			subMenu[i] = (String) ((Vector) temp.elementAt(i))
					.elementAt(10)
					+ "  "
					+ (String) ((Vector) temp.elementAt(i)).elementAt(2);
			// 則將分公司與帳號前面加上*號
			if (((String) ((Vector) temp.elementAt(i)).elementAt(2))
					.equals((String) Platform.currentAccount
							.elementAt(2))) {
				subMenu[i] = "* " + subMenu[i];
			}
		}
		// Copied into a final variable so the click listener can read it; the index "which" points
		// into it in the same order as subMenu.
		final Vector temp2 = temp;
		CharSequence[] items = subMenu;
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(actTemp);
		subMenubuilder.setTitle("請選擇帳號");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Platform.currentAccount = (Vector) temp2.elementAt(which);
				// The old subscription is dropped before the query for the newly chosen account is
				// sent.
				actTemp.sendCommand(MessageCommands.UNSUBSCRIBE,"~S");
				if (Platform.currentAccount != null) {
					actTemp.sendCommand2GW(GWCommand.WarehouseQuery,
							((String) Platform.currentAccount.elementAt(1))
									.trim()
									+ (String) Platform.currentAccount
											.elementAt(2) + "0000" + "0100");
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

	/**
	 * Parses a first snapshot, stores it in ProductsPool under its symbol and updates the name
	 * cell tagged symbol + "_" + NAME, if one exists.
	 */
	public void firstDataComingProcessing(String str) {
		Util.Log("[MyPortfolioPage.FirstDataComingTask]1:"+str);
		final String msg = str;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Hashtable stock = StockPortfolioPage.firstParseStock(msg);
				String symbol = (String)stock.get(IStockKey.SYMBOL);
				Util.Log("[StockPortfolioPage.FirstDataComingTask] symbol="+symbol+" msg="+msg);
				ProductsPool.put(symbol, stock);
				TableLayout layout = (TableLayout) actTemp.findViewById(2131099680);
				TableLayout nameTable = (TableLayout) actTemp.findViewById(2131099677);
				System.currentTimeMillis();
				String timeStamp = (String)stock.get(IStockKey.TIME);
				boolean timeStampChk = true;
				// A TIME of exactly "00:00:00" turns off the order icon for every type below; a
				// missing TIME leaves it on.
				if(timeStamp != null && timeStamp.equals("00:00:00"))
					timeStampChk = false;
				WMTextView name = (WMTextView)nameTable.findViewWithTag(symbol + "_" + IStockKey.NAME);
				if(name != null){
					String nameStr = (String)stock.get(IStockKey.NAME);
					if(nameStr==null)
						nameStr = symbol.substring(0,symbol.indexOf("."));
					name.updataText(nameStr);
					if(stock.get(IStockKey.TYPE)!=null){
					// Type "s" needs the "Cert" parameter and StockOrder config "1"; type "e" has
					// the same needs but only under one ServiceProvider value.
					if(stock.get(IStockKey.TYPE).equals("s") && (Util.getParameter("Cert") != null && Util.getConfig("StockOrder").equals("1"))&&timeStampChk){
						Bundle b = new Bundle();
						b.putInt("PageType", 0);
						b.putInt("PageKind", 0);
						b.putString("StockNoStr", ((String)stock.get(IStockKey.SYMBOL)).substring(0,4));
						b.putString("PriceStr", (String)stock.get(IStockKey.LAST));
						b.putString("StockNameStr", (String)stock.get(IStockKey.NAME));
						name.setOrderIcon(true);
						name.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(
									View v) {
								ActivityTemplate.lastMainMenIndex = 88801;
								ActivityTemplate.MainMenuIndex = 88803;
								actTemp.isRun=false;
							}
						});
					}else if(Platform.ServiceProvider.equals("skis") && stock.get(IStockKey.TYPE).equals("e") && (Util.getParameter("Cert") != null && Util.getConfig("StockOrder").equals("1"))&&timeStampChk){
						Bundle b = new Bundle();
						b.putInt("PageType", 0);
						b.putInt("PageKind", 0);
						b.putString("StockNoStr", ((String)stock.get(IStockKey.SYMBOL)).substring(0,4));
						b.putString("PriceStr", (String)stock.get(IStockKey.LAST));
						b.putString("StockNameStr", (String)stock.get(IStockKey.NAME));
						name.setOrderIcon(true);
						name.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(
									View v) {
								ActivityTemplate.lastMainMenIndex = 88801;
								ActivityTemplate.MainMenuIndex = 88803;
								actTemp.isRun=false;
							}
						});
					}else if(stock.get(IStockKey.TYPE).equals("f")&&(symbol.indexOf("00") == -1)&&(symbol.indexOf("99") == -1)&& Util.getConfig("FutureOrder").equals("1")&&Platform.currentFOAccount!=null&&timeStampChk){
						name.setOrderIcon(true);
						name.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(
									View v) {
								ActivityTemplate.lastMainMenIndex = 88801;
								ActivityTemplate.MainMenuIndex = 88803;
								actTemp.isRun=false;
							}
						});
					}else if(stock.get(IStockKey.TYPE).equals("o")&& Util.getConfig("OptionOrder").equals("1")&&(Platform.currentFOAccount!=null)&&timeStampChk){
						name.setOrderIcon(true);
						name.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(
									View v) {
								ActivityTemplate.lastMainMenIndex = 88801;
								ActivityTemplate.MainMenuIndex = 88803;
								actTemp.isRun=false;
							}
						});
					}
					}
				}
			}
		};
		// run() executes on the calling thread
		new Thread(r).run();
	}

    /**
     * Carries the same parsing and name-cell steps as firstDataComingProcessing; doInBackground
     * runs on an AsyncTask worker thread, not the thread of the page's handlers.
     */
    public class FirstDataComingTask extends AsyncTask<String, Void, Void> { 
        @Override
       protected void onPreExecute() {
		 }  // can use UI thread here
        
        @Override
         protected Void doInBackground(String... str) {
			Util.Log("[MyPortfolioPage.FirstDataComingTask]1:"+str[0]);
			String msg = str[0];
			Hashtable stock = StockPortfolioPage.firstParseStock(msg);
			String symbol = (String)stock.get(IStockKey.SYMBOL);
			Util.Log("[StockPortfolioPage.FirstDataComingTask] symbol="+symbol+" msg="+msg);
			ProductsPool.put(symbol, stock);
			TableLayout layout = (TableLayout) actTemp.findViewById(2131099680);
			TableLayout nameTable = (TableLayout) actTemp.findViewById(2131099677);
			System.currentTimeMillis();
			boolean timeStampChk = true;
			String timeStamp = (String)stock.get(IStockKey.TIME);
			// Same rule as firstDataComingProcessing: only a TIME of exactly "00:00:00" turns off
			// the order icon.
			if(timeStamp != null){
			if(timeStamp.equals("00:00:00"))
				timeStampChk =false;
			}
			WMTextView name = (WMTextView)nameTable.findViewWithTag(symbol + "_" + IStockKey.NAME);
			if(name != null){
				String nameStr = (String)stock.get(IStockKey.NAME);
				if(nameStr==null)
					nameStr = symbol.substring(0,symbol.indexOf("."));
				name.updataText(nameStr);
				if(stock.get(IStockKey.TYPE)!=null){
		    	if(stock.get(IStockKey.TYPE).equals("s") && (Util.getParameter("Cert") != null && Util.getConfig("StockOrder").equals("1"))&&timeStampChk){
		    		Bundle b = new Bundle();
		    		b.putInt("PageType", 0);
		    		b.putInt("PageKind", 0);
		    		b.putString("StockNoStr", ((String)stock.get(IStockKey.SYMBOL)).substring(0,4));
		    		b.putString("PriceStr", (String)stock.get(IStockKey.LAST));
		    		b.putString("StockNameStr", (String)stock.get(IStockKey.NAME));
		    		name.setOrderIcon(true);
		            name.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(
								View v) {
							ActivityTemplate.lastMainMenIndex = 88801;
							ActivityTemplate.MainMenuIndex = 88803;
							actTemp.isRun=false;
							
						}
		            });
		    	}else if(Platform.ServiceProvider.equals("skis") && stock.get(IStockKey.TYPE).equals("e") && (Util.getParameter("Cert") != null && Util.getConfig("StockOrder").equals("1"))&&timeStampChk){
		    		Bundle b = new Bundle();
		    		b.putInt("PageType", 0);
		    		b.putInt("PageKind", 0);
		    		b.putString("StockNoStr", ((String)stock.get(IStockKey.SYMBOL)).substring(0,4));
		    		b.putString("PriceStr", (String)stock.get(IStockKey.LAST));
		    		b.putString("StockNameStr", (String)stock.get(IStockKey.NAME));
		    		name.setOrderIcon(true);
		            name.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(
								View v) {
							ActivityTemplate.lastMainMenIndex = 88801;
							ActivityTemplate.MainMenuIndex = 88803;
							actTemp.isRun=false;
						}
		            });
		    	}else if(stock.get(IStockKey.TYPE).equals("f")&&(symbol.indexOf("00") == -1)&&(symbol.indexOf("99") == -1)&& Util.getConfig("FutureOrder").equals("1")&&Platform.currentFOAccount!=null&&timeStampChk){
		            name.setOrderIcon(true);
		            name.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(
								View v) {
							ActivityTemplate.lastMainMenIndex = 88801;
							ActivityTemplate.MainMenuIndex = 88803;
							actTemp.isRun=false;
							
						}
		            });
		    	}else if(stock.get(IStockKey.TYPE).equals("o")&& Util.getConfig("OptionOrder").equals("1")&&(Platform.currentFOAccount!=null)&&timeStampChk){
		            name.setOrderIcon(true);
		            name.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(
								View v) {
							ActivityTemplate.lastMainMenIndex = 88801;
							ActivityTemplate.MainMenuIndex = 88803;
							actTemp.isRun=false;
						}
		            });
		    	}
				}
			}
			// Returns null because the task's result type is Void.
			return null;
         }
        
         protected void onPostExecute() {
         }
         
    }
    
	  /**
	   * Returns null when no list view exists; otherwise hands the view a screen-sized ARGB_8888
	   * bitmap and reads one back after a 100 ms pause.
	   */
	  public Bitmap getCanvasBitmap(){
	    	Bitmap bitmap = null;
	    	if(listDataView!=null){
	    		//force listDataView to paint once
	    		bitmap = Bitmap.createBitmap(Platform.w, Platform.h, Bitmap.Config.ARGB_8888); 
	    		listDataView.setCanvasBitmap(bitmap);	    		
	    		try {
	    			// The pause gives the view time to draw; if the sleep is interrupted, the
	    			// bitmap is still read back.
	    			Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
	    		bitmap = listDataView.getCanvasBitmap();
	    	}
			return bitmap;
	    }    

}
