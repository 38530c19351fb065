/*
 * Hosts portfolio, category and news screens inside one activity and parses quote strings into
 * tables for them. onCreate reads the intent extras: a "type" of "financialGlobal" or "news"
 * builds a category menu or news list page and returns, and otherwise the inherited ActivityName
 * and reqDisp state decide which page to rebuild, with MyPortfolioPage as the fallback. The static
 * parsers split "key:value;" text into a Hashtable, format the prices, derive the difference and
 * percentage, and turn the bid and ask fields into arrays. parseStock1 reads the static infoTable
 * for a reference price when a quote carries none, and the options menu and clicks open other
 * pages on this activity.
 */
package com.weltero.android.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.weltero.IStock;
import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.net.RequestDispatcher;
import com.weltero.android.page.aftermarket.AfterMarketView;
import com.weltero.android.page.category.CatePortfolioPage;
import com.weltero.android.page.category.CategoryMenuPage;
import com.weltero.android.page.news.NewsListPage;
import com.weltero.android.page.news.NewsMenuPage;
import com.weltero.android.page.portfolio.MyPortfolioPage;
import com.weltero.android.page.portfolio.MyPortfolioProperity;
import com.weltero.android.page.setting.SettingMenuPage;
import com.weltero.android.page.stockInfo.StockInfoRealTimeChart;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

public class StockPortfolioPage extends ActivityTemplate {
	private static Vector bufList = new Vector();
	/**
	 * Text that both handlers pass to initStockList, which splits it on '|'.
	 */
	private String msgKey = "";
	private String cateId = null;
	/**
	 * Decides in onClick whether the clicked view is cast to TableRow or to LinearLayout; only the
	 * value "o" picks LinearLayout.
	 */
	private String type = "";
	String cateType = null;
	/**
	 * Static, so it is read from the extras once per onCreate and shared with every
	 * MyPortfolioPage built here.
	 */
	public static String portfolioName;
	public String[] stockSeq, portfolioSeqKey;
	private String[] stockSeqName;
	/**
	 * Static table that parseStock1 searches for a WMTextView tagged "<symbol>_<LAST key>" to find
	 * a stored reference price.
	 */
	public static TableLayout infoTable;
	private int optMonidx = 0;
	private String[] optMonStr;
	private Button optMonBut;
	private Hashtable portfolioSeqKeyTable;
	private boolean initOptUiDone = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Util.Log("[StockPortfolioPage.onCreate]");
    	Util.initTechCfg(); 
        // Registers this instance globally, so other code can reach the current portfolio
        // activity.
        Platform.mainPortfolio = this;
		// Kept in a field so turnOnNetwork can restart the activity with the same extras; the
		// activity must be started with extras, or getExtras returns null and the next line
		// throws.
		b = getIntent().getExtras();
		portfolioName = b.getString("portfolioName");
		String type = b.getString("type");
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		if(type!=null){
			if(type.equals("financialGlobal")){
				// The parameter is a comma-separated list, so "a,b,c" becomes three keys; without
				// it the platform default array is used as is.
				if(Util.getParameter("PortfolioSeqKey")!=null){
					MyPortfolioProperity.portfolioSeqKey = Util.getParameter("PortfolioSeqKey").split(",");
				}else{
					MyPortfolioProperity.portfolioSeqKey = Platform.portfolioSeqKey;
				}
				// The dispatcher is created before the page is built, and the return skips the
				// page restoration below.
				reqDisp = new RequestDispatcher(this);
				// Set on the class before the page is constructed, so the value is in place while
				// it builds.
				CategoryMenuPage.cateType = "MPX";
				new CategoryMenuPage(this);
				return;
			}else if(type.equals("news")){
				String categoryId = b.getString("categoryId");
				reqDisp = new RequestDispatcher(this);
				// The extra must be a decimal index into both finSubMenu and finSubMenuId; a
				// non-number throws NumberFormatException and an out-of-range index throws
				// ArrayIndexOutOfBoundsException.
				int categoryIndex = Integer.parseInt(categoryId);
				new NewsListPage(this, Platform.finSubMenu[categoryIndex], Platform.finSubMenuId[categoryIndex]);
				return;
			}
		}

