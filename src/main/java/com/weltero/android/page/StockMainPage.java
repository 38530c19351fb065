/*
 * Shows one stock's detail screens: a live quote with an intraday chart, candlestick charts, best
 * five bids and asks, tick lists, price-volume bars, diagnoses and after-hours tables. onCreate
 * reads the quote table from the intent and sends the first request. Menu picks set SubMenuIndex
 * and send a command through switchPage or switchSubPage. procMessage parses each reply into DATA
 * or chartRawData and posts an empty message to handler, which picks the renderer from
 * SubMenuIndex on the UI thread. SubMenuIndex is the state these methods share: 0–9 for the main
 * menu, 5 while the after-hours menu is open, 50–55 once an after-hours reply arrives.
 */
package com.weltero.android.page;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.IStock;
import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.MessageCommands;
import com.weltero.android.Platform;
import com.weltero.android.ui.ChartView;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Util;

import java.util.Hashtable;

/**
 * MainMenuIndex, rowHeight and the progress, menu and button helpers come from ActivityTemplate.
 * MainMenuIndex records which menu is open, so one dialog callback can serve three menus.
 */
public class StockMainPage extends ActivityTemplate {

	/**
	 * Holds the page currently selected. 0–9 are main menu entries; 5 also marks the after-hours
	 * sub-menu as open, which sends the next pick to switchSubPage; procMessage sets 50–55 after
	 * an after-hours reply so the handler can pick the table renderer.
	 */
	private int SubMenuIndex = 0;
	/**
	 * Holds the records or fields of the latest table reply, split by procMessage on '_' or '|'.
	 * The show_ methods loop over it directly, so they must only run after a reply has filled it.
	 */
	private String[] DATA = null;
	/**
	 * Market type letter from the quote table; it picks the trading-session window sent with the
	 * intraday request.
	 */
	private String type = null;
	/**
	 * Session window as "start|end", appended to the intraday range request in onCreate and
	 * switchPage.
	 */
	private String durStr = null;
	/**
	 * While true, procMessage treats every incoming message as a quick-view snapshot and parses it
	 * into a new quote table. It is set by an empty-key subscribe reply and cleared whenever a
	 * page is switched.
	 */
	private boolean rtUpdate = false;
	/**
	 * Symbol entered in the search dialog, with ".tw" appended; the handler later unsubscribes it
	 * before reopening the page.
	 */
	private String sSymbol = "";
	/**
	 * The chart on screen. initUI and showTechChart create a new one each time, and showGraph,
	 * onTouch and the indicator menu all act on whichever instance was made last.
	 */
	private ChartView cv;
	/**
	 * Quote table keyed by IStockKey constants. The five-level fields hold String arrays; most
	 * other fields hold Strings. parseStock replaces it during a quick-view search.
	 */
	private Hashtable stock;
	private String portfolioName;
	/**
	 * Title shown as NAME[code], built in onCreate and restored by the handler on pages below 50.
	 */
	private String titleName="";
	/**
	 * Command key of the last chart reply, handed to the chart so it knows which series it is
	 * drawing.
	 */
	private String kType = "";
	/**
	 * Offset of the next candlestick page request. It steps 0, 100, 200, 300 while procMessage
	 * collects pages.
	 */
	private int kLineIdx = 0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must run first so the layout and title helpers exist before buttons and
        // titles are set.
        super.onCreate(savedInstanceState);
        
