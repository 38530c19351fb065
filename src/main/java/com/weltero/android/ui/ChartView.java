/*
 * Draws a stock chart on a black canvas in one of two modes: an intraday price and volume chart
 * laid out in a 320 by 240 design space, or a candlestick chart with three moving averages above
 * one lower indicator panel. A caller gives the quote table to setStock, which sets the price
 * range, and then the bar rows to setRawData, which for candlestick types parses them into KValue,
 * dt and the average arrays. onDraw picks the mode from type, and the drawing methods read those
 * arrays together with the shared layout fields. Touch input arrives through moveXCoo, which pans
 * by changing rightPos and sPos, and through setXYCoo, which toggles a crosshair readout or opens
 * the setting pages. Row 0 is drawn at the right edge, and each later row sits one bar width
 * further left.
 */
package com.weltero.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;

import com.weltero.IStockKey;
import com.weltero.android.MessageCommands;
import com.weltero.android.Platform;
import com.weltero.android.R;
import com.weltero.android.page.StockMainPage;
import com.weltero.util.Util;

import java.util.Hashtable;

public class ChartView extends View 
{
	/**
	 * Chart type codes compared against type: 0 selects the intraday chart and any value of 1 or
	 * more selects the candlestick chart. These fields are not final, so reassigning one changes
	 * the dispatch everywhere.
	 */
	public static int REALTIME = 0;
	public static int TECHLINE = 1;
	public static int KDJ = 2;
	public static int MACD = 3;
	public static int RSI = 4;
	public static int BIAS = 5;
	public static int WILLIAM = 6;
	public static int PSY = 7;
	public static int MTM = 8;
	public static int OBV = 9;
	
	/**
	 * Quote fields keyed by IStockKey, with values read as strings; only setStock and
	 * drawPriceLine read it.
	 */
	private Hashtable	stock;
	/**
	 * Price range of the intraday chart; when both are zero, drawKLine shows a notice instead of
	 * bars.
	 */
	private double		highPrice;
	private double		lowPrice;
    /**
     * Reference price, drawn as the blue line in the intraday chart.
     */
    private double 			refPrice;
	
	/**
	 * One string per row, with fields separated by '|'. Candlestick rows hold a date-time followed
	 * by open, high, low, close and volume. Intraday rows start with a minute offset;
	 * drawVolumeLine reads field 1 as hex volume and drawPriceLine reads field 2.
	 */
	private String[]	chartRawData;
	/**
	 * Vertical layout in pixels: the header band (subMenuHi), the candle area (KLineHi) below it,
	 * and the indicator panel (techLineHi) anchored at the bottom of the view. KLineHi is derived
	 * in the constructor.
	 */
	private int		  	subMenuHi	= 51;
	private int			KLineHi		= 0;
	private int		  	techLineHi	= 60;
	private int			chartHeight	= 0;
	
	/**
	 * Index of the first row drawn; moveXCoo recomputes it from rightPos on each touch event.
	 */
	private int 		sPos = 0;
	public int        type;

	/**
	 * Intraday layout in the unscaled design space: areaY is the vertical middle of the price box,
	 * whose half height is areaHeight. The volume box spans areaY+areaHeight to
	 * areaY+2*areaHeight.
	 */
	private int			areaX = 40;
	private int			areaY = 80;
	private int 		areaHeight = 70;
	private int			areaWidth = 270;	
	
	/**
	 * Last touch position from setXYCoo; -1 means there has been no touch yet.
	 */
	private float		lineX = -1;
	private float		lineY = -1;
	
	/**
	 * Indicator periods counted in bars; these defaults are replaced by initTechCfg.
	 */
	private int 		KDDay = 5;
	private int 		KShDay = 5;
	private int 		KMiDay = 10;
	private int 		KLoDay = 20;
	private int 		VolShDay = 5;
	private int 		VolMiDay = 10;
	private int 		VolLoDay = 20;
	private int 		MACDEma1 = 12;
	private int 		MACDEma2 = 26;
	private int 		MACDDay = 9;
	private int 		RSDay1 = 5;
	private int 		RSDay2 = 10;
	private int 		BIASDay = 10;
	private int 		WILLDay = 9;
	private int 		PSYDay = 9;
	private int 		MTMDay = 10;
	
	// per bar: open, high, low, close, volume
	private float[][] 	KValue = null;
	/**
	 * Simple moving averages of the close over KShDay, KMiDay and KLoDay rows; entry i averages
	 * rows i through i+period-1.
	 */
	private float[] 	KValue1 = null;
	private float[] 	KValue2 = null;
	private float[] 	KValue3 = null;
	
	/**
	 * Per-row date, reformatted by initKValue; an entry stays null when parsing stopped before its
	 * row.
	 */
	String[] 			dt = null;
	
	/**
	 * Written only by showKDJ.
	 */
	private float[] 	RSValue = null;
	
	/**
	 * Bar interval as a MessageCommands request code; it picks both the granularity of the date
	 * labels and the header title.
	 */
	private String		kType = "";
	
	/**
	 * Row under the crosshair, shared by the average readouts and the crosshair block in
	 * drawKLine.
	 */
	private int 		idx = 0;
	
	/**
	 * Pixel width of one bar; dayPerWid is the number of bars that fit across the screen, for
	 * example 320/6 = 53.
	 */
	private int			barWid = 6;
	private int			dayPerWid;
	
	/**
	 * Hosting page, reached through the context cast in the constructor, so the view has to be
	 * created from a StockMainPage.
	 */
	private	StockMainPage smp = null;
	
	/**
	 * Repaints on any message it receives; setRawData uses it to schedule a redraw through the
	 * view's message queue.
	 */
	final Handler handler = new Handler() 
	{      
	  @Override      
	  public void handleMessage(Message msg) 
	  {              
	      super.handleMessage(msg);              
	      invalidate();      
	  }  
	};
	
	/**
	 * X coordinate of the right edge of bar 0. It starts at the screen width and grows as the user
	 * drags to the right, which brings rows with higher indexes into view on the left.
	 */
	private int 		rightPos = Platform.w;
	/**
	 * Drag state captured at ACTION_DOWN, so that each ACTION_MOVE is measured from where the drag
	 * began rather than from the previous event.
	 */
	private int 		tempRightPos = 0;
	private int 		tempDownPos = 0;
	private boolean 	isMove = false;
	
	/**
	 * When true, the crosshair readout replaces the header title; a tap in the middle of the
	 * header toggles it.
	 */
	private boolean		showXYLine = false;

	public ChartView(Context context)
	{
		super(context);

		smp = (StockMainPage)context;
		
		initTechCfg();
		
		Util.Log("[ChartView]");
		// Heights are set only for screens at least 480 pixels tall. At 480, chartHeight is 355
		// and KLineHi is 355-51-60-12 = 232, and each extra pixel of screen adds one to both.
		// Shorter screens leave chartHeight, KLineHi and dayPerWid at zero.
		if(Platform.h == 480)
		{
			chartHeight = 355;
			KLineHi = chartHeight - subMenuHi - techLineHi - 12;
			dayPerWid = Platform.w/barWid;
		}
		else if(Platform.h > 480)
		{
			chartHeight = 355 + (Platform.h - 480);
			KLineHi = chartHeight - subMenuHi - techLineHi - 12;
			dayPerWid = Platform.w/barWid;
		}
	}
	
