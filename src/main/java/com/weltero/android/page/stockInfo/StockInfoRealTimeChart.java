/*
 * Shows a live intraday chart and a four-row quote table for one symbol, and keeps both current
 * from network messages. The constructor picks a trading window from the product type, builds the
 * chart and the table, and then asks the activity for the window's range data and a quote
 * subscription. onMessage sorts the replies. Range data for this symbol feeds the chart and sends
 * the same request again a minute later. Any pushed quote is merged by a background task and
 * followed by an unsubscribe, then a resubscribe one second later. Value cells are tagged with
 * their quote key so the merge step can find and refresh them, and the merged map is passed back
 * to the chart.
 */
package com.weltero.android.page.stockInfo;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.R;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.page.stockInfo.line.RealTimeChartView;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Util;

import java.util.Enumeration;
import java.util.Hashtable;

public class StockInfoRealTimeChart extends StockInfoTemplate{
	/**
	 * Quote map for the symbol, taken from ProductsPool in the constructor. updateStockRepaint
	 * writes each pushed key into it and passes it to the chart, and chartHandler reads the symbol
	 * from it.
	 */
	private Hashtable stock;
	/**
	 * Chart built in createUI. onMessage feeds it range data, so it must exist before the first
	 * reply is handled.
	 */
	private RealTimeChartView cv;
	
	/**
	 * Product type from the pool entry. It is null when the symbol is not in the pool, which
	 * leaves the default window in place.
	 */
	private String stockType;
	/**
	 * Trading window sent as the third part of each range request, written start|end, for example
	 * 09:00:00|13:33:00.
	 */
	private String durStr;

    /**
     * Fires one minute after each accepted range reply and sends the same range request again, so
     * the chart is polled as long as replies keep matching this symbol. The symbol comes from the
     * stock map, not from the constructor argument.
     */
    final Handler chartHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Util.Log("[StockInfoRealTimeChart] handler: Send Message");
			actTemp.sendCommand("HTTP",MessageCommands.GET_RANGE_DATA_COMMAND1,(String)stock.get(IStockKey.SYMBOL)+"|1|"+durStr);
		}
	};
	
    /**
     * Fires one second after a pushed quote and subscribes to the symbol again, pairing with the
     * UNSUBSCRIBE that onMessage sends first.
     */
    final Handler stockInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            actTemp.sendCommand(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT,symbol);
		}
	};	
	
/****************
 * Constructor *
 ****************/
	public StockInfoRealTimeChart(ActivityTemplate actTemp , String symbol) {
		super(actTemp,"個股走勢",symbol);
		actTemp.ActivityName = "StockInfoRealTimeChart";
		// Stores a global certificate value; addRowSix2 shows order icons only when it is
		// non-null.
		Platform.Cert = Util.getParameter(Platform.SubId);
		
		this.cmdStr = MessageCommands.GET_STOCK_TREND_DIAGNOSIS;
		this.qryStr = symbol;
		
		Util.Log("[" + this.getClass().toString() + "] symbol=" + symbol);
		
		// May return null. The type checks below tolerate that, but createUI does not, because
		// addStockInfo reads from this map at once.
		this.stock = ProductsPool.get(symbol);
		
		if(this.stock!=null) {
			String stockName = (String)stock.get(IStockKey.NAME);
			this.stockType = (String)stock.get(IStockKey.TYPE);
		}
		
		// Default window, replaced by type: n gives 09:30–16:00, h gives 10:00–16:00, and f or o
		// gives 08:45–13:45. Any other type, or a null type, keeps 09:00–13:33.
		durStr ="09:00:00|13:33:00";
		if(this.stockType!=null) {
			if(stockType.equals("n")) 
				durStr ="09:30:00|16:00:00";
			else if(stockType.equals("h")) 
				durStr ="10:00:00|16:00:00";
			else if(stockType.equals("f") || stockType.equals("o")) 
				durStr ="08:45:00|13:45:00";	
		}
				
		// The UI must be built before the requests below are sent, because their replies are
		// handed to cv.
		this.createUI();

		
		// The request body is symbol|1|window, for example ABC|1|09:00:00|13:33:00 for a type that
		// keeps the default window.
		actTemp.sendCommand("HTTP",MessageCommands.GET_RANGE_DATA_COMMAND1,symbol+"|1|"+durStr);
		
		actTemp.sendCommand(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT,symbol);
	}
	
	@Override
	public void initUI()
	{
		// Clears both right-hand buttons of the activity, so this page shows neither of them.
		actTemp.removeRightButtonDown();
		actTemp.removeRightButtonUp();
	}
	