        // Menu context marker. onClick(dialog) only acts on 88833, 88844 and 88823, so until a
        // menu is opened a dialog pick runs only the base handling.
        MainMenuIndex = 88801;        
        Bundle b = getIntent().getExtras();
        // The intent must carry an IStock under "STOCK"; a missing key makes this line throw
        // before anything is shown.
        stock = ((IStock)b.getSerializable("STOCK")).table;
        portfolioName = b.getString("portfolioName");
        // Opened from a portfolio, the left button shows that portfolio's name; otherwise it shows
        // "返回".
        if(portfolioName!=null && portfolioName.length()>0){
			setLeftButton(portfolioName);
		}else{
			setLeftButton("返回");
		}
        setRightButton("功能");
        titleName = (String)stock.get(IStockKey.SYMBOL);
        // Drops everything from the first dot of the symbol, e.g. "2330.tw" becomes "2330", giving
        // the title NAME[2330]. The check is >0, so a symbol that starts with a dot is left whole.
        if(titleName.indexOf(".")>0)
        	titleName = titleName.substring(0, titleName.indexOf("."));
        titleName = (String)stock.get(IStockKey.NAME) + "[" + titleName + "]";
        setMenuTitle(titleName);		
        removeSecRow();
		type = (String)stock.get(IStockKey.TYPE);
		// The default window is 09:00–13:30. Type "n" gives 09:30–16:00 and "h" gives 10:00–16:00;
		// a null or any other type keeps the default.
		durStr = "09:00:00|13:30:00";
		if(type!=null){
			if(type.equals("n")){
				durStr = "09:30:00|16:00:00";
			}else if(type.equals("h")){
				durStr = "10:00:00|16:00:00";
			}
		}
		// Sends "symbol|1|start|end". The reply is stored in chartRawData and, because
		// SubMenuIndex is still 0, the handler draws the live chart through initUI and showGraph.
		sendCommand(MessageCommands.GET_RANGE_DATA_COMMAND1,(String)stock.get(IStockKey.SYMBOL)+"|1|"+durStr);
        showProgressing();
    }
	
	 /**
	  * Builds the quote area for SubMenuIndex 0 (live chart plus four quote rows), 2 (a technical
	  * chart only) and 1 (quote rows without the chart or the bid/ask row). Other values add
	  * nothing.
	  */
	 public void initUI(Hashtable stockInfo){
			Util.Log("[StockMainPage.initUI] SubMenuIndex:"+SubMenuIndex);
			if(SubMenuIndex==0){
				cv = new ChartView(this);
				cv.setType(cv.REALTIME);
				cv.setStock(stock);
				// Branch 0 clears the table before adding rows; branch 1 does not, so showBestFive
				// can append these rows below its own.
				TableLayout table = (TableLayout)findViewById(2131099680);
				table.removeAllViews();
				TableRow row = new TableRow(this);
				row.addView(cv);
		 		table.addView(row); 
				  		
				// Reference price defaults to 0 when missing, so any positive price then colors
				// red.
				float refPrice = 0;
				if(stockInfo.get(IStockKey.REFERENCY_PRICE)!=null)
					refPrice = Float.parseFloat((String)stockInfo.get(IStockKey.REFERENCY_PRICE));
				Util.Log("[StockMainPage.initUI] REFERENCY_PRICE:"+refPrice);
				String[] data = new String[6];
				// Each color slot goes to one value cell of addRowSix: slot 0 to column 1, slot 1
				// to column 3, slot 2 to column 5.
				int[] color = {Color.WHITE,Color.WHITE,Color.WHITE};
				if(stockInfo.get(IStockKey.DIFFENCE)!=null && ((String)stockInfo.get(IStockKey.DIFFENCE)).indexOf("-")>=0){
					data[3] = (String)stockInfo.get(IStockKey.DIFFENCE);
				}else if(stockInfo.get(IStockKey.DIFFENCE)!=null){
				}
				// Whatever its sign, the change string ends up in column 3.
				data[3] = (String)stockInfo.get(IStockKey.DIFFENCE); 
				data[0] = "成交";
				float tempPrice = 0;
				if(stockInfo.get(IStockKey.LAST)!=null)
					tempPrice = Float.parseFloat((String)stockInfo.get(IStockKey.LAST));
				// Above the reference price the row turns red, below it green, equal stays white.
				// For example, reference 100 and last 101.5 colors the whole row red.
				if(tempPrice>refPrice)
					color = new int[]{Color.RED,Color.RED,Color.RED};
				else if(tempPrice<refPrice)
					color = new int[]{Color.GREEN,Color.GREEN,Color.GREEN};
				data[1] = (String)stockInfo.get(IStockKey.LAST);
				data[2] = "漲跌";
				data[4] = "幅度";
				data[5] = (String)stockInfo.get(IStockKey.DIFFENCE_PERSENTAGE);
				addRowSix(data,color);

				color = new int[]{Color.WHITE,Color.WHITE,Color.YELLOW};
				data[0] = "買進";
				String[] temp;
				// After parseFiveValue BID is a String array, best price first; only the first
				// level is shown here.
				temp = (String[])stockInfo.get(IStockKey.BID);
				if(temp==null)
					data[1] = "-";
				else{
					data[1] = temp[0];
					// A "-" bid is not parsed, so tempPrice still holds the last price read above
					// and that decides the bid color.
					if(temp[0]!=null&&!temp[0].equals("-"))
						tempPrice = Float.parseFloat(temp[0]);
					if(tempPrice>refPrice)
						color[0] = Color.RED;
					else if(tempPrice<refPrice)
						color[0] = Color.GREEN;
				}
				data[2] = "賣出";
				temp = (String[])stockInfo.get(IStockKey.ASK);
				if(temp==null)
					data[3] = "-";
				else{
					data[3] = temp[0];
					// The ask cell is recolored only when its price parses; otherwise it stays
					// white.
					if(temp[0]!=null&&!temp[0].equals("-")){
						tempPrice = Float.parseFloat(temp[0]);
						if(tempPrice>refPrice)
							color[1] = Color.RED;
						else if(tempPrice<refPrice)
							color[1] = Color.GREEN;
					}
				}
				data[4] = "單量";
				data[5] = (String)stockInfo.get(IStockKey.VOLUME);
				addRowSix(data,color);
				
				// High, low and open are each colored against the reference price on their own;
				// missing values stay white.
				color = new int[]{Color.WHITE,Color.WHITE,Color.WHITE};
				data[0] = "最高";
				data[1] = (String)stockInfo.get(IStockKey.HIGH);
				if(stockInfo.get(IStockKey.HIGH)!=null){
					tempPrice = Float.parseFloat((String)stockInfo.get(IStockKey.HIGH));
					if(tempPrice>refPrice)
						color[0] = Color.RED;
					else if(tempPrice<refPrice)
						color[0] = Color.GREEN;
				}
				data[2] = "最低";
				data[3] = (String)stockInfo.get(IStockKey.LOW);
				if(stockInfo.get(IStockKey.LOW)!=null){
					tempPrice = Float.parseFloat((String)stockInfo.get(IStockKey.LOW)); 
					if(tempPrice>refPrice)
						color[1] = Color.RED;
					else if(tempPrice<refPrice)
						color[1] = Color.GREEN;
				}
				data[4] = "開盤";
				data[5] = (String)stockInfo.get(IStockKey.OPEN);
				Util.Log("[StockMainPage.initUI] OPEN:"+data[5]);
				if(stockInfo.get(IStockKey.OPEN)!=null){
					tempPrice = Float.parseFloat((String)stockInfo.get(IStockKey.OPEN));
					Util.Log("[StockMainPage.initUI] OPEN:"+tempPrice);
					Util.Log("[StockMainPage.initUI] refPrice:"+refPrice);
					if(tempPrice>refPrice)
						color[2] = Color.RED;
					else if(tempPrice<refPrice)
						color[2] = Color.GREEN;
				}
				addRowSix(data,color);
	
				data[0] = "買進量";
				temp = (String[])stockInfo.get(IStockKey.BID_VOLUME);
				if(temp==null)
					data[1] = "-";
				else
					data[1] = temp[0];
				data[2] = "賣出量";
				temp = (String[])stockInfo.get(IStockKey.ASK_VOLUME);
				if(temp==null)
					data[3] = "-";
				else
					data[3] = temp[0];
				data[4] = "總量";
				data[5] = (String)stockInfo.get(IStockKey.ACC_VOLUME);
				// The volume row always uses yellow, with no price comparison.
				addRowSix(data,new int[]{Color.YELLOW,Color.YELLOW,Color.YELLOW});
			}else if(SubMenuIndex==2){
		        TableLayout table = (TableLayout)findViewById(2131099680);
		        table.removeAllViews();
				cv = new ChartView(this);
				cv.setType(cv.TECHLINE);
				cv.setStock(stock);
				TableRow row = new TableRow(this);
				// Here the row fills its parent, unlike branch 0, which adds the chart with
				// default parameters.
				row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
				row.addView(cv);
		 		table.addView(row);
			}else if(SubMenuIndex==1){
				// This branch parses reference, last, high, low and open without null checks. A
				// missing field throws NullPointerException and a non-number throws
				// NumberFormatException.
				float refPrice = Float.parseFloat((String)stockInfo.get(IStockKey.REFERENCY_PRICE));
				String[] data = new String[6];
				int[] color = {Color.WHITE,Color.WHITE,Color.WHITE};
				if(stockInfo.get(IStockKey.DIFFENCE)!=null && ((String)stockInfo.get(IStockKey.DIFFENCE)).indexOf("-")>=0){
					data[3] = (String)stockInfo.get(IStockKey.DIFFENCE);
				}else if(stockInfo.get(IStockKey.DIFFENCE)!=null){
				}
				data[3] = (String)stockInfo.get(IStockKey.DIFFENCE); 
				data[0] = "成交";
				float tempPrice = Float.parseFloat((String)stockInfo.get(IStockKey.LAST));
				if(tempPrice>refPrice)
					color = new int[]{Color.RED,Color.RED,Color.RED};
				else if(tempPrice<refPrice)
					color = new int[]{Color.GREEN,Color.GREEN,Color.GREEN};
				data[1] = (String)stockInfo.get(IStockKey.LAST);
				data[2] = "漲跌";
				data[4] = "幅度";
				data[5] = (String)stockInfo.get(IStockKey.DIFFENCE_PERSENTAGE);
				addRowSix(data,color);
				
				String[] ss = (String[])stockInfo.get(IStockKey.BID);
				color = new int[]{Color.WHITE,Color.WHITE,Color.WHITE};
				data[0] = "最高";
				data[1] = (String)stockInfo.get(IStockKey.HIGH);
				tempPrice = Float.parseFloat((String)stockInfo.get(IStockKey.HIGH));
				if(tempPrice>refPrice)
					color[0] = Color.RED;
				else if(tempPrice<refPrice)
					color[0] = Color.GREEN;
				data[2] = "最低";
				data[3] = (String)stockInfo.get(IStockKey.LOW);
				tempPrice = Float.parseFloat((String)stockInfo.get(IStockKey.LOW)); 
				if(tempPrice>refPrice)
					color[1] = Color.RED;
				else if(tempPrice<refPrice)
					color[1] = Color.GREEN;
				data[4] = "開盤";
				data[5] = (String)stockInfo.get(IStockKey.OPEN);
				tempPrice = Float.parseFloat((String)stockInfo.get(IStockKey.OPEN));
				if(tempPrice>refPrice)
					color[2] = Color.RED;
				else if(tempPrice<refPrice)
					color[2] = Color.GREEN;
				addRowSix(data,color);

				data[0] = "買進量";
				String[] temp;
				temp = (String[])stockInfo.get(IStockKey.BID_VOLUME);
				if(temp==null)
					data[1] = "-";
				else
					data[1] = temp[0];
				data[2] = "賣出量";
				temp = (String[])stockInfo.get(IStockKey.ASK_VOLUME);
				if(temp==null)
					data[3] = "-";
				else
					data[3] = temp[0];
				data[4] = "總量";
				data[5] = (String)stockInfo.get(IStockKey.ACC_VOLUME);
				addRowSix(data,new int[]{Color.YELLOW,Color.YELLOW,Color.YELLOW});				
			}
	 }
	 
	
	@Override
	public void onTitleButtonClick(int butKey) {
	 	Util.Log("[StockMainPage.onTitleButtonClick] SubMenuIndex:"+SubMenuIndex);
		switch(butKey){
			case 2131099663:
				// With an after-hours table on screen (50 or above) this button reopens the
				// after-hours menu and sets 5, so the next pick goes to switchSubPage. From any
				// other page it closes the activity.
				if(SubMenuIndex>=50){
					SubMenuIndex = 5;
					String[] subSubMenu = {"法人交易","基本資料","每月營收","股利分配","個股融資","個股融券"};
					showSubMenu("個股盤後",subSubMenu);
				}else{
					finish();
				}
					
				break;
		}
	}



	/**
	 * Appends one row of three label/value pairs to the table without clearing it; data needs six
	 * entries and color three.
	 */
	public void addRowSix(String[] data,int[] color){
	    Util.Log("[StockMainPage.addRowSiz] Platform.w:"+Platform.w);
		TableLayout table = (TableLayout)findViewById(2131099680);
	    // Widths: labels w, the third label 0.7w, values 1.1w. With Platform.w 480 that is 80, 88,
	    // 80, 88, 56, 88, which adds up to exactly 480.
	    int w = Platform.w/6;
	    int w1 = (int)(((float)w)*1.1);
	    int w2 = (int)(((float)w)*0.7);
	    int i = w/6;
			
			LinearLayout temp = new LinearLayout(this);
			 		TableRow row = new TableRow(this);
			 		WMTextView tv;
		 			tv = new WMTextView(this);
	 				tv.setText(data[0]);
	 				tv.setTextColor(Color.WHITE);
	 				// getTextSize returns pixels while setTextSize(float) takes scaled pixels, so
	 				// the "+2" enlarges labels by more than two units on dense screens.
	 				tv.setTextSize(tv.getTextSize()+2);
	 				tv.setWidth(w);
			   	 	tv.setPadding(1, 1, 1, 1);
	 				temp.addView(tv);
	 				
	 				tv = new WMTextView(this);
	 				// Values are right-aligned so the digits line up across rows.
	 				tv.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
	 				tv.setText(data[1]);
	 				tv.setTextColor(color[0]);
	 				tv.setWidth(w1);
	 				temp.addView(tv);
	 				
	 				tv = new WMTextView(this);
	 				tv.setText(data[2]);
	 				tv.setTextColor(Color.WHITE);
	 				tv.setTextSize(tv.getTextSize()+2);
	 				tv.setWidth(w);
	 				temp.addView(tv);
	 				
	 				tv = new WMTextView(this);
	 				tv.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
	 				tv.setText(data[3]);
	 				tv.setTextColor(color[1]);
	 				tv.setWidth(w1);
	 				temp.addView(tv);	 				

	 				tv = new WMTextView(this);
	 				tv.setText(data[4]);
	 				tv.setTextSize(tv.getTextSize()+2);
	 				tv.setTextColor(Color.WHITE);
	 				tv.setWidth(w2);
	 				temp.addView(tv);
	 				
	 				tv = new WMTextView(this);
	 				tv.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
	 				tv.setText(data[5]);
	 				tv.setTextColor(color[2]);
	 				tv.setWidth(w1);
	 				temp.addView(tv);	 				
	 				
	 				row.addView(temp);
	 				table.addView(row); 
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// For the view with this id, opens the ten-entry detail menu. SubMenuIndex is reset to 0
		// so the pick goes through switchPage and not switchSubPage, and 88833 routes the pick in
		// onClick(dialog).
		if(view.getId()==2131099665){
			String[] subMenu = {"個股走勢","最佳五檔","技術分析","即時明細","分價量表","個股盤後","趨勢診斷","財務診斷","個股新聞","個股查詢"};
			SubMenuIndex = 0;    
			showSubMenu("詳細資料",subMenu);
			MainMenuIndex = 88833;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int SubMenuIndex) {
		super.onClick(dialog, SubMenuIndex);
		Util.Log("[StockMainPage.onClick() for SubMenu] MainMenuIndex:"+MainMenuIndex+" SubMenuIndex:"+SubMenuIndex);
		// Clearing chartRawData makes the next candlestick reply start a new array instead of
		// appending to the previous chart's data.
		chartRawData = null;
		if(MainMenuIndex==88833){
			// While the after-hours menu is open (field equal to 5), the position picks an
			// after-hours item. Otherwise it becomes the new page index.
			if(this.SubMenuIndex!=5){
				this.SubMenuIndex = SubMenuIndex;
				switchPage(SubMenuIndex);
			}else{
				switchSubPage(SubMenuIndex);
			}
		}else if(MainMenuIndex==88844){
			// 88844 is the indicator menu opened from onTouch; the position picks which indicator
			// the chart draws.
			cv.setChart(SubMenuIndex);
		}else if(MainMenuIndex==88823){
			// Positions 0–6 of the interval menu map in order to 5, 15, 30 and 60 minute, daily,
			// weekly and monthly candle commands.
			String[] kTypeCmd = {MessageCommands.GET_FIVE_MINUTE_OHLC_CHART_DATA,MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA,MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA,
									MessageCommands.GET_HOURLY_OHLC_CHART_DATA,MessageCommands.GET_OHLC_CHART_DATA_COMMAND4,MessageCommands.GET_WEEKLY_OHLC_CHART_DATA,
									MessageCommands.GET_MONTHLY_OHLC_CHART_DATA};
			// Paging restarts at offset 0 so procMessage can fetch up to four pages of 100 bars
			// for the new interval.
			kLineIdx = 0;
			sendCommand(kTypeCmd[SubMenuIndex],stock.get(IStockKey.SYMBOL)+"|"+kLineIdx+"|100");
			showTechChart();
		}
	}
	
	/**
	 * Sends the request for after-hours item 0–5. The field is set first so procMessage can tell
	 * the two margin items apart when it maps the reply to 50–55.
	 */
	public void switchSubPage(int SubMenuIndex){
	 		Util.Log("[StockMainPage.switchSubPage] subSubMenuIndex:"+SubMenuIndex);
	 		this.SubMenuIndex = SubMenuIndex;
	 		switch(SubMenuIndex){
	 			case 0://法人交易
	 				// Payloads end in "|0|10"; the margin requests add a flag before it, 1 for
	 				// item 4 and 2 for item 5, on the same command.
	 				sendCommand(MessageCommands.GET_CORPORATE_TRADE_DATA,(String)stock.get(IStockKey.SYMBOL)+"|-|0|10");
	 				break;
	 			case 1://基本資料
	 				sendCommand(MessageCommands.GET_CORPORATE_INFO_DATA,(String)stock.get(IStockKey.SYMBOL));
	 				break;
	 			case 2://每月營收
	 				sendCommand(MessageCommands.GET_CORPORATE_MONTH_EARNING,(String)stock.get(IStockKey.SYMBOL)+"|0|10");
	 				break;
	 			case 3://股利分配
	 				sendCommand(MessageCommands.GET_CORPORATE_DIVIDEND_APPORTION,(String)stock.get(IStockKey.SYMBOL)+"|0|10");
	 				break;
	 			case 4://個股融資
	 				sendCommand(MessageCommands.GET_MARGIN_TRANSACTION,(String)stock.get(IStockKey.SYMBOL)+"|1|0|10");
	 				break;
	 			case 5://個股融券
	 				sendCommand(MessageCommands.GET_MARGIN_TRANSACTION,(String)stock.get(IStockKey.SYMBOL)+"|2|0|10");
	 				break;
	 		}
	 		// Ends quick-view parsing so after-hours replies are not read as snapshots.
	 		rtUpdate = false;
	 	}
	 	
	 	public void switchPage(int SubMenuIndex){
			// The type must be present, since equals is called on it.
			String type = (String)stock.get(IStockKey.TYPE);
	 		Util.Log("[StockMainPage.switchPage] SubMenuIndex:"+SubMenuIndex+" Stock Type:"+type);
			// Type "t" has no best five or items 5–8, and types "f" and "o" have no items 5–8. For
			// these a toast is shown and nothing is sent.
			if((type.equals("t")&&(SubMenuIndex==1||SubMenuIndex==5||SubMenuIndex==6||SubMenuIndex==7||SubMenuIndex==8))||
			   (type.equals("f")&&(SubMenuIndex==5||SubMenuIndex==6||SubMenuIndex==7||SubMenuIndex==8))||
			   (type.equals("o")&&(SubMenuIndex==5||SubMenuIndex==6||SubMenuIndex==7||SubMenuIndex==8))){
	    		Toast.makeText(this, "並無提供此功能", Toast.LENGTH_SHORT).show();
	    		return;
			}
	 		rtUpdate = false;
	 		// Items 5 and 9 open dialogs instead of waiting for a reply, so they show no progress
	 		// indicator.
	 		if(SubMenuIndex!=5&&SubMenuIndex!=9)
		 		showProgressing();
	 		switch(SubMenuIndex){
	 			case 0://個股走勢
					sendCommand(MessageCommands.GET_RANGE_DATA_COMMAND1,(String)stock.get(IStockKey.SYMBOL)+"|1|"+durStr);
	 				break;
	 			case 1://最佳五檔
	 				// Best five and tick details share one command. The second number asks for 3
	 				// or 100 records, and the handler tells the pages apart by SubMenuIndex 1 or
	 				// 3.
	 				sendCommand(MessageCommands.GET_TRADE_DATA_COMMAND,stock.get(IStockKey.SYMBOL)+"|-1|3");
	 				break;
	 			case 2://技術分析
	 				// This starts at offset 0 and 100 bars, as each opening pages from the start
	 				// again. procMessage then requests the next pages using kLineIdx.
	 				kLineIdx = 0;
	 				sendCommand(MessageCommands.GET_OHLC_CHART_DATA_COMMAND4,stock.get(IStockKey.SYMBOL)+"|0|100");
	 				showTechChart();
	 				break;
	 			case 3://即時明細
	 				sendCommand(MessageCommands.GET_TRADE_DATA_COMMAND,stock.get(IStockKey.SYMBOL)+"|-1|100");
	 				break;
	 			case 4://分價量表
	 				// Concatenating with "" turns the stored Object into the String the command
	 				// needs.
	 				sendCommand(MessageCommands.GET_PRICE_VOLUME_DATA,""+stock.get(IStockKey.SYMBOL));
	 				break;
	 			case 5://個股盤後
		 			String[] subSubMenu = {"法人交易","基本資料","每月營收","股利分配","個股融資","個股融券"};
		 			showSubMenu("個股盤後",subSubMenu);
	 				break;
	 			case 6://趨勢診斷
	 				sendCommand(MessageCommands.GET_STOCK_TREND_DIAGNOSIS,""+stock.get(IStockKey.SYMBOL));
	 				break;
	 			case 7://財務診斷
	 				sendCommand(MessageCommands.GET_STOCK_FINANCE_DIAGNOSIS,""+stock.get(IStockKey.SYMBOL));
	 				break;
	    		case 8://個股新聞
	    			// News opens as its own activity with the quote table wrapped in an IStock, so
	    			// this page stays underneath.
	    			Intent pPage = new Intent(Platform.context, FinancialNewsPage.class);
	    			Bundle b = new Bundle();
	    			b.putSerializable("STOCK", new IStock(stock));
	    			pPage.putExtras(b);
	    			startActivity(pPage);
	    			break;
	    		case 9://個股查詢
	    			AlertDialog.Builder	search = new AlertDialog.Builder(this);
	    			search.setTitle("請輸入股票代號");
	    			LinearLayout ll0  = new LinearLayout(this);
	    			ll0.setOrientation(LinearLayout.VERTICAL);
	    			LinearLayout ll1 = new LinearLayout(this);
	    			final EditText id = new EditText(this);
	    			id.setLayoutParams(new ViewGroup.LayoutParams(
                    		ViewGroup.LayoutParams.FILL_PARENT,
                    		ViewGroup.LayoutParams.WRAP_CONTENT));
	    			ll1.addView(id);
	    			ll0.addView(ll1);
	    			
	    			search.setView(ll0);
			    	search.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	String sNo = id.getText().toString();
				    	Util.Log("[StockMainPage.switchPage] "+sNo);
				    	// Adds the ".tw" suffix when it is not typed, e.g. "2330" becomes
				    	// "2330.tw".
				    	if(sNo.indexOf(".tw") == -1)
				    			sNo += ".tw";
				    	sSymbol = sNo;
				    	Util.Log("[StockMainPage.switchPage] "+sNo);
				        // An empty message key in the reply sets rtUpdate. The snapshot is then
				        // parsed and, with SubMenuIndex at 9, the handler reopens this page for
				        // the new symbol.
				        sendCommand(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT,sNo);
				      }
			    	});		    			
			    	search.show();		    		
	    				
	    			break;
	 		}
	 	}
	 	
	 	/**
	 	 * Renders the dividend table: a header of four titles, then for each DATA record its
	 	 * fields 0, 3, 4 and 7 from the '|' split. Every record needs at least eight fields.
	 	 */
	 	public void show_CORPORATE_DIVIDEND(){
	 		// Four equal columns, a quarter of the screen width each.
	 		int w = Platform.w/4;
		    TableLayout table = (TableLayout)findViewById(2131099680);
		    table.removeAllViews();
		    table.setOrientation(TableLayout.VERTICAL);	
			
	 			LinearLayout title1  = new LinearLayout(this);
	 			title1.setBackgroundColor(Color.DKGRAY);
	 			TextView tv = new TextView(this);
		 		tv.setGravity(Gravity.CENTER);
		 		tv.setText("年度");
		 		tv.setTextSize(tv.getTextSize()+2);
		 		tv.setTextColor(Color.YELLOW);
		 		tv.setWidth(w);
		 		title1.addView(tv);
		 		
		 		TextView tv1 = new TextView(this);
	 			tv1.setGravity(Gravity.CENTER);
	 			tv1.setText("盈餘配股");
	 			tv1.setTextSize(tv1.getTextSize()+2);
	 			tv1.setTextColor(Color.YELLOW);
	 			tv1.setWidth(w);
		 		title1.addView(tv1);
		 		
		 		TextView tv2 = new TextView(this);
	 			tv2.setGravity(Gravity.CENTER);
	 			tv2.setText("公積配股");
	 			tv2.setTextSize(tv2.getTextSize()+2);
	 			tv2.setTextColor(Color.YELLOW);
	 			tv2.setWidth(w);
		 		title1.addView(tv2);
		 		
		 		TextView tv3 = new TextView(this);
	 			tv3.setGravity(Gravity.CENTER);
	 			tv3.setText("現金股利");
	 			tv3.setTextSize(tv3.getTextSize()+2);
	 			tv3.setTextColor(Color.YELLOW);
	 			tv3.setWidth(w);
		 		title1.addView(tv3);
		 		
		 		table.addView(title1);
	 		
	 		for(int i=0;i<DATA.length;i++){
		 		String[] info = DATA[i].split("\\|");
		 			LinearLayout ll  = new LinearLayout(this);
		 			// Sets the header background on every pass, so with at least one record the
		 			// header ends up blue rather than dark gray.
		 			title1.setBackgroundColor(Color.BLUE);
		 			TextView tv4 = new TextView(this);
			 		tv4.setGravity(Gravity.CENTER);
			 		tv4.setText(info[0]);
			 		tv4.setTextSize(tv4.getTextSize()+2);
			 		tv4.setTextColor(Color.WHITE);
			 		tv4.setWidth(w);
			 		ll.addView(tv4);
			 		
			 		TextView tv5 = new TextView(this);
		 			tv5.setGravity(Gravity.CENTER);
		 			tv5.setText(info[3]);
		 			tv5.setTextSize(tv5.getTextSize()+2);
		 			tv5.setTextColor(Color.WHITE);
		 			tv5.setWidth(w);
			 		ll.addView(tv5);
			 		
			 		TextView tv6 = new TextView(this);
		 			tv6.setGravity(Gravity.CENTER);
		 			tv6.setText(info[4]);
		 			tv6.setTextColor(Color.WHITE);
		 			tv6.setWidth(w);
			 		ll.addView(tv6);
			 		
			 		TextView tv7 = new TextView(this);
		 			tv7.setGravity(Gravity.CENTER);
		 			tv7.setText(info[7]);
		 			tv7.setTextColor(Color.WHITE);
		 			tv7.setWidth(w);
			 		ll.addView(tv7);
			 		
			 		// Each record is followed by a one-pixel light-gray line across the full
			 		// width.
			 		table.addView(ll);
	
			 		LinearLayout ll1 = new LinearLayout(this);
			 		TextView tvx = new TextView(this);
		 			tvx.setWidth(Platform.w);
		 			tvx.setHeight(1);
		 			tvx.setBackgroundColor(Color.LTGRAY);
			 		ll1.addView(tvx);
			 		table.addView(ll1);
	 		}	
	 	}	
	 	
	 	/**
	 	 * Renders monthly revenue in three equal columns: fields 0, 1 and 5 of each record, the
	 	 * last shown with "%".
	 	 */
	 	public void show_CORPORATE_MONTH(){
	 		int w = Platform.w/3;
	 		TableLayout table = (TableLayout)findViewById(2131099680);
	 		table.removeAllViews();
	 		table.setOrientation(TableLayout.VERTICAL);
	 			
	 			LinearLayout title1  = new LinearLayout(this);
	 			title1.setBackgroundColor(Color.BLUE);
	 			TextView tv = new TextView(this);
		 		tv.setGravity(Gravity.CENTER);
		 		tv.setText("年度月份");
		 		tv.setTextSize(tv.getTextSize()+2);
		 		tv.setTextColor(Color.WHITE);
		 		tv.setWidth(w);
		 		title1.addView(tv);
		 		
		 		TextView tv1 = new TextView(this);
	 			tv1.setGravity(Gravity.CENTER);
	 			tv1.setText("當月營收(仟)");
	 			tv1.setTextSize(tv1.getTextSize()+2);
	 			tv1.setTextColor(Color.WHITE);
	 			tv1.setWidth(w);
		 		title1.addView(tv1);
		 		
		 		TextView tv2 = new TextView(this);
	 			tv2.setGravity(Gravity.CENTER);
	 			tv2.setText("去年同月增減");
	 			tv2.setTextSize(tv2.getTextSize()+2);
	 			tv2.setTextColor(Color.WHITE);
	 			tv2.setWidth(w);
		 		title1.addView(tv2);
	 			
		 		table.addView(title1);
	 		
		 	for(int i=0;i<DATA.length;i++){
		 		String[] info = DATA[i].split("\\|");
		 			LinearLayout ll  = new LinearLayout(this);
		 			title1.setBackgroundColor(Color.BLUE);
		 			// Records with five or fewer fields are skipped entirely, together with their
		 			// separator line.
		 			if(info.length>5){
				 		TextView tv3 = new TextView(this);
				 		tv3.setGravity(Gravity.CENTER);
				 		tv3.setText(info[0]);
				 		tv3.setTextSize(tv3.getTextSize()+2);
				 		tv3.setTextColor(Color.WHITE);
				 		tv3.setWidth(w);
				 		ll.addView(tv3);
				 		
				 		TextView tv4 = new TextView(this);
			 			tv4.setGravity(Gravity.CENTER);
			 			tv4.setText(info[1]);
			 			tv4.setTextSize(tv4.getTextSize()+2);
			 			tv4.setTextColor(Color.WHITE);
			 			tv4.setWidth(w);
				 		ll.addView(tv4);
				 		
				 		TextView tv5 = new TextView(this);
			 			tv5.setGravity(Gravity.CENTER);
			 			tv5.setText(info[5]+"%");
			 			tv5.setTextSize(tv5.getTextSize()+2);
			 			// A "-" anywhere in field 5 colors it green; anything else, zero included,
			 			// is red.
			 			if(info[5].indexOf("-")>=0)
			 				tv5.setTextColor(Color.GREEN);
			 			else
			 				tv5.setTextColor(Color.RED);
			 			tv5.setWidth(w);
				 		ll.addView(tv5);
				 		
				 		table.addView(ll);
				 		
				 		LinearLayout ll1 = new LinearLayout(this);
				 		tv5 = new TextView(this);
			 			tv5.setWidth(Platform.w);
			 			tv5.setHeight(1);
			 			tv5.setBackgroundColor(Color.LTGRAY);
				 		ll1.addView(tv5);
				 		table.addView(ll1);
		 			}
		 		}
	 	}
	 	
	 	/**
	 	 * Renders margin records in five columns under two headers. The first header row holds
	 	 * only the date and unit labels, with three blank spacers between them to keep the width.
	 	 */
	 	public void show_MARGIN_TRANSACTION(){
		 	int w = Platform.w/5;
		 	TextView tv;
		 	TextView tv1;
		 	TextView tv2;
		 	TextView tv3;
		 	TextView tv4;				 	
		 	 	
		    TableLayout table = (TableLayout)findViewById(2131099680);
		    table.removeAllViews();
		    table.setOrientation(TableLayout.VERTICAL);
		    
			LinearLayout title1  = new LinearLayout(this);
			
			tv = new TextView(this);
		 	tv.setGravity(Gravity.CENTER);
		 	tv.setText("交易日");
		 	tv.setTextColor(-32768);
		 	tv.setWidth(w);
		 	title1.addView(tv);
		 	
		 	tv = new TextView(this);
		 	tv.setWidth(w);
		 	title1.addView(tv);
		 	
		 	tv = new TextView(this);
		 	tv.setWidth(w);
		 	title1.addView(tv);
		 	
		 	tv = new TextView(this);
		 	tv.setWidth(w);
		 	title1.addView(tv);
		 	
		 	tv = new TextView(this);
		 	tv.setGravity(Gravity.CENTER);
		 	tv.setText("單位:(張)");
		 	tv.setTextColor(-32768);
		 	tv.setWidth(w);
		 	title1.addView(tv);
		 	
		 	table.addView(title1);
	 		
			LinearLayout title11  = new LinearLayout(this);

			tv = new TextView(this);
		 	tv.setGravity(Gravity.CENTER);
		 	tv.setTextColor(Color.YELLOW);
		 	tv.setTextSize(tv.getTextSize()+4);
		 	tv.setText("買進");
		 	tv.setWidth(w);
			title11.addView(tv);
			
			tv1 = new TextView(this);
		 	tv1.setGravity(Gravity.CENTER);
		 	tv1.setTextColor(Color.YELLOW);
		 	tv1.setTextSize(tv1.getTextSize()+4);
		 	tv1.setText("賣出");
		 	tv1.setWidth(w);
			title11.addView(tv1);
			
			tv2 = new TextView(this);
		 	tv2.setGravity(Gravity.CENTER);
		 	tv2.setTextColor(Color.YELLOW);
		 	tv2.setTextSize(tv2.getTextSize()+4);
		 	tv2.setText("償還");
		 	tv2.setWidth(w);
			title11.addView(tv2);
			
			tv3 = new TextView(this);
		 	tv3.setGravity(Gravity.CENTER);
		 	tv3.setTextColor(Color.YELLOW);
		 	tv3.setTextSize(tv3.getTextSize()+4);
		 	tv3.setText("餘額");
		 	tv3.setWidth(w);
			title11.addView(tv3);
			
			tv4 = new TextView(this);
		 	tv4.setGravity(Gravity.CENTER);
		 	tv4.setTextColor(Color.YELLOW);
		 	tv4.setTextSize(tv4.getTextSize()+4);
		 	tv4.setText("增減");
		 	tv4.setWidth(w);
			title11.addView(tv4);
			
			table.addView(title11);
			
	 		for(int i=0;i<DATA.length;i++){
	 			String[] data = DATA[i].split("\\|");
	 			// the first record carries three leading fields before the values
	 			if(i==0){
	 				// For example, a first record of nine fields has fields 3–8 moved to slots
	 				// 0–5; slots 6–8 keep their old values and are not shown.
	 				for(int j=0;j<data.length-3;j++)
	 					data[j] = data[j+3];
	 			}
	 				
	 			// Each record takes two rows: its date alone in column one, then fields 1–5 as
	 			// values.
	 			TableRow row = new TableRow(this);
	 			tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[0]);
	 			tv.setTextSize(tv.getTextSize()-2);
	 			tv.setTextColor(-32768);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			table.addView(row);
	 			
	 			row = new TableRow(this);
	 			tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[1]);
	 			tv.setTextColor(Color.WHITE);
	 			tv.setTextSize(tv.getTextSize()+2);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[2]);
	 			tv.setTextColor(Color.WHITE);
	 			tv.setTextSize(tv.getTextSize()+2);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			
	 			tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[3]);
	 			tv.setTextColor(Color.WHITE);
	 			tv.setTextSize(tv.getTextSize()+2);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			
	 			tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[4]);
	 			tv.setTextColor(Color.WHITE);
	 			tv.setTextSize(tv.getTextSize()+2);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			
	 			tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[5]);
		 		// The last value is green when it contains "-" and red otherwise.
		 		if(data[5].indexOf("-")>=0)
		 			tv.setTextColor(Color.GREEN);
		 		else
		 			tv.setTextColor(Color.RED);
	 			tv.setTextSize(tv.getTextSize()+2);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			table.addView(row);

				// A one-pixel row separates records.
				TableRow gap = new TableRow(this);
				gap.setBackgroundColor(-8355712);
				gap.setMinimumHeight(1);
	 			table.addView(gap);
			}
	 	}
	    	 	 	
	 	/**
	 	 * Renders the institutional trading table: a header row with the date and unit labels, a
	 	 * row of four column titles, then one addRow call per DATA record.
	 	 */
	 	public void show_THREE_COMM_OVER(){
			int w = Platform.w/4;
		 	TextView tv;
		 	TextView tv1;
		 	TextView tv2;
		 	TextView tv3;	
		 	
		    TableLayout table = (TableLayout)findViewById(2131099680);
		    table.removeAllViews();
		        
	        table.setOrientation(TableLayout.VERTICAL);
	        
			LinearLayout title1  = new LinearLayout(this);
			title1.setBackgroundColor(Color.DKGRAY);			
			
			tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
		 	tv.setText("交易日");
		 	tv.setTextColor(-32768);
		 	tv.setWidth(w);
		 	title1.addView(tv);
		 	
		 	tv = new TextView(this);
		 	tv.setWidth(w);
		 	title1.addView(tv);
		 	
		 	tv = new TextView(this);
		 	tv.setWidth(w);
		 	title1.addView(tv);
		 	
		 	tv = new TextView(this);
		 	tv.setGravity(Gravity.CENTER);
		 	tv.setText("單位:(張)");
		 	tv.setTextColor(-32768);
		 	tv.setWidth(w);
		 	title1.addView(tv);
		 	
		 	table.addView(title1);
	 		
			LinearLayout title11  = new LinearLayout(this);
			title11.setBackgroundColor(Color.DKGRAY);
			
			tv1 = new TextView(this);
		 	tv1.setGravity(Gravity.CENTER);
		 	tv1.setTextColor(Color.YELLOW);
		 	tv1.setTextSize(tv1.getTextSize()+4);
		 	tv1.setText("外資");
		 	tv1.setWidth(w);
			title11.addView(tv1);
			
			tv2 = new TextView(this);
		 	tv2.setGravity(Gravity.CENTER);
		 	tv2.setTextColor(Color.YELLOW);
		 	tv2.setTextSize(tv2.getTextSize()+4);
		 	tv2.setText("投信");
		 	tv2.setWidth(w);
			title11.addView(tv2);
			
			tv3 = new TextView(this);
		 	tv3.setGravity(Gravity.CENTER);
		 	tv3.setTextColor(Color.YELLOW);
		 	tv3.setTextSize(tv3.getTextSize()+4);
		 	tv3.setText("自營");
		 	tv3.setWidth(w);
			title11.addView(tv3);
			
			// The fourth title reuses the tv3 variable, since the third view is already added.
			tv3 = new TextView(this);
		 	tv3.setGravity(Gravity.CENTER);
		 	tv3.setTextColor(Color.YELLOW);
		 	tv3.setTextSize(tv3.getTextSize()+4);
		 	tv3.setText("合計");
		 	tv3.setWidth(w);
			title11.addView(tv3);
			
			table.addView(title11);
			String[] dataRaw = DATA;
			for(int m=0;m<dataRaw.length;m++){
				String[] info = dataRaw[m].split("\\|");	
				Util.Log("[StockMainPage.show_THREE_COMM_OVER] DataRaw:"+dataRaw[m]);
				// addRow receives the split fields and changes them in place.
				addRow(info);
			}
	 	}	 	
	 	
	 	public void addRow(String[] data){
		    int w = Platform.w/4;
		    // volumes arrive in shares; show them in lots of 1000
			for(int i=1;i<data.length;i++){
			   	// Every field after the date must be an integer string, or parseInt throws.
			   	// Integer division truncates toward zero: "12345" becomes "12" and "-999" becomes
			   	// "0".
			   	int temp = Integer.parseInt(data[i]);
			   	temp = temp/1000;
			   	data[i] = ""+temp;
			}
	 		// Values default to red. Any "-" turns a value green and exactly "0" turns it white.
	 		// The checks run after the division, so "-999" shows as a white "0".
	 		int[] color = {Color.RED,Color.RED,Color.RED,Color.RED};
		    TableLayout table = (TableLayout)findViewById(2131099680);
	 			TableRow row = new TableRow(this);
	 			TextView tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[0]);
	 			tv.setTextSize(tv.getTextSize()-2);
	 			tv.setTextColor(-32768);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			// The date goes on its own row above the four values, the same layout as the
	 			// margin table.
	 			table.addView(row); 
	 			
	 			row = new TableRow(this);
	 			tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[1]);
	 			if(data[1].indexOf("-")>=0)
			 			color[0] = Color.GREEN;
			 	if(data[1].equals("0"))
			 			color[0] = Color.WHITE;
				tv.setTextColor(color[0]);
	 			tv.setTextSize(tv.getTextSize()+2);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[2]);
	 			if(data[2].indexOf("-")>=0)
			 			color[1] = Color.GREEN;
				if(data[2].equals("0"))
			 			color[1] = Color.WHITE;
				tv.setTextColor(color[1]);
	 			tv.setTextSize(tv.getTextSize()+2);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			
	 			tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[3]);
	 			if(data[3].indexOf("-")>=0)
			 			color[2] = Color.GREEN;
				if(data[3].equals("0"))
			 			color[2] = Color.WHITE;
				tv.setTextColor(color[2]);
	 			tv.setTextSize(tv.getTextSize()+2);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			
	 			tv = new TextView(this);
	 			tv.setGravity(Gravity.CENTER);
	 			tv.setText(data[4]);
	 			if(data[4].indexOf("-")>=0)
			 			color[3] = Color.GREEN;
				if(data[4].equals("0"))
			 			color[3] = Color.WHITE;
				tv.setTextColor(color[3]);
	 			tv.setTextSize(tv.getTextSize()+2);
	 			tv.setWidth(w);
	 			row.addView(tv);
	 			table.addView(row); 
	 			
				TableRow gap = new TableRow(this);
				gap.setBackgroundColor(-8355712);
				gap.setMinimumHeight(1);
	 			table.addView(gap);
	 	}
  	
	 	/**
	 	 * Puts a new technical chart inside a horizontal scroll so a chart wider than the screen
	 	 * can be panned. Its data arrives later through the handler and showGraph.
	 	 */
	 	public void showTechChart(){
	 		Util.Log("[StockMainpage.showTechChart]");
			TableLayout table = (TableLayout)findViewById(2131099680);
			table.removeAllViews();
			cv = new ChartView(this);
			cv.setType(cv.TECHLINE);
			cv.setStock(stock);
			TableRow row = new TableRow(this);
			HorizontalScrollView ll = new HorizontalScrollView(this);
			ll.addView(cv);
			row.addView(ll);
	 		table.addView(row);
	 	}
	 	
	 	/**
	 	 * Builds the best-five page from the quote table rather than DATA: five rows of bid
	 	 * volume, bid, ask and ask volume, the bid/ask trade ratio, the quote rows from initUI,
	 	 * then the tick rows held in DATA.
	 	 */
	 	public void showBestFive(){
	 		Util.Log("[StockMainPage.showBestFive] SubMenuIndex:"+SubMenuIndex);
		   	TableLayout table = (TableLayout)findViewById(2131099680);
		   	table.removeAllViews();
		   	LinearLayout temp = new LinearLayout(this);
		   	int itemWid = Platform.w/2;
		   	
		   	TableRow row = new TableRow(this);
		   	TextView tv = new TextView(this);
		   	tv.setBackgroundColor(Color.BLUE);
		   	tv.setWidth(itemWid);
		    tv.setTextSize(tv.getTextSize()+2);
		   	tv.setGravity(Gravity.CENTER);
		   	tv.setText("買");
		   	temp.addView(tv);
		   	
		   	TextView tv1 = new TextView(this);
		   	tv1.setBackgroundColor(Color.BLUE);
		   	tv1.setWidth(itemWid);
		    tv1.setTextSize(tv1.getTextSize()+2);
		   	tv1.setGravity(Gravity.CENTER);
		   	tv1.setText("賣");
		   	temp.addView(tv1);
		   	row.addView(temp);
		   	table.addView(row);		   
	 		
		   	itemWid = Platform.w/4;
		   	
	 		String[] ASK = (String[])stock.get(IStockKey.ASK);
	 		String[] BID = (String[])stock.get(IStockKey.BID);
	 		String[] ASK_VOLUME = (String[])stock.get(IStockKey.ASK_VOLUME);
	 		String[] BID_VOLUME = (String[])stock.get(IStockKey.BID_VOLUME);
	        // The reference price must be present; a null here throws before any level row is
	        // built.
	        float refPrice = Float.parseFloat((String)stock.get(IStockKey.REFERENCY_PRICE));
	        float tempPrice = 0;
	        int color = Color.WHITE;
	        for(int i=0;i<5;i++){
	        	// A missing array, a short array or an unparseable price only skips that level's
	        	// row; the other levels still render.
	        	try{
	        	// Prices that start with a dot get a leading zero, e.g. ".5" becomes "0.5".
	        	if(ASK[i].indexOf(".")==0)
		   		 	ASK[i] = "0"+ASK[i];
	        	if(BID[i].indexOf(".")==0)
		   		 	BID[i] = "0"+BID[i];
	        	
	        	color = Color.WHITE;
				row = new TableRow(this);
			   	temp = new LinearLayout(this);
			   	tv = new TextView(this);
				tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			    tv.setWidth(itemWid);	
				tv.setTextColor(Color.YELLOW);
				tv.setGravity(Gravity.CENTER);
				tv.setText(BID_VOLUME[i]);
			   	tv.setTextSize(tv.getTextSize()+2);
				temp.addView(tv);

				// Bid and ask prices are colored against the reference price in the same way as
				// the quote rows.
				tempPrice = Float.parseFloat(BID[i]);
				if(tempPrice>refPrice)
					color = Color.RED;
				else if(tempPrice<refPrice)
					color = Color.GREEN;
				
				tv = new TextView(this);
				tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv.setTextColor(color);
			    tv.setWidth(itemWid);	
				tv.setGravity(Gravity.CENTER);	
				tv.setText(BID[i]);
			   	tv.setTextSize(tv.getTextSize()+2);
				temp.addView(tv);

				tempPrice = Float.parseFloat(ASK[i]);
				if(tempPrice>refPrice)
					color = Color.RED;
				else if(tempPrice<refPrice)
					color = Color.GREEN;
				
				tv = new TextView(this);
				tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv.setTextColor(color);
			    tv.setWidth(itemWid);	
				tv.setGravity(Gravity.CENTER);	
				tv.setText(ASK[i]);
			   	tv.setTextSize(tv.getTextSize()+2);
				temp.addView(tv);
								
				tv = new TextView(this);
				tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv.setTextColor(Color.YELLOW);
			    tv.setWidth(itemWid);	
				tv.setGravity(Gravity.CENTER);		    
				tv.setText(ASK_VOLUME[i]);
			   	tv.setTextSize(tv.getTextSize()+2);
				temp.addView(tv);
			   					
				row.addView(temp);
		   		table.addView(row);
	   		
	        	}catch(Exception e){
	        		Util.Log("[StockMainPage.showBestFive] E:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	        		e.printStackTrace();
	        		continue;
	        	}
	        }
	        
	        itemWid = Platform.w/3;
   			String accAskStr = (String)stock.get(IStockKey.ACC_ASK_TRADE_VOLUME);
   			String accBidStr = (String)stock.get(IStockKey.ACC_BID_TRADE_VOLUME);
			if(accAskStr!=null&&accBidStr!=null){
				int accAsk = Integer.parseInt(accAskStr);
				int accBid = Integer.parseInt(accBidStr);
				// The multiplication is done in long so large volumes cannot overflow int. For
				// example, ask 300 and bid 700 give 30 and 70. The total must not be zero, or the
				// long division throws ArithmeticException.
				int accAskPer = (int)(((long)accAsk*100)/((long)accAsk+accBid));
				int accBidPer = (int)(((long)accBid*100)/((long)accAsk+accBid));
				// The text labels use float ratios, so they can keep fractions that the integer
				// bar widths drop.
				String accAskPerStr = Util.getPoint0((((float)accAsk*100)/(accAsk+accBid)));
				String accBidPerStr = Util.getPoint0((((float)accBid*100)/(accAsk+accBid)));
				temp = new LinearLayout(this);
				tv = new TextView(this);
				tv.setHeight(2);
				tv.setBackgroundColor(Color.GREEN);
				// Bid share is drawn green on the left and ask share red on the right, at 2 pixels
				// high. With Platform.w 480 and 70/30 the bars are 336 and 144 wide.
				tv.setWidth(Platform.w*accBidPer/100);
				temp.addView(tv);
						
				tv = new TextView(this);
				tv.setHeight(2);
				tv.setBackgroundColor(Color.RED);
				tv.setWidth(Platform.w*accAskPer/100);
				temp.addView(tv);
				row = new TableRow(this);
				row.addView(temp);
				table.addView(row);
				
				temp = new LinearLayout(this);
		   		tv = new TextView(this);
			    tv.setWidth(itemWid);	
			    tv.setTextSize(tv.getTextSize()+2);
				tv.setGravity(Gravity.CENTER);
				tv.setText(accBidPerStr+"%");
				temp.addView(tv);
				
				Util.Log("[StockMainPage.showBestFive] ");
				tv = new TextView(this);
			    tv.setWidth(itemWid);
			    tv.setTextSize(tv.getTextSize()+2);
				tv.setGravity(Gravity.CENTER);
				tv.setText("內外盤比");
				temp.addView(tv);
				
				tv = new TextView(this);
			    tv.setWidth(itemWid);
			    tv.setTextSize(tv.getTextSize()+2);
				tv.setGravity(Gravity.CENTER);
				tv.setText(accAskPerStr+"%");
				temp.addView(tv);
	   			
				row = new TableRow(this);
				row.addView(temp);
				table.addView(row);
				
				// The same bar pair is drawn again below the percentage row.
				temp = new LinearLayout(this);
				tv = new TextView(this);
				tv.setHeight(2);
				tv.setBackgroundColor(Color.GREEN);
				tv.setWidth(Platform.w*accBidPer/100);
				temp.addView(tv);
						
				tv = new TextView(this);
				tv.setHeight(2);
				tv.setBackgroundColor(Color.RED);
				tv.setWidth(Platform.w*accAskPer/100);
				temp.addView(tv);
				row = new TableRow(this);
				row.addView(temp);
				table.addView(row);
			}
			
			// SubMenuIndex is 1 here, so initUI appends the quote rows below the five levels
			// without clearing the table.
			initUI(stock);
	        
			itemWid = Platform.w/4;
	        temp = new LinearLayout(this);
		   	tv = new TextView(this);
			tv.setBackgroundColor(Color.BLUE);
			tv.setWidth(itemWid);
		   	tv.setTextSize(tv.getTextSize()+2);
		   	tv.setGravity(Gravity.CENTER);
		   	tv.setText("時間");
		   	temp.addView(tv);
		   	
		   	tv = new TextView(this);
		   	tv.setBackgroundColor(Color.BLUE);
		   	tv.setWidth(itemWid);
		   	tv.setTextSize(tv.getTextSize()+2);
		   	tv.setGravity(Gravity.CENTER);
		   	tv.setText("成交");
		   	temp.addView(tv);
		   	
		   	tv = new TextView(this);
		   	tv.setBackgroundColor(Color.BLUE);
		   	tv.setWidth(itemWid);
		   	tv.setTextSize(tv.getTextSize()+2);
		   	tv.setGravity(Gravity.CENTER);
		   	tv.setText("漲跌");
		   	temp.addView(tv);
		   	
		   	tv = new TextView(this);
		   	tv.setBackgroundColor(Color.BLUE);
		   	tv.setWidth(itemWid);
		   	tv.setTextSize(tv.getTextSize()+2);
		   	tv.setGravity(Gravity.CENTER);
		   	tv.setText("單量");
		   	temp.addView(tv);
		   	
		   	row = new TableRow(this);
		   	row.addView(temp);
		   	table.addView(row);

	      	if(DATA!=null)
		   		for(int i=DATA.length-1;i>=0;i--){
		   			Util.Log("[StockMainPage.showBestFive]"+DATA[i]);
		   			String[] _data = DATA[i].split("\\|");
		   			temp = new LinearLayout(this);
		   			for(int j=0;j<_data.length;j++){
		   				Util.Log("[StockMainPage.showBestFive] "+_data[j]);
		   				// Only fields 1, 4 and 5 are drawn; field 4 adds a change cell after it,
		   				// giving time, price, change and volume under the four titles.
		   				if(j==1||j==4||j==5){
			   				color = Color.WHITE;
			   				if(j==1){
			   					color = Color.WHITE;
			   		   		 	// Cuts the time at its first dot, e.g. "09:01:02.5" becomes
			   		   		 	// "09:01:02".
			   		   		 	int idx = _data[j].indexOf(".");
			   		   		 	if(idx>0)
			   		   		 		_data[j] = _data[j].substring(0,idx);
			   				}else if(j==4){
			   					// The price is parsed before the zero is added; parseFloat reads
			   					// ".5" the same as "0.5".
			   					tempPrice = Float.parseFloat(_data[j]);
			   					if(_data[j].indexOf(".")==0)
			   						_data[j] = "0" + _data[j];
			   					if(tempPrice>refPrice)
			   						color = Color.RED;
			   					else if(tempPrice<refPrice)
			   						color = Color.GREEN;
			   				}else if(j==5){
			   					color = Color.YELLOW;
			   				}
			   				tv = new TextView(this);
			   				tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			   				tv.setTextColor(color);
			   				tv.setWidth(itemWid);
			   				tv.setTextSize(tv.getTextSize()+2);
			   				tv.setGravity(Gravity.CENTER);
			   				tv.setText(_data[j]);
			   				temp.addView(tv);
			   				if(j==4){
				   				// Change is the price minus the reference price, e.g. 101.5
				   				// against 100 gives 1.5, formatted by Util.getPoint2 and colored
				   				// like the price.
				   				String diff = Util.getPoint2(tempPrice-refPrice);
					   			   TextView tv1b = new TextView(this);
						   		   tv1b.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						   		   tv1b.setTextColor(color);
						   		   tv1b.setWidth(itemWid);
						   		   tv1b.setTextSize(tv1b.getTextSize()+2);
						   		   tv1b.setGravity(Gravity.CENTER);
						   		   tv1b.setText(diff);
						   		   temp.addView(tv1b);
				   			}
		   				}
			   		}
		   			
		   		   	row = new TableRow(this);
		   			row.addView(temp);
		   			table.addView(row);
	}
	 }
	 
	 /**
	  * Renders the tick list: five titles go into the secondary title layout, made visible by
	  * showSecRow, and each DATA record becomes one row below.
	  */
	 private void showTradeData(){
	 	Util.Log("[StockMainPage.showTradeData] SubMenuIndex:"+SubMenuIndex);
	 	showSecRow();
		TableLayout table = (TableLayout)findViewById(2131099680);
	 	// Rows are a twelfth of the screen height, used for both titles and data cells.
	 	rowHeight = Platform.h/12;	    
		table.removeAllViews();
		
		LinearLayout titLayout = (LinearLayout)findViewById(2131099669);
		int itemWid = Platform.w/5;
		
		TextView tv = new TextView(this);
		tv.setHeight(rowHeight);
		tv.setBackgroundColor(Color.BLUE);		
		tv.setWidth(itemWid);
	    tv.setTextSize(tv.getTextSize()+4);
		tv.setGravity(Gravity.CENTER);
		tv.setText("時間");
		titLayout.addView(tv);

		TextView tv1 = new TextView(this);
		tv1.setHeight(rowHeight);
		tv1.setBackgroundColor(Color.BLUE);		
		tv1.setWidth(itemWid);
	    tv1.setTextSize(tv1.getTextSize()+4);
		tv1.setGravity(Gravity.CENTER);
		tv1.setText("買價");
		titLayout.addView(tv1);

		TextView tv2 = new TextView(this);
		tv2.setHeight(rowHeight);
		tv2.setBackgroundColor(Color.BLUE);		
		tv2.setWidth(itemWid);
	    tv2.setTextSize(tv2.getTextSize()+4);
		tv2.setGravity(Gravity.CENTER);
		tv2.setText("賣價");
		titLayout.addView(tv2);

		TextView tv3 = new TextView(this);
		tv3.setHeight(rowHeight);
		tv3.setBackgroundColor(Color.BLUE);		
		tv3.setWidth(itemWid);
	    tv3.setTextSize(tv3.getTextSize()+4);
		tv3.setGravity(Gravity.CENTER);
		tv3.setText("成交價");
		titLayout.addView(tv3);
		
		TextView tv4 = new TextView(this);
		tv4.setHeight(rowHeight);
		tv4.setBackgroundColor(Color.BLUE);		
		tv4.setWidth(itemWid);
	    tv4.setTextSize(tv4.getTextSize()+4);
		tv4.setGravity(Gravity.CENTER);
		tv4.setText("單量");
		titLayout.addView(tv4);
		
		LinearLayout temp = new LinearLayout(this);

	  	if(DATA!=null)
	   		for(int i=DATA.length-1;i>=0;i--){
	   			String[] _data = DATA[i].split("\\|");
	   			temp = new LinearLayout(this);
	   			for(int j=0;j<_data.length;j++){
	   				// Field 0 is not shown, so the row holds fields 1 onward.
	   				if(j>0){
		   				WMTextView tv5 = new WMTextView(this);	
		   				tv5.setHeight(rowHeight);
		   				tv5.setBackgroundColor(Color.BLACK);
		   				int color = Color.WHITE;
		   				// Only fields 2–4 are colored against the reference price. A "-" counts as
		   				// 0, so with a positive reference it shows green.
		   				if(!(j<=1||j>=5)){
					   		 	float refPrice = Float.parseFloat((String)stock.get(IStockKey.REFERENCY_PRICE));
					   		 	float _temp = 0;
					   		 	if(!_data[j].equals("-"))
					   		 		_temp = Float.parseFloat(_data[j]);
					   		 	if(_temp>refPrice)
					   		 		color = Color.RED;
					   		 	else if(_temp<refPrice)
					   		 		color = Color.GREEN;
		   				}	
		   		   		tv5.setTextColor(color);
		   		   		tv5.setWidth(itemWid);
		   		   		tv5.setTextSize(tv5.getTextSize()+3);
		   		   		tv5.setGravity(Gravity.CENTER);
		   		   		tv5.setText(_data[j]);
			   			temp.addView(tv5);
		   			}
		   		}
	   			
		   		TableRow row = new TableRow(this);
	   			row.addView(temp);
		   		table.addView(row);
		   		
		   		TextView gp = new TextView(this);
	 			gp.setWidth(Platform.w);
	 			gp.setHeight(1);
	 			gp.setBackgroundColor(Color.DKGRAY);
	 			
	 			TableRow row1 = new TableRow(this);
		   		row1.addView(gp);
		   		table.addView(row1);	 			
	   		}
	    }

	 /**
	  * Draws one horizontal bar per price, scaled so the largest volume fills three fifths of the
	  * screen width.
	  */
	 public void showPriceVolume(){
	 	Util.Log("[StockMainPage.showPriceVolume] SubMenuIndex:"+SubMenuIndex);
		TableLayout table = (TableLayout)findViewById(2131099680);
	 	table.removeAllViews();	    
		
		int itemWid =	Platform.w/5;
		int barLen = 3*itemWid;
		int[] volArr = new int[DATA.length];
		String[] prcArr = new String[DATA.length];
		int max = 0;
		for(int i=0;i<DATA.length;i++){
			String[] _temp = DATA[i].split("\\|");
			prcArr[i] = _temp[0];
			// A record without a volume field keeps volume 0 and gets a zero-width bar.
			if(_temp.length>1){
				volArr[i] = Integer.parseInt(_temp[1]);
				if(volArr[i]>max)
					max = volArr[i];
			}
		}
		
	  	for(int i=DATA.length-1;i>=0;i--){
	  		LinearLayout temp = new LinearLayout(this);
	  		TextView tv = new TextView(this);
		   	tv.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
		   	tv.setText(prcArr[i]);
		   	tv.setWidth(itemWid);
		  	temp.addView(tv);
		   	
		   	// With Platform.w 480, barLen is 288, so volume 50 against a maximum of 200 gives a
		   	// 72-pixel bar. If every volume is 0 the ratio is NaN, and Java casts NaN to int as 0.
		   	double ratio = (double)volArr[i]/(double)max;
		   	Util.Log("[StockMainPage.showPriceVolume] "+DATA[i]+" Price:"+prcArr[i]+" Volume:"+volArr[i]+" max:"+max+" ratio:"+ratio);
			TextView tv1 = new TextView(this);
			tv1.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
			tv1.setWidth((int)(barLen * ratio));
			tv1.setBackgroundColor(-16744193);
			tv1.setHeight(20); 
	   	 	temp.addView(tv1);
	   	 	
	   	 	TextView tv2 = new TextView(this);
	   	 	tv2.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
	   	 	// Only the later setText remains, so this cell shows the volume.
	   	 	tv2.setText(prcArr[i]);
	   	 	tv2.setText(""+volArr[i]);
	   	 	tv2.setTextColor(Color.YELLOW);
	   	 	temp.addView(tv2);
	  		
	  		TableRow row = new TableRow(this);
	   		row.addView(temp);
	   		table.addView(row);
	   		
			TextView tv3 = new TextView(this);
 			tv3.setWidth(Platform.w);
 			tv3.setHeight(3);
 			tv3.setBackgroundColor(Color.BLACK);
 			TableRow row1 = new TableRow(this);
	   		row1.addView(tv3);
	   		table.addView(row1);	 			
	  	}
	}
	 
	/**
	 * Pairs each title with the DATA value at the same index, as one row per pair. The loop stops
	 * at the shorter of the two arrays.
	 */
	private void showDiagnosis(){
	 	Util.Log("[StockMainPage.showDiagnosis] SubMenuIndex:"+SubMenuIndex);
		TableLayout table = (TableLayout)findViewById(2131099680);
	 	table.removeAllViews();
	 	int itemWid =	Platform.w/2;
	 	
	 	String[] title = null;
		// Titles come from Platform: 6 gives trend titles, 7 finance titles, 51 company info
		// titles. Any other index leaves title null.
		if(SubMenuIndex==6)
		 	title = Platform.trendDiagnosisTitle;
		else if(SubMenuIndex==7)
		 	title = Platform.financeDiagnosisTitle;
		else if(SubMenuIndex==51)
		 	title = Platform.corporateInfoTitle;
		for(int i=0;i<title.length&&i<DATA.length;i++){
			 Util.Log("[StockMainPage.showDiagnosis] Data:"+DATA[i]);
			 TableRow row = new TableRow(this);
			 LinearLayout ll = new LinearLayout(this);
			 TextView tv = new TextView(this);
		     tv.setText(title[i]);
		     tv.setTextSize(tv.getTextSize()+2);
		     tv.setWidth(itemWid);
		     // Company info uses a quarter of the width for titles and three quarters for values;
		     // the diagnoses split the width in half.
		     if(SubMenuIndex==51)
		    	 tv.setWidth(Platform.w/4);
		     tv.setTextColor(Color.YELLOW);
			 tv.setGravity(Gravity.CENTER);
			 tv.setBackgroundColor(Color.DKGRAY);
		     ll.addView(tv);
			 
			 TextView tv1 = new TextView(this);
		     tv1.setText(DATA[i]);
		     tv1.setTextSize(tv1.getTextSize()+2);
		     // The value text is enlarged twice, in two steps.
		     tv1.setTextSize(tv1.getTextSize()+2);
		     tv1.setWidth(itemWid);
		     if(SubMenuIndex==51)
		    	 tv1.setWidth(Platform.w/4*3);
		     tv1.setTextColor(Color.BLACK);
			 tv1.setGravity(Gravity.LEFT);
			 tv1.setBackgroundColor(Color.WHITE);
		     ll.addView(tv1);		     
		     row.addView(ll);
		     table.addView(row);
		     
		     row = new TableRow(this);
		     tv = new TextView(this);
		     tv.setWidth(Platform.w);
		     tv.setHeight(1);
		     tv.setBackgroundColor(Color.LTGRAY);
		     row.addView(tv);
		     table.addView(row);
		}
	}

	 /**
	  * Feeds the collected chart data to the current chart view. It must run after initUI or
	  * showTechChart has created cv.
	  */
	 public void showGraph(){

		 if(SubMenuIndex==0){
			 // prepend the opening point relative to the reference price
			 String[] newChartRawData = new String[chartRawData.length+1];
			 // Every record moves one slot to the right so the opening point can go in slot 0.
			 System.arraycopy(chartRawData, 0, newChartRawData, 1, chartRawData.length);
			 try{
				 // For example, open 101.5 and reference 100 give "0|0|1.5". If either is missing
				 // or not a number, a progress message is shown and the chart gets the data
				 // without this point.
				 double fstPoint = Double.parseDouble((String)stock.get(IStockKey.OPEN))-Double.parseDouble((String)stock.get(IStockKey.REFERENCY_PRICE));
				 newChartRawData[0] = "0|0|"+fstPoint;
				 chartRawData = newChartRawData;
			 }catch(Exception e){
				 showProgressing("尚無提供此功能",4);
				 Util.Log("[StockMainPage.showGraph] Exception:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				 e.printStackTrace();
			 }
		 }
		 cv.setKType(kType);
		 cv.setRawData(chartRawData);
	 }
		
	 /**
	  * Chart records. Intraday replies replace the array, candlestick pages are appended to it,
	  * and every dialog menu pick resets it to null.
	  */
	 private String[] chartRawData = null;
	 @Override
	 public void procMessage(String respMsg){
		Util.Log("[StockMainPage.onMessage] respMsg="+respMsg);

		// Only messages starting with '!' are replies to a command. Their ';' fields each lose
		// their first two characters: field 0 gives the command key, field 1 the message key, and
		// usually field 2 the payload.
		if(respMsg.charAt(0)=='!'){
			String[] temp = respMsg.split(";");
			String cmdKey = temp[0].substring(2);
			String msgKey = temp[1].substring(2);
			if(cmdKey.equals(MessageCommands.GET_RANGE_DATA_COMMAND1)){
				String data = temp[2].substring(2);
				Util.Log("[StockMainPage.onMessage] data="+data);
				// Intraday records are split on '_' and replace any earlier chart data.
				chartRawData = data.split("_");
				kType = cmdKey;
	    		// UI work is posted to the handler, which runs on the thread that created it (the
	    		// activity's main thread), since this method does not touch views itself.
	    		new Thread() {
	      		public void run() {
	      			handler.sendMessage(handler.obtainMessage());
	      		}
	    		}.start();
	    		closeProgressing(); 
			}else if(cmdKey.equals(MessageCommands.GET_OHLC_CHART_DATA_COMMAND4)
					||cmdKey.equals(MessageCommands.GET_FIVE_MINUTE_OHLC_CHART_DATA)
					||cmdKey.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)
					||cmdKey.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)
					||cmdKey.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)
					||cmdKey.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA)
					||cmdKey.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA)){
				String data = temp[2].substring(2);
				String[] tempArr = data.split("_");
	        	Util.Log("[StockMainPage.onMessage] GET_OHLC_CHART_DATA_COMMAND4"+data+"--"+data.length());
	    		// An empty or one-character payload on the first page means no data at all; later
	    		// pages are appended even when empty.
	    		if((data.length()==0||data.length()==1)&&kLineIdx==0){
	    			closeProgressing();
	    			// The toast goes to the UI thread, so this reply thread returns at once.
	    			runOnUiThread(new Runnable() {
	    				public void run() {
	    					Toast.makeText(Platform.context, "尚無交易資料", Toast.LENGTH_SHORT).show();
	    				}
	    			});
	    			return;  			
	    		}
	    		kType = cmdKey;
	    		// Each page is appended after the earlier ones, so the chart gets them in the
	    		// order they were requested.
	    		if(chartRawData == null){
	    			chartRawData = tempArr;
	    		}else{
	    			String[] _tempArr = new String[chartRawData.length+tempArr.length];
	    			System.arraycopy(chartRawData, 0, _tempArr, 0, chartRawData.length);
	    			System.arraycopy(tempArr, 0, _tempArr, chartRawData.length, tempArr.length);
	    			chartRawData = _tempArr;
	    		}
	    		// fetch further pages of 100 bars until the fourth page has arrived
	    		if((kLineIdx==0||kLineIdx==100||kLineIdx==200)){
	    			// For example, replies at offsets 0, 100 and 200 each ask for the next 100
	    			// bars. The reply to the offset-300 request takes the else branch and draws
	    			// the chart.
	    			kLineIdx+=100;
	    			sendCommand(cmdKey,stock.get(IStockKey.SYMBOL)+"|"+kLineIdx+"|100");
	    		}else{
	    			new Thread() {
	    				public void run() {
	    					handler.sendMessage(handler.obtainMessage());
	    				} 
	    			}.start();
	    			closeProgressing();
	    		}
	    	}else if(cmdKey.equals(MessageCommands.GET_TRADE_DATA_COMMAND)){
				String data = temp[2].substring(2);
				data = data.trim();
	        	Util.Log("[StockMainPage.onMessage] GET_TRADE_DATA_COMMAND");
	        	Util.Log("[StockMainPage.onMessage] GET_TRADE_DATA_COMMAND"+data+"--"+data.length());
				// DATA is replaced before the empty check, so an empty reply still overwrites the
				// previous records.
				DATA = data.split("_");
	    		if((data.length()==0||data.length()==1)){
	    			closeProgressing();
	    			runOnUiThread(new Runnable() {
	    				public void run() {
	    					Toast.makeText(Platform.context, "尚無交易資料", Toast.LENGTH_SHORT).show();
	    				}
	    			});
	    			return;
	    		}
	    		
	    		new Thread() {
	    			public void run() {
	    					handler.sendMessage(handler.obtainMessage());
	    			}
	    		}.start();
			 }else if(cmdKey.equals(MessageCommands.GET_PRICE_VOLUME_DATA)){
		        	Util.Log("[StockMainPage.onMessage] GET_PRICE_VOLUME_DATA "+temp.length);
					// This reply's records are read from field 1, not field 2.
					String data = temp[1].substring(2);
					DATA = data.split("_");
		    		if((data.length()==0)){
		    			closeProgressing();
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    					Toast.makeText(Platform.context, "尚無交易資料", Toast.LENGTH_SHORT).show();
		    				}
		    			});
		    			return;
		    		}
		    		new Thread() {
		    			public void run() {
		    					handler.sendMessage(handler.obtainMessage());
		    			}
		    		}.start();
			 }else if(cmdKey.equals(MessageCommands.GET_STOCK_TREND_DIAGNOSIS)){
				 	String data = temp[2].substring(2);
				 	Util.Log("[StockMainPage.onMessage] GET_STOCK_TREND_DIAGNOSIS "+data);
					// Diagnosis values are split on '|', giving one value per title for
					// showDiagnosis.
					DATA = data.split("\\|");
					Util.Log("[StockMainPage.onMessage] GET_STOCK_TREND_DIAGNOSIS "+DATA.length);
					new Thread() {
		      		public void run() {
		      			handler.sendMessage(handler.obtainMessage());
		      		}
		    		}.start();
			 }else if(cmdKey.equals(MessageCommands.GET_STOCK_FINANCE_DIAGNOSIS)){
				 	String data = temp[2].substring(2);
				 	Util.Log("[StockMainPage.onMessage] GET_STOCK_FINANCE_DIAGNOSIS "+data);	    			
					DATA = data.split("\\|");
					Util.Log("[StockMainPage.onMessage] GET_STOCK_FINANCE_DIAGNOSIS "+DATA.length);
					new Thread() {
		      		public void run() {
		      			handler.sendMessage(handler.obtainMessage());
		      		}
		    		}.start();
			 }else if(cmdKey.equals(MessageCommands.GET_CORPORATE_INFO_DATA)){
				 	DATA = temp[2].substring(2).split("\\|");
		 			// Index 51 makes the handler render these fields through showDiagnosis with
		 			// the company info titles.
		 			SubMenuIndex = 51;
		 			new Thread() {
		      		public void run() {
		      			handler.sendMessage(handler.obtainMessage());
		      		}
		    		}.start();
			 }else if(cmdKey.equals(MessageCommands.GET_CORPORATE_TRADE_DATA)){
				 	DATA = temp[2].substring(2).split("_");
		 			Util.Log("[StockMainPage.onMessage] GET_CORPORATE_TRADE_DATA "+DATA.length);
		 			SubMenuIndex = 50;
		    		// Splitting an empty payload gives one empty element, so length 1 counts as no
		    		// data; a reply holding a single real record is treated the same way.
		    		if((DATA.length==0||DATA.length==1)){
		    			Util.Log("[StockMainPage.onMessage] GET_CORPORATE_TRADE_DATA "+DATA.length);
		    			closeProgressing();
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    					Toast.makeText(Platform.context, "尚無資料", Toast.LENGTH_SHORT).show();
		    				}
		    			});
		    			return;
		    		}
	    			
		    		new Thread() {
		      		public void run() {
		      			handler.sendMessage(handler.obtainMessage());
		      		}
		    		}.start();
			 }else if(cmdKey.equals(MessageCommands.GET_CORPORATE_MONTH_EARNING)){
				 	DATA = temp[2].substring(2).split("_");
		 			Util.Log("[StockMainPage.onMessage] GET_CORPORATE_MONTH_EARNING "+DATA.length);
		 			SubMenuIndex = 52;
		    		if((DATA.length==0||DATA.length==1)){
		    			Util.Log("[StockMainPage.onMessage] GET_CORPORATE_TRADE_DATA "+DATA.length);
		    			closeProgressing();
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    					Toast.makeText(Platform.context, "尚無資料", Toast.LENGTH_SHORT).show();
		    				}
		    			});
		    			return;
		    		}
		    		new Thread() {
		      		public void run() {
		      			handler.sendMessage(handler.obtainMessage());
		      		}
		    		}.start();
			 }else if(cmdKey.equals(MessageCommands.GET_CORPORATE_DIVIDEND_APPORTION)){
				 	DATA = temp[2].substring(2).split("_");
		 			Util.Log("[StockMainPage.onMessage] GET_CORPORATE_DIVIDEND_APPORTION "+DATA.length);
		    		if((DATA.length==0||DATA.length==1)){
		    			Util.Log("[StockMainPage.onMessage] GET_CORPORATE_TRADE_DATA "+DATA.length);
		    			closeProgressing();
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    					Toast.makeText(Platform.context, "尚無資料", Toast.LENGTH_SHORT).show();
		    				}
		    			});
		    			return;
		    		}
		    		SubMenuIndex = 53;
	    			new Thread() {
		      		public void run() {
		      			handler.sendMessage(handler.obtainMessage());
		      		}
		    		}.start();
			 }else if(cmdKey.equals(MessageCommands.GET_MARGIN_TRANSACTION)){
				 // Margin records are read from field 1, as with the price-volume reply.
				 DATA = temp[1].substring(2).split("_");
		 		 Util.Log("[StockMainPage.onMessage] GET_CORPORATE_DIVIDEND_APPORTION "+DATA.length);
		    		if((DATA.length==0||DATA.length==1)){
		    			Util.Log("[StockMainPage.onMessage] GET_CORPORATE_TRADE_DATA "+DATA.length);
		    			closeProgressing();
		    			runOnUiThread(new Runnable() {
		    				public void run() {
		    					Toast.makeText(Platform.context, "尚無資料", Toast.LENGTH_SHORT).show();
		    				}
		    			});
		    			return;
		    		}
		    	// switchSubPage left 4 for item 4 or 5 for item 5; these become 54 and 55 so the
		    	// handler sets the matching title.
		    	if(SubMenuIndex == 4)
		    		SubMenuIndex = 54;
	    		else if(SubMenuIndex == 5)
	    			SubMenuIndex = 55;
				
  				new Thread() {
	      		public void run() {
	      			handler.sendMessage(handler.obtainMessage());
	      		}
	    		}.start();
			 }else if(cmdKey.equals(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT)){
				 Util.Log("[StockMainPage.procMessage] msgKey:"+msgKey);
				 // A non-empty message key is shown as progress text; an empty one starts
				 // quick-view parsing.
				 if(msgKey.length()>0)
					 showProgressing(msgKey);
				 else
					 rtUpdate = true;
			 }
		}
			
	   	// This block runs for every message while rtUpdate is set, including the subscribe reply
	   	// that just set it.
	   	if(rtUpdate){
		   	Util.Log("[StockMainPage.procMessage] Subscribe Quick View:"+respMsg);
		   	stock = parseStock(respMsg);
		   	Util.Log("[StockMainPage.procMessage] Subscribe Quick View  Stock:"+stock.get(IStockKey.SYMBOL));
		   	// The handler is posted only when the parsed table has a symbol. With SubMenuIndex at
		   	// 9, the handler then reopens the page for that stock.
		   	if(stock!=null && stock.get(IStockKey.SYMBOL)!=null){
		   		new Thread() {
		   			public void run() {
		   				handler.sendMessage(handler.obtainMessage());
		   			}
		   		}.start();
		   	}
	   	}
	 }

	 /**
	  * Turns a "key:value;key:value" message into a quote table. It derives the change fields and
	  * converts the five-level fields into arrays.
	  */
	 private Hashtable parseStock(String sInfo){
		 String[] dataArr = sInfo.split(";");
		 Hashtable sTable = new Hashtable();
		 for(int i=0;i<dataArr.length;i++){
			 String[] temp = dataArr[i].split(":");
			 if(temp.length==2){
				 // Values starting with a dot get a leading zero, e.g. ".5" becomes "0.5".
				 if(temp[1].indexOf(".")==0)
					 temp[1] = "0"+temp[1];
				 sTable.put(temp[0], temp[1]);
			 }
			 // the value itself contains ':', so split only at the first one
			 if(temp.length>2){
				 String temp1 = dataArr[i];
				 sTable.put(temp1.substring(0, temp1.indexOf(":")), temp1.substring(temp1.indexOf(":")+1));
			 }
		 }
		 // Cuts TIME at its first dot, e.g. "13:25:01.250" becomes "13:25:01".
		 if(sTable.get(IStockKey.TIME)!=null){
			 String timeStr = (String)sTable.get(IStockKey.TIME);
			 int idx = timeStr.indexOf(".");
			 if(idx>0){
				 timeStr = timeStr.substring(0, idx);
				 sTable.put(IStockKey.TIME, timeStr);
			 }
		 }
		 if(sTable.get(IStockKey.LAST)!=null && sTable.get(IStockKey.REFERENCY_PRICE)!=null){
			 double last = Double.parseDouble((String)sTable.get(IStockKey.LAST));
			 double ref_price = Double.parseDouble((String)sTable.get(IStockKey.REFERENCY_PRICE));
			 // For example, last 101.5 and reference 100 give a change of 1.5 and a percentage of
			 // 1.5 followed by "%", both formatted by Util.getPoint2.
			 String diff = Util.getPoint2(last-ref_price);
			 sTable.put(IStockKey.DIFFENCE, diff);
			 String diff_pers = Util.getPoint2((last-ref_price)/ref_price*100.0)+"%";
			 sTable.put(IStockKey.DIFFENCE_PERSENTAGE, diff_pers);
		 }else if(sTable.get(IStockKey.LAST)!=null && sTable.get(IStockKey.REFERENCY_PRICE)==null){
			 // no reference price: derive it from the values currently shown
			 TableLayout infoTable = (TableLayout)findViewById(2131099680);
			 // The views on screen are looked up by the tag "<symbol>_<field key>". If the change
			 // view is missing, the table is returned without change fields.
			 String tagKey = sTable.get(IStockKey.SYMBOL)+"_"+IStockKey.DIFFENCE;
			 Util.Log("[MainPortfolioPage.updateWMTextView] tagKey:"+tagKey);
			 WMTextView tv = (WMTextView)infoTable.findViewWithTag(tagKey);
			 if(tv!=null){
				 String diffStr = (String)tv.getText();
				 double diffDob = 0;
				 try{
					 if(!diffStr.equals("-"))
						 diffDob = Double.parseDouble(diffStr);
				 }catch(Exception e){
					 Util.Log("[MainPortfolioPage.parseStock] Exception:"+e+"  "+diffStr+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					 e.printStackTrace();
				 }
				 tagKey = sTable.get(IStockKey.SYMBOL)+"_"+IStockKey.LAST;
				 WMTextView tv1 = (WMTextView)infoTable.findViewWithTag(tagKey);
				 double last = Double.parseDouble((String)tv1.getText());
				 // The reference price is the shown last price minus the shown change. For
				 // example, shown 101 with change 1 gives 100; a new last of 102 then gives "2.0"
				 // and "2.0%".
				 double ref_price = last-diffDob;
				 last = Double.parseDouble((String)sTable.get(IStockKey.LAST));
				 String diff = ""+(last-ref_price);
				 // dotLen counts from the last dot to the end and is capped at 3, so at most two
				 // decimals remain, truncated, not rounded: "1.2345" becomes "1.23".
				 int dotLen = diff.length()-diff.lastIndexOf(".");
				 if(dotLen>=3)
					 dotLen = 3;
				 diff = diff.substring(0, diff.indexOf(".")+dotLen);
				 sTable.put(IStockKey.DIFFENCE, diff);
				 String diff_pers = ""+((last-ref_price)/ref_price*100.0);
				 dotLen = diff_pers.length()-diff_pers.lastIndexOf(".");
				 if(dotLen>=3)
					 dotLen = 3;
				 diff_pers = diff_pers.substring(0, diff_pers.indexOf(".")+dotLen)+"%";
				 sTable.put(IStockKey.DIFFENCE_PERSENTAGE, diff_pers);
				 Util.Log("[MainPortfolioPage.updateWMTextView] Diff:"+tv1.getText());
			 }
		 }
		 // The five-level fields become arrays here, since initUI and showBestFive cast them to
		 // String[].
		 parseFiveValue(sTable, IStockKey.BID);
		 parseFiveValue(sTable, IStockKey.ASK);
		 parseFiveValue(sTable, IStockKey.BID_VOLUME);
		 parseFiveValue(sTable, IStockKey.ASK_VOLUME);
		 return sTable;
	 }

	 /**
	  * Replaces an '_'-joined value with its parts, e.g. "10_9.5_9" becomes {"10","9.5","9"}. An
	  * absent key is left absent.
	  */
	 public void parseFiveValue(Hashtable sTable, String key){
		 if(sTable.get(key)!=null){
			 String[] bidArr = ((String)sTable.get(key)).split("_");
			 sTable.put(key, bidArr);
		 }
	 }
        
    /**
     * Created with the no-argument constructor while the activity is built, so handleMessage runs
     * on the main thread. That is why every reply branch posts here before touching views.
     */
    final Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg); 
    		// The secondary title row is hidden before each render; only showTradeData shows it
    		// again.
    		removeSecRow();
    		if(cv!=null)
    			cv.setType(cv.REALTIME);
        	Util.Log("[StockMainPage] SubMenuIndex:"+SubMenuIndex);
    		// Pages below 50 show the stock title and a back or portfolio button. After-hours
    		// pages show the after-hours button, which onTitleButtonClick uses to reopen that
    		// menu.
    		if(SubMenuIndex<50){
	    		if(portfolioName!=null && portfolioName.length()>0 ){
					setLeftButton(portfolioName);
	    			setMenuTitle(titleName);
				}else{
					setLeftButton("返回");
	    			setMenuTitle(titleName);
				}
    		}else{
					setLeftButton("個股盤後");
					setRightButton("功能");
    		}
    		
    		if(SubMenuIndex==1)
        		showBestFive();
            else if(SubMenuIndex==3)
            	showTradeData();
            else if(SubMenuIndex==0 || SubMenuIndex==2){
            	// For pages 0 and 2 the chart is rebuilt by initUI first, so showGraph has a chart
            	// view to fill.
            	initUI(stock);
            	showGraph();
            }
        	else if(SubMenuIndex==4)
        		showPriceVolume();
            else if(SubMenuIndex==6 || SubMenuIndex==7)
            	showDiagnosis();
    		else if(SubMenuIndex==9){
    			if(stock!=null){
		   			rtUpdate = false;
		      		// Unsubscribes the searched symbol, then replaces this activity with a new one
		      		// for the parsed stock, keeping the portfolio name for its back button.
		      		sendCommand(MessageCommands.UNSUBSCRIBE_QUICK_VIEW_PRODUCT,sSymbol);
		      	
		    		Intent pPage = new Intent(Platform.context, StockMainPage.class);
		    			Bundle b = new Bundle();
		    			IStock iStock = new IStock(stock); 
		    			b.putSerializable("STOCK", iStock);
		    			b.putString("portfolioName", portfolioName);
		    			pPage.putExtras(b);
		    	    	finish();
		    	    	startActivity(pPage);
		    		}
            }else if(SubMenuIndex==50){
            	setMenuTitle("法人交易");
            	show_THREE_COMM_OVER();
            }else if(SubMenuIndex==51){
            	setMenuTitle("基本資料");
            	showDiagnosis();
            }else if(SubMenuIndex==52){
            	setMenuTitle("每月營收");
            	show_CORPORATE_MONTH();
            }else if(SubMenuIndex==53){
            	setMenuTitle("股利分配");
            	show_CORPORATE_DIVIDEND();
            }else if(SubMenuIndex==54){
            	setMenuTitle("個股融資");
            	show_MARGIN_TRANSACTION();
            }else if(SubMenuIndex==55){
            	setMenuTitle("個股融券");
            	show_MARGIN_TRANSACTION();
            }
    		// The progress indicator is closed after every dispatch, whatever page was drawn.
    		closeProgressing();
    	}
    };
    
    @Override
    public boolean onTouch(View view, MotionEvent event){
    	// Touches are ignored unless the chart is of type TECHLINE or higher. Returning false
    	// leaves every event unconsumed.
    	if(cv==null||cv.type<cv.TECHLINE)
    		return false;
    	Util.Log("[StockMainPage.onTouch] getY:"+event.getY()+"  "+Platform.w+" "+cv.getTopOffset());
    	// A touch within the first Platform.w pixels of chart height (touch y plus the chart's top
    	// offset) goes to the chart for its cursor and panning.
    	if(event.getY()+cv.getTopOffset()<Platform.w){
        	cv.setXYCoo(event.getX(),event.getY(),event.getAction());
            cv.moveXCoo(event.getAction(),event.getX(),event.getY());
    	}else if(event.getAction() == MotionEvent.ACTION_UP){
    		MainMenuIndex = 88844;
	    	Util.Log("[StockMainPage.onTouch] showsubmenu");
			String[] subMenu = {"成交量(Volume)","隨機指標(KD)","MACD","相對強弱指標(RSI)","乖離率(BIAS)",
					  			"威廉指數(WILLIAM)","心理線(PSY)","動量指標(MTM)"};
			showSubMenu("",subMenu);    	
    	}
		return false;
	}

    /**
     * Opens the candle interval menu. Its seven entries match the order of the command array in
     * onClick(dialog).
     */
    public void showKLineLSetting(){
    	Util.Log("[StockMainPage.showKLineLSetting]");
    	MainMenuIndex = 88823;
		String[] subMenu = {"5分線","15分線","30分線","60分線","日線","周線","月線"};
		showSubMenu("",subMenu); 
    }
    
    public void showKLineRSetting(){
    	Util.Log("[StockMainPage.showKLineRSetting]");
    	final EditText[] input = new EditText[16];
    	final String[] key = {"KShDay","KMiDay","KLoDay","KDDay","VolShDay","VolMiDay","VolLoDay","MACDEma1","MACDEma2",
    							"MACDDay","RSDay1","RSDay2","BIASDay","WILLDay","PSYDay","MTMDay"};
    	for(int i=0;i<input.length;i++){
    	 	input[i] = new EditText(this);
    	 	final int idx = i;
    	 	input[i].setSingleLine();
    		input[i].setText(Util.getParameter(key[i]));
    		
	    	// On any focus change an empty field shows a toast. The number parse result is not
	    	// used, so no other check happens here.
	    	input[idx].setOnFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String temp = input[idx].getText().toString();
			    	temp = temp.trim();
			    	if(temp.length()==0){
			    		Toast.makeText(Platform.context, "欄位請勿空白", Toast.LENGTH_SHORT).show();
			    		input[idx].setFocusable(true);
			    	}else{
			    	   	try{
			    	   		Integer.parseInt(temp);
			    	   	}catch(Exception e){
			    	   	}
			    	}
				}
	    	});
    	}			    	
    	
    	AlertDialog.Builder	techLineSetting = new AlertDialog.Builder(this);
    	techLineSetting.setTitle("技術分析線圖設定");
    	LinearLayout form = new LinearLayout(this);
    	// The sixteen rows go inside a ScrollView so the whole form stays reachable in the dialog.
    	form.setScrollContainer(true);
    	form.setLayoutParams(new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT));
    	form.setBackgroundColor(Color.WHITE);
    	form.setOrientation(LinearLayout.VERTICAL);
    	
    	LinearLayout temp = new LinearLayout(this);
    	TextView tv = new TextView(this);
    	tv.setBackgroundColor(Color.LTGRAY);
    	tv.setTextColor(Color.BLACK);
    	tv.setTextSize(tv.getTextSize()+6);
    	tv.setText("K線圖設定");
    	tv.setWidth(Platform.w);
    	form.addView(tv);
		TextView tv1 = new TextView(this);
		tv1.setTextColor(Color.BLACK);
		tv1.setTextSize(tv1.getTextSize()+4);
		tv1.setText("短天數");
		tv1.setWidth(Platform.w/2);
		temp.addView(tv1);
		temp.addView(input[0]);
		form.addView(temp);
		
		LinearLayout temp1 = new LinearLayout(this);
		TextView tv2 = new TextView(this);
		tv2.setTextColor(Color.BLACK);
		tv2.setTextSize(tv2.getTextSize()+4);
		tv2.setText("中天數");
		tv2.setWidth(Platform.w/2);
		temp1.addView(tv2);
		temp1.addView(input[1]);
		form.addView(temp1);
		
		LinearLayout temp2 = new LinearLayout(this);
		TextView tv3 = new TextView(this);
		tv3.setTextColor(Color.BLACK);
		tv3.setTextSize(tv3.getTextSize()+4);
		tv3.setText("長天數");
		tv3.setWidth(Platform.w/2);
		temp2.addView(tv3);
		temp2.addView(input[2]);
		form.addView(temp2);

    	LinearLayout temp3 = new LinearLayout(this);
    	TextView tv4 = new TextView(this);
    	tv4.setBackgroundColor(Color.LTGRAY);
    	tv4.setTextColor(Color.BLACK);
    	tv4.setTextSize(tv4.getTextSize()+6);
    	tv4.setText("KD線圖設定");
    	tv4.setWidth(Platform.w);
    	form.addView(tv4);
    	
		LinearLayout temp4 = new LinearLayout(this);
		TextView tv5 = new TextView(this);
		tv5.setTextColor(Color.BLACK);
		tv5.setTextSize(tv5.getTextSize()+4);
		tv5.setText("天數");
		tv5.setWidth(Platform.w/2);
		temp4.addView(tv5);
		temp4.addView(input[3]);
		form.addView(temp4);
		
    	LinearLayout temp5 = new LinearLayout(this);
    	TextView tv6 = new TextView(this);
    	tv6.setBackgroundColor(Color.LTGRAY);
    	tv6.setTextColor(Color.BLACK);
    	tv6.setTextSize(tv6.getTextSize()+6);
    	tv6.setText("Volume線圖設定");
    	tv6.setWidth(Platform.w);
    	form.addView(tv6);

		TextView tv7 = new TextView(this);
		tv7.setTextColor(Color.BLACK);
		tv7.setTextSize(tv7.getTextSize()+4);
		tv7.setText("短天數");
		tv7.setWidth(Platform.w/2);
		temp5.addView(tv7);
		temp5.addView(input[4]);
		form.addView(temp5);
		
		LinearLayout temp6 = new LinearLayout(this);
		TextView tv8 = new TextView(this);
		tv8.setTextColor(Color.BLACK);
		tv8.setTextSize(tv8.getTextSize()+4);
		tv8.setText("中天數");
		tv8.setWidth(Platform.w/2);
		temp6.addView(tv8);
		temp6.addView(input[5]);
		form.addView(temp6);
		
		LinearLayout temp7 = new LinearLayout(this);
		TextView tv9 = new TextView(this);
		tv9.setTextColor(Color.BLACK);
		tv9.setTextSize(tv9.getTextSize()+4);
		tv9.setText("長天數");
		tv9.setWidth(Platform.w/2);
		temp7.addView(tv9);
		temp7.addView(input[6]);
		form.addView(temp7);
		
    	LinearLayout temp8 = new LinearLayout(this);
    	TextView tv10 = new TextView(this);
    	tv10.setBackgroundColor(Color.LTGRAY);
    	tv10.setTextColor(Color.BLACK);
    	tv10.setTextSize(tv10.getTextSize()+6);
    	tv10.setText("MACD線圖設定");
    	tv10.setWidth(Platform.w);
    	form.addView(tv10);

		TextView tv11 = new TextView(this);
		tv11.setTextColor(Color.BLACK);
		tv11.setTextSize(tv11.getTextSize()+4);
		tv11.setText("EMA1");
		tv11.setWidth(Platform.w/2);
		temp8.addView(tv11);
		temp8.addView(input[7]);
		form.addView(temp8);
		
		LinearLayout temp9 = new LinearLayout(this);
		TextView tv12 = new TextView(this);
		tv12.setTextColor(Color.BLACK);
		tv12.setTextSize(tv12.getTextSize()+4);
		tv12.setText("EMA2");
		tv12.setWidth(Platform.w/2);
		temp9.addView(tv12);
		temp9.addView(input[8]);
		form.addView(temp9);
		
		LinearLayout temp10 = new LinearLayout(this);
		TextView tv13 = new TextView(this);
		tv13.setTextColor(Color.BLACK);
		tv13.setTextSize(tv13.getTextSize()+4);
		tv13.setText("MACD");
		tv13.setWidth(Platform.w/2);
		temp10.addView(tv13);
		temp10.addView(input[9]);
		form.addView(temp10);
		
		LinearLayout temp11 = new LinearLayout(this);
		TextView tv14 = new TextView(this);
		tv14.setBackgroundColor(Color.LTGRAY);
		tv14.setTextColor(Color.BLACK);
		tv14.setTextSize(tv14.getTextSize()+6);
		tv14.setText("RSI線圖設定");
		tv14.setWidth(Platform.w);
		form.addView(tv14);

		LinearLayout temp12 = new LinearLayout(this);
		TextView tv15 = new TextView(this);
		tv15.setTextColor(Color.BLACK);
		tv15.setTextSize(tv15.getTextSize()+4);
		tv15.setText("天數1");
		tv15.setWidth(Platform.w/2);
		temp12.addView(tv15);
		temp12.addView(input[10]);
		form.addView(temp12);
		
		LinearLayout temp13 = new LinearLayout(this);
		TextView tv16 = new TextView(this);
		tv16.setTextColor(Color.BLACK);
		tv16.setTextSize(tv16.getTextSize()+4);
		tv16.setText("天數2");
		tv16.setWidth(Platform.w/2);
		temp13.addView(tv16);
		temp13.addView(input[11]);
		form.addView(temp13);

		LinearLayout temp14 = new LinearLayout(this);
		TextView tv17 = new TextView(this);
		tv17.setBackgroundColor(Color.LTGRAY);
		tv17.setTextColor(Color.BLACK);
		tv17.setTextSize(tv17.getTextSize()+6);
		tv17.setText("BIAS線圖設定");
		tv17.setWidth(Platform.w);
		form.addView(tv17);
		
		LinearLayout temp15 = new LinearLayout(this);
		TextView tv18 = new TextView(this);
		tv18.setTextColor(Color.BLACK);
		tv18.setTextSize(tv18.getTextSize()+4);
		tv18.setText("天數");
		tv18.setWidth(Platform.w/2);
		temp15.addView(tv18);
		temp15.addView(input[12]);
		form.addView(temp15);
		
		LinearLayout temp16 = new LinearLayout(this);
		TextView tv19 = new TextView(this);
		tv19.setBackgroundColor(Color.LTGRAY);
		tv19.setTextColor(Color.BLACK);
		tv19.setTextSize(tv19.getTextSize()+6);
		tv19.setText("WILLIAM線圖設定");
		tv19.setWidth(Platform.w);
		form.addView(tv19);
		
		LinearLayout temp17 = new LinearLayout(this);
		TextView tv20 = new TextView(this);
		tv20.setTextColor(Color.BLACK);
		tv20.setTextSize(tv20.getTextSize()+4);
		tv20.setText("天數");
		tv20.setWidth(Platform.w/2);
		temp17.addView(tv20);
		temp17.addView(input[13]);
		form.addView(temp17);
		
		LinearLayout temp18 = new LinearLayout(this);
		TextView tv21 = new TextView(this);
		tv21.setBackgroundColor(Color.LTGRAY);
		tv21.setTextColor(Color.BLACK);
		tv21.setTextSize(tv21.getTextSize()+6);
		tv21.setText("PSY線圖設定");
		tv21.setWidth(Platform.w);
		form.addView(tv21);

		LinearLayout temp19 = new LinearLayout(this);
		TextView tv22 = new TextView(this);
		tv22.setTextColor(Color.BLACK);
		tv22.setTextSize(tv22.getTextSize()+4);
		tv22.setText("天數");
		tv22.setWidth(Platform.w/2);
		temp19.addView(tv22);
		temp19.addView(input[14]);
		form.addView(temp19);
		
		LinearLayout temp20 = new LinearLayout(this);
		TextView tv23 = new TextView(this);
		tv23.setBackgroundColor(Color.LTGRAY);
		tv23.setTextColor(Color.BLACK);
		tv23.setTextSize(tv23.getTextSize()+6);
		tv23.setText("MTM線圖設定");
		tv23.setWidth(Platform.w);
		form.addView(tv23);
		
		LinearLayout temp21 = new LinearLayout(this);
		TextView tv24 = new TextView(this);
		tv24.setTextColor(Color.BLACK);
		tv24.setTextSize(tv24.getTextSize()+4);
		tv24.setText("天數");
		tv24.setWidth(Platform.w/2);
		temp21.addView(tv24);
		temp21.addView(input[15]);
		form.addView(temp21);
		
	   	ScrollView sView = new ScrollView(this);
	   	sView.addView(form);
	   	techLineSetting.setView(sView);
    	// Cancel only closes the dialog; nothing is saved.
    	techLineSetting.setNegativeButton("取消",new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	});				
    	techLineSetting.setNeutralButton("完成", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
    	    	boolean pass = true;
    	    	// Fields are checked in order. The first empty one stops the loop. A non-integer
    	    	// or a value of 0 or less clears pass but the loop goes on, so several toasts can
    	    	// appear.
    	    	for(int i=0;i<input.length;i++){
    			 	String temp = input[i].getText().toString();
   			    	temp = temp.trim();
   			    	if(temp.length()==0){
   			    		pass = false;
   			    		Toast.makeText(Platform.context, "欄位請勿空白,請重新設定", Toast.LENGTH_SHORT).show();
   			    		input[i].setFocusable(true);
   			    		break;
   			    	}else{
   			    	   	try{
   			    	   		int tempInt = Integer.parseInt(temp);
   			    	   		if(tempInt<=0){
   			    	   			pass = false;
   			    	   			Toast.makeText(Platform.context, "請輸入正整數,請重新設定", Toast.LENGTH_SHORT).show();
   			    	   		}
   			    	   	}catch(Exception e){
   			    	   		pass = false;
   		    	   			Toast.makeText(Platform.context, "請輸入正整數,請重新設定", Toast.LENGTH_SHORT).show();
   			    	   	}
   			    	}
    			}
    	    	
    	    	// Values are saved only if every field passed, each stored as its typed text under
    	    	// the key at the same index.
    	    	if(pass){
	    			for(int i=0;i<key.length;i++){
	    				Util.setParameter(key[i], input[i].getText().toString());
	    			}
	    			Toast.makeText(Platform.context, "設定完成", Toast.LENGTH_SHORT).show();
            	}
            }
    	});
    	AlertDialog alert = techLineSetting.create();
    	alert.show();	
    }
}
