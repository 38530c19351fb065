/*
 * Builds a five-level bid/ask order-book screen for one symbol inside a shared TableLayout and
 * keeps it refreshed. The constructor and every redraw read the quote Hashtable from ProductsPool
 * and rebuild the table in showBestFive, which adds its own rows and then calls addStockInfo and
 * the addRowSix helpers for the summary rows. A trade-data request is sent over HTTP, and each
 * '!'-prefixed reply appends a DealInfoView row under the last header. Any other message is a
 * quote update: it is parsed into the pool, and a throttled Handler message triggers the redraw
 * and a new trade-data request. The first trade-data reply also subscribes the symbol for live
 * quotes.
 */
package com.weltero.android.page.stockInfo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.StockPortfolioPage;
import com.weltero.android.ui.WMTextView;
import com.weltero.util.Util;

import java.util.Hashtable;

/**
 * 最佳五檔
 */

public class StockInfoBestFive extends StockInfoTemplate{

	/**
	 * Rebuilt on every trade-data reply; the previous instance is only logged before it is
	 * replaced, and the reply itself creates the new row.
	 */
	private DealInfoView diView;
	
	/**
	 * Quote fields keyed by IStockKey, re-read from ProductsPool before each redraw; showBestFive
	 * dereferences it without a null check, so the pool must hold the symbol.
	 */
	private Hashtable stock=null;
	
	/**
	 * Makes the quick-view subscription go out once, after the first trade-data reply rather than
	 * at construction.
	 */
	private boolean isFirst=true;

