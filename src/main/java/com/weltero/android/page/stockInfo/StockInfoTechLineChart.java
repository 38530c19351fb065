/*
 * Shows a technical-analysis candlestick chart for one stock and lets the user change its
 * interval, its indicator panel and its indicator periods. The constructor looks up the stock
 * record, builds the chart view, and then requests daily OHLC data. onMessage hands each matching
 * OHLC reply to the chart and posts to handler, which asks again for the chart's current interval.
 * Touches above the chart's gap line move the chart cursor, while a release below it opens the
 * indicator menu. One shared dialog listener, onClick, uses the techSelected flag to tell an
 * indicator pick from an interval pick, and showKLineRSetting edits sixteen stored period
 * parameters before redrawing the chart.
 */
package com.weltero.android.page.stockInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.weltero.IStockKey;
import com.weltero.android.ActivityTemplate;
import com.weltero.android.Platform;
import com.weltero.android.ProductsPool;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.stockInfo.line.RealTimeChartView;
import com.weltero.android.page.stockInfo.line.TechLineChartView;
import com.weltero.util.Util;

import java.util.Hashtable;

/**
 * Acts as its own list-dialog listener: both sub-menus built by showSubMenu report the chosen row
 * to onClick below.
 */
public class StockInfoTechLineChart extends StockInfoTemplate implements DialogInterface.OnClickListener {
	
	/**
	 * Chart view made in createUI; onMessage, onTouch, onClick and the settings dialog all use it,
	 * so it must be set before any reply arrives.
	 */
	private TechLineChartView cv ;

	private String stockType;
	/**
	 * Start offset sent in interval requests; onClick resets it to 0, so requests ask for 100
	 * points from offset 0, as in "<symbol>|0|100".
	 */
	private int kLineIdx;
	/**
	 * Bound to the looper of the thread that builds this page, so the follow-up request runs as a
	 * separate queued step rather than inside onMessage.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Requests the interval the chart now holds, so after an interval pick in onClick,
			// later replies keep fetching that same interval.
			actTemp.sendCommand("HTTP", cv.getKType(), stock.get(IStockKey.SYMBOL) + "|0|100");
		}
	};
	/**
	 * True while the indicator menu is open; onClick reads it to decide whether a row index means
	 * an indicator or an interval, and both onClick and the cancel button clear it.
	 */
	public boolean techSelected = false;
	/**
	 * Stock record from ProductsPool; its SYMBOL entry begins every data request.
	 */
	private Hashtable stock;
	