	/**
	 * Reads each period in turn from Util.getParameter. A parse failure, such as a missing value,
	 * stops the rest of the sequence, so periods before the failing one take the new value and
	 * later ones keep their defaults.
	 */
	public void initTechCfg()
	{
		try
		{
			KDDay 		= Integer.parseInt(Util.getParameter("KDDay"));
			KShDay 		= Integer.parseInt(Util.getParameter("KShDay"));
			KMiDay 		= Integer.parseInt(Util.getParameter("KMiDay"));
			KLoDay 		= Integer.parseInt(Util.getParameter("KLoDay"));
			VolShDay 	= Integer.parseInt(Util.getParameter("VolShDay"));
			VolMiDay 	= Integer.parseInt(Util.getParameter("VolMiDay"));
			VolLoDay 	= Integer.parseInt(Util.getParameter("VolLoDay"));
			MACDEma1 	= Integer.parseInt(Util.getParameter("MACDEma1"));
			MACDEma2 	= Integer.parseInt(Util.getParameter("MACDEma2"));
			MACDDay 	= Integer.parseInt(Util.getParameter("MACDDay"));
			RSDay1 		= Integer.parseInt(Util.getParameter("RSDay1"));
			RSDay2 		= Integer.parseInt(Util.getParameter("RSDay2"));
			BIASDay 	= Integer.parseInt(Util.getParameter("BIASDay"));
			WILLDay 	= Integer.parseInt(Util.getParameter("WILLDay"));
			PSYDay 		= Integer.parseInt(Util.getParameter("PSYDay"));
			MTMDay 		= Integer.parseInt(Util.getParameter("MTMDay"));
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Only logs the current size and otherwise keeps the default attach behaviour.
	 */
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		Util.Log("[ChartView.onFinishInflate] "+getWidth()+" x "+getHeight());
	}

	public void setType(int type) 
	{
		this.type = type;
	}
	
	public void setKType(String kType)
	{
		this.kType = kType;
	}

	/**
	 * stock must not be null, because the log calls and the TYPE lookup dereference it before any
	 * null test. The TYPE value must also be non-null, since equals is called on it.
	 */
	public void setStock(Hashtable stock) 
	{
		this.stock = stock;
		
		Util.Log("[ChartView.setStock] TYPE:"				+stock.get(IStockKey.TYPE));
		Util.Log("[ChartView.setStock] LOW_BOUND:"			+stock.get(IStockKey.LOW_BOUND));
		Util.Log("[ChartView.setStock] UPPER_BOUND:"		+stock.get(IStockKey.UPPER_BOUND));
		Util.Log("[ChartView.setStock] REFERENCY_PRICE:"	+stock.get(IStockKey.REFERENCY_PRICE));

		// For type codes n, f, t and o the range comes from the HIGH and LOW fields; every other
		// type uses UPPER_BOUND and LOW_BOUND.
		if(stock != null && (stock.get(IStockKey.TYPE).equals("n") || stock.get(IStockKey.TYPE).equals("f") || stock.get(IStockKey.TYPE).equals("t")
			 || stock.get(IStockKey.TYPE).equals("o")))
		{
			try
			{
		    	highPrice	= Double.parseDouble((String)stock.get(IStockKey.HIGH));
				lowPrice	= Double.parseDouble((String)stock.get(IStockKey.LOW));
				Util.Log("[ChartView.setStock] HIGH:"	+stock.get(IStockKey.HIGH));
				Util.Log("[ChartView.setStock] LOW:"	+stock.get(IStockKey.LOW));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(stock != null)
		{
			try
			{
				highPrice	= Double.parseDouble((String)stock.get(IStockKey.UPPER_BOUND));
				lowPrice	= Double.parseDouble((String)stock.get(IStockKey.LOW_BOUND));
			}
			catch (Exception e)
			{
				Util.Log("[ChartView.setStock] Exception "+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				Util.Log("[ChartView.setStock] Symbol:"+stock.get(IStockKey.SYMBOL)+" Type:"+stock.get(IStockKey.TYPE)
					+" High:"+stock.get(IStockKey.HIGH)+"  UPPER_BOUND:"+(String)stock.get(IStockKey.UPPER_BOUND));
				
				// Zeroing both values signals drawKLine to show its notice. The early return also
				// skips reading the reference price.
				highPrice = 0;
				lowPrice = 0;
				
				e.printStackTrace();
				return;
			}
		}
		
		// The reference price is parsed only when present, so a missing field keeps the previous
		// value.
		if(stock.get(IStockKey.REFERENCY_PRICE) != null)
			refPrice	= Double.parseDouble((String)stock.get(IStockKey.REFERENCY_PRICE));
	}
	
	/**
	 * Stores the rows and posts a runnable that sends a handler message, which causes another
	 * invalidate after this call returns. For candlestick types it also rebuilds KValue, so
	 * setType must come before this call for the parsing to run.
	 */
	public void setRawData(String[] chartRawData)
	{
		Util.Log("[ChartView.setRawData] ");
		this.chartRawData = chartRawData;

		Message msg = handler.obtainMessage();  
		Runnable r = new Runnable() 
		{  
			public void run() 
			{  
				handler.sendMessage(msg);  
		}  
		};  
		this.post(r); 
		
		if(type >= TECHLINE)
			initKValue();
		invalidate();
	}
	
	/**
	 * Splits each row on '|'. Field 0, cut at its first space, becomes dt: a value of the form
	 * yy/MM/dd followed by a time becomes 20yy-MM-dd. Fields 1 through 5 fill KValue columns 0
	 * through 4; rows with fewer fields keep zeros in the missing columns.
	 */
	public void initKValue()
	{
		if(chartRawData != null)
		{
			dt = new String[chartRawData.length];
			KValue = new float[chartRawData.length][5];

			// Each average array holds rows minus its period, and is left empty when there are
			// fewer rows than its period.
			KValue1 = new float[Math.max(0, chartRawData.length - KShDay)];
			KValue2 = new float[Math.max(0, chartRawData.length - KMiDay)];
			KValue3 = new float[Math.max(0, chartRawData.length - KLoDay)];
			String[] dotRawData;
			
			for(int i = 0; i < chartRawData.length; i++)
			{
				dotRawData = chartRawData[i].split("\\|");
				try
				{
					dt[i] = dotRawData[0];
					dt[i] = dt[i].substring(0, dt[i].indexOf(" "));
					dt[i] = "20"+dt[i].replaceAll("/", "-");
				}
				catch(Exception e)
				{
					Util.Log("[ChartView.drawKLine] !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! "+chartRawData[i]+"==");
					Util.Log("[ChartView.drawKLine] "+chartRawData[i]);
					e.printStackTrace();
					// A row without a space in field 0 stops all parsing here. Later KValue rows
					// stay zero and their dt entries stay null, but the averages are still
					// computed over them.
					break;
				}

				for(int j = 1; j < dotRawData.length; j++)
				{
					try
					{
					 	// A sixth field overflows the five columns; the exception is caught,
					 	// logged and skipped.
					 	KValue[i][j-1] = Float.parseFloat(dotRawData[j]);
					}
					catch (Exception e)
					{
						Util.Log("[ChartView.initKValue] e:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						e.printStackTrace();
					}
				}
			 }
			
			// With KShDay 5 and 30 rows, KValue1 has 25 entries and KValue1[0] averages the closes
			// of rows 0 to 4. The inner index never passes the last row because each array's
			// length is the row count minus its period.
			for(int i = 0; i < KValue1.length; i++)
			{
				float temp = 0;
				for(int j = i; j < KShDay+i; j++)
				{
					temp += KValue[j][3];
				}
				temp = temp/(float)KShDay;
				KValue1[i] = temp;
			}
			
			for(int i = 0; i < KValue2.length; i++)
			{
				float temp = 0;
				for(int j = i; j < KMiDay+i; j++)
				{
					temp += KValue[j][3];
				}
				temp = temp/(float)KMiDay;
				KValue2[i] = temp;
			}
			
			for(int i = 0; i < KValue3.length; i++)
			{
				float temp = 0;
				for(int j = i; j < KLoDay+i; j++)
				{
					temp += KValue[j][3];
				}
				temp = temp/(float)KLoDay;
				KValue3[i] = temp;
			}
		}
	}
	
	/**
	 * The intraday branch scales design coordinates to the 320 by 240 measured size: x = 320/310,
	 * about 1.03, and y = 240/(70*3+30) = 1.0.
	 */
	public void onDraw(Canvas canvas)
	{
		Util.Log("[ChartView.onDraw] "+getWidth()+" x "+getHeight());
		Util.Log("[ChartView.onDraw] Type:"+type);
		
		TableLayout layout = (TableLayout)findViewById(R.id.MainTable);
		
		Paint paint = new Paint();
		canvas.drawColor(Color.BLACK);
		
		if(type == REALTIME)
		{
			float x = 320.0f/(areaWidth+areaX);
			float y = 240.0f/(areaHeight*3+30);
			Util.Log("[ChartView.onDraw] Ratio:"+x+" "+y);
			canvas.scale(x, y);
			drawPriceLine(canvas);
			drawVolumeLine(canvas);
		}
		else if(type >= TECHLINE)
		{
			drawKLine(canvas);
		}
	}
	
	/**
	 * Draws the visible rows as candles on a grid, then the moving average segments and readouts,
	 * then the lower panel chosen by type. After that it draws either the header band or the
	 * crosshair readout. Prices map to y = subMenuHi+KLineHi-(price-min)*ratio.
	 */
	public void drawKLine(Canvas canvas)
	{
		float max = 0, min = 100000000, ratio = 0;

		Paint paint = new Paint();
		float textHeight = getStringHeight(paint, "A");

		canvas.drawColor(Color.BLACK);
		
		Util.Log("[ChartView.drawKLine] ");
		int sub = (getWidth()/4);
		
		if(highPrice == 0 && lowPrice == 0)
		{
			smp.showProgressing("並無提供此功能", 3);
		}
		else
		{
            if(KValue != null)
            {
        	// A negative sPos, left by dragging rightPos below the screen width, is clamped so
        	// that drawing starts at row 0.
        	if(sPos < 0)
        		sPos = 0;
        	
        	for(int i = sPos; i < chartRawData.length && i < sPos+dayPerWid; i++)
        	{
        		// j runs from 1 to 4, so only open, high, low and close (columns 0 to 3) set the
        		// range; volume is excluded.
        		for(int j = 1; j < KValue[i].length; j++)
        		{
        			try
        			{
        				if(j != 5 && KValue[i][j-1] > max)
        				{
        					max = KValue[i][j-1];
        				}
        				if(j != 5 && KValue[i][j-1] < min)
        				{
        					min = KValue[i][j-1];
        				}
        			}
        			catch (Exception e)
        			{
        				Util.Log("[ChartView.drawKLine] e:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        				e.printStackTrace();
        			}
        		}
        	}
        	// With max 110, min 100 and KLineHi 232, ratio is 23.2, so a price of 105 lands at
        	// subMenuHi+232-116. A flat range with max equal to min gives an infinite ratio.
        	ratio 	= (float)KLineHi/(max-min);
            
        	// Five grid lines at quarter steps of the candle area, each labelled on the right edge
        	// with a price stepping from max down to min. KLineHi/4 uses integer division.
        	float tempGap = (max-min)/(float)4;
        	for(int i = 0; i < 5; i++)
        	{
                if(i ==2 || i==3)
                	paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.DKGRAY);
        		canvas.drawLine(0, subMenuHi+KLineHi/4*i, rightPos, subMenuHi+KLineHi/4*i, paint);
        		
        		String tempStr = ""+(max-(float)i*tempGap);
        		paint.setColor(Color.CYAN);
        			tempStr = Util.getPoint2(tempStr);
        		canvas.drawText(tempStr, Platform.w-getStringWidth(paint, tempStr), subMenuHi+KLineHi/4*i+textHeight/2, paint);
        	}
            boolean showText = true;
            // Compares each row's period key with the next row's key. Where the two differ, it
            // draws a separator and a label half a bar to the left of the current bar. The key is
            // the first 7 characters of dt (20yy-MM) by default, 4 characters (the year) for
            // weekly and monthly bars, and characters 5 to 10 (MM-dd) for 15, 30 and 60 minute
            // bars.
            for(int i = sPos; i < dt.length && i < sPos+dayPerWid; i++)
            {
            	// The last two rows never get a label check, because the comparison needs a
            	// following row.
            	if(i+1 < dt.length-1)
            	{
            		try
            		{
            			String dtCurr = dt[i].substring(0, 7);
            			if(kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA) || kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA))
            				dtCurr = dt[i].substring(0, 4);
            			else if(kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA) || kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)
            				|| kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA))
            			{
            				dtCurr = dt[i].substring(5, 10);
            			}
            			if(dt[i+1] != null)
            			{
	            			String dtProv = dt[i+1].substring(0, 7);
	            			if(kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA) || kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA))
	            				dtProv = dt[i+1].substring(0, 4);
	            			else if(kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA) || kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)
	            					|| kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA))
	            			{
	            				dtProv = dt[i+1].substring(5, 10);
	            			}
	            			
	            			// vertical separator and label where the period changes
	            			if(!dtCurr.equals(dtProv) && showText)
	    					{
	    						paint.setColor(Color.DKGRAY);
	    						canvas.drawLine(rightPos-(i+1)*barWid-barWid/2, subMenuHi, rightPos-(i+1)*barWid-barWid/2, subMenuHi+KLineHi, paint);
	    						canvas.drawText(dtCurr, rightPos-(i+1)*barWid-barWid/2 - getStringWidth(paint, dtCurr)/2, subMenuHi+KLineHi+textHeight, paint);
	    					}
	            			// For hourly bars, showText flips on every row that has a following
	            			// date, so labels can appear only on alternate rows.
	            			if(kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA))
	            			{
	            				if(showText)
	            					showText = false;
	            				else
	            					showText = true;
	            			}
            			}
    				}
    				catch(Exception e)
    				{
    					Util.Log("[ChartView.drawKLine] dtProv:"+dt[i+1]);
    					Util.Log("[ChartView.drawKLine] !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+e);
    					e.printStackTrace();
    				}
            	}
            	
            	try
            	{
	                paint.setColor(Color.WHITE);
	                // Wick from the low to the high, drawn in white at the centre of the bar.
	                canvas.drawLine(rightPos-(i+1)*barWid, subMenuHi+KLineHi-(KValue[i][2] - min)*ratio, rightPos-(i+1)*barWid, subMenuHi+KLineHi-(KValue[i][1] - min)*ratio, paint);
	                
	                // Body colour: green when open is above close, red when it is below. An equal
	                // open and close draws a white stroke and leaves the paint white for the body.
	                if(KValue[i][0] > KValue[i][3])	//open > close
	                {
	                	paint.setColor(Color.GREEN);
	                }
	                else if(KValue[i][0] < KValue[i][3])	//open < close
	                {
	                	paint.setColor(Color.RED);
	                }
	                else
	                {
	                	paint.setColor(Color.WHITE);
	                	canvas.drawLine(rightPos-(i+1)*barWid+2, subMenuHi+KLineHi-(KValue[i][0] - min)*ratio, rightPos-(i+1)*barWid-1, subMenuHi+KLineHi-(KValue[i][3] - min)*ratio, paint);
	                }
	                
	                // The body reaches barWid/2 on each side of the bar centre; with barWid 6 it
	                // runs from centre+3 to centre-2.
	                paint.setStyle(Paint.Style.FILL);
	                canvas.drawRect(rightPos-(i+1)*barWid+barWid/2, subMenuHi+KLineHi-(KValue[i][0] - min)*ratio, rightPos-(i+1)*barWid-barWid/2+1, subMenuHi+KLineHi-(KValue[i][3] - min)*ratio, paint);
	                canvas.drawLine(rightPos-(i+1)*barWid, subMenuHi+KLineHi-(KValue[i][0] - min)*ratio, rightPos-(i+1)*barWid, subMenuHi+KLineHi-(KValue[i][3] - min)*ratio, paint);
	                
	                // This is an integer bar index counted from the right edge, offset by sPos. With
	                // no touch yet it is the newest visible bar.
	                idx = (lineX < 0) ? sPos : (int) (Platform.w-lineX)/barWid + sPos;
	                // Each average segment joins the points half a bar to the right of bar i and
	                // of bar i+1. The readout for the row idx is redrawn at the top of the candle
	                // area on every pass through the loop, in one of three quarter-width columns.
	                if(i < KValue1.length-1)
	                {
	                	paint.setColor(Color.YELLOW);
	            		canvas.drawLine(rightPos-(i)*barWid-barWid/2, subMenuHi+KLineHi-(KValue1[i] - min)*ratio, rightPos-(i+1)*barWid-barWid/2, subMenuHi+KLineHi-(KValue1[i+1] - min)*ratio, paint);
	            		if(idx < KValue1.length)
	            			canvas.drawText(KShDay+"T:"+Util.getPoint2(KValue1[idx]), 10, subMenuHi+10, paint);
	                }
	                if(i < KValue2.length-1)
	                {
	                	paint.setColor(Color.GREEN);
	                	canvas.drawLine(rightPos-(i)*barWid-barWid/2, subMenuHi+KLineHi-(KValue2[i] - min)*ratio, rightPos-(i+1)*barWid-barWid/2, subMenuHi+KLineHi-(KValue2[i+1] - min)*ratio, paint);
	                	if(idx < KValue2.length)
	                		canvas.drawText(KMiDay+"T:"+Util.getPoint2(KValue2[idx]), Platform.w/4+10, subMenuHi+10, paint);
	                }
	                if(i < KValue3.length-1)
	                {
	                	paint.setColor(Color.RED);
	            		canvas.drawLine(rightPos-(i)*barWid-barWid/2, subMenuHi+KLineHi-(KValue3[i] - min)*ratio, rightPos-(i+1)*barWid-barWid/2, subMenuHi+KLineHi-(KValue3[i+1] - min)*ratio, paint);
	            		if(idx < KValue3.length)
	            			canvas.drawText(KLoDay+"T:"+Util.getPoint2(KValue3[idx]), Platform.w*2/4+10, subMenuHi+10, paint);
	                }
	            }
	        	catch(Exception e)
				{
					Util.Log("[ChartView.drawKLine] dtProv111:"+dt[i+1]);
					Util.Log("[ChartView.drawKLine] !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+e);
					e.printStackTrace();
				}
            }
            
            // Type 1 draws volume, 2 RSI, 3 BIAS, 4 WILLIAM, 5 PSY, 6 MTM and 7 OBV; any other
            // type draws no lower panel.
            switch(type)
            {
            case 1:
            	showVolume(canvas, paint);
            	break;
            case 2:
            	showRSI(canvas, paint);
            	break;
            case 3:
            	showBIAS(canvas, paint);
            	break;
            case 4:
            	showWillam(canvas, paint);
            	break;
            case 5:
            	showPSY(canvas, paint);
            	break;
            case 6:
            	showMTM(canvas, paint);
            	break;
            case 7:
            	showOBV(canvas, paint);
            	break;
            }
        }

		// Header band shown while the crosshair is off: the interval title at the left and the
		// settings label at the right, placed over the same 60 pixel edge zones that setXYCoo
		// treats as buttons. A kType that matches no code shows the daily title.
		if(!showXYLine)
		{
			paint.setColor(Color.DKGRAY);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(0, 0, getWidth()-1, subMenuHi-5, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setTextSize(16);
			String[] kTypeStrArr = new String[]{"5分線", "15分線", "30分線", "60分線", "日線", "周線", "月線"};
			String kTypeStr = "日線";
			if(kType.equals(MessageCommands.GET_FIVE_MINUTE_OHLC_CHART_DATA))
				kTypeStr = kTypeStrArr[0];
			else if(kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA))
				kTypeStr = kTypeStrArr[1];
			else if(kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA))
				kTypeStr = kTypeStrArr[2];
			else if(kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA))
				kTypeStr = kTypeStrArr[3];
			else if(kType.equals(MessageCommands.GET_OHLC_CHART_DATA_COMMAND4))
				kTypeStr = kTypeStrArr[4];
			else if(kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA))
				kTypeStr = kTypeStrArr[5];
			else if(kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA))
				kTypeStr = kTypeStrArr[6];
			canvas.drawText(kTypeStr, 20, 30, paint);
			canvas.drawText("設定", getWidth()-60, 30, paint);
		}

		// The crosshair row is found from the touch x: with a screen width of 320, a touch at x
		// 200, barWid 6 and sPos 0, idx = 120/6 = 20. The horizontal line is drawn at that row's
		// open price, not at the touch y.
		if(lineX != -1 && lineY != -1 && KValue != null && dt != null && showXYLine)
		{
			paint.setColor(Color.LTGRAY);
			idx = (int) (Platform.w-lineX)/barWid;
			idx += sPos;
			
			if(idx < chartRawData.length)
			{
				int newY = (int) (subMenuHi+KLineHi-(KValue[idx][0] - min)*ratio);

				canvas.drawLine(lineX, subMenuHi, lineX, getHeight(), paint);
				canvas.drawLine(0, newY-barWid/2, Platform.w, newY-barWid/2, paint);
				
				Util.Log("[ChartView.] idx:"+idx+" newY:"+newY);
	
				paint.getFontMetrics();
				
				String[] tempStr = {"開", "高", "低", "收", "量"};
				// Splits the width into five columns, one each for open, high, low, close and
				// volume, in the order of tempStr.
				float textPad = getWidth()/KValue[idx].length;
				int tempGap = subMenuHi/3;
				
				paint.setColor(Color.WHITE);
				if(dt[idx] != null)
					canvas.drawText(dt[idx], 0, tempGap-tempGap/2, paint);
				
				paint.setColor(Color.YELLOW);
				for(int i = 0; i < tempStr.length; i++)
				{
					float w = getStringWidth(paint, tempStr[i]+"");
					canvas.drawText(tempStr[i]+"", textPad/2+i*textPad-w/2, tempGap*2-tempGap/2, paint);
					w = getStringWidth(paint, KValue[idx][i]+"");
					canvas.drawText(KValue[idx][i]+"", textPad/2+i*textPad-w/2, tempGap*3-tempGap/2, paint);
				}
			}
		}
        }
	}
	
	private int showNormalLine(Canvas canvas, Paint paint, int lineType)
	{
		return 0;
	}
	
	/**
	 * Draws the volume box below the price box. Volumes are read in hex from field 1 for rows 1 to
	 * length-2, so row 0 and the last row stay zero. Each bar is placed at areaX plus the minute
	 * offset in field 0.
	 */
	public void drawVolumeLine(Canvas canvas)
	{
		Paint paint = new Paint();
		float max = 0;
		float textHeight = getStringHeight(paint, "A")/2;
        
		int gap = areaHeight/5;
		paint.setColor(Color.DKGRAY);
		for(int i = 1; i < 5; i++)
		{
			canvas.drawLine(areaX, areaY+areaHeight*1+gap*i, areaX+areaWidth, areaY+areaHeight*1+gap*i, paint);
		}
		
		paint.setColor(Color.WHITE);
		canvas.drawLine(areaX, areaY+areaHeight*2, areaX+areaWidth, areaY+areaHeight*2, paint);
		canvas.drawLine(areaX, areaY+areaHeight*1, areaX, areaY+areaHeight*2, paint);
		canvas.drawLine(areaX+areaWidth, areaY+areaHeight*1, areaX+areaWidth, areaY+areaHeight*2, paint);
		
		if(chartRawData != null)
		{
			int volume[] = new int[chartRawData.length];
			String[] ss = {"09:00", "10:00", "11:00", "12:00", "13:00"};

			// volume is sent as hexadecimal
			for(int i = 1; chartRawData != null && i < chartRawData.length-1; i++)
			{
				volume[i] = Integer.parseInt(chartRawData[i].split("\\|")[1], 16);
				if(volume[i] > max)
					max = volume[i];
			}
			
			// With a peak volume of 3500, ratio is 70/3500 = 0.02, so a volume of 700 draws a bar
			// 14 pixels high. The gap is the peak divided by 5 and truncated, so for example 1000
			// for a peak of 5000, giving labels from 1000 to 4000.
			float ratio = areaHeight/max;
			gap = (int)(max/5);
			
			paint.setColor(Color.YELLOW);
			paint.getFontMetrics();
			for(int i = 1; i < 5; i++)
			{
				canvas.drawText(""+(gap*i), areaX-getStringWidth(paint, ""+(gap*i)), areaY+areaHeight*2-gap*i*ratio+textHeight, paint);
			}
			
			for(int i = 0; chartRawData != null && i < chartRawData.length-1 && chartRawData.length > 2; i++)
			{
				int idx = Integer.parseInt(chartRawData[i].split("\\|")[0]);
				canvas.drawLine(areaX+idx, areaY+areaHeight*2, areaX+idx, areaY+areaHeight*2-volume[i]*ratio, paint);
			}
		}
	}
	
	/**
	 * The full price range spans twice areaHeight (140 pixels). With a high of 12 and a low of 10,
	 * ratio is 70 and gap is 0.5, and the labels read 12.0, 11.5, 11.0, 10.5 and 10.0 from top to
	 * bottom.
	 */
	public void drawPriceLine(Canvas canvas)
	{
		float ratio = (float) (areaHeight*2/(highPrice - lowPrice));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		float textHeight = getStringHeight(paint, "A")/2;
		String dt = (String)stock.get(IStockKey.DATE)+""+" "+(String)stock.get(IStockKey.TIME);
		canvas.drawText(dt, Platform.w-getStringWidth(paint, dt)-10, textHeight*2, paint);
		paint.setTextSize(paint.getTextSize()-2);
		String temp = highPrice+"";
		// Truncates the label to two decimals without rounding, so 10.456 becomes 10.45.
		if(temp.indexOf(".") > 0 && temp.length()-temp.indexOf(".") > 3)
			temp = temp.substring(0, temp.indexOf(".")+3);
		canvas.drawText(temp, areaX-getStringWidth(paint, temp)-2, areaY-70+textHeight, paint);
		double gap = (highPrice - lowPrice)/(double)4;
Util.Log("[ChartView.drawPriceLine] gap:"+gap);
		temp = (highPrice-gap)+"";
		if(temp.indexOf(".") > 0 && temp.length()-temp.indexOf(".") > 3)
			temp = temp.substring(0, temp.indexOf(".")+3);
		canvas.drawText(temp, areaX-getStringWidth(paint, temp)-2, areaY-35+textHeight, paint);
		temp = (highPrice-2*gap)+"";
		if(temp.indexOf(".") > 0 && temp.length()-temp.indexOf(".") > 3)
			temp = temp.substring(0, temp.indexOf(".")+3);
		canvas.drawText(temp+"", areaX-getStringWidth(paint, temp)-2, areaY+textHeight, paint);
		temp = (highPrice-3*gap)+"";
		if(temp.indexOf(".") > 0 && temp.length()-temp.indexOf(".") > 3)
			temp = temp.substring(0, temp.indexOf(".")+3);
		canvas.drawText(temp, areaX-getStringWidth(paint, temp)-2, areaY+35+textHeight, paint);
		temp = lowPrice+"";
		if(temp.indexOf(".") > 0 && temp.length()-temp.indexOf(".") > 3)
			temp = temp.substring(0, temp.indexOf(".")+3);
		canvas.drawText(temp, areaX-getStringWidth(paint, temp)-2, areaY+70+textHeight, paint);
		
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(1);
		canvas.drawLine(areaX, areaY, areaX+areaWidth, areaY, paint);
		
		paint.setColor(Color.DKGRAY);
		canvas.drawLine(areaX, areaY+areaHeight/2, areaX+areaWidth, areaY+areaHeight/2, paint);
		paint.setColor(Color.DKGRAY);
		canvas.drawLine(areaX, areaY-areaHeight/2, areaX+areaWidth, areaY-areaHeight/2, paint);
		
		paint.setColor(Color.WHITE);
		canvas.drawLine(areaX, areaY-areaHeight, areaX+areaWidth, areaY-areaHeight, paint);
		canvas.drawLine(areaX, areaY+areaHeight, areaX+areaWidth, areaY+areaHeight, paint);
		canvas.drawLine(areaX, areaY-areaHeight, areaX, areaY+areaHeight, paint);
		canvas.drawLine(areaX+areaWidth, areaY-areaHeight, areaX+areaWidth, areaY+areaHeight, paint);

		int idx = 0;
		// reference price line, offset from the middle of the chart
		int setY = (int) (((highPrice + lowPrice)/2 - refPrice)*ratio);
		int newY = areaY+setY;
		Util.Log("[ChartView.drawPriceLine] ratio:"+ratio);
		Util.Log("[ChartView.drawPriceLine] ((H-L)/2-M):"+((highPrice - lowPrice)/2 - refPrice));
		Util.Log("[ChartView.drawPriceLine] setY:"+setY);
		Util.Log("[ChartView.drawPriceLine] newY:"+newY);

		paint.setColor(Color.BLUE);
		canvas.drawLine(areaX, newY, areaX+areaWidth, newY, paint);
		paint.setColor(0xFF80FFFF);
		
		// Field 2 is scaled and subtracted from newY, so a value of 0 lies on the reference line
		// and positive values are drawn above it.
		for(int i = 0; chartRawData != null && i < chartRawData.length-1 && chartRawData.length > 2; i++)
		{
			try
			{
				String[] dotRawData0 = chartRawData[i].split("\\|");
				String[] dotRawData1 = chartRawData[i+1].split("\\|");
				int price0 = 0-(int) (Double.parseDouble(dotRawData0[2])*ratio);
				int price1 = 0-(int) (Double.parseDouble(dotRawData1[2])*ratio);
				int idx0 = Integer.parseInt(dotRawData0[0]);
				int idx1 = Integer.parseInt(dotRawData1[0]);
				int dest = (int)Double.parseDouble(dotRawData1[0])-(int)Double.parseDouble(dotRawData0[0]);
				// A jump of more than one minute draws a horizontal step followed by a vertical
				// one. A jump of exactly one draws a diagonal, and equal offsets draw nothing. idx
				// accumulates the differences, so the first row always starts at areaX whatever
				// its own offset is.
				if(idx1 - idx0 > 1)
				{
					canvas.drawLine(areaX+idx, newY+price0, areaX+idx+dest, newY+price0, paint);
					canvas.drawLine(areaX+idx+dest, newY+price0, areaX+idx+dest, newY+price1+1, paint);
				}
				else if(idx1 - idx0 == 1)
					canvas.drawLine(areaX+idx, newY+price0, areaX+idx+dest, newY+price1, paint);
				idx += dest;
			}
			catch(Exception e)
			{
				Util.Log("[ChartView.drawPriceLine] Exception:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				Util.Log("[ChartView.drawPriceLine] i:"+chartRawData[i]+" i+1:"+chartRawData[i+1]);
				Util.Log("[ChartView.drawPriceLine] chartRawData.length:"+chartRawData.length);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Ignores the measure specs: the intraday chart is measured at 320 by 240, the candlestick
	 * chart at the full screen width by chartHeight.
	 */
	public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		if(type == REALTIME)
			setMeasuredDimension(320, 240);
		else if(type >= TECHLINE)
			setMeasuredDimension(Platform.w, chartHeight);
	}
	  
	/**
	 * Returns the offered size for AT_MOST or EXACTLY and falls back to 240 for any other mode.
	 */
	private int chooseDimension(int mode, int size)
	{
		if(mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY)
			return size;
		else
			return getPreferredSize();
	}

	// in case there is no size specified
	private int getPreferredSize() 
	{
	   return 240;
	}	
	
	/**
	 * Width of the tight glyph bounds from getTextBounds, which can be narrower than the advance
	 * width that measureText reports.
	 */
	public float getStringWidth(Paint paint, String text)
	{
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		return r.width(); 		
	}
	
	public float getStringHeight(Paint paint, String text)
	{
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		return r.height(); 	
	}

	/**
	 * sPos is recomputed from rightPos before the action is handled, so the result of this move
	 * reaches sPos on the next event: rightPos 620 with width 320 gives sPos 50. A drag starts
	 * only while the crosshair is hidden. Release clamps rightPos to at least the screen width, so
	 * bar 0 cannot be pulled left of the right edge; there is no upper bound.
	 */
	public void moveXCoo(int action, float x, float y) 
	{
		sPos = (rightPos-getWidth())/barWid;
		
		if(action == MotionEvent.ACTION_DOWN)
		{
			if(!showXYLine)
			{
				isMove = true;
				tempDownPos = (int) x;
				tempRightPos = rightPos;
				Util.Log("[ChartView.moveXCoo] ACTION_DOWN tempDownPos:"+tempDownPos+" tempRightPos:"+tempRightPos);
			}
		}
		else if(action == MotionEvent.ACTION_MOVE)
		{
			if(isMove)
			{
				// Follows the finger: a drag 60 pixels to the right raises rightPos by 60, which
				// is 10 bars at barWid 6.
				rightPos = (int) (tempRightPos-(tempDownPos-x));
				Util.Log("[ChartView.moveXCoo] ACTION_MOVE rightPos:"+rightPos);
			}
		}
		else if(action == MotionEvent.ACTION_UP)
		{
			if(isMove)
			{
				isMove = false;
				
				if(rightPos < Platform.w)
					rightPos = Platform.w;
				Util.Log("[ChartView.moveXCoo] ACTION_UP rightPos:"+rightPos);
			}
		}
		
		invalidate();
	}
	
	/**
	 * A release inside the header band opens the left or right setting page when it lies within 60
	 * pixels of that edge, and toggles the crosshair anywhere else. All other events only move the
	 * crosshair position.
	 */
	public void setXYCoo(float x, float y, int actionUp) 
	{
		lineX = x;
			lineY = getLeftPaddingOffset() + y;
		Util.Log("[ChartView.setXYCoo] x:"+x+"  y:"+y+" action:"+actionUp);
		if((x < 60 && y < subMenuHi && actionUp == MotionEvent.ACTION_UP) || (x > Platform.w-60 && y < subMenuHi && actionUp == MotionEvent.ACTION_UP))
		{
			if(x < 60)
				smp.showKLineLSetting();
			else if(x > Platform.w-60)
				smp.showKLineRSetting();
		}
		else if(y < subMenuHi && actionUp == MotionEvent.ACTION_UP)
		{
			if(showXYLine)
				showXYLine = false;
			else
				showXYLine = true;
		}
	    
		invalidate();
	}
	
	/**
	 * Stores type+1, so chooser index 0 maps to TECHLINE and this call never selects REALTIME. It
	 * does not rebuild KValue, so setRawData must already have run with a candlestick type.
	 */
	public void setChart(int type)
    {
		this.type = type+1;
		invalidate();
    }

	/**
	 * Exposes the view's top padding offset to callers.
	 */
	public int getTopOffset() 
	{
		return getTopPaddingOffset(); 
	}
	
	/**
	 * Volume bars scaled between the visible minimum and maximum, so the smallest visible volume
	 * draws with zero height. The colour compares each close with the next row's close: green when
	 * lower, red when higher, gray when equal.
	 */
	private void showVolume(Canvas canvas, Paint paint)
	{
		float max = 0, min = 100000000;
		
		for(int i = sPos; i < chartRawData.length && i < sPos+dayPerWid; i++)
		{
			if(KValue[i][4] > max)
			{
				max = KValue[i][4];
			}
			if(KValue[i][4] < min)
			{
				min = KValue[i][4];
			}
		}
		float ratio1 	= (techLineHi)/(max-min);
		showTechBackLine(canvas, paint, "Volume", max, min);
		
		paint.setStyle(Paint.Style.FILL);
		for(int i = sPos; i < KValue.length-1 && i < sPos+dayPerWid; i++)
		{
			if(KValue[i][3] < KValue[i+1][3])
			{
				paint.setColor(Color.GREEN);
			}
			else if(KValue[i][3] > KValue[i+1][3])
			{
				paint.setColor(Color.RED);
			}
			else if(KValue[i][3] == KValue[i+1][3])
			{
				paint.setColor(Color.GRAY);
			}
			canvas.drawRect(rightPos-(i+1)*barWid+barWid/2, getHeight()-(KValue[i][4]-min)*ratio1, rightPos-(i+1)*barWid-barWid/2+1, getHeight(), paint);
		}
	}
	
	/**
	 * Walks from row length-1-KDDay down to 0, so each K and D value builds on row i+1. RSV is
	 * (close-lowest low)/(highest high-lowest low)*100 over KDDay rows starting at i. The first
	 * value is seeded as K = RSV/3+33 and D = K/3+33; after that K = prevK*2/3+RSV/3, so an RSV of
	 * 60 with a previous K of 50 gives 53.33.
	 */
	private void showKDJ(Canvas canvas, Paint paint)
	{
		float max = 0, min = 0;
		
		if(KValue != null)
		{
			float[] k = new float[KValue.length];
			float[] d = new float[KValue.length];
			RSValue = new float[KValue.length];
			for(int i = KValue.length-1-KDDay; i >= 0; i--)
			{
				float lo = 0, hi = 0, rsv;
				
				for(int j = i; j < KDDay+i && j < KValue.length; j++)
				{
					Util.Log("[ChartView.showKD] i:"+i+" j:"+j);
					if(j == i)
					{
						lo = KValue[i][2];
						hi = KValue[i][1];
					}
					else
					{
						if(lo > KValue[j][2])
							lo = KValue[j][2];
						if(hi < KValue[j][1])
							hi = KValue[j][1];
					}
				}
				rsv = (KValue[i][3] - lo) / (hi - lo) * 100;
				
				Util.Log("[ChartView.showKD] Lo:"+lo+" Hi:"+hi+" RSV:"+rsv);
				
				if(i == KValue.length-1-KDDay)
				{
					k[i] = rsv/3+33;
					d[i] = k[i]/3+33;
					
					if(k[i] > d[i])
					{
						max = k[i];
						min = d[i];
					}
					else
					{
						max = d[i];
						min = k[i];
					}
				}
				else
				{
					k[i] = k[i+1]*2/3 + rsv/3;
					d[i] = d[i+1]*2/3 + k[i]/3;
					
					if(max < k[i])
						max = k[i];
					if(min > k[i])
						min = k[i];
					
					if(max < d[i])
						max = d[i];
					if(min > d[i])
						min = d[i];
				}
			}
			float ratio1 	= (techLineHi)/(max-min);
			showTechBackLine(canvas, paint, "KD", max, min);
			
			showTeckCommonLine(canvas, paint, k, ratio1, min, Color.GREEN);
			showTeckCommonLine(canvas, paint, d, ratio1, min, Color.RED);
		}
	}
	
	/**
	 * EMAs run from the last row toward row 0, starting from the zeroed last entry, with weight
	 * 2/(n+1): for period 12, ema = (prev*11+close*2)/13. DIF is ema1-ema2, the signal line
	 * applies the same smoothing with MACDDay, and the histogram is DIF minus the signal. Only DIF
	 * and the signal are drawn, and because max and min start at 0 the range always includes zero.
	 */
	private void showMACD(Canvas canvas, Paint paint)
	{
		if(KValue != null)
		{
			float[] ema1 = new float[KValue.length];
			float[] ema2 = new float[KValue.length];
			float[] dif = new float[KValue.length];
			float[] xmacd = new float[KValue.length];
			float[] macd = new float[KValue.length];
			float max = 0, min = 0;
			
			for(int i = KValue.length-2; i >= 0; i--)
			{
				ema1[i] = (ema1[i+1] * (MACDEma1-1) + KValue[i][3] * 2.0f)/(MACDEma1+1);
				ema2[i] = (ema2[i+1] * (MACDEma2-1) + KValue[i][3] * 2.0f)/(MACDEma2+1);
				dif[i] = (ema1[i] - ema2[i]);
				xmacd[i] = (xmacd[i+1] * (MACDDay-1) + dif[i] * 2.0f)/(MACDDay+1);
				macd[i] = (dif[i] - xmacd[i]);
				Util.Log("[ChartView.showMACD] i:"+i+" xmacd:"+xmacd[i]+" macd:"+macd[i]+" diff:"+dif[i]);
				
				if(max < dif[i])
					max = dif[i];
				if(min > dif[i])
					min = dif[i];
				
				if(max < macd[i])
					max = macd[i];
				if(min > macd[i])
					min = macd[i];
				
				if(max < xmacd[i])
					max = xmacd[i];
				if(min > xmacd[i])
					min = xmacd[i];
			}
			float ratio1 	= (techLineHi)/(max-min);
			
			showTechBackLine(canvas, paint, "MACD", max, min);
			
			showTeckCommonLine(canvas, paint, xmacd, ratio1, min, Color.GREEN);
			showTeckCommonLine(canvas, paint, dif, ratio1, min, Color.RED);
		}
	}
	
	/**
	 * For each row, sums the close changes between rows j and j+1 over the period: positive
	 * changes go to Up and negative ones to Dn, which is then made positive. RSI =
	 * 100-100/(1+Up/Dn), so Up 3 and Dn 1 give RS 3 and RSI 75. The outer bound keeps j+1 inside
	 * the array, and the trailing entries stay 0 but are still drawn.
	 */
	private void showRSI(Canvas canvas, Paint paint)
	{
		float max = 0, min = 0;
		
		if(KValue != null)
		{
			float RSValue1[] = new float[KValue.length];
			float RSValue2[] = new float[KValue.length];
			
			for(int i = 0; i < KValue.length-RSDay1-1; i++)
			{
				float Up = 0, Dn = 0;
				
				for(int j = i; j < RSDay1+i && j < KValue.length; j++)
				{
					float temp = KValue[j][3] - KValue[j+1][3];
					if(temp > 0)
						Up = Up + temp;
					else
						Dn += temp;
				}
				Dn *= -1;
				float RS = Up / Dn;
				RSValue1[i] = 100 - 100/(1+RS);
				
				// The first RSI series seeds max and min; the second series only widens them, so
				// both lines share one scale.
				if(i == 0)
				{
					max = RSValue1[i];
					min = RSValue1[i];
				}
				else
				{
					if(max < RSValue1[i])
						max = RSValue1[i];
					if(min > RSValue1[i])
						min = RSValue1[i];
				}
			}
			
			for(int i = 0; i < KValue.length-RSDay2-1; i++)
			{
				float Up = 0, Dn = 0;
				
				for(int j = i; j < RSDay2+i && j < KValue.length; j++)
				{
					float temp = KValue[j][3] - KValue[j+1][3];
					if(temp > 0)
						Up = Up + temp;
					else
						Dn += temp;
				}
				Dn *= -1;
				float RS = Up / Dn;
				RSValue2[i] = 100 - 100/(1+RS);
				
				if(max < RSValue2[i])
					max = RSValue2[i];
				if(min > RSValue2[i])
					min = RSValue2[i];
			}

			float ratio1 	= (techLineHi)/(max-min);
			showTechBackLine(canvas, paint, "RSI", max, min);
			
			showTeckCommonLine(canvas, paint, RSValue1, ratio1, min, Color.GREEN);
			showTeckCommonLine(canvas, paint, RSValue2, ratio1, min, Color.RED);
		}
	}
	
	/**
	 * Percent distance of the close from the average close of BIASDay rows starting at the same
	 * row: a close of 105 against an average of 100 gives 5.
	 */
	private void showBIAS(Canvas canvas, Paint paint)
	{
		float max = 0, min = 0;
		
		if(KValue != null)
		{
			float[] BIASValue = new float[KValue.length-BIASDay];
			
			for(int i = 0; i < KValue.length-BIASDay; i++)
			{
				float avg = 0;
				for(int j = i; j < BIASDay+i; j++)
				{
					avg += KValue[j][3];
				}
				avg = avg/(float)BIASDay;
				
				BIASValue[i] = ((KValue[i][3] - avg)/avg)*100;
				
				if(i == 0)
				{
					max = BIASValue[i];
					min = BIASValue[i];
				}
				else
				{
					if(max < BIASValue[i])
						max = BIASValue[i];
					if(min > BIASValue[i])
						min = BIASValue[i];
				}
			}
			
			float ratio1 	= (techLineHi)/(max-min);
			showTechBackLine(canvas, paint, "BIAS", max, min);
			
			showTeckCommonLine(canvas, paint, BIASValue, ratio1, min, Color.GREEN);
		}
	}
	
	/**
	 * Equals (close-Ln)/(Hn-Ln)*100 over WILLDay rows, so Hn 110, Ln 100 and a close of 104 give
	 * 40.
	 */
	private void showWillam(Canvas canvas, Paint paint)
	{
		float max = 0, min = 0;
		
		if(KValue != null)
		{
			float[] willValue = new float[KValue.length-WILLDay];
			
			for(int i = 0; i < KValue.length-WILLDay; i++)
			{
				float Hn = 0, Ln = 0;
				for(int j = i; j < WILLDay+i; j++)
				{
					if(j == i)
					{
						Hn = KValue[j][1];
						Ln = KValue[j][2];
					}
					else
					{
						if(KValue[j][1] > Hn)
							Hn = KValue[j][1];
						
						if(KValue[j][2] < Ln)
							Ln = KValue[j][2];
					}
				}
				
				willValue[i] = 100-(Hn - KValue[i][3])/(Hn - Ln)*100;
				
				if(i == 0)
				{
					max = willValue[i];
					min = willValue[i];
				}
				else
				{
					if(max < willValue[i])
						max = willValue[i];
					if(min > willValue[i])
						min = willValue[i];
				}
			}
			
			float ratio1 	= (techLineHi)/(max-min);
			showTechBackLine(canvas, paint, "WILLIAM", max, min);
			
			showTeckCommonLine(canvas, paint, willValue, ratio1, min, Color.GREEN);
		}
	}
	
	/**
	 * Percent of the PSYDay rows whose close is above the next row's close: 6 of 9 gives 66.67.
	 * The bound on i keeps j+1 at or below the last row.
	 */
	private void showPSY(Canvas canvas, Paint paint)
	{
		float max = 0, min = 0;
		
		if(KValue != null)
		{
			float[] psyValue = new float[KValue.length-PSYDay];
			
			for(int i = 0; i < KValue.length-PSYDay; i++)
			{
				float days = 0;
				for(int j = i; j < PSYDay+i; j++)
				{
					if(KValue[j][3] > KValue[j+1][3])
						days += 1;
				}
				psyValue[i] = days/(float)PSYDay*100;
				
				if(i == 0)
				{
					max = psyValue[i];
					min = psyValue[i];
				}
				else
				{
					if(max < psyValue[i])
						max = psyValue[i];
					if(min > psyValue[i])
						min = psyValue[i];
				}
			}
			
			float ratio1 	= (techLineHi)/(max-min);
			showTechBackLine(canvas, paint, "PSY", max, min);
			
			showTeckCommonLine(canvas, paint, psyValue, ratio1, min, Color.GREEN);
		}
	}
	
	/**
	 * Close minus the close MTMDay rows further along the array.
	 */
	private void showMTM(Canvas canvas, Paint paint)
	{
		float max = 0, min = 0;
		
		if(KValue != null)
		{
			float[] mtmValue = new float[KValue.length-MTMDay];
			
			for(int i = 0; i < KValue.length-MTMDay; i++)
			{
				mtmValue[i] = KValue[i][3] - KValue[MTMDay+i][3];
				
				if(i == 0)
				{
					max = mtmValue[i];
					min = mtmValue[i];
				}
				else
				{
					if(max < mtmValue[i])
						max = mtmValue[i];
					if(min > mtmValue[i])
						min = mtmValue[i];
				}
			}
			
			float ratio1 	= (techLineHi)/(max-min);
			showTechBackLine(canvas, paint, "MTM", max, min);
			
			showTeckCommonLine(canvas, paint, mtmValue, ratio1, min, Color.GREEN);
		}
	}
	
	/**
	 * Starts at 0 on the last row and moves toward row 0. Each step adds that row's volume when
	 * its close is above the next row's close, subtracts it when below, and carries the total
	 * forward when equal.
	 */
	private void showOBV(Canvas canvas, Paint paint)
	{
		float max = 0, min = 0;
		
		if(KValue != null)
		{
			float[] obvValue = new float[KValue.length];
			
			for(int i = obvValue.length-1; i >= 0; i--)
			{
				if(i == obvValue.length-1)
				{
					obvValue[i] = 0;
					max = obvValue[i];
					min = obvValue[i];
					continue;
				}
				
				if(KValue[i][3] > KValue[i+1][3])
				{
					obvValue[i] = obvValue[i+1]+KValue[i][4]; 
				}
				else if(KValue[i][3] < KValue[i+1][3])
				{
					obvValue[i] = obvValue[i+1]-KValue[i][4]; 
				}
				else
				{
					obvValue[i] = obvValue[i+1];
				}
				
				Util.Log("[ChartView.comOBV] obvValue "+i+":"+obvValue[i]);
				
				if(max < obvValue[i])
					max = obvValue[i];
				if(min > obvValue[i])
					min = obvValue[i];
			}
			
			float ratio1 	= (techLineHi)/(max-min);
			showTechBackLine(canvas, paint, "OBV", max, min);
			
			showTeckCommonLine(canvas, paint, obvValue, ratio1, min, Color.GREEN);
		}
	}
	
	/**
	 * Joins data[i] to data[i+1] for the visible rows, offset one pixel left of the bar grid. Y is
	 * measured up from chartHeight while showTechBackLine measures from getHeight, and the two
	 * agree only while the view keeps the height set in onMeasure.
	 */
	private void showTeckCommonLine(Canvas canvas, Paint paint, float[] data, float ratio, float min, int color)
	{
		paint.setColor(color);
		Util.Log("[ChartView.showTeckCommonLine] StartTime:"+System.currentTimeMillis());
		for(int i = sPos; i < data.length-1 && i < sPos+dayPerWid; i++)
		{
			canvas.drawLine(rightPos-i*barWid-1, chartHeight-(data[i] - min)*ratio, rightPos-(i+1)*barWid-1, chartHeight-(data[i+1] - min)*ratio, paint);
		}
		Util.Log("[ChartView.showTeckCommonLine] EndTime:"+System.currentTimeMillis());
	}
	
	/**
	 * Four grid lines rise from min in quarter steps of the range: max 80 and min 20 give a gap of
	 * 15 and labels 20, 35, 50 and 65. Labels are cast to long, so fractional values lose their
	 * decimals. The title sits just above the top grid line.
	 */
	private void showTechBackLine(Canvas canvas, Paint paint, String title, float max, float min)
	{
		float gap = (max-min)/4;
		float ratio1 	= (techLineHi)/(max-min);
		for(int i = 0; i < 4; i++)
		{
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(0, getHeight()-i*gap*ratio1, Platform.w, getHeight()-i*gap*ratio1, paint);
			paint.setColor(Color.CYAN);
			String temp = ""+(long)(i*gap+min);
			if(temp.lastIndexOf(".") > 0)
				temp = temp.substring(0, temp.indexOf("."));
			canvas.drawText(""+temp, getWidth()-getStringWidth(paint, temp), getHeight()-i*gap*ratio1, paint);
		}
		paint.setColor(Color.RED);
		canvas.drawText(title, 0, getHeight()-3*gap*ratio1-2, paint);
	}
}