/***************
 * onMessage *
 ***************/
	public void onMessage(String str) {
		if(str==null)
			return;
		// Fields are separated by semicolons, and each starts with a two-character prefix that is
		// stripped; a first field shorter than two characters throws. For example,
		// !xK;@:ABC;yD1_D2 gives command K, response symbol @:ABC and chart points D1 and D2.
		String[] temp = str.split(";");
		String cmdKey   = temp[0].substring(2);
		                
		// A leading ! marks a command reply; anything else is treated as a pushed quote.
		if(str.charAt(0)=='!') {
		    if (cmdKey.equals(MessageCommands.GET_RANGE_DATA_COMMAND1)) {
			    String msgKey = temp[2].substring(2);
			    Util.Log("[StockInfoRealTimeChart.onMessage] current symbol=" + this.symbol + " response symbol="+temp[1]);
			    // Only replies whose second field is @: plus this page's symbol reach the chart,
			    // so a late reply for another symbol neither draws nor restarts polling.
			    if(("@:"+this.symbol).equals(temp[1])) {
				    String chartRawData[] = msgKey.split("_");
				    cv.setRawData(chartRawData);
				    // The next request is scheduled only here, so polling depends on a matching
				    // reply arriving; if none arrives, polling stops.
				    this.chartHandler.sendMessageDelayed(this.chartHandler.obtainMessage(),60000);
			    }
		    } else if (cmdKey.equals(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT)) {
			    // Snapshot replies are only logged.
			    Util.Log("[" + this.getClass().toString() + ".onMessage] SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT");
		    }
		}
		else {
			// Each pushed quote cancels the subscription, merges the data in an AsyncTask and
			// subscribes again one second later through stockInfoHandler.
			actTemp.sendCommand(MessageCommands.UNSUBSCRIBE,"~S");
			new updateStockDataTask().execute(str);
			this.stockInfoHandler.sendMessageDelayed(this.stockInfoHandler.obtainMessage(),1000);			
		}
	}
	