		Util.Log("[StockPortfolioPage.onCreate] ActivityName="+ActivityName);
        Util.Log("[StockPortfolioPage.onCreate] myPortfolioPage="+myPortfolioPage);
        Util.Log("[StockPortfolioPage.onCreate] reqDisp="+reqDisp);
        Util.Log("[StockPortfolioPage.onCreate] reqDisp.getTemplate()="+(reqDisp!=null?reqDisp.getTemplate():null));
        if(reqDisp!=null&&reqDisp.getTemplate()!=null){
        	Util.Log("[StockPortfolioPage.onCreate] reqDisp.getTemplate()="+reqDisp.getTemplate());
        }
        // A dispatcher with a template means a page was shown before, and ActivityName picks which
        // one to rebuild on this new activity.
        if(reqDisp!=null&&reqDisp.getTemplate()!=null && ActivityName.equals("MyPortfolioPage")){
			myPortfolioPage = new MyPortfolioPage(this, portfolioName);        		
        }else if(reqDisp!=null&&reqDisp.getTemplate()!=null && ActivityName.equals("AccountRequestPage")){
        	// the account request page keeps its current content
        }else if(reqDisp!=null&&reqDisp.getTemplate()!=null && ActivityName.equals("StockInfoRealTimeChart")){
        	// Reuses the symbol kept in the chart class's static field.
        	new StockInfoRealTimeChart(this, StockInfoRealTimeChart.symbol);
		}else if(reqDisp!=null&&reqDisp.getTemplate()!=null && ActivityName.equals("CatePortfolioPage")){
			// Rebuilds the category page from the static fields its class kept.
			new CatePortfolioPage(this,CatePortfolioPage.title, CatePortfolioPage.cateType, CatePortfolioPage.cateId, CatePortfolioPage.cateCount);
		}else{
	        // Builds a fresh portfolio page when none exists or when the dispatcher has no
	        // template; if reqDisp is null and a page already exists, nothing is built.
	        if(myPortfolioPage==null){
				myPortfolioPage = new MyPortfolioPage(this, portfolioName);
			}else{
				if(reqDisp!=null&&reqDisp.getTemplate()==null){					
					myPortfolioPage = new MyPortfolioPage(this, portfolioName);
				}
			}	        	
        }
    }
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        int orientation=newConfig.orientation;
        // Each branch logs the same platform width and height; the orientation is only told apart,
        // not acted on.
        if(orientation==Configuration.ORIENTATION_PORTRAIT){
			Util.Log("W:"+Platform.w+" H:"+Platform.h);
		}else if(orientation==Configuration.ORIENTATION_LANDSCAPE){
			Util.Log("W:"+Platform.w+" H:"+Platform.h);
		}else{
			Util.Log("W:"+Platform.w+" H:"+Platform.h);
		}
	}
    public void onPause()
    {
    	super.onPause();
    	// Clears the run flag and touched view so no update or touch state carries over while
    	// paused.
    	isRun = false;
    	touchedView = null;
    }
    private void initStockList(String respMsg) {
        // split takes a regex, so '|' is escaped; "A|B|C" gives three symbols and stockSeqName
        // gets three null slots to fill later.
        String[] sList = respMsg.split("\\|");
        stockSeq = sList;
        stockSeqName = new String[stockSeq.length];
        // This lookup by resource id is a local variable and is separate from the static infoTable
        // field.
        TableLayout infoTable = (TableLayout)findViewById(2131099680);
        
        infoTable.removeAllViews();    
	}
    /**
     * Empties both tables found by resource id; their rows are removed, the tables stay.
     */
    private void removeAll(){
    	TableLayout infoTable = (TableLayout)findViewById(2131099680);
    	infoTable.removeAllViews();
    	TableLayout nameTable = (TableLayout)findViewById(2131099677);
    	nameTable.removeAllViews();
    }
    /**
     * Dispatches on msg.arg1: 99 calls syncScroll, 2 rebuilds the stock list from msgKey, and any
     * other value does nothing.
     */
    final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.arg1==99){
				syncScroll();	
			}else if(msg.arg1==1){
			}else if(msg.arg1==2){
				initStockList(msgKey);
			}else{
			
			}
		}
	};
    
	/**
	 * Rebuilds the list and then replaces Platform.stockMap with an empty table, dropping every
	 * cached quote entry.
	 */
	final Handler listPortfolioHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initStockList(msgKey);
			Platform.stockMap = new Hashtable<String, Hashtable> ();
		}
	};	
	int firstDataComingCount = 0;
	Bundle b = null;
	// parses "key:value;" pairs into a table and derives the price differences
    public static Hashtable parseStock1(String sInfo){
    	long t1 = System.currentTimeMillis();
    	Hashtable sTable = new Hashtable();
    	t1 = System.currentTimeMillis();
    	while(sInfo.indexOf(";")>0){
			int gapIdx = sInfo.indexOf(":");
			String cmd = sInfo.substring(0, gapIdx);
			String msg = sInfo.substring(gapIdx+1, sInfo.indexOf(";"));
			sInfo = sInfo.substring(sInfo.indexOf(";")+1);
			sTable.put(cmd, msg);
		}	
    	t1 = System.currentTimeMillis();
	    // Cuts the time at its first '.', so "093015.250" becomes "093015"; a value that starts
	    // with '.' is left alone because idx must be above 0.
	    if(sTable.get(IStockKey.TIME)!=null){
			String timeStr = (String)sTable.get(IStockKey.TIME);
			int idx = timeStr.indexOf(".");
			if(idx>0){
				timeStr = timeStr.substring(0, idx);
				sTable.put(IStockKey.TIME, timeStr);
			}
		}
		t1 = System.currentTimeMillis();
	    // Uses the raw strings before any formatting. With last 10.5 and reference 10 the
	    // difference is 0.5 and the percentage is getPoint2(5.0)+"%"; Math.abs drops the sign, and
	    // ref_price > 0 avoids division by zero.
	    if(sTable.get(IStockKey.LAST)!=null&&sTable.get(IStockKey.REFERENCY_PRICE)!=null){
	    	double last=Double.parseDouble((String)sTable.get(IStockKey.LAST));
	    	double ref_price=Double.parseDouble((String)sTable.get(IStockKey.REFERENCY_PRICE));
	        double diffDoub = (last-ref_price);
	        String diff = Util.getPoint2(diffDoub);
			sTable.put(IStockKey.DIFFENCE, diff);
	        if(ref_price>0){
	        	String diff_pers = Util.getPoint2(Math.abs((last-ref_price))/ref_price*100.0)+"%";
		        sTable.put(IStockKey.DIFFENCE_PERSENTAGE, diff_pers);	        	
	        }
	    }else if(sTable.get(IStockKey.LAST)!=null&&sTable.get(IStockKey.REFERENCY_PRICE)==null){
	    	// without a reference price, use the one kept on the displayed view
			TableLayout infoTable = StockPortfolioPage.infoTable;
	    	if(infoTable!=null){
				String s = sTable.get(IStockKey.SYMBOL)+"_"+IStockKey.DIFFENCE;
				WMTextView lastTv = (WMTextView)infoTable.findViewWithTag(sTable.get(IStockKey.SYMBOL)+"_"+IStockKey.LAST);
				if(lastTv!=null && !lastTv.getText().equals((String)sTable.get(IStockKey.LAST))){
					float last = Float.parseFloat((String)sTable.get(IStockKey.LAST));
					if(lastTv.refPrice>0){
						// Here the sign is kept: last 9.5 against refPrice 10 gives -0.5 and -5%,
						// unlike the absolute percentage above.
						float diff = last-lastTv.refPrice;
						String diffStr = Util.getPoint2(diff);
						String diffPres = Util.getPoint2(diff/lastTv.refPrice*100.0f)+"%";
						sTable.put(IStockKey.DIFFENCE, diffStr);
						sTable.put(IStockKey.DIFFENCE_PERSENTAGE, diffPres);
					}
				}
			}	    		
	    }
		t1 = System.currentTimeMillis();
		// Formats the four prices after the differences are derived; a value getPoint2 rejects
		// keeps its raw text because the exception is swallowed.
		String[] keys = new String[] {IStockKey.LAST, IStockKey.OPEN, IStockKey.HIGH, IStockKey.LOW};
		for (String key : keys) {
			if (sTable.get(key) != null) {
                try {
                    sTable.put(key, Util.getPoint2((String) sTable.get(key)));
                } catch (Exception e) {

                }
			}
		}
		t1 = System.currentTimeMillis();
		// After these calls each present bid/ask key holds a String[] instead of a String.
		parseFiveValue(sTable, IStockKey.BID);
		parseFiveValue(sTable, IStockKey.ASK);
		parseFiveValue(sTable, IStockKey.BID_VOLUME);
		parseFiveValue(sTable, IStockKey.ASK_VOLUME);
		return sTable;
	}
	/**
	 * Same key/value loop as parseStock1, but it computes no difference and does not catch a bad
	 * LAST, so a non-numeric LAST throws NumberFormatException out of this method.
	 */
	public static Hashtable parseStock(String sInfo){	
    	Hashtable sTable = new Hashtable();
		while(sInfo.indexOf(";")>0){
			int gapIdx = sInfo.indexOf(":");
			String cmd = sInfo.substring(0, gapIdx);
			int index = sInfo.indexOf(";");
			if(index>0&&index<sInfo.length()){
				String msg = sInfo.substring(gapIdx+1, sInfo.indexOf(";"));
				sInfo = sInfo.substring(sInfo.indexOf(";")+1);
				sTable.put(cmd, msg);
			}
		}	
	    if(sTable.get(IStockKey.TIME)!=null){
			String timeStr = (String)sTable.get(IStockKey.TIME);
			int idx = timeStr.indexOf(".");
			if(idx>0){
				timeStr = timeStr.substring(0, idx);
				sTable.put(IStockKey.TIME, timeStr);
			}
		}
	    if(sTable.get(IStockKey.LAST)!=null){	    	
			double last=Double.parseDouble((String)sTable.get(IStockKey.LAST));
			// stripTrailingZeros with toPlainString turns a formatted "12.50" into "12.5" and
			// "100.00" into "100"; toPlainString keeps the second from printing as "1E+2".
			sTable.put(IStockKey.LAST, new BigDecimal(Util.getPoint2(last)).stripTrailingZeros().toPlainString());		   
	    }
	    if(sTable.get(IStockKey.OPEN)!=null){
			String value  = (String)sTable.get(IStockKey.OPEN);
			sTable.put(IStockKey.OPEN, new BigDecimal(Util.getPoint2(value)).stripTrailingZeros().toPlainString());	
	    }
	    if(sTable.get(IStockKey.HIGH)!=null){
	    	String value  = (String)sTable.get(IStockKey.HIGH);
			sTable.put(IStockKey.HIGH, new BigDecimal(Util.getPoint2(value)).stripTrailingZeros().toPlainString());	
	    }
	    if(sTable.get(IStockKey.LOW)!=null){
	    	String value  = (String)sTable.get(IStockKey.LOW);
			sTable.put(IStockKey.LOW, new BigDecimal(Util.getPoint2(value)).stripTrailingZeros().toPlainString());	
	    }		
		parseFiveValue(sTable, IStockKey.BID);
		parseFiveValue(sTable, IStockKey.ASK);
		parseFiveValue(sTable, IStockKey.BID_VOLUME);
		parseFiveValue(sTable, IStockKey.ASK_VOLUME);
		return sTable;
	}
	/**
	 * Like parseStock but keeps trailing zeros, since BigDecimal.toString is used without
	 * stripping.
	 */
	public static Hashtable firstParseStock(String sInfo){	
    	Hashtable sTable = new Hashtable();
		while(sInfo.indexOf(";")>0){
			int gapIdx = sInfo.indexOf(":");
			String cmd = sInfo.substring(0, gapIdx);
			String msg = sInfo.substring(gapIdx+1, sInfo.indexOf(";"));
			sInfo = sInfo.substring(sInfo.indexOf(";")+1);
			sTable.put(cmd, msg);
		}	
	    if(sTable.get(IStockKey.TIME)!=null){
			String timeStr = (String)sTable.get(IStockKey.TIME);
			int idx = timeStr.indexOf(".");
			if(idx>0){
				timeStr = timeStr.substring(0, idx);
				sTable.put(IStockKey.TIME, timeStr);
			}
		}
	    if(sTable.get(IStockKey.LAST)!=null){	    	
			double last=0.0, diffDoub = 0.0;
			// LAST and the difference are parsed inside try, so a bad number is logged and the
			// table keeps whatever was already put, such as the raw LAST.
			try{
				last=Double.parseDouble((String)sTable.get(IStockKey.LAST));
				sTable.put(IStockKey.LAST, new BigDecimal(Util.getPoint2(last)).toString());
				if(sTable.get(IStockKey.REFERENCY_PRICE)!=null){
			    	double ref_price=Double.parseDouble((String)sTable.get(IStockKey.REFERENCY_PRICE));
			        diffDoub = (last-ref_price);
			        String diff = Util.getPoint2(diffDoub);
					sTable.put(IStockKey.DIFFENCE, new BigDecimal(diff).toString());
			        if(ref_price>0){
			        	// Percentage of the absolute difference, computed only when the reference
			        	// price is above zero.
			        	String diff_pers = Util.getPoint2(Math.abs((last-ref_price))/ref_price*100.0)+"%";
				        sTable.put(IStockKey.DIFFENCE_PERSENTAGE, diff_pers);	        	
			        }
				}
			}catch(Exception e){
				e.printStackTrace();
				Util.Log("[StockPortfolioPage.firstParseStock] LAST="+sTable.get(IStockKey.LAST)+" REFERENCY_PRICE="+sTable.get(IStockKey.REFERENCY_PRICE)+" diffDoub="+diffDoub);
			}
		   
	    }
	    // OPEN, HIGH and LOW are outside the try, so a value BigDecimal cannot parse throws out of
	    // this method.
	    if(sTable.get(IStockKey.OPEN)!=null){
			String value  = (String)sTable.get(IStockKey.OPEN);
			sTable.put(IStockKey.OPEN, new BigDecimal(Util.getPoint2(value)).toString());	
	    }
	    if(sTable.get(IStockKey.HIGH)!=null){
	    	String value  = (String)sTable.get(IStockKey.HIGH);
			sTable.put(IStockKey.HIGH, new BigDecimal(Util.getPoint2(value)).toString());	
	    }
	    if(sTable.get(IStockKey.LOW)!=null){
	    	String value  = (String)sTable.get(IStockKey.LOW);
			sTable.put(IStockKey.LOW, new BigDecimal(Util.getPoint2(value)).toString());	
	    }		
		parseFiveValue(sTable, IStockKey.BID);
		parseFiveValue(sTable, IStockKey.ASK);
		parseFiveValue(sTable, IStockKey.BID_VOLUME);
		parseFiveValue(sTable, IStockKey.ASK_VOLUME);
		return sTable;
	}
	// splits an "a_b_c_" value into an array; bid and ask prices are formatted
	public static void parseFiveValue(Hashtable sTable, String key){
		String temp=null;
		if(sTable.get(key)!=null){
			Vector v = new Vector();
			String msg = (String)sTable.get(key);
			int i;
			while(true){
				i = msg.indexOf("_");
				if(i>0){
					// Only bid and ask prices pass through getPoint2; volumes are kept as written.
					if(key.equals(IStockKey.BID)||key.equals(IStockKey.ASK)){
						temp = Util.getPoint2(msg.substring(0, i));
					}else{
						temp = msg.substring(0, i);
					}	
					v.add(temp);
					msg = msg.substring(i+1);
				}else{
					break;
				}
			}	
			String [] tempArr = new String[v.size()];
			v.copyInto(tempArr);
			sTable.put(key, tempArr);
		}
	}
	
	/**
	 * Lists accounts whose element 0 is "S", labelled element 10, two spaces, then element 2; the
	 * one whose element 2 matches Platform.currentAccount gets a "* " prefix, so currentAccount
	 * must be non-null.
	 */
	public void showAccountSelection(){
		final Vector temp = new Vector();
		int i;
		for(i=0; i<Platform.AccountList.size(); i++){
			if(((String)((Vector)Platform.AccountList.elementAt(i)).elementAt(0)).equals("S")){
				temp.add(Platform.AccountList.elementAt(i));
			}			
		}
		String subMenu[]=new String[temp.size()];
		for(i=0; i<temp.size(); i++){
			subMenu[i]=((String)((Vector)temp.elementAt(i)).elementAt(10))+"  "+((String)((Vector)temp.elementAt(i)).elementAt(2));
			if(((String)((Vector)temp.elementAt(i)).elementAt(2)).equals((String)Platform.currentAccount.elementAt(2))){
				subMenu[i] = "* "+subMenu[i];
			}
		}
		final CharSequence[] items = subMenu;
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(this);
		subMenubuilder.setTitle("請選擇帳號");
		subMenubuilder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// which indexes temp because the labels were built in the same order.
		    	Platform.currentAccount = (Vector)temp.elementAt(which);
		    	// Unsubscribes first, then starts a new instance of this activity with a fixed
		    	// portfolio name and finishes this one, so the list reloads for the chosen
		    	// account.
		    	sendCommand(MessageCommands.UNSUBSCRIBE, "~S");
		    	Intent pPage = new Intent(Platform.context, StockPortfolioPage.class);
				Bundle b = new Bundle();
				b.putString("portfolioName", "庫存報價");
				pPage.putExtras(b);
				startActivity(pPage);
	        	finish();	        	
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
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Only tagged views whose class name contains "TableRow" are handled; every child must be
		// a WMTextView or the cast throws.
		if(view.getTag()!=null&&view.getClass().toString().indexOf("TableRow")>=0){
			Util.Log("[MainPortfolio.onClick] Tag:"+view.getTag());
			view.setClickable(true);
	    	if(!type.equals("o")){
		    	TableRow tr = (TableRow)view;
		    	for (int i = 0; i < tr.getChildCount(); i++) {
					WMTextView tv = (WMTextView)tr.getChildAt(i);
	                tv.changeBGColor();
		    	}
    		}else if(type.equals("o")){
    			LinearLayout tr = (LinearLayout)view;
		    	for (int i = 0; i < tr.getChildCount(); i++) {
					WMTextView tv = (WMTextView)tr.getChildAt(i);
	                tv.changeBGColor();
		    	}
    		}
	    	Object tempObj = view.getTag();	
	    	// A Hashtable tag is wrapped in an IStock; any other tag must already be an IStock.
	    	if(tempObj.getClass().toString().indexOf("Hashtable")>=0){
				IStock tempObj1 = new IStock((Hashtable)tempObj);
				tempObj = tempObj1;
			}
	    	final IStock stock = (IStock)tempObj;
	    	// A symbol containing "mpx" after its first character gets the not-supported message;
	    	// at position 0 it does not match.
	    	if(stock.get(IStockKey.SYMBOL).indexOf("mpx")>0){
	    		showProgressing("並無提供此功能", 3);
	    	}else if(stock.get(IStockKey.NAME)!=null){
	    		// Stops updates and unsubscribes before opening the chart for the clicked symbol.
	    		isRun = false;
	        	sendCommand(MessageCommands.UNSUBSCRIBE, "~S");
				Bundle b = new Bundle();
				b.getString("symbol");
				new StockInfoRealTimeChart(this, stock.get(IStockKey.SYMBOL));
			}else{
				showProgressing("並無提供此功能", 3);
			}
		}
	}	
	/**
	 * Reached through handler messages with arg1 99; it only logs.
	 */
	public void syncScroll(){
		Util.Log("[MainPortfolio.syncScroll] ");
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        Util.Log("[ActivityTempalte.onKeyDown] keyCode:"+keyCode);
        // Back or home always calls exitApp; without a parent activity it returns false and skips
        // super, with a parent super still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
        	if(getParent()==null){
        		exitApp();
    			return false;
        	}
        	exitApp();
        }
		return super.onKeyDown(keyCode, event);
	}
	public boolean turnOnNetwork(){
		boolean status = super.turnOnNetwork();
		Util.Log("MainMenuIndex:"+MainMenuIndex);
		// Restarts this activity with the saved extras once the network comes up, resetting
		// MainMenuIndex to 0 first.
		if(b!=null&&status){
			MainMenuIndex = 0;
			finish();
			Intent i = new Intent(Platform.context, StockPortfolioPage.class);
			i.putExtras(b);
			startActivity(i);			
		}
		return status;
	}
	public static void showAcountRequestPage(Bundle orderBundle) {
	}
	public void initMenuIcon(){
		
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		Util.Log("[StockPortfolio.onCreateOptionsMenu] ");
		String[] mainMenu = Platform.mainMenuTitle;
		String mainMenuIni = Platform.mainMenuIni;
		if(Platform.ServiceProvider.equals("jihsun")){
			mainMenu = Platform.mainMenuTitleJihSun;
		}
		Util.Log("[StockPortfolio.onCreateOptionsMenu]  AAAA");
		for(int i = 0; i < mainMenu.length; i++){
			// mainMenuIni holds one '1' or other character per menu index and must be at least as
			// long as the title array, or charAt throws.
			if(mainMenuIni.charAt(i)=='1'){
				// Uses mainMenuId[i] as item id and i as order, with the icon read from the
				// classpath under "/res/images/".
				menu.add(1, Platform.mainMenuId[i], i, mainMenu[i]).setIcon(loadImage("/res/images/"+Platform.mainMenuIcon1[i]));
				Util.Log("[StockPortfolio.onCreateOptionsMenu] /res/images/"+Platform.mainMenuIcon1[i]);
			}
		}
		return true;	
	}
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		// Calls super first and returns false whatever item was chosen.
		super.onOptionsItemSelected(item);
		Util.Log("[StockPortfolio.onOptionItemSelected] item.getItemId()="+item.getItemId());
		switch (item.getItemId()) {
		case 800000001:
			String[] temp = new String[] { "自選一", "自選二", "自選三", "自選四", "自選五"};
			MainMenuIndex = 88801;
			// The sixth entry is added only when a current account exists and the provider is
			// neither of the two named.
			if(Platform.ServiceProvider.equals("Tcc2")||Platform.ServiceProvider.equals("everunion01")||Platform.currentAccount==null){
			}else{
				temp = new String[] { "自選一", "自選二", "自選三", "自選四", "自選五", "庫存報價"};
			}
			showSubMenu("自選行情", temp);			
			break;
		case 800000002:
			isRun = false;
			showAccountPage(false);
			break;	
		case 800000000:
			// A null or empty parameter shows a toast; otherwise ACTION_CALL dials the number,
			// which needs the CALL_PHONE permission.
			String SpeedDial =  Util.getParameter("Speed-Dial");
			if(SpeedDial==null){
				Toast.makeText(this, "請至設定說明->快速撥號設定", Toast.LENGTH_SHORT).show();
			}else if (SpeedDial.length() > 0) {
		        Intent intent = new Intent(Intent.ACTION_CALL);     
		        intent.setData(Uri.parse("tel:"+SpeedDial));     
		        startActivity(intent);
		    }else {
		    	Toast.makeText(this, "請至設定說明->快速撥號設定", Toast.LENGTH_SHORT).show();
		    }		    
			break;	
		case 800000003:
			// Requires a stored parameter keyed by Platform.SubId; without it a dialog is shown
			// instead of the account page.
			if(Util.getParameter(Platform.SubId)!=null){
				isRun = true;
				showAccountPage(true);
			}else{
				AlertDialog.Builder msgDialog = new AlertDialog.Builder(Platform.context);
				msgDialog.setTitle("尚未安裝憑證");
				msgDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						        dialog.dismiss();
						}
				});
				msgDialog.show();
			}
			break;	
		case 800000004:
			isRun = false;
			new SKCertInstallPage(this);
			break;	
		case 800000005:
			new CategoryMenuPage(this);
			break;
		case 800000006:
			new NewsMenuPage(this);
			break;
		case 800000007:
			AfterMarketView.showSubMenu(this);
			break;
		case 800000008:
			new WinnerPage(this);
			break;
		case 800000009:
			new USStockADRPage(this);
			break;
		case 800000010:
			new LifeMenuPage(this);
			break;
		case 800000011:
			new SettingMenuPage(this);
			break;
		case 800000012:
			postOnFacebookDialog();
			break;
		case 800000013:
			exitApp();
			break;
		}
		return false;
	}
   	private void postOnFacebookDialog(){
   		// Captures the root view's drawing cache as a bitmap; on the portfolio page the page's own
   		// canvas bitmap is used instead.
   		View v1 = findViewById(2131099680).getRootView();
   		v1.setDrawingCacheEnabled(true);
   		v1.buildDrawingCache(true);
   		Bitmap bm = v1.getDrawingCache();
   		Util.Log("[StockPortfolioPage.postOnFacebookDialog] actTemp.ActivityName="+ActivityName);
   		if(ActivityName.equals("MyPortfolioPage")){
   			bm = myPortfolioPage.getCanvasBitmap();
   		}
   		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		// PNG is lossless, so the quality argument 100 has no effect on the bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		baos.toByteArray();
   	}
   	protected void postOnFacebook(byte[] data){
   		
   	}
   	/**
   	 * Reads the image from the classpath, not from Android resources; failures are printed and the
   	 * stream is closed in finally.
   	 */
   	public Drawable loadImage(String ImgName){
		InputStream ip = null;
		Drawable drawable = null;
		try {
			ip = getClass().getResourceAsStream( ImgName );
			drawable = Drawable.createFromStream(ip, ImgName);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(ip!=null){
				try {
					ip.close();
				} catch (Exception e) {
				}
			}
		}
		return drawable;
	}   
   		
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Util.Log("[StockPortfolioPage.onActivityResult] requestCode="+requestCode+"resultCode="+resultCode);
	}
    private int optInitCoun = 0;
}