	/**
	 * Time of the last full redraw in milliseconds; onMessage compares against it to throttle
	 * redraws.
	 */
	long lastUpdateTime=0;
	/**
	 * Built with the no-Looper constructor, so handleMessage runs on the thread that constructed
	 * this page, whatever thread calls onMessage.
	 */
	final Handler stockInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            stock=ProductsPool.get(symbol);
            try{
            	showBestFive();
            	// showBestFive clears the table, which also removes the DealInfoView row, so trade
            	// data is requested again to have the next reply append it.
            	actTemp.sendCommand("HTTP", cmdStr,qryStr);
            }catch (Exception e) {
            	e.printStackTrace();
			}
    		// Set after the redraw, so the 1.5 s window counts from when drawing finished.
    		lastUpdateTime=System.currentTimeMillis();
        }
    };
    
	/**
	 * Same redraw as stockInfoHandler but sends no trade-data request, so the deal row cleared by
	 * showBestFive stays absent until another trade-data reply arrives.
	 */
	final Handler stockDetailHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            stock=ProductsPool.get(symbol);
            try{
            	showBestFive();
            }catch (Exception e) {
            	e.printStackTrace();
			}
    		lastUpdateTime=System.currentTimeMillis();
        }
    };
    
	
	/**
	 * Draws the book from whatever the pool already holds, then requests trade data; cmdStr and
	 * qryStr are kept in the template fields so the handler can repeat the same request.
	 */
	public StockInfoBestFive(ActivityTemplate actTemp, String symbol) {
		super(actTemp, "最佳五檔", symbol);
		
		stock=ProductsPool.get(symbol);
		
		cmdStr=MessageCommands.GET_TRADE_DATA_COMMAND;
		qryStr=symbol+"|-1|3|1";
		
		// Must come before the request: showBestFive empties the table, and the reply appends its
		// row to the end of it.
		showBestFive();
		this.actTemp.sendCommand("HTTP", cmdStr,qryStr);
		
		lastUpdateTime=System.currentTimeMillis();
	}

	/**
	 * Expects a non-empty string, because charAt(0) is read once the null check passes.
	 */
	@Override
	public void onMessage(String respMsg) {
		Util.Log("["+this.getClass().toString()+".onMessage] respMsg="+respMsg);
		
		if(respMsg!=null){
			// A leading '!' marks a command reply; any other text is treated as a quote update.
			if(respMsg.charAt(0)=='!'){
				String[] magArr=respMsg.split(";");
				// The command name starts after the first two characters of the first
				// ';'-separated segment.
				String cmdKey=magArr[0].substring(2);
				if(cmdKey.equals(MessageCommands.GET_TRADE_DATA_COMMAND)){
					// Trade records sit in the third segment after a three-character prefix;
					// records are split on '_', and the fields of a record on '|'.
					String data=magArr[2].substring(3);
					String[] DATA=data.trim().split("_");
					
					// The row goes after the last header row that showBestFive added, so the deal
					// list sits beneath the time/trade/change/volume header.
					TableLayout table=(TableLayout)actTemp.findViewById(2131099680);
					TableRow row=new TableRow(actTemp);
					
					if(DATA!=null&&DATA.length>0){
						String[] lastData=DATA[0].split("\\|");
						Util.Log("["+this.getClass().toString()+".onMessage] lastData="+lastData[0]);
					}
					
					// Each of the four deal columns is a quarter of the screen width, and each row
					// is a twentieth of its height.
					int itemWid = (int)(Platform.w/4.0);
					Util.Log("["+this.getClass().toString()+".onMessage] diView="+diView);
					diView=new DealInfoView(actTemp, DealInfoView.BestFive, itemWid, (int)(Platform.h/20.0), DATA, symbol);
					diView.setOnLoadMoreDataListener(this);
					row.addView(diView);
					table.addView(row);
					
					// Subscription is deferred until trade data has arrived once; later replies
					// skip it.
					if(isFirst){
						actTemp.sendCommand(MessageCommands.SUBSCRIBE_QUICK_VIEW_PRODUCT_AND_GET_SNAPSHOT, symbol);
						isFirst=false;
					}
				}
			}else{
				Util.Log("["+this.getClass().toString()+".onMessage] UPDATE respMsg="+respMsg);
				// The pool is updated on every message, even when the redraw below is skipped, so
				// the next redraw shows the latest values.
				Hashtable newStock=StockPortfolioPage.parseStock(respMsg);
				ProductsPool.update(symbol, newStock);
				// redraw at most once every 1.5 seconds
				if((System.currentTimeMillis()-lastUpdateTime)>1500){
	                // For example, with updates at 0.5 s and 1.0 s after the last redraw, only the
	                // pool changes; an update at 1.6 s posts the message and the handler draws all
	                // accumulated values at once.
	                Message msg = stockInfoHandler.obtainMessage();
	                stockInfoHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Clears the table and rebuilds it top to bottom: a buy/sell header, five price levels, the
	 * optional inside/outside volume ratio rows, the addStockInfo summary rows, and a header for
	 * the deal list.
	 */
	public void showBestFive(){
		// Every level starts as "-", so a quote with fewer than five levels, or with none, still
		// fills five rows.
		String[] ASK=new String[] {"-","-","-","-","-"};
		String[] BID=new String[] {"-","-","-","-","-"};
		
		String[] ASK_VOLUME=new String[] {"-","-","-","-","-"};
		String[] BID_VOLUME=new String[] {"-","-","-","-","-"};
		
		float refPrice=0;
		// With no reference price, refPrice stays 0; any positive price then compares above it and
		// is drawn red.
		if(stock.get(IStockKey.REFERENCY_PRICE)!=null){
			refPrice=Float.parseFloat((String)stock.get(IStockKey.REFERENCY_PRICE));
		}
		
		Util.Log("[StockMainPage.showBestFive] ASK.length:"+ASK.length);
		Util.Log("[StockMainPage.showBestFive] BID.length:"+BID.length);
		
		String[] ASKTemp=(String[])stock.get(IStockKey.ASK);
		String[] BIDTemp=(String[])stock.get(IStockKey.BID);
		String[] ASK_VOLUMETemp=(String[])stock.get(IStockKey.ASK_VOLUME);
		String[] BID_VOLUMETemp=(String[])stock.get(IStockKey.BID_VOLUME);
		
		// Copies at most five entries; prices already marked "-" stay "-", and the others are
		// formatted by Util.getPoint2. Volumes are copied as they are.
		for(int i=0;(ASKTemp!=null)&&i<ASKTemp.length&&i<5;i++){
			if(!ASKTemp[i].equals("-")){
				ASK[i]=Util.getPoint2(ASKTemp[i]);
			}
		}
		for(int i=0;(BIDTemp!=null)&&i<BIDTemp.length&&i<5;i++){
			if(!BIDTemp[i].equals("-")){
				BID[i]=Util.getPoint2(BIDTemp[i]);
			}
		}
		for(int i=0;(ASK_VOLUMETemp!=null)&&i<ASK_VOLUMETemp.length&&i<5;i++){
			ASK_VOLUME[i]=ASK_VOLUMETemp[i];
		}
		for(int i=0;(BID_VOLUMETemp!=null)&&i<BID_VOLUMETemp.length&&i<5;i++){
			BID_VOLUME[i]=BID_VOLUMETemp[i];
		}
		
		TableLayout table=(TableLayout)actTemp.findViewById(2131099680);
		// Removes every earlier row, including a DealInfoView row added by onMessage.
		table.removeAllViews();
		LinearLayout temp=new LinearLayout(actTemp);//buy/sell
		// The buy and sell header cells each take half the screen width.
		int itemWid = (int)(Platform.w/2.0);
		TableRow row=new TableRow(actTemp);
		
		WMTextView tv=new WMTextView(actTemp);
		tv.setBackgroundColor(Color.BLUE);
		tv.setWidth(itemWid);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setGravity(Gravity.CENTER);
		tv.setText("買");
		
		String s=ASK[0];
		String s1=BID[0];
		String s2=(String)stock.get(IStockKey.SYMBOL);
		
		// The buy header shows an order icon only when a certificate is present, the symbol type
		// is "s", "f" or "o", the matching order setting is "1", and the matching account is set;
		// stock uses the right-hand icon, futures and options the left-hand one.
		if(Platform.currentAccount!=null&&stock.get(IStockKey.TYPE).equals("s")&&Platform.Cert!=null&&Util.getConfig("StockOrder").equals("1")){
			tv.setOrderIcon(true);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}else if(Platform.Cert!=null&&stock.get(IStockKey.TYPE).equals("f")&&Util.getConfig("FutureOrder").equals("1")&&Platform.currentFOAccount!=null){
			tv.setLeftOrderIcon(true);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}else if(Platform.Cert!=null&&stock.get(IStockKey.TYPE).equals("o")&&Util.getConfig("OptionOrder").equals("1")&&Platform.currentFOAccount!=null){
			tv.setLeftOrderIcon(true);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}
		
		temp.addView(tv);
		tv=new WMTextView(actTemp);
		tv.setBackgroundColor(Color.BLUE);
		tv.setWidth(itemWid);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setGravity(Gravity.CENTER);
		tv.setText("賣");
		
		// Same conditions as the buy header, applied to the sell header.
		if(Platform.currentAccount!=null&&stock.get(IStockKey.TYPE).equals("s")&&Platform.Cert!=null&&Util.getConfig("StockOrder").equals("1")){
			tv.setOrderIcon(true);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}else if(Platform.Cert!=null&&stock.get(IStockKey.TYPE).equals("f")&&Util.getConfig("FutureOrder").equals("1")&&Platform.currentFOAccount!=null){
			tv.setLeftOrderIcon(true);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}else if(Platform.Cert!=null&&stock.get(IStockKey.TYPE).equals("o")&&Util.getConfig("OptionOrder").equals("1")&&Platform.currentFOAccount!=null){
			tv.setLeftOrderIcon(true);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});
		}
		
		temp.addView(tv);
		
		row.addView(temp);
		table.addView(row);
		
		itemWid = (int)(Platform.w/4.0);
		// Level i is one row of four quarter-width cells: bid volume, bid price, ask price, ask
		// volume.
		for(int i=0;i<5;i++){
			
			try{
				// A price string that begins with "." gets a leading zero, so ".5" is shown as
				// "0.5".
				if(i<ASK.length&&ASK[i].indexOf(".")==0){
					ASK[i]="0"+ASK[i];
				}
				
				if(i<ASK.length&&BID[i].indexOf(".")==0){
					BID[i]="0"+BID[i];
				}
				
				TableRow row1=new TableRow(actTemp);
				LinearLayout temp1=new LinearLayout(actTemp);
				
				WMTextView tv1=new WMTextView(actTemp);
				tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv1.setWidth(itemWid);
				

				// Prices above the reference price are red, prices below are green, and equal
				// prices or "-" stay white.
				int color=Color.WHITE;
				tv1.setTextColor(Color.YELLOW);
				
				tv1.setGravity(Gravity.CENTER);
				tv1.setText(BID_VOLUME[i]);
				
				temp1.addView(tv1);
				
				float tempPrice;
				if(i<ASK.length&&BID[i]!=null&&!BID[i].equals("-")){
					tempPrice=Float.parseFloat(BID[i]);
					if(tempPrice>refPrice){
						color=Color.RED;
					}else if(tempPrice<refPrice){
						color=Color.GREEN;
					}
				}
				
				Util.Log("[StockMainPage.showBestFive] "+BID[i]+" "+BID_VOLUME[i]);

				WMTextView tv_bid=new WMTextView(actTemp);
				tv_bid.upper=(String)stock.get(IStockKey.UPPER_BOUND);
				tv_bid.lower=(String)stock.get(IStockKey.LOW_BOUND);
				tv_bid.setGravity(Gravity.CENTER);
				tv_bid.setTextColor(color);
				tv_bid.setText(BID[i]);
				tv_bid.setWidth(itemWid);
				tv_bid.setPadding(1, 1, 1, 1);
				temp1.addView(tv_bid);
				
				color=Color.WHITE;
				if(i<ASK.length&&ASK[i]!=null&&!ASK[i].equals("-")){
					tempPrice=Float.parseFloat(ASK[i]);
					if(tempPrice>refPrice){
						color=Color.RED;
					}else if(tempPrice<refPrice){
						color=Color.GREEN;
					}
				}
				
	            WMTextView tv2=new WMTextView(actTemp);
	 			tv2.upper=(String)stock.get(IStockKey.UPPER_BOUND);
				tv2.lower=(String)stock.get(IStockKey.LOW_BOUND);
	           	tv2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv2.setTextColor(color);
	            tv2.setGravity(Gravity.CENTER);
	            tv2.setText(ASK[i]);
	            tv2.setPadding(2, 2, 2, 2);
	            tv2.setWidth(itemWid);
	            temp1.addView(tv2);
        		
                WMTextView tv3=new WMTextView(actTemp);
				tv3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				tv3.setTextColor(Color.YELLOW);
				tv3.setGravity(Gravity.CENTER);
				tv3.setText(ASK_VOLUME[i]);
				tv3.setWidth(itemWid);
    			temp1.addView(tv3);
    			row1.addView(temp1);
    			
                table.addView(row1);
           	}catch (Exception e1) {
				Util.Log("[StockMainPage.showBestFive] E:"+e1+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				e1.printStackTrace();
			}
			
		}
		
		
		// Cells in the ratio label row take a third of the width each.
		itemWid = (int)(Platform.w/3.0);
		
		String accAskStr=(String)stock.get(IStockKey.ACC_ASK_TRADE_VOLUME);
		String accBidStr=(String)stock.get(IStockKey.ACC_BID_TRADE_VOLUME);
		
		// The ratio rows are drawn when at least one accumulated volume is present; a missing one
		// counts as 0.
		if((accAskStr!=null||accBidStr!=null)){
			int accAsk=0;
			if(accAskStr!=null)
				accAsk=Integer.parseInt(accAskStr);
			int accBid=0;
			if(accBidStr!=null)
				accBid=Integer.parseInt(accBidStr);
			
			Util.Log("[StockMainPage.showBestFive] accAsk:"+accAsk);
			Util.Log("[StockMainPage.showBestFive]accBid:"+accBid);
			
			// The multiply is done in long so that large volumes times 100 do not overflow int;
			// with 300 ask and 100 bid this gives 75 and 25, and with both at 0 it gives 0.
			int accAskPer=(accAsk+accBid)==0?0:(int)((long)accAsk*100/((long)accAsk+accBid));
			int accBidPer=(accAsk+accBid)==0?0:(int)((long)accBid*100/((long)accAsk+accBid));
			
			// Float versions of the same shares give the printed text, while the int versions
			// above size the bars.
			String accAskPerStr=Util.getPoint0((accAsk+accBid)==0?0:((float)accAsk*100/((float)accAsk+accBid)));
			String accBidPerStr=Util.getPoint0((accAsk+accBid)==0?0:((float)accBid*100/((float)accAsk+accBid)));
			
			LinearLayout temp1=new LinearLayout(actTemp);
			
			WMTextView tv1=new WMTextView(actTemp);
			tv1.setHeight(2);
			tv1.setBackgroundColor(Color.GREEN);
			// The green bar width is the bid share of the screen; at 720 px and 25%, it is 180 px,
			// next to a 540 px red bar.
			tv1.setWidth(Platform.w*accBidPer/100);
			
			temp1.addView(tv1);
			
			WMTextView tv2=new WMTextView(actTemp);
			
			tv2.setHeight(2);
			tv2.setBackgroundColor(Color.RED);
			tv2.setWidth(Platform.w*accAskPer/100);
			
			temp1.addView(tv2);
			
			TableRow row1=new TableRow(actTemp);
			row1.addView(temp1);
			
			table.addView(row1);
			
			LinearLayout temp2=new LinearLayout(actTemp);
			
			// The label row reads bid percentage, the ratio title, then ask percentage, between
			// two identical green/red bars.
			WMTextView tv3=new WMTextView(actTemp);
			tv3.setWidth(itemWid);
			tv3.setTextSize(tv3.getTextSize()+2);
			tv3.setGravity(Gravity.CENTER);
			tv3.setText(accBidPerStr+"%");
			
			temp2.addView(tv3);
			
			Util.Log("[StockMainPage.showBestFive] ");
			
			WMTextView tv4=new WMTextView(actTemp);
			tv4.setWidth(itemWid);
			tv4.setTextSize(tv4.getTextSize()+2);
			tv4.setGravity(Gravity.CENTER);
			tv4.setText("內外盤比");
			
			temp2.addView(tv4);
			
			WMTextView tv5=new WMTextView(actTemp);
			
			tv5.setWidth(itemWid);
			tv5.setTextSize(tv5.getTextSize()+2);
			tv5.setGravity(Gravity.CENTER);
			tv5.setText(accAskPerStr+"%");
			
			temp2.addView(tv5);
			
			TableRow row2=new TableRow(actTemp);
			row2.addView(temp2);
			
			table.addView(row2);
			
			LinearLayout temp3=new LinearLayout(actTemp);
			
			WMTextView tv6=new WMTextView(actTemp);
			tv6.setHeight(2);
			tv6.setBackgroundColor(Color.GREEN);
			tv6.setWidth(Platform.w*accBidPer/100);
			
			temp3.addView(tv6);
			
			WMTextView tv7=new WMTextView(actTemp);
			
			tv7.setHeight(2);
			tv7.setBackgroundColor(Color.RED);
			tv7.setWidth(Platform.w*accAskPer/100);
			
			temp3.addView(tv7);
			
			TableRow row3=new TableRow(actTemp);
			
			row3.addView(temp3);
			
			table.addView(row3);
		}
		
		// The summary rows go between the ratio rows and the deal-list header.
		addStockInfo(stock);
		
		// This header is the last row, so the DealInfoView row that onMessage appends lands right
		// below it.
		itemWid = (int)(Platform.w/4.0);
		LinearLayout temp1=new LinearLayout(actTemp);
			
			WMTextView tv2=new WMTextView(actTemp);
			tv2.setBackgroundColor(Color.BLUE);
			tv2.setWidth(itemWid);
			tv2.setTextSize(tv2.getTextSize()+2);
			tv2.setGravity(Gravity.CENTER);
			tv2.setText("時間");
			
			temp1.addView(tv2);
			
			tv2=new WMTextView(actTemp);
			tv2.setBackgroundColor(Color.BLUE);
			tv2.setWidth(itemWid);
			tv2.setTextSize(tv2.getTextSize()+2);
			tv2.setGravity(Gravity.CENTER);
			tv2.setText("成交");
			
			temp1.addView(tv2);
			
			tv2=new WMTextView(actTemp);
			tv2.setBackgroundColor(Color.BLUE);
			tv2.setWidth(itemWid);
			tv2.setTextSize(tv2.getTextSize()+2);
			tv2.setGravity(Gravity.CENTER);
			tv2.setText("漲跌");
			
			temp1.addView(tv2);
			
			tv2=new WMTextView(actTemp);
			tv2.setBackgroundColor(Color.BLUE);
			tv2.setWidth(itemWid);
			tv2.setTextSize(tv2.getTextSize()+2);
			tv2.setGravity(Gravity.CENTER);
			tv2.setText("單量");
			
			temp1.addView(tv2);
			
            TableRow row1=new TableRow(actTemp);
            row1.addView(temp1);
            table.addView(row1);
	}
    
	/**
	 * Adds three six-cell rows: last price, change and change percentage; high, low and open; bid
	 * volume, ask volume and total volume. NumberFormatException from a non-numeric price is not
	 * caught here and reaches the caller.
	 */
	public void addStockInfo(Hashtable stockInfo){
		float refPrice=0;
		if(stockInfo.get(IStockKey.REFERENCY_PRICE)!=null){
			refPrice=Float.parseFloat((String)stockInfo.get(IStockKey.REFERENCY_PRICE));
		}
		Util.Log("[StockMainPage.initUI] REFERENCY_PRICE:"+refPrice);
		
        // One six-slot array is reused for each row, with labels in even slots and values in odd
        // slots.
        String[] data=new String[6];
        int[] color=new int[]{Color.WHITE,Color.WHITE,Color.WHITE};
        
        if(stockInfo.get(IStockKey.DIFFENCE)!=null&&((String)stockInfo.get(IStockKey.DIFFENCE)).indexOf("-")>=0){
        	data[3]=(String)stockInfo.get(IStockKey.DIFFENCE);
        }else if(stockInfo.get(IStockKey.DIFFENCE)!=null){
        }
        
        // Whichever branch above ran, the change value ends up as the raw DIFFENCE string.
        data[3]=(String)stockInfo.get(IStockKey.DIFFENCE);
        data[0]="成交";
        
		float tempPrice=0;
		float lastPrice=0;
		// The raw value is replaced by its getPoint2 form when present; when absent, the cell gets
		// null.
		data[1]=(String)stockInfo.get(IStockKey.LAST);
		if(stockInfo.get(IStockKey.LAST)!=null){
			tempPrice=Float.parseFloat((String)stockInfo.get(IStockKey.LAST));
			lastPrice=tempPrice;
			data[1]=Util.getPoint2(lastPrice);
		}
		
		Util.Log("[StockMainPage.initUI] tempPrice:"+tempPrice);

        // All three cells of the first row share one color, from last price against reference
        // price; with no reference price, refPrice is 0.
        if(tempPrice>refPrice&&refPrice!=-1){
        	color=new int[]{Color.RED,Color.RED,Color.RED};
		}else if(tempPrice<refPrice&&refPrice!=-1){
			color=new int[]{Color.GREEN,Color.GREEN,Color.GREEN};
		}
        
        data[2]="漲跌";
        data[4]="幅度";
        data[5]=(String)stockInfo.get(IStockKey.DIFFENCE_PERSENTAGE);
        // Passes the field stock rather than stockInfo; the only call in this file passes stock,
        // so both refer to the same table.
        addRowSix1(stock,data, color);
        
        color=new int[]{Color.WHITE,Color.WHITE,Color.YELLOW};
        String[] _data=new String[6];
        _data[0]="買進";
    	String[] temp=(String[])stockInfo.get(IStockKey.BID);
    	Util.Log("[StockMainpage.addStockInfo] temp="+temp+" temp.length="+(temp==null?"null":String.valueOf(temp.length)));
    	if(temp!=null&&temp.length!=0){
    		_data[1]=temp[0];
			if(temp[0]!=null&&!temp[0].equals("-")){
				tempPrice=Float.parseFloat(temp[0]);
				_data[1]=Util.getPoint2(temp[0]);
			}
			if(tempPrice>refPrice){
				color[0]=Color.RED;
			}else if(tempPrice<refPrice){
				color[0]=Color.GREEN;
			}
			
			if(lastPrice<=tempPrice){
				color[2]=Color.GREEN;
			}
    	}else{
    		_data[1]="-";
    	}
    	_data[2]="賣出";
    	temp=(String[])stockInfo.get(IStockKey.ASK);
    	if(temp==null){
    		_data[3]="-";
    	}else if(temp!=null&&temp.length>=1){
			if(temp[0]!=null&&!temp[0].equals("-")){
				_data[3]=temp[0];
				tempPrice=Float.parseFloat(temp[0]);
				_data[3]=Util.getPoint2(temp[0]);
				if(tempPrice>refPrice){
					color[1]=Color.RED;
				}else if(tempPrice<refPrice){
					color[1]=Color.GREEN;
				}
				
				if(lastPrice==tempPrice){
					color[2]=Color.RED;
				}
			}
		}
    	
    	_data[4]="單量";
    	_data[5]=(String)stockInfo.get(IStockKey.VOLUME);
        
        // Colors are reset so that high, low and open are each compared on their own against the
        // reference price.
        color=new int[]{Color.WHITE,Color.WHITE,Color.WHITE};
    	
    	data[0]="最高";
        data[1]=(String)stockInfo.get(IStockKey.HIGH);
		if(stockInfo.get(IStockKey.HIGH)!=null){
			tempPrice=Float.parseFloat((String)stockInfo.get(IStockKey.HIGH));
			if(tempPrice>refPrice){
				color[0]=Color.RED;
			}else if(tempPrice<refPrice){
				color[0]=Color.GREEN;
			}
		}
		
        data[2]="最低";
        data[3]=(String)stockInfo.get(IStockKey.LOW);
		if(stockInfo.get(IStockKey.LOW)!=null){
			tempPrice=Float.parseFloat((String)stockInfo.get(IStockKey.LOW));
			if(tempPrice>refPrice){
				color[1]=Color.RED;
			}else if(tempPrice<refPrice){
				color[1]=Color.GREEN;
			}
		}
        data[4]="開盤";
        data[5]=(String)stockInfo.get(IStockKey.OPEN);
        
        Util.Log("[StockMainPage.initUI] OPEN:"+data[5]);
        
		if(stockInfo.get(IStockKey.OPEN)!=null){
			tempPrice=Float.parseFloat((String)stockInfo.get(IStockKey.OPEN));
			Util.Log("[StockMainPage.initUI] OPEN:"+tempPrice);
			Util.Log("[StockMainPage.initUI] refPrice:"+refPrice);
			if(tempPrice>refPrice){
				color[2]=Color.RED;
			}else if(tempPrice<refPrice){
				color[2]=Color.GREEN;
			}
		}
        
        addRowSix3(stock,data, color);
        
        // data is reused for the volume row; a first entry of "-" is shown as "0", and a missing
        // or empty array as "-".
        data[0]="買進量";
    	temp=(String[])stockInfo.get(IStockKey.BID_VOLUME);
    	if(temp!=null&&temp.length!=0){
    		if(temp[0].equals("-")){
    			data[1]="0";
    		}else{
    			data[1]=temp[0];
    		}
    		
    	}else{
    		data[1]="-";
    	}
    	
    	data[2]="賣出量";
    	temp=(String[])stockInfo.get(IStockKey.ASK_VOLUME);
    	
    	if(temp!=null&&temp.length!=0){
    		if(temp[0].equals("-")){
    			data[3]="0";
    		}else{
    			data[3]=temp[0];
    		}
    		
    	}else{
    		data[3]="-";
    	}
    	
    	data[4]="總量";
    	data[5]=(String)stockInfo.get(IStockKey.ACC_VOLUME);
    	
    	// show large totals in units of 10^8
    	if(data[5]!=null&&data[5].length()>=9){
    		// A total of nine or more digits drops its last eight digits and adds the 10^8 unit,
    		// so "1234567890" becomes "12億".
    		data[5]=data[5].substring(0, data[5].length()-8)+"億";
    	}
    	
        addRowSix(data, new int[]{Color.YELLOW,Color.YELLOW,Color.YELLOW});
	}
	
	/**
	 * Draws one six-cell row; the label cells are white and slightly enlarged, and the value cells
	 * are right-aligned and colored from color[0..2].
	 */
	public void addRowSix1(Hashtable stock, String[] data, int[] color){
		Util.Log("[StockMainPage.addRowSiz] Platform.w:"+Platform.w);
		
		TableLayout table=(TableLayout)actTemp.findViewById(2131099680);
		// Widths add up to the full screen: at 720 px, w = 120, w1 = 132 and w2 = 84, so 120 + 132
		// + 120 + 132 + 84 + 132 = 720.
		int w=(int)((float)Platform.w/6);
		int w1=(int)(w*1.1);
		int w2=(int)(w*0.7);
		int i=w/6;
		
		String upper=(String)stock.get(IStockKey.UPPER_BOUND);
		String lower=(String)stock.get(IStockKey.LOW_BOUND);
		
		// Stays -1 when the reference price is missing or not numeric, since parseFloat throws in
		// both cases and the exception is swallowed.
		float refPrice=-1;
		
		try{
			refPrice=Float.parseFloat((String)stock.get(IStockKey.REFERENCY_PRICE));
		}catch (Exception e) {
		}
		
		LinearLayout temp=new LinearLayout(actTemp);
		
		TableRow row=new TableRow(actTemp);
		WMTextView tv=new WMTextView(actTemp);
		tv.setText(data[0]);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setWidth(w);
		tv.setPadding(1, 1, 1, 1);
		
		
		temp.addView(tv);
		
		WMTextView tv1=new WMTextView(actTemp);
		
		// Each value cell is tagged with its IStockKey, and only the last-price cell also gets the
		// bounds and the reference price.
		tv1.setTag(IStockKey.LAST);
		tv1.lower=lower;
		tv1.upper=upper;
		tv1.refPrice=refPrice;
		tv1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tv1.setTextColor(color[0]);
		tv1.setText(data[1]);
		tv1.setWidth(w1);
		
		temp.addView(tv1);
		
		tv=new WMTextView(actTemp);
		tv.setText(data[2]);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setWidth(w);
		temp.addView(tv);
		
		tv1=new WMTextView(actTemp);
		
		tv1.setTag(IStockKey.DIFFENCE);
		
		tv1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tv1.setText(data[3]);
		tv1.setTextColor(color[1]);
		tv1.setWidth(w1);
		
		temp.addView(tv1);
		
		tv=new WMTextView(actTemp);
		tv.setText(data[4]);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setTextColor(Color.WHITE);
		tv.setWidth(w2);
		
		temp.addView(tv);
		
		tv1=new WMTextView(actTemp);
		
		tv1.setTag(IStockKey.DIFFENCE_PERSENTAGE);
		
		tv1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tv1.setText(data[5]);
		tv1.setTextColor(color[2]);
		tv1.setWidth(w1);
		
		temp.addView(tv1);
		
		row.addView(temp);
		
		table.addView(row);
	}
	
	/**
	 * Same layout as addRowSix1 for high, low and open; all three value cells get the upper and
	 * lower bounds but no reference price.
	 */
	public void addRowSix3(Hashtable stock, String[] data, int[] color){
		Util.Log("[StockMainPage.addRowSiz] Platform.w:"+Platform.w);
		
		TableLayout table=(TableLayout)actTemp.findViewById(2131099680);
		int w=(int)((float)Platform.w/6);
		int w1=(int)(w*1.1);
		int w2=(int)(w*0.7);
		int i=w/6;
		
		// Bounds come from the passed stock table, not from data, so a missing bound just leaves
		// the cell field null.
		String upper=(String)stock.get(IStockKey.UPPER_BOUND);
		String lower=(String)stock.get(IStockKey.LOW_BOUND);
		
		LinearLayout temp=new LinearLayout(actTemp);
		
		TableRow row=new TableRow(actTemp);
		WMTextView tv=new WMTextView(actTemp);
		tv.setText(data[0]);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setWidth(w);
		tv.setPadding(1, 1, 1, 1);
		
		temp.addView(tv);
		
		WMTextView tv1=new WMTextView(actTemp);
		
		tv1.lower=lower;
		tv1.upper=upper;
		tv1.setTag(IStockKey.HIGH);
		
		tv1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tv1.setTextColor(color[0]);
		tv1.setText(data[1]);
		tv1.setWidth(w1);
		
		temp.addView(tv1);
		
		tv=new WMTextView(actTemp);
		tv.setText(data[2]);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setWidth(w);
		temp.addView(tv);
		
		tv1=new WMTextView(actTemp);
		
		tv1.setTag(IStockKey.LOW);
		tv1.lower=lower;
		tv1.upper=upper;
		
		tv1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tv1.setTextColor(color[1]);
		tv1.setText(data[3]);
		tv1.setWidth(w1);
		
		temp.addView(tv1);
		
		tv=new WMTextView(actTemp);
		tv.setText(data[4]);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setTextColor(Color.WHITE);
		tv.setWidth(w2);
		
		temp.addView(tv);
		
		tv1=new WMTextView(actTemp);
		
		tv1.setTag(IStockKey.OPEN);
		
		tv1.lower=lower;
		tv1.upper=upper;
		tv1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tv1.setTextColor(color[2]);
		tv1.setText(data[5]);
		tv1.setWidth(w1);
		
		temp.addView(tv1);
		
		row.addView(temp);
		
		table.addView(row);
	}
	
	
	/**
	 * Same layout for the volume row, tagging the cells with the bid, ask and total volume keys;
	 * it takes no stock table and sets no bounds.
	 */
	public void addRowSix(String[] data, int[] color){
		Util.Log("[StockMainPage.addRowSix] 1");
		
		TableLayout table=(TableLayout)actTemp.findViewById(2131099680);
		int w=(int)((float)Platform.w/6);
		int w1=(int)(w*1.1);
		int w2=(int)(w*0.7);
		int i=w/6;
		
		LinearLayout temp=new LinearLayout(actTemp);
		
		TableRow row=new TableRow(actTemp);
		WMTextView tv=new WMTextView(actTemp);
		tv.setText(data[0]);
		Util.Log("[StockMainPage.addRowSix] 2");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setWidth(w);
		tv.setPadding(1, 1, 1, 1);
		
		temp.addView(tv);
		
		WMTextView tv1=new WMTextView(actTemp);
		
		tv1.setTag(IStockKey.BID_VOLUME);
		
		tv1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tv1.setText(data[1]);
		tv1.setTextColor(color[0]);
		tv1.setWidth(w1);
		
		temp.addView(tv1);
		
		Util.Log("[StockMainPage.addRowSix] 3");
		tv=new WMTextView(actTemp);
		tv.setText(data[2]);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setWidth(w);
		temp.addView(tv);
		
		tv1=new WMTextView(actTemp);
		tv1.setTag(IStockKey.ASK_VOLUME);
		
		tv1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tv1.setText(data[3]);
		tv1.setTextColor(color[1]);
		tv1.setWidth(w1);
		
		temp.addView(tv1);
		
		Util.Log("[StockMainPage.addRowSix] 4");
		tv=new WMTextView(actTemp);
		tv.setText(data[4]);
		tv.setTextSize(tv.getTextSize()+2);
		tv.setTextColor(Color.WHITE);
		tv.setWidth(w2);
		
		temp.addView(tv);
		
		tv1=new WMTextView(actTemp);
		
		tv1.setTag(IStockKey.ACC_VOLUME);
		
		tv1.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		tv1.setText(data[5]);
		tv1.setTextColor(color[2]);
		tv1.setWidth(w1);
		
		temp.addView(tv1);
		
		row.addView(temp);
		
		table.addView(row);
		Util.Log("[StockMainPage.addRowSix] ");
	}
	
}