/************
 * createUI *
 ************/
	public void createUI() {
		Util.Log("[StockInfoRealTime.initUI] symbol="+this.symbol);

		// The chart goes into a fresh content table cleared of old views. The quote rows added by
		// addStockInfo go into the table that the row methods look up by fixed id.
		TableLayout table = actTemp.getNewContentTable();
		table.setBackgroundColor(Color.BLACK);
		table.removeAllViews();
		
		TableRow row = new TableRow(actTemp);
		
		// Built in REALTIME mode with the pool entry, which updateStockRepaint later replaces
		// through setStock.
		this.cv = new RealTimeChartView(actTemp,com.weltero.android.page.stockInfo.line.RealTimeChartView.REALTIME, stock);
		row.addView(cv);
		table.addView(row);
		
		this.addStockInfo(this.stock);
	}
	
	/**
	 * Builds the four quote rows. Values come from a fresh ProductsPool lookup by this.symbol; the
	 * argument is only logged. Prices are compared with the reference price, which defaults to 0
	 * when absent: above it shows red, below it green, and equal stays white.
	 */
	public void addStockInfo(Hashtable stock) {
		Util.Log("[StockMainPage.addStockInfo] StockSymbol="+stock.get(IStockKey.SYMBOL));
		
		float refPrice = 0;
		
		Hashtable hashtable = ProductsPool.get(symbol);
		
		// A non-numeric reference price string throws NumberFormatException, which this method
		// does not catch.
		if(hashtable.get(IStockKey.REFERENCY_PRICE)!=null)
			refPrice = Float.parseFloat((String)hashtable.get(IStockKey.REFERENCY_PRICE));
		
		Util.Log("[StockMainPage.initUI] REFERENCY_PRICE:"+refPrice);
		
		int color[] = null;
		String data[] = null;
		
		data  = new String[6];
		color = new int[]{Color.WHITE,Color.WHITE,Color.WHITE};
		
		if(hashtable.get(IStockKey.DIFFENCE)!=null && ((String)hashtable.get(IStockKey.DIFFENCE)).indexOf("-")>=0)
			data[3] = (String)hashtable.get(IStockKey.DIFFENCE);
		else
		if(hashtable.get(IStockKey.DIFFENCE)!=null) {
		}
		
		// The change text is shown as sent, whatever its sign.
		data[3] = (String)hashtable.get(IStockKey.DIFFENCE);
		data[0] = "成交"; 
		
		float tempPrice = 0;
		float lastPrice = 0;
		// The raw text is kept when LAST is absent. Otherwise it is reformatted by Util.getPoint2
		// and kept as lastPrice, which sets the volume colour in the next row.
		data[1] = (String)hashtable.get(IStockKey.LAST);
		if(hashtable.get(IStockKey.LAST)!=null) {
			tempPrice = Float.parseFloat((String)hashtable.get(IStockKey.LAST));
			lastPrice = tempPrice;
			data[1] = Util.getPoint2(tempPrice);
		}
			
		Util.Log("[StockMainPage.initUI] 成交=" + data[1]);	
				
		// The whole first row shares one colour. With reference 100 and last 101.5 all three
		// values turn red; with last 99 they all turn green.
		if( tempPrice > refPrice && refPrice != -1 )
			color = new int[]{Color.RED,Color.RED,Color.RED};
		else
		if( tempPrice < refPrice && refPrice != -1)
			color = new int[]{Color.GREEN,Color.GREEN,Color.GREEN};
		
		data[2] = "漲跌"; 
		data[4] = "幅度";
		data[5] = (String)hashtable.get(IStockKey.DIFFENCE_PERSENTAGE);
		this.addRowSix1(hashtable, data, color);
		
		// Colours for bid, ask and single volume; the volume starts yellow.
		color = new int[]{Color.WHITE,Color.WHITE,Color.YELLOW};
		
		String _data[] = new String[6];
		_data[0] = "買進"; 

		// Only the first bid element is shown; a missing or empty array shows -.
		String temp[] = (String[]) hashtable.get(IStockKey.BID);
		
		if(temp!=null && temp.length!=0) {
			_data[1] = temp[0];
			
			if(temp[0]!=null && !temp[0].equals("-"))
			{
				tempPrice = Float.parseFloat(temp[0]);
				_data[1] = Util.getPoint2(temp[0]);
			}			
			if( tempPrice > refPrice )
				color[0] = Color.RED;
			else
			if( tempPrice < refPrice )
				color[0] = Color.GREEN;			
			
			// The volume turns green when the last price is at or below the bid.
			if( lastPrice <= tempPrice)
				color[2] = Color.GREEN;
		}
		else
			_data[1] = "-";
		
		_data[2] = "賣出"; 

		temp = (String[]) hashtable.get(IStockKey.ASK);
		
		if(temp!=null && temp.length!=0){
			Util.Log("[StockInfoRealTimeChart.addStockInfo] _data.length=" + _data.length);
			_data[3] = temp[0];
			
			if(temp[0]!=null && !temp[0].equals("-"))
			{
				tempPrice = Float.parseFloat(temp[0]);	
				_data[3] = Util.getPoint2(temp[0]);
				if( tempPrice > refPrice )
					color[1] = Color.RED;
				else
				if( tempPrice < refPrice )
					color[1] = Color.GREEN;
				
				// This runs after the bid test, so a last price equal to the ask turns the volume
				// red. For example, last 50, bid 50, ask 50.5 gives green; last 50.5, bid 50, ask
				// 50.5 gives red.
				if( lastPrice == tempPrice )
					color[2] = Color.RED;				
			}
		}
		else
			_data[3] = "-";
		
		_data[4] = "單量";
		_data[5] = (String)hashtable.get(IStockKey.VOLUME);
		this.addRowSix2(hashtable, _data, color);
		
		color = new int[]{Color.WHITE,Color.WHITE,Color.WHITE};
		
		// The data array is reused; every slot is overwritten before addRowSix3 is called.
		data[0] = "最高";
		data[1] = (String)hashtable.get(IStockKey.HIGH);
		
		if(hashtable.get(IStockKey.HIGH)!=null) {
			tempPrice = Float.parseFloat((String)hashtable.get(IStockKey.HIGH));
			if( tempPrice > refPrice )
				color[0] = Color.RED;
			else
			if( tempPrice < refPrice )
				color[0] = Color.GREEN;
		}
		
		data[2] = "最低";
		data[3] = (String)hashtable.get(IStockKey.LOW);
		
		if(hashtable.get(IStockKey.LOW)!=null) {
			tempPrice = Float.parseFloat((String)hashtable.get(IStockKey.LOW));
			if( tempPrice > refPrice )
				color[1] = Color.RED;
			else
			if( tempPrice < refPrice )
				color[1] = Color.GREEN;
		}

		data[4] = "開盤";
		data[5] = (String)hashtable.get(IStockKey.OPEN);
		Util.Log("[StockMainPage.initUI] OPEN:"+data[5]);	
		if(hashtable.get(IStockKey.OPEN)!=null) {
			tempPrice = Float.parseFloat((String)hashtable.get(IStockKey.OPEN));	
			Util.Log("[StockMainPage.initUI] OPEN:"+tempPrice);	Util.Log("[StockMainPage.initUI] refPrice:"+refPrice);
			if( tempPrice > refPrice )
				color[2] = Color.RED;
			else
			if( tempPrice < refPrice )
				color[2] = Color.GREEN;
		}
		this.addRowSix3(hashtable, data, color);
		
		// Volumes at the first bid and ask level. A - value or a missing array shows 0.
		data[0] = "買進量"; 

		temp = (String[]) hashtable.get(IStockKey.BID_VOLUME);
		
		if(temp==null || temp.length==0)
			data[1] = "0";
		else
		if(temp.length>0)
		{
			if(temp[0].equals("-"))
				data[1] = "0";	
			else
				data[1] = temp[0];
		}
		
		data[2] = "賣出量"; 
		
		temp = (String[]) hashtable.get(IStockKey.ASK_VOLUME);
		
		if(temp==null)
			data[3] = "0";
		else
		if(temp.length>0)
		{
			if(temp[0].equals("-"))
				data[3] = "0";			
			else
				data[3] = temp[0];	
		}
		
		data[4] = "總量";
		data[5] = (String)hashtable.get(IStockKey.ACC_VOLUME);
		// Values of nine or more characters drop their last eight characters and gain a unit
		// suffix. For example, 123456789 becomes 1 plus the suffix, and 1234567890 becomes 12 plus
		// the suffix.
		if( data[5]!=null && data[5].length() >= 9 ) {
			data[5] = data[5].substring(0 , data[5].length()-8) + "億";
		}
		
		// The whole volume row is yellow.
		color = new int[]{Color.YELLOW,Color.YELLOW,Color.YELLOW};
		Util.Log("[StockMainPage.showBestFive] 1");
		this.addRowSix(data, color);
		Util.Log("[StockMainPage.showBestFive] 2");
	}
	
	/**
	 * Builds the last, change and percent row. Each value cell is tagged with its IStockKey so
	 * updateStockRepaint can find it with findViewWithTag; label cells are untagged.
	 */
	public void addRowSix1(Hashtable stock,String data[] , int[] color){
		Util.Log("[StockMainPage.addRowSiz] Platform.w:" + Platform.w);
		
		TableLayout table = (TableLayout) actTemp.findViewById(2131099680);
		// The six cells use widths dw, dw1, dw, dw1, dw2 and dw1, which is 1 + 1.1 + 1 + 1.1 + 0.7
		// + 1.1 = 6 times dw, about the screen width. With Platform.w at 480: dw is 80, dw1 is 88
		// and dw2 is 56, which total 480.
		int dw  = Platform.w / 6;
		int dw1 = (int) (dw*1.1);
		int dw2 = (int) (dw*0.7);
		int dw3 = dw/6;

		String upper = (String)stock.get(IStockKey.UPPER_BOUND);
		String lower = (String)stock.get(IStockKey.LOW_BOUND);

		// -1 marks a missing or unparsable reference price; the exception is swallowed.
		float refPrice = -1;
		try {
		refPrice =Float.parseFloat((String)stock.get(IStockKey.REFERENCY_PRICE));
		} catch(Exception ex) {};
		
		LinearLayout temp = new LinearLayout(actTemp);
		TableRow row = new TableRow(actTemp);
		
		WMTextView tv = new WMTextView(actTemp);
		tv.setText(data[0]);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize() + 2);
		tv.setWidth(dw);
		tv.setPadding(1, 1, 1, 1);
		temp.addView(tv);
		
		WMTextView tv1 = new WMTextView(actTemp);
		// Only the LAST cell in this row also receives the bounds and the reference price.
		tv1.setTag(IStockKey.LAST);
		tv1.lower = lower;
		tv1.upper = upper;
		tv1.refPrice  = refPrice;
		tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv1.setTextColor(color[0]);
		tv1.updataText(data[1]);
		tv1.setWidth(dw1);
		temp.addView(tv1);
		
		WMTextView tv2 = new WMTextView(actTemp);
		tv2.setText(data[2]);
		tv2.setTextColor(Color.WHITE);
		tv2.setTextSize(tv2.getTextSize() + 2);
		tv2.setWidth(dw);
		temp.addView(tv2);
		
		WMTextView tv3 = new WMTextView(actTemp);
		tv3.setTag(IStockKey.DIFFENCE);
		tv3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv3.updataText(data[3]);
		tv3.setTextColor(color[1]);
		tv3.setWidth(dw1);
		temp.addView(tv3);
		
		WMTextView tv4 = new WMTextView(actTemp);
		tv4.setText(data[4]);
		tv4.setTextSize(tv4.getTextSize() + 2);
		tv4.setTextColor(Color.WHITE);
		tv4.setWidth(dw2);
		temp.addView(tv4);
		
		WMTextView tv5 = new WMTextView(actTemp);
		tv5.setTag(IStockKey.DIFFENCE_PERSENTAGE);
		tv5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv5.updataText(data[5]);
		tv5.setTextColor(color[2]);
		tv5.setWidth(dw1);
		temp.addView(tv5);
		
		row.addView(temp);
		table.addView(row);
	}	

	/**
	 * Builds the bid, ask and volume row; the bid and ask label cells may carry an order icon.
	 */
	public void addRowSix2(Hashtable stock,String data[] , int[] color){
		Util.Log("[StockMainPage.addRowSix2] Platform.w:" + Platform.w);
		
		TableLayout table = (TableLayout) actTemp.findViewById(2131099680);
		int dw  = Platform.w / 6;
		int dw1 = (int) (dw*1.1);
		int dw2 = (int) (dw*0.7);
		int dw3 = dw/6;

		String upper = (String)stock.get(IStockKey.UPPER_BOUND);
		String lower = (String)stock.get(IStockKey.LOW_BOUND);

		LinearLayout temp = new LinearLayout(actTemp);
		TableRow row = new TableRow(actTemp);
		WMTextView tv = new WMTextView(actTemp);
		
		Util.Log("[StockMainPage.addRowSix2] Stock Type:" + stock.get(IStockKey.TYPE).equals("S"));
		
		final String s = (String)stock.get(IStockKey.SYMBOL);
		
		// An order icon and a click listener are attached only when Cert is set and the type's
		// order switch is 1. Type s also needs currentAccount, and types f and o need
		// currentFOAccount. The TYPE entry and the config values must be non-null, since equals is
		// called on them.
		if(Platform.currentAccount != null&& stock.get(IStockKey.TYPE).equals("s")&&Platform.Cert!=null&& Util.getConfig("StockOrder").equals("1")){
			tv.setLeftOrderIcon(true);
			tv.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
			});
		}
		else
		if(Platform.Cert!= null&&stock.get(IStockKey.TYPE).equals("f")&&Util.getConfig("FutureOrder").equals("1")&&Platform.currentFOAccount!=null) {
			tv.setLeftOrderIcon(true);
			tv.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			String s = (String)stock.get(IStockKey.SYMBOL);
			s.substring(0 , s.indexOf("."));
		}
			});
		}
		else
		if(Platform.Cert != null&&stock.get(IStockKey.TYPE).equals("o")&&Util.getConfig("OptionOrder").equals("1")&&Platform.currentFOAccount!=null){
			tv.setLeftOrderIcon(true);
			tv.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			String s = (String)stock.get(IStockKey.SYMBOL);
			s.substring(0 , s.indexOf("."));
		}
			});
		}
		
		tv.setText(data[0]);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize() + 2);
		tv.setWidth(Platform.w / 6);
		tv.setPadding(1, 1, 1, 1);
		
		temp.addView(tv);
		
		WMTextView tv1 = new WMTextView(actTemp);
		// Tagged BID; updateStockRepaint shows the first element of the BID array in this cell.
		tv1.setTag(IStockKey.BID);
		tv1.lower = lower;
		tv1.upper = upper;
		tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv1.setTextColor(color[0]);
		tv1.updataText(data[1]);
		tv1.setTextSize(tv1.getTextSize());
		tv1.setWidth(dw1);
		temp.addView(tv1);		
		
		tv = new WMTextView(actTemp);
		tv.setText(data[2]);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize() + 2);
		tv.setWidth(Platform.w / 6);
		// Same three conditions as for the bid label.
		if(Platform.currentAccount != null&& stock.get(IStockKey.TYPE).equals("s")&&Platform.Cert!=null&& Util.getConfig("StockOrder").equals("1")){
			tv.setLeftOrderIcon(true);
			tv.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {

		
		}
			});
		}
		else
		if(Platform.Cert!= null&&stock.get(IStockKey.TYPE).equals("f")&&Util.getConfig("FutureOrder").equals("1")&&Platform.currentFOAccount!=null) {
			tv.setLeftOrderIcon(true);
			tv.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
			});
		}
		else
		if(Platform.Cert != null&&stock.get(IStockKey.TYPE).equals("o")&&Util.getConfig("OptionOrder").equals("1")&&Platform.currentFOAccount!=null){
			tv.setLeftOrderIcon(true);
			tv.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
			});
		}	
		temp.addView(tv);
		
		WMTextView tv2 = new WMTextView(actTemp);
		
		tv2.lower = lower;
		tv2.upper = upper;
		
		tv2.setTag(IStockKey.ASK);
		tv2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv2.setTextColor(color[1]);
		tv2.updataText(data[3]);
		tv2.setTextSize(tv2.getTextSize());
		tv2.setWidth(dw1);;
		temp.addView(tv2);		
		
		WMTextView tv3 = new WMTextView(actTemp);
		tv3.setText(data[4]);
		tv3.setTextSize(tv3.getTextSize() + 2);
		tv3.setTextColor(Color.WHITE);
		tv3.setWidth(dw2);;
		temp.addView(tv3);		
		
		tv = new WMTextView(actTemp);
		// Tagged VOLUME; updateStockRepaint recolours it from the ask and last prices.
		tv.setTag(IStockKey.VOLUME);
		tv.setTextSize(tv.getTextSize() + 2);
		tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv.updataText(data[5]);
		tv.setTextColor(color[2]);
		tv.setWidth(dw1);;
		temp.addView(tv);
		
		row.addView(temp);
		table.addView(row);
	}	

	/**
	 * Builds the high, low and open row. All three value cells get the bounds, while in the first
	 * row only LAST does.
	 */
	public void addRowSix3(Hashtable stock,String data[] , int color[]){
		Util.Log("[StockMainPage.addRowSiz] Platform.w:" + Platform.w);
		
		TableLayout table = (TableLayout) actTemp.findViewById(2131099680);
		int dw  = Platform.w / 6;
		int dw1 = (int) (dw*1.1);
		int dw2 = (int) (dw*0.7);
		int dw3 = dw/6;

		String upper = (String)stock.get(IStockKey.UPPER_BOUND);
		String lower = (String)stock.get(IStockKey.LOW_BOUND);

		LinearLayout temp = new LinearLayout(actTemp);
		TableRow row = new TableRow(actTemp);
		
		WMTextView tv = new WMTextView(actTemp);
		tv.setText(data[0]);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize() + 2);
		tv.setWidth(dw);
		tv.setPadding(1, 1, 1, 1);
		temp.addView(tv);
		
		WMTextView tv1 = new WMTextView(actTemp);
		tv1.lower = lower;
		tv1.upper = upper;
		tv1.setTag(IStockKey.HIGH);
		tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv1.setTextColor(color[0]);
		tv1.updataText(data[1]);
		tv1.setWidth(dw1);
		temp.addView(tv1);		
		
		WMTextView tv2 = new WMTextView(actTemp);
		tv2.setText(data[2]);
		tv2.setTextColor(Color.WHITE);
		tv2.setTextSize(tv2.getTextSize() + 2);
		tv2.setWidth(dw);
		temp.addView(tv2);		
		
		WMTextView tv3 = new WMTextView(actTemp);
		tv3.setTag(IStockKey.LOW);
		tv3.lower = lower;
		tv3.upper = upper;
		tv3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv3.setTextColor(color[1]);
		tv3.updataText(data[3]);
		tv3.setWidth(dw1);;
		temp.addView(tv3);		

		WMTextView tv4 = new WMTextView(actTemp);
		tv4.setText(data[4]);
		tv4.setTextSize(tv4.getTextSize() + 2);
		tv4.setTextColor(Color.WHITE);
		tv4.setWidth(dw2);;
		temp.addView(tv4);		
		
		WMTextView tv5 = new WMTextView(actTemp);
		tv5.setTag(IStockKey.OPEN);
		tv5.lower = lower;
		tv5.upper = upper;
		tv5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv5.setTextColor(color[2]);
		tv5.updataText(data[5]);
		tv5.setWidth(dw1);;
		temp.addView(tv5);
		
		row.addView(temp);
		table.addView(row);
	}	
	
	/**
	 * Builds the volume row without a stock map, so its value cells get no bounds. The cells are
	 * tagged with the bid, ask and total volume keys.
	 */
	public void addRowSix(String data[] , int color[]){
		Util.Log("[StockMainPage.addRowSix] 1");
		TableLayout table = (TableLayout) actTemp.findViewById(2131099680);
		int dw = Platform.w / 6;
		int dw1 = (int) (dw * 1.1);
		int dw2 = (int) (dw * 0.7);		
		int dw3 = dw/6;
		
		LinearLayout temp = new LinearLayout(actTemp);
		TableRow row = new TableRow(actTemp);
		WMTextView tv = new WMTextView(actTemp);
		tv.setText(data[0]);
		Util.Log("[StockMainPage.addRowSix] 2");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize() + 2);
		tv.setWidth(dw);
		tv.setPadding(1, 1, 1, 1);
		temp.addView(tv);
		
		WMTextView tv1 = new WMTextView(actTemp);
		tv1.setTag(IStockKey.BID_VOLUME);
		tv1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);			
		tv1.updataText(data[1]);
		tv1.setTextColor(color[0]);
		tv1.setWidth(dw1);
		temp.addView(tv1);		
		
		Util.Log("[StockMainPage.addRowSix] 3");
		
		WMTextView tv2 = new WMTextView(actTemp);
		tv2.setText(data[2]);
		tv2.setTextColor(Color.WHITE);
		tv2.setTextSize(tv2.getTextSize() + 2);
		tv2.setWidth(dw);
		temp.addView(tv2);		
		
		WMTextView tv3 = new WMTextView(actTemp);
		tv3.setTag(IStockKey.ASK_VOLUME);
		tv3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv3.updataText(data[3]);
		tv3.setTextColor(color[1]);			
		tv3.setWidth(dw1);
		temp.addView(tv3);		

		Util.Log("[StockMainPage.addRowSix] 4");
		
		WMTextView tv4 = new WMTextView(actTemp);
		tv4.setText(data[4]);
		tv4.setTextSize(tv4.getTextSize() + 2);
		tv4.setTextColor(Color.WHITE);
		tv4.setWidth(dw2);
		temp.addView(tv4);		
		
		WMTextView tv5 = new WMTextView(actTemp);
		tv5.setTag(IStockKey.ACC_VOLUME);
		tv5.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		tv5.updataText(data[5]);
		tv5.setTextColor(color[2]);				
		tv5.setWidth(dw1);
		temp.addView(tv5);
		
		row.addView(temp);
		
		table.addView(row);
		Util.Log("[StockMainPage.addRowSix] ");		
	}	
	
	// Merges a pushed quote into the current stock and refreshes the cells tagged with its keys.
	private void updateStockRepaint(String stockStr) throws Exception {
		
		// A parsed quote whose SYMBOL differs from this page's symbol is dropped; a quote without
		// a SYMBOL is applied to this page.
		Hashtable newStock = StockPortfolioPage.parseStock(stockStr);
		
		if(newStock!=null) {
			Object symbol = newStock.get(IStockKey.SYMBOL);
			if(symbol!=null)
				if(!this.symbol.equals(symbol))
					return;
		}

		if(newStock==null)
			return;

		// Keys are handled in Hashtable enumeration order, and each is merged into this.stock just
		// before its cell is updated. So when LAST is handled, only the keys already visited in
		// this push are present.
		Enumeration e = newStock.keys();
		
		while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			
			this.stock.put(key, newStock.get(key));

			String value = null;
			float tempPrice = 0;
			
			TableLayout infoTable = (TableLayout) actTemp.findViewById(2131099680);
			// Keys without a tagged cell are still merged, but their repaint is skipped.
			if(infoTable!=null && key!=null) {
				WMTextView tv = (WMTextView)infoTable.findViewWithTag(key);
				
				if(tv==null)
					continue;
				
				// Array-valued keys show their first element.
				if(key.equals(IStockKey.ASK) || key.equals(IStockKey.BID) || key.equals(IStockKey.ASK_VOLUME) || key.equals(IStockKey.BID_VOLUME)) {
					String [] temp = (String[])this.stock.get(key);
					if(temp!=null && temp.length>=1)
						value = temp[0]; 
				}
				else
				if(key.equals(IStockKey.LAST)) {
					// LAST recomputes change and percent from the merged stock and updates all
					// three first-row cells itself. Its value stays null, so the shared update
					// below is skipped. For example, reference 100 and last 98 give diff -2 and
					// diffPer -2, both shown green.
					if(this.stock.get(IStockKey.REFERENCY_PRICE)!=null) {
						float refPrice = -1;
						try {
						refPrice =Float.parseFloat((String)this.stock.get(IStockKey.REFERENCY_PRICE));
						}
						catch (Exception ex) {ex.printStackTrace();};
						
						float lastPrice = -1;
						try {
						lastPrice =Float.parseFloat((String)this.stock.get(IStockKey.LAST));
						}
						catch (Exception ex) {ex.printStackTrace();};
						
						float diff = -1;
						// Without a parsable last price and reference price, nothing in the first
						// row is updated.
						if(lastPrice!=-1 && refPrice!=-1) {
							diff = lastPrice - refPrice;

							Util.Log("[StockMainPage.updateStockRepaint] diff:"+diff);	
							
							this.stock.put(IStockKey.DIFFENCE, Util.getPoint2(diff));
							
							float diffPer = ((diff / refPrice)*100);
							this.stock.put(IStockKey.DIFFENCE_PERSENTAGE, Util.getPoint2(diffPer) + "%");
							Util.Log("[StockMainPage.updateStock] diff:"+diff+" diffPer:"+diffPer);
							int color = Color.WHITE;
							if(diff < 0)
								color = Color.GREEN;
							else 
							if(diff>0)
								color = Color.RED;
							
							tv = (WMTextView)infoTable.findViewWithTag(key);
							if (tv!=null) {
								tv.updataTextColor(color);
								tv.updataText((String)this.stock.get(IStockKey.LAST));
							}
							
							tv = (WMTextView)infoTable.findViewWithTag(IStockKey.DIFFENCE);
							if (tv!=null) {
								tv.updataTextColor(color);
								tv.updataText((String)this.stock.get(IStockKey.DIFFENCE));							
							}

							tv = (WMTextView)infoTable.findViewWithTag(IStockKey.DIFFENCE_PERSENTAGE);
							if (tv!=null) {
								tv.updataTextColor(color);
								tv.updataText((String)this.stock.get(IStockKey.DIFFENCE_PERSENTAGE));
							}
						}
					}
				}
				else
				if(key.equals(IStockKey.VOLUME)) {
					// VOLUME is coloured as in addStockInfo but from the ask only: yellow by
					// default, red above the reference, green below it, and red when the last
					// price equals the ask. Nothing is updated when the ASK array is absent.
					String [] temp = (String[])this.stock.get(IStockKey.ASK);
					int color = Color.YELLOW;

					if(temp!=null) {
						float refPrice = -1;
						try {
						refPrice =Float.parseFloat((String)this.stock.get(IStockKey.REFERENCY_PRICE));
						}
						catch (Exception ex) {ex.printStackTrace();};
						
						float lastPrice = -1;
						try {
						lastPrice =Float.parseFloat((String)this.stock.get(IStockKey.LAST));
						}
						catch (Exception ex) {ex.printStackTrace();};					
						
						if(temp!=null && temp.length>=1) 
							if(temp[0]!=null && !temp[0].equals("-"))
							{
								tempPrice = Float.parseFloat(temp[0]);
								if( tempPrice > refPrice )
									color = Color.RED;
								else
								if( tempPrice < refPrice )
									color = Color.GREEN;
								
								if( lastPrice == tempPrice )
									color = Color.RED;				
							}
						tv.updataTextColor(color);
						tv.updataText((String)this.stock.get(IStockKey.VOLUME));
					}	
				}
				else 
					value = (String)newStock.get(key);
			
				// Cells are rewritten only when their text changes.
				if(value!=null && !value.equals(tv.getText())) {
					TextView privious = new TextView(actTemp);
					tv.updataText(value);
				}
			}
		}
		
		// The chart receives the merged map once per push, after all keys are handled.
		this.cv.setStock(this.stock);
	}	

	/**
	 * Runs updateStockRepaint on the first string passed to execute. Any exception is printed and
	 * swallowed, so a bad push leaves the keys merged before the failure in place.
	 */
	public class updateStockDataTask extends AsyncTask<String, Void, Void>{
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Void doInBackground(String... str) {		
			try {
				updateStockRepaint(str[0]);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute() {
		}		
		
	}	
}