	public StockInfoTechLineChart(ActivityTemplate actTemp,String symbol) {
		super(actTemp,"",symbol);
		cmdStr = MessageCommands.GET_STOCK_TREND_DIAGNOSIS;
		qryStr = symbol;
		Util.Log("["+getClass().toString()+"] symbol="+symbol);	
		// The record must be in the pool, because the request below reads its SYMBOL entry.
		stock = ProductsPool.get(symbol);
		// Builds the chart before the first request goes out, so the reply handled by onMessage
		// finds cv already set.
		createUI();			
		
		actTemp.sendCommand("HTTP", MessageCommands.GET_OHLC_CHART_DATA_COMMAND4, stock.get(IStockKey.SYMBOL) + "|0|100");	
		
	}
	/**
	 * Handles only replies whose text starts with '!'; null replies and replies for other commands
	 * are ignored. The reply is split on ';' and the first two characters of each field are
	 * dropped: the first field gives the command, and the third holds the chart points joined by
	 * '_'.
	 */
	public void onMessage(String respMsg) {
		Util.Log("["+getClass().toString()+".onMessage]"+" respMsg="+respMsg);
		
		if (respMsg!=null && respMsg.charAt(0)=='!'){
			String cmdKey, msgKey;
			String temp[] = respMsg.split(";");
			cmdKey = temp[0].substring(2);
			msgKey = temp[1].substring(2);
			// Accepts any of the seven OHLC intervals, the same set onClick can request.
			if(cmdKey.equals(MessageCommands.GET_OHLC_CHART_DATA_COMMAND4) || 
					cmdKey.equals(MessageCommands.GET_FIVE_MINUTE_OHLC_CHART_DATA) || 
					cmdKey.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA) ||
					cmdKey.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA) ||
					cmdKey.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA) ||
					cmdKey.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA) ||
					cmdKey.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA)) {
				Util.Log("[StockInfoTechLineChart.onMessage] data="+msgKey);
				// For example, a third field "xx1_2_3" yields the three strings 1, 2 and 3 for the
				// chart.
				String chartRawData[] = temp[2].substring(2).split("_");
				Util.Log("[StockInfoTechLineChart.onMessage] chartRawData.length="+chartRawData.length);
				cv.setRawData(chartRawData);
				
				// Posting through handler starts the request for the next batch of the current
				// interval.
				Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
                return;
			}
				

		}//end if
	}//end function
	
	/**
	 * Replaces whatever the activity's content table held with a single row containing a new chart
	 * view set to the technical-line type.
	 */
	public void createUI() {
				
		TableLayout table = actTemp.getNewContentTable();					
		table.removeAllViews();
		TableRow row ;
		
		row = new TableRow(actTemp);	
		
		cv = new TechLineChartView(actTemp, this,RealTimeChartView.TECHLINE,stock);
		cv.setType(RealTimeChartView.TECHLINE);
		row.addView(cv);    	
		
						
		table.addView(row);		
		
	}//end function

	/**
	 * Acts only when the chart type is TECHLINE or above. gapLine is the chart's K-line height
	 * plus 12 plus its sub-menu height, and it is compared with the touch's Y plus the chart's top
	 * offset. With KLineHi 300 and subMenuHi 40, a point at 352 or more falls in the indicator
	 * area. The method always returns true, so every event is consumed here.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (cv!=null && cv.type>=RealTimeChartView.TECHLINE ){
			int gapLine = cv.KLineHi + 12 + cv.subMenuHi ;
			Util.Log("[StockMainPage.onTouch] getY:"+(event.getY()+cv.getTopOffset())+"  gapLine:"+gapLine);
			if (event.getY()+cv.getTopOffset()<gapLine) {
				Util.Log("[StockMainPage.onTouch] Move or XYCoo");
				// Above the gap every action is passed on, not just the release, so the cursor and
				// the scroll follow the finger while it moves.
				cv.setXYCoo(event.getX(),event.getY(),event.getAction());		
				cv.moveXCoo(event.getAction(),event.getX(),event.getY());
			}else {
				// Below the gap only the release opens the menu, so a drag does not open it
				// repeatedly.
				if (event.getAction()==MotionEvent.ACTION_UP) {
					// Set before the menu is shown so that onClick treats the chosen row as an
					// indicator index from 0 to 6 for cv.setChart.
					techSelected = true;
					String subMenu[] = {"成交量(Volume)","隨機指標(KD)","相對強弱指標(RSI)","乖離率(BIAS)","威廉指數(WILLIAM)","心理線(PSY)","動量指標(MTM)"};						
					showSubMenu("",subMenu);
				}
			}				
		}//end if				
		return true;
	}//end function
	/**
	 * Lists the seven intervals in the same order as kTypeCmd in onClick, so row 4, the daily
	 * line, maps to the command the constructor sends first. techSelected is left unchanged, so it
	 * must be false for the pick to be read as an interval.
	 */
	public void showKLineLSetting() {	
		String subMenu[] = {"5分線","15分線","30分線","60分線","日線","周線","月線"};							
		showSubMenu("",subMenu);			
	}//end function
	/**
	 * Shows the same menu as showKLineLSetting and adds a log entry.
	 */
	public void showKLineLSetting1() {	
		Util.Log("[StockMainPage.showKLineLSetting1]");
		String subMenu[] = {"5分線","15分線","30分線","60分線","日線","周線","月線"};							
		showSubMenu("",subMenu);			
	}//end function	
	/**
	 * Edits the sixteen indicator periods stored under the names in key. input[i] always pairs
	 * with key[i], and the form below places them in index order: 0 to 2 for the K line, 3 for KD,
	 * 4 to 6 for volume, 7 to 9 for MACD, 10 and 11 for RSI, then BIAS, WILLIAM, PSY and MTM. The
	 * two arrays must keep the same length and order.
	 */
	public void showKLineRSetting() {
		Util.Log("[StockMainPage.showKLineRSetting]");
		final EditText[] input = new EditText[16];
		String[] key = {
					"KShDay","KMiDay","KLoDay",
					"KDDay","VolShDay","VolMiDay","VolLoDay","MACDEma1",
					"MACDEma2","MACDDay","RSDay1","RSDay2","BIASDay","WILLDay","PSYDay","MTMDay"
					};					
		for ( int i=0;i<input.length;i++ ){
			input[i] = new EditText(actTemp);
			input[i].setSingleLine();
			// Fields start from the values now stored, so confirming without edits saves them back
			// unchanged.
			input[i].setText( Util.getParameter( key[i] ) );
			input[i].setWidth( Platform.w/2 );
			input[i].setGravity(Gravity.CENTER);
			input[i].setInputType(InputType.TYPE_CLASS_NUMBER);	
			// Copies the loop index for the listener, which needs an effectively final value.
			final int idx = i;
			// Runs both when the field gains focus and when it loses it, so an empty field warns
			// as the user enters or leaves it.
			input[i].setOnFocusChangeListener( new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					String temp = input[idx].getText().toString();
					temp = temp.trim();
					if ( temp.length()==0 ) {
						Toast.makeText(Platform.context, "欄位請勿空白", Toast.LENGTH_SHORT).show();
						input[idx].setFocusable(true);
					}else {
						try{
							Integer.parseInt(temp);
						}catch ( Exception er ) {
							// invalid numbers are reported when the dialog is confirmed
						}
					}
				}//end function
			} );
		}
		
		
		
		AlertDialog.Builder techLineSetting = new AlertDialog.Builder(actTemp);
		techLineSetting.setTitle("分析線圖設定");
		
		// Vertical white form of label rows; each section is a grey heading followed by rows that
		// pair a half-width label with one input.
		LinearLayout form = new LinearLayout(actTemp);
		form.setScrollContainer(true);
		form.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));		
		form.setBackgroundColor(Color.WHITE);
		form.setOrientation(LinearLayout.VERTICAL);

		LinearLayout temp = new LinearLayout(actTemp);
		
		//title
		TextView tv = new TextView(actTemp);
    		tv.setBackgroundColor(Color.LTGRAY);
    		tv.setTextColor(Color.BLACK);
    		tv.setTextSize(tv.getTextSize()+6);
    		tv.setText("K線圖設定");
    		tv.setWidth(Platform.w);
    		form.addView(tv);
    		
			tv = new TextView(actTemp);
    		tv.setTextColor(Color.BLACK);
    		tv.setTextSize(tv.getTextSize()+4);
    		tv.setText("短天數");
    		tv.setWidth( Platform.w/2 );
    		temp.addView(tv);
    		temp.addView(input[0]);    		
    		form.addView(temp);
    		
    			LinearLayout temp1 = new LinearLayout(actTemp);					    			
    			tv = new TextView(actTemp);
        		tv.setTextColor(Color.BLACK);
        		tv.setTextSize(tv.getTextSize()+4);
        		tv.setText("中天數");
        		tv.setWidth( Platform.w/2 );
        		temp1.addView(tv);
        		temp1.addView(input[1]);    		
        		form.addView(temp1);
        		
        		LinearLayout temp2 = new LinearLayout(actTemp);		    			
    			tv = new TextView(actTemp);
        		tv.setTextColor(Color.BLACK);
        		tv.setTextSize(tv.getTextSize()+4);
        		tv.setText("長天數");
        		tv.setWidth( Platform.w/2 );
        		temp2.addView(tv);
        		temp2.addView(input[2]);    		
        		form.addView(temp2);
        		
        		//KD
        		LinearLayout temp3 = new LinearLayout(actTemp);
        		tv = new TextView(actTemp);
        		tv.setBackgroundColor(Color.LTGRAY);
        		tv.setTextColor(Color.BLACK);
        		tv.setTextSize(tv.getTextSize()+6);
        		tv.setText("KD線圖設定");
        		tv.setWidth(Platform.w);
        		form.addView(tv);
        	    	
					LinearLayout temp_kd = new LinearLayout(actTemp);					    			
					tv = new TextView(actTemp);
            		tv.setTextColor(Color.BLACK);
            		tv.setTextSize(tv.getTextSize()+4);
            		tv.setText("天數");
            		tv.setWidth( Platform.w/2 );
            		temp_kd.addView(tv);
            		temp_kd.addView(input[3]);    		
            		form.addView(temp_kd);
            		
        		//Volume
            		LinearLayout temp4 = new LinearLayout(actTemp);		    			
        			tv = new TextView(actTemp);
            		tv.setBackgroundColor(Color.LTGRAY);
            		tv.setTextColor(Color.BLACK);
            		tv.setTextSize(tv.getTextSize()+6);
            		tv.setText("Volume線圖設定");
            		tv.setWidth(Platform.w);
            		form.addView(tv);
            		
            			tv = new TextView(actTemp);
                		tv.setTextColor(Color.BLACK);
                		tv.setTextSize(tv.getTextSize()+4);
                		tv.setText("短天數");
                		tv.setWidth( Platform.w/2 );
                		temp4.addView(tv);
                		temp4.addView(input[4]);    		
                		form.addView(temp4);
                		
                		LinearLayout temp5 = new LinearLayout(actTemp);		    			
            			tv = new TextView(actTemp);
                		tv.setTextColor(Color.BLACK);
                		tv.setTextSize(tv.getTextSize()+4);
                		tv.setText("中天數");
                		tv.setWidth( Platform.w/2 );
                		temp5.addView(tv);
                		temp5.addView(input[5]);    		
                		form.addView(temp5);
                		
                		LinearLayout temp6 = new LinearLayout(actTemp);		    			
            			tv = new TextView(actTemp);
                		tv.setTextColor(Color.BLACK);
                		tv.setTextSize(tv.getTextSize()+4);
                		tv.setText("長天數");
                		tv.setWidth( Platform.w/2 );
                		temp6.addView(tv);
                		temp6.addView(input[6]);    		
                		form.addView(temp6);
                		
                		//MACD
            			LinearLayout temp7 = new LinearLayout(actTemp);		    			
            			tv = new TextView(actTemp);
    	    			tv.setBackgroundColor(Color.LTGRAY);
            			tv.setTextColor(Color.BLACK);
    	    			tv.setTextSize(tv.getTextSize()+6);
    	    			tv.setText("MACD線圖設定");
    	    			tv.setWidth(Platform.w);
    	    			form.addView(tv);
    	    			
						tv = new TextView(actTemp);
            			tv.setTextColor(Color.BLACK);
            			tv.setTextSize(tv.getTextSize()+4);
            			tv.setText("EMA1");
            			tv.setWidth( Platform.w/2 );
            			temp7.addView(tv);
            			temp7.addView(input[7]);
            			
    	    		form.addView(temp7);
    	    		
    	    			LinearLayout temp8 = new LinearLayout(actTemp);		    			
            			tv = new TextView(actTemp);
                		tv.setTextColor(Color.BLACK);
                		tv.setTextSize(tv.getTextSize()+4);
                		tv.setText("EMA2");
                		tv.setWidth( Platform.w/2 );
                		temp8.addView(tv);
                		temp8.addView(input[8]);    		
                		form.addView(temp8);	    		
                		LinearLayout temp9 = new LinearLayout(actTemp);		    			
            			tv = new TextView(actTemp);
                		tv.setTextColor(Color.BLACK);
                		tv.setTextSize(tv.getTextSize()+4);
                		tv.setText("MACD");
                		tv.setWidth( Platform.w/2 );
                		temp9.addView(tv);
                		temp9.addView(input[9]);    		
                		form.addView(temp9);
                		
        //RSI
                		LinearLayout temp10 = new LinearLayout(actTemp);
                		tv = new TextView(actTemp);
        				tv.setBackgroundColor(Color.LTGRAY);
            			tv.setTextColor(Color.BLACK);
    	    			tv.setTextSize(tv.getTextSize()+6);
    	    			tv.setText("RSI線圖設定");
    	    			tv.setWidth(Platform.w);
    	    			form.addView(tv);
    	    			
    	    			tv = new TextView(actTemp);
                		tv.setTextColor(Color.BLACK);
                		tv.setTextSize(tv.getTextSize()+4);
                		tv.setText("天數1");
                		tv.setWidth( Platform.w/2 );
                		temp10.addView(tv);
                		temp10.addView(input[10]);                		
                		form.addView(temp10);
                		
                		LinearLayout temp11 = new LinearLayout(actTemp);
            			tv = new TextView(actTemp);
                		tv.setTextColor(Color.BLACK);
                		tv.setTextSize(tv.getTextSize()+4);
                		tv.setText("天數2");
                		tv.setWidth( Platform.w/2 );
                		temp11.addView(tv);
                		temp11.addView(input[11]);                		
                		form.addView(temp11);
                		
                //BIAS
            				LinearLayout temp12 = new LinearLayout(actTemp);
							tv = new TextView(actTemp);
							tv.setBackgroundColor(Color.LTGRAY);
	            			tv.setTextColor(Color.BLACK);
	    	    			tv.setTextSize(tv.getTextSize()+6);
	    	    			tv.setText("BIAS線圖設定");
	    	    			tv.setWidth(Platform.w);
	    	    			form.addView(tv);
	    	    			
							tv = new TextView(actTemp);
                			tv.setTextColor(Color.BLACK);
                			tv.setTextSize(tv.getTextSize()+4);
                			tv.setText("天數");
                			tv.setWidth( Platform.w/2 );
                			temp12.addView(tv);
                			temp12.addView(input[12]);
            			
    	    		form.addView(temp12);
    	    		
    	    		
    	    		
    	  //WILLIAM
	    				LinearLayout temp13 = new LinearLayout(actTemp);
	    				tv = new TextView(actTemp);
	    				tv.setBackgroundColor(Color.LTGRAY);
	        			tv.setTextColor(Color.BLACK);
		    			tv.setTextSize(tv.getTextSize()+6);
		    			tv.setText("WILLIAM線圖設定");
		    			tv.setWidth(Platform.w);
		    			form.addView(tv);
		    			
		    			tv = new TextView(actTemp);
		    			tv.setTextColor(Color.BLACK);
		    			tv.setTextSize(tv.getTextSize()+4);
		    			tv.setText("天數");
		    			tv.setWidth( Platform.w/2 );
		    			temp13.addView(tv);
		    			temp13.addView(input[13]);
		    			
	    	    		form.addView(temp13);
	    	    		
		//PSY
				    		LinearLayout temp14 = new LinearLayout(actTemp);					    			
	    	    			tv = new TextView(actTemp);
	    	    			tv.setBackgroundColor(Color.LTGRAY);
		        			tv.setTextColor(Color.BLACK);
			    			tv.setTextSize(tv.getTextSize()+6);
			    			tv.setText("PSY線圖設定");
			    			tv.setWidth(Platform.w);
			    			form.addView(tv);
		    			
	    	    			tv = new TextView(actTemp);
	    	    			tv.setTextColor(Color.BLACK);
	    	    			tv.setTextSize(tv.getTextSize()+4);
	    	    			tv.setText("天數");
	    	    			tv.setWidth( Platform.w/2 );
	    	    			temp14.addView(tv);
	    	    			temp14.addView(input[14]);
	    	    			
	    	    		form.addView(temp14);
	    	    		
	    	 //MTM
					    		LinearLayout temp15 = new LinearLayout(actTemp);
					    		tv = new TextView(actTemp);
		    					tv.setBackgroundColor(Color.LTGRAY);
			        			tv.setTextColor(Color.BLACK);
				    			tv.setTextSize(tv.getTextSize()+6);
				    			tv.setText("MTM線圖設定");
				    			tv.setWidth(Platform.w);
				    			form.addView(tv);	    					    					    			
				    					    					
		    					tv = new TextView(actTemp);
			    				tv.setTextColor(Color.BLACK);
			    				tv.setTextSize(tv.getTextSize()+4);
			    				tv.setText("天數");
				    			tv.setWidth( Platform.w/2 );
				    			temp15.addView(tv);
				    			temp15.addView(input[15]);
				    			form.addView(temp15);
				    			
		    					
                		
						// Wrapping the form in a scroll view lets all sixteen rows be reached on
						// short screens.
						ScrollView sView = new ScrollView(actTemp);
						sView.addView(form);
		    	techLineSetting.setView(sView);
    	
    	// Cancel discards the edits, and the stored values stay as they were.
    	techLineSetting.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	});	
    	techLineSetting.setNeutralButton("完成", new DialogInterface.OnClickListener() {
    		// Checks every field before saving anything. An empty field stops the scan at once. A
    		// value that fails to parse, such as "abc", or that parses to 0 or less fails the
    		// check but lets the scan go on, so several warnings can appear. The dialog closes
    		// after the click either way, so rejected values are not kept.
    		public void onClick(DialogInterface dialog, int whichButton) {
    			boolean pass=true;
    			for ( int i=0;i<input.length;i++ ){
    				String temp = input[i].getText().toString();
    				temp = temp.trim();
    				if ( temp.length()==0 ) {
    					pass = false;
    					Toast.makeText(Platform.context, "欄位請勿空白,請重新設定", Toast.LENGTH_SHORT).show();
    					input[i].setFocusable(true);
    					break;
    				}else {
    					try{
    						int tempInt = Integer.parseInt(temp);
    						if (tempInt<=0) {
    							pass = false;
    							Toast.makeText(Platform.context, "請輸入正整數,請重新設定", Toast.LENGTH_SHORT).show();
    						}
    					}catch ( Exception er ) {
    						pass = false;
    						Toast.makeText(Platform.context, "請輸入正整數,請重新設定", Toast.LENGTH_SHORT).show();
    					}
    				}
    				
    			}
				
				// Saves all sixteen texts, then rebuilds the chart's indicator config and values
				// from them before redrawing, so the new periods take effect at once.
				if ( pass ) {
					for (int i=0;i<key.length;i++) {
						Util.setParameter(key[i],input[i].getText().toString());						
					}						
					Toast.makeText(Platform.context, "設定完成", Toast.LENGTH_SHORT).show();
					cv.initTechCfg();
					cv.initKValue();
					cv.invalidate();
					cv.doDraw();
				}
    		}//end function
    	});
		AlertDialog alert = techLineSetting.create();
		alert.show();		    			
		Util.Log("[StockMainPage.showKLineRSetting] done");
		
		
	}//end function
	
	/**
	 * Builds a plain list dialog whose row clicks go to this object's onClick; every caller here
	 * passes an empty title.
	 */
	public void showSubMenu(String title,String[] subMenu){
		Util.Log("[ActivityTemplate.showSubMenu]");		
		final CharSequence[] items = subMenu;				
		AlertDialog.Builder subMenubuilder = new AlertDialog.Builder(actTemp);
		subMenubuilder.setTitle(title);						
		subMenubuilder.setItems(items, this);
    	subMenubuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			// Clearing the flag here matters: without it, the next interval menu would be read
    			// as an indicator pick.
    			dialog.dismiss();
    			techSelected = false;
    		}
    	});	    	    	
	    	AlertDialog alert = subMenubuilder.create();
	    	alert.show();		        	
	}//end function
	/**
	 * SubMenuIndex is the row picked in whichever menu showSubMenu last displayed. With
	 * techSelected set, it selects an indicator panel. Otherwise it indexes kTypeCmd: row 1
	 * (15分線), for example, sends the fifteen-minute command with "<symbol>|0|100" and stores that
	 * command as the chart's K type, which handler then reuses for each follow-up request.
	 */
	public void onClick(DialogInterface dialog, int SubMenuIndex) {
		String kTypeCmd[];
		Util.Log("[StockInfoTechLineChart.onClick] techSelected="+techSelected);
		if ( techSelected ) {
			cv.setChart(SubMenuIndex);
			techSelected = false;
		}
		else {
			kTypeCmd = new String[] {MessageCommands.GET_FIVE_MINUTE_OHLC_CHART_DATA,
					MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA,
					MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA,
					MessageCommands.GET_HOURLY_OHLC_CHART_DATA,
					MessageCommands.GET_OHLC_CHART_DATA_COMMAND4,
					MessageCommands.GET_WEEKLY_OHLC_CHART_DATA,
					MessageCommands.GET_MONTHLY_OHLC_CHART_DATA
						};
			kLineIdx = 0;			
			actTemp.sendCommand(kTypeCmd[SubMenuIndex],stock.get(IStockKey.SYMBOL) + "|" + kLineIdx +"|100");			
			cv.setKType( kTypeCmd[SubMenuIndex] );				
		}//end if
	}//end function

}
