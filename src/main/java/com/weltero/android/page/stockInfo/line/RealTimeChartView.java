/*
 * Draws an intraday chart on a SurfaceView: a price line over a volume histogram for one stock
 * held in a Hashtable. setStock sets the price-axis bounds H and L and the reference price M.
 * setRawData turns "|"-separated records into segment endpoints and calls doDraw. setRawData must
 * come after setStock, because its scale and baseline come from H, L and M. doDraw draws only
 * while surfaceCreated has supplied a holder, and onTouch toggles a zoomed range and redraws
 * through the same path.
 */
package com.weltero.android.page.stockInfo.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.weltero.IStockKey;
import com.weltero.android.Platform;
import com.weltero.util.Util;

import java.util.Hashtable;

public class RealTimeChartView extends SurfaceView implements SurfaceHolder.Callback  {

	/**
	 * Type codes compared with type; only REALTIME produces a drawing in doDraw. EverUnionTECHLINE
	 * and KDJ share the value 2.
	 */
	public static  int REALTIME	 	= 0;
	public static  int TECHLINE  		= 1;
	public static  int EverUnionTECHLINE	= 2;
	public static  int KDJ        	= 2;
	public static  int MACD       	= 3;
	public static  int RSI        	= 4;
	public static  int BIAS       	= 5;
	public static  int WILLIAM    	= 6;
	public static  int PSY        	= 7;
	public static  int MTM        	= 8;
	public static  int OBV        	= 9;
	public static  int EverUnion01    = 10;
	
	public int subMenuHi = 51;
	
	public int KLineHi = 0;
	
	private SurfaceHolder mHolder;
	
	private int techLineHi = 60;
	
	/**
	 * Measured view height in pixels; doDraw also scales the logical chart height of 240 units to
	 * it.
	 */
	private int h = 0;
	
	private int sPos = 0;
 
	/**
	 * Logical chart units: the price area spans 2*areaHeight centred on Y, and the volume area
	 * spans one areaHeight below it.
	 */
	private int areaHeight = 70;
	private int areaWidth = 271;
	
	private float lineX = Platform.w;
	private float lineY = -1;
	
	/**
	 * Logical origin: X is the left edge of both areas, Y the vertical centre of the price area.
	 */
	private int X = 40;
	private int Y = 80;
	
	// Chart Data
	private float[][] KValue = null;
		
	private float[] KValue1 = null;
	private float[] KValue2 = null;
	private float[] KValue3 = null;
	
	private double H;
	private double L;
	private double M;
		
	private float[] MarsBar;
 
	// Draw Data
	String[] dt = null;
	public int type;
 
	
	private String kType = "";

	
	/**
	 * Running x offset in setRawData, the sum of index gaps from the first record.
	 */
	private int idx = 0;
	
	/**
	 * Per record pair i, the start ([0]) and end ([1]) coordinates of the drawn segment.
	 */
	private float[][] _x;
	private float[][] _y;
	/**
	 * Index gap between record i and i+1: above 1 draws a step, 1 draws a diagonal, anything else
	 * is skipped.
	 */
	private float[] idxFlag;
	
	private int barWid = 6;
	
	/**
	 * Parallel arrays: x offsets from X and their time labels, one unit per minute (for example 75
	 * units from 08:45 to 10:00).
	 */
	int[] timeGap = new int[]{0,60,2*60,3*60,4*60};
	String[] timeGapStr = new String[]{"09:00","10:00","11:00","12:00","13:00"};
	/**
	 * Holds the last array passed to setRawData for this instance.
	 */
	private String[] chartRawData;
	
	private float[] DMAValue;
	private float[] KMAValue;
	
	private Hashtable stock;
	

	private boolean isZoomIn = false;
	
	Handler repaintHandler;
	
	private int dayPerWid;
	
	
	/**
	 * Sizes the view from Platform.h, applies the stock, widens the time axis for some stock
	 * types, and creates the repaint handler.
	 */
	public RealTimeChartView(Context context, int type, Hashtable stock) {
		super(context);
		 
		this.getHolder().addCallback(this);
		
		Util.Log("TechLine: StockMainPage.showTechChart Start" );
		Util.Log("TechLine: [ChartView]" );
		
		Util.Log("TechLine: [ChartView] type:"+type);
		Util.Log("TechLine: [ChartView] stock:"+stock);
		
		this.setTag("RealTimeChartView");
		
		// For Platform.h 480, KLineHi comes from this branch's h: 480-244 = 236, so 236-51-60-12 =
		// 113. dayPerWid is Platform.w/6.
		if(Platform.h == 480){
			h = 345;
			h = Platform.h- 18 - 36 - 50 - 140;
			KLineHi = h - subMenuHi - techLineHi-12;
			dayPerWid = Platform.w/barWid;
		}else if(Platform.h == 320){
			h = 210;
			h = Platform.h- 18 - 36 - 50 - 140;
			techLineHi = 40;
			KLineHi = h - subMenuHi - techLineHi-12;
			dayPerWid = Platform.w/barWid;
		}else if(Platform.h == 355){
			h = 165;
			KLineHi = h - subMenuHi - techLineHi-12;
			
			dayPerWid = Platform.w/barWid;
		}else if(Platform.h > 480){
			h = Platform.h + 345 - 480;
			KLineHi = h - subMenuHi - techLineHi-12;
			
			dayPerWid = Platform.w/barWid;
			
		}
		
		// Final h for every platform: Platform.h minus 244, or minus 194 when MenuKey is "1" and
		// ServiceProvider is not "wm". onMeasure reports this value.
		h = Platform.h- 18 - 36 - 50 - 140;
		if(Platform.MenuKey.equals("1") && !Platform.ServiceProvider.equals("wm")) h = Platform.h- 18 - 36  - 140;
		Util.Log("TechLine: [ChartView] Platform.h="+Platform.h+" h="+h+" techLineHi="+techLineHi+" KLineHi="+KLineHi+" dayPerWid="+dayPerWid );
		this.setType(type);
		this.setStock(stock);
		
		// Uses the final h: with h 236, KLineHi = (236-51-12)/3 = 57.
		if(type == EverUnion01){
			KLineHi = (h - subMenuHi - 12)/3;
		}
		// Types "f" and "o" add 30 units and start the axis at 08:45; type "n" adds 150 units and
		// two extra hourly ticks.
		if(stock != null && (((String)stock.get(IStockKey.TYPE)).equals("f") ||((String)stock.get(IStockKey.TYPE)).equals("o") )){
			
			Util.Log("[ChartView] Stock Type:"+(String)stock.get(IStockKey.TYPE) );
			areaWidth += 30;
			timeGap = new int[]{0,75,135,195,255};
			timeGapStr = new String[]{"08:45","10:00","11:00","12:00","13:00"};
		}else if(stock != null && ((String)stock.get(IStockKey.TYPE)).equals("n")){
			Util.Log("[ChartView] Stock Type:"+(String)stock.get(IStockKey.TYPE) );
			areaWidth += 150;
			timeGap = new int[]{0,60,2*60,3*60,4*60,5*60,6*60};
			timeGapStr = new String[]{"09:00","10:00","11:00","12:00","13:00","14:00","15:00"};
		}
		
		// Created in the constructor, so it binds to the constructing thread's looper. Its
		// messages invalidate the view on that thread.
		repaintHandler = new Handler(){
			
			   public void handleMessage(Message msg) {
				    RealTimeChartView.this.invalidate();
			   }
		};
			
	}

	


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Util.Log("[ChartView.onFinishInflate] "+getWidth()+" x "+getHeight());
	}
	
	public void setType(int type) {
		this.type = type;
	}
	public void setKType(String type) {
		Util.Log("TechLine: ChartView.setKType "+type);
		this.kType = type;
	}
	
	/**
	 * Recomputes the bounds, rebuilds the geometry from the last raw data, and then requests an
	 * invalidate through the handler.
	 */
	public void setStockFromOut(Hashtable stock){
		this.setStock(stock);
		this.setRawData(this.chartRawData);
		
		repaintHandler.sendMessage(repaintHandler.obtainMessage());
	}
			
	/**
	 * A null stock leaves every field unchanged. The result is H and L with M folded in, unless
	 * zoomed.
	 */
	public void setStock(Hashtable stock) {
		if (stock != null) {
			this.stock = stock;
			Util.Log("[ChartView.setStock] TYPE:"+stock.get(IStockKey.TYPE) );
			Util.Log("[ChartView.setStock] LOW_BOUND:"+stock.get(IStockKey.LOW_BOUND) );
			Util.Log("[ChartView.setStock] UPPER_BOUND:"+stock.get(IStockKey.UPPER_BOUND) );
			
			Util.Log("[ChartView.setStock] HIGH:"+stock.get(IStockKey.HIGH) );
			Util.Log("[ChartView.setStock] LOW:"+stock.get(IStockKey.LOW) );
			Util.Log("[ChartView.setStock] REFERENCY_PRICE:"+stock.get(IStockKey.REFERENCY_PRICE) );
			
			
			// For these types the bounds are the day's HIGH and LOW, widened by 0.1%.
			if(stock != null && (stock.get(IStockKey.TYPE)!=null) && 
					(stock.get(IStockKey.TYPE).equals("n") || stock.get(IStockKey.TYPE).equals("f") || stock.get(IStockKey.TYPE).equals("t")  ||stock.get(IStockKey.TYPE).equals("o") )){
				
				try{
					Util.Log("[ChartView.setStock] HIGH:"+stock.get(IStockKey.HIGH) );
					Util.Log("[RealTimeChartView.setStock] LOW:"+stock.get(IStockKey.LOW) );
					H = Double.parseDouble((String) stock.get(IStockKey.HIGH));
					L = Double.parseDouble((String) stock.get(IStockKey.LOW));
					Util.Log("[RealTimeChartView.setStock] HIGH:"+H );
					Util.Log("[RealTimeChartView.setStock] LOW:"+L );
					// For example, high 100 and low 50 give H 100.1 and L 49.95.
					H = (H+H*0.001);
					L = (L-L*0.001);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}else if(stock != null){
				// Other types use HIGH/LOW only when both bounds are absent; otherwise each
				// present bound replaces H or L, and an absent one keeps its earlier value.
				try{
					if(stock.get(IStockKey.UPPER_BOUND)==null && stock.get(IStockKey.LOW_BOUND)==null ){
						H = Double.parseDouble((String) stock.get(IStockKey.HIGH));
						L = Double.parseDouble((String) stock.get(IStockKey.LOW));
						H = (H+H*0.001);
						L = (L-L*0.001);
					}else{
						
						if(stock.get(IStockKey.UPPER_BOUND)!=null ){
							H = Double.parseDouble((String) stock.get(IStockKey.UPPER_BOUND));
							Util.Log("[RealTimeChartView.setStock] LOW_BOUND:"+H );

						}
						
						if(stock.get(IStockKey.LOW_BOUND)!=null ){
							L = Double.parseDouble((String) stock.get(IStockKey.LOW_BOUND));
							Util.Log("[RealTimeChartView.setStock] UPPER_BOUND:"+L );

						}
						
					}
				}catch (Exception e) {
					Util.Log("[RealTimeChartView.setStock] Exception "+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" );
					Util.Log("[RealTimeChartView.setStock] Symbol:"+stock.get(IStockKey.SYMBOL)+" Type:"+stock.get(IStockKey.TYPE)+" High:"+stock.get(IStockKey.HIGH)+"  UPPER_BOUND:"+(String)stock.get(IStockKey.UPPER_BOUND) );
					// keep H only when it is valid and L is still unset
					if(!(H>0 && L==0)){
						H = 0;
						L = 0;
					}
					e.printStackTrace();
					
					// Returns before M is read and before zoom is applied, so the partial H and L
					// stay.
					return;
				}
			}
			// Without REFERENCY_PRICE, M keeps its earlier value, which starts at 0.
			if(stock.get(IStockKey.REFERENCY_PRICE)!= null) M = Double.parseDouble((String) stock.get(IStockKey.REFERENCY_PRICE));
				
			// Stretches the range so the reference line falls inside the frame. For example, L 99
			// and M 98.5 give L 98.5.
			if(M<L) L = M;
			if(M>H) H = M;
			
			// Zoom replaces the range with raw HIGH and LOW, with no margin and without M.
			if(isZoomIn){
				try{
					H = Double.parseDouble((String) stock.get(IStockKey.HIGH));
					L = Double.parseDouble((String) stock.get(IStockKey.LOW));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Null data is ignored and keeps the earlier geometry. Record fields: [0] integer index, [1]
	 * hex volume, [2] price measured from M.
	 */
	public void setRawData(String[] data) {
		if (data != null) {
			this.chartRawData = data;
			
			// Pixels per price unit across the 140-unit price area. For example, H 101 and L 99
			// give 70. H equal to L makes this infinite.
			float ratio = (float)((areaHeight*2)/(H-L));
			// newY is the row of M. For example, H 101, L 99 and M 100 give setY 0 and newY 80.
			int setY = (int)(((H+L)/2-M) * ratio);
			int newY= Y+setY;				
			idx = 0;
			Util.Log("TechLine: RealTimeChartView.setRawData setY="+setY);
			Util.Log("TechLine: RealTimeChartView.setRawData newY="+newY);
			
			// Sized to the record count; the last slot is never filled, since pairs stop at
			// length-2.
			_x = new float[data.length][2];
			_y = new float[data.length][2];
			idxFlag = new float[data.length];
					
			Util.Log("[RealTimeChartView.drawPriceLine] chartRawData.length:"+chartRawData.length);
			Util.Log("[RealTimeChartView.drawPriceLine] idxFlag.length:"+idxFlag.length);
			// Runs only with at least two records, pairing each record with the next.
			for(int i=0;idxFlag.length==chartRawData.length && chartRawData!=null && i<chartRawData.length-1 && chartRawData.length>=2;i++){
				int dest = 0;
				try{
					String[] dotRawData0 = chartRawData[i].split("\\|");
					String[] dotRawData1 = chartRawData[i+1].split("\\|");
					dest = (int)Double.parseDouble(dotRawData1[0])-(int)Double.parseDouble(dotRawData0[0]);
					int price0 = 0-(int)(Double.parseDouble(dotRawData0[2])*ratio);
					int price1 = 0-(int)(Double.parseDouble(dotRawData1[2])*ratio);
					int idx0    = Integer.parseInt(dotRawData0[0]);
					int idx1    = Integer.parseInt(dotRawData1[0]);
					idxFlag[i] = idx1 - idx0;
					// Step: with ratio 70 and newY 80, a field value of 0.5 gives y = 80-35 = 45.
					// The end y is shifted 1 pixel down.
					if(idx1 - idx0>1){
						_x[i][0] = X+idx;
						_x[i][1] = X+idx+dest;
						_y[i][0] = newY+price0;
						_y[i][1] = newY+price1+1;
					}else if(idx1 - idx0==1){
						_x[i][0] = X+idx;
						_x[i][1] = X+idx+dest;
						_y[i][0] = newY+price0;
						_y[i][1] = newY+price1;
					}
					// x is relative to the first entry's index. A pair that fails to parse keeps
					// idxFlag 0, so it is skipped, but later points are still advanced by its gap.
					
				}catch (Exception e) {
					Util.Log("[RealTimeChartView.drawPriceLine] Exception:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" );
					Util.Log("[RealTimeChartView.drawPriceLine] i:"+chartRawData[i]+" i+1:"+chartRawData[i+1]);
					Util.Log("[RealTimeChartView.drawPriceLine] chartRawData.length:"+chartRawData.length);
					e.printStackTrace();
				}
				// Runs even after an exception, with dest still 0 when the first parse failed.
				idx+=dest;
				
				
				
			}
			// Draws at once; this has no effect until the surface exists.
			doDraw();
			
		}
	}
	
	/**
	 * Locks the whole surface, draws the chart only for REALTIME, and posts the canvas. Other
	 * types post the surface without drawing on it.
	 */
	public void doDraw(){
		Util.Log("TechLine: RealTimeChartView.onDraw ");
		
		// Before surfaceCreated supplies the holder, or after surfaceDestroyed clears it, nothing
		// is drawn. surfaceCreated then draws once.
		if(mHolder!=null){
			Canvas canvas = mHolder.lockCanvas();
			if (type == REALTIME) {
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				// A new Paint is black by default, so this clears the surface in pixel coordinates
				// before scaling.
				canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
				
				// scale the chart's logical coordinates to the view's size
				float xRatio = (float)Platform.w/(areaWidth+X);
				// The logical size is 311 by 240 units by default. For example, width 480 gives
				// xRatio 480/311 ≈ 1.54, and h 236 gives yRatio 236/240 ≈ 0.98.
				float yRatio = (float)h/(areaHeight*3+30);
				
				Util.Log("[RealTimeChartView.onDraw] Ratio:"+xRatio+" "+yRatio );
				canvas.scale(xRatio,yRatio);
				
				Util.Log("[RealTimeChartView.onDraw] 11" );
				drawPriceLine(canvas);
				
				Util.Log("[RealTimeChartView.onDraw] 22" );
					
				drawVolumeLine(canvas);
				
				Util.Log("[RealTimeChartView.onDraw] 33" );
				
			}
			// Posted even for non-REALTIME types, which releases the lock taken above.
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Draws the volume frame and its grid, then scales bars so the largest volume fills
	 * areaHeight, and labels five levels.
	 */
	public void drawVolumeLine(Canvas canvas) {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);// apply anti-alias
		
		float max = 0;
		float textHeight = getStringHeight(paint, "A")/2;
		
		// 70/5 = 14 units between the four inner grid lines.
		int gap = areaHeight/5;
		paint.setColor(Color.DKGRAY);
		for(int i=1;i<5;i++){
			canvas.drawLine(X, Y+areaHeight*1+gap*i, X+areaWidth, Y+areaHeight*1+gap*i, paint);
		}
		
		paint.setColor(Color.WHITE);
		canvas.drawLine(X, Y+areaHeight*2, X+areaWidth, Y+areaHeight*2, paint);
		canvas.drawLine(X, Y+areaHeight*1, X, Y+areaHeight*2, paint);
		canvas.drawLine(X+areaWidth-1, Y+areaHeight*1, X+areaWidth-1, Y+areaHeight*2, paint);
		
		if(chartRawData != null) {
			int[] data = new int[chartRawData.length];
			
			String[] timeStr = new String[]{"09:00","10:00","11:00","12:00","13:00"};
			
			// volume is the second field, in hex
			for(int i=0;chartRawData!=null && i<chartRawData.length;i++){
				String[] dotRawData = chartRawData[i].split("\\|");
				if(dotRawData.length >= 2) {
					// Records with fewer than two fields count as volume 0.
					data[i] = Integer.parseInt(dotRawData[1],16);
										
					if(data[i]>max){
						max = data[i];
					}
				}
			}
	 
			// With no volume, or all volumes 0, max becomes 1 so the ratio below stays finite.
			if(max==0){
				max = 1;
			}
			
			// For example, max 700 gives 0.1 units per volume, so the largest bar is 70 units
			// tall.
			float ratio = (float)areaHeight/(max);
			
			gap = areaHeight/5;
			paint.setColor(Color.YELLOW);
			paint.getFontMetrics();
			String gapStr = "";
			for(int i=0;i<5;i++){
				// Label i is max*i/5 at height 14*i, the same scale as the bars. For example, max
				// 700 labels 0, 140, 280, 420 and 560.
				gapStr = Util.getPoint0(max/5*i);
				canvas.drawText(gapStr, X-getStringWidth(paint, gapStr)-3, Y+areaHeight*2-gap*i+textHeight, paint);
			}
			
			int idx = 0;
			for (int i = 0; chartRawData!=null && i < chartRawData.length && chartRawData.length >= 1; i++) {
				String[] dotRawData = chartRawData[i].split("\\|");
				
				if (dotRawData != null && dotRawData.length >= 1) {
					
					try{
						// Bars sit at X plus the record's own index, not at an offset from the
						// first record as in the price line. Records that fail to parse draw no
						// bar.
						idx = Integer.parseInt(dotRawData[0]);
						
						canvas.drawLine(X+idx, Y+areaHeight*2, X+idx, Y+areaHeight*2-(data[i]*ratio), paint);
				 
					}catch (Exception e) {
					}
					

				}
			} 
			
		}
		
	}

	public void drawPriceLine(Canvas canvas) {

			// Same scale as setRawData; it must match, or the reference line and the price
			// segments would disagree.
			float ratio = (float)((areaHeight*2)/(H-L));
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);// apply anti-alias
			paint.setColor(Color.WHITE);
			float textHeight = getStringHeight(paint, "A")/2;

			String dt = (String)stock.get(IStockKey.DATE)+" "+(String)stock.get(IStockKey.TIME);
			// Right-aligned 10 units left of logical x 320, at twice the half-height of "A".
			canvas.drawText(dt, 320-getStringWidth(paint, dt)-10, textHeight*2, paint);
		
			paint.setTextSize(paint.getTextSize()-2);
			
			// price labels, cut to two decimals
			String temp = H+"";
			// Truncates rather than rounds to two decimals. For example, "100.4567" becomes
			// "100.45".
			if(temp.indexOf(".")>0&&temp.length()-temp.indexOf(".")>3) temp = temp.substring(0,temp.indexOf(".")+3);
			canvas.drawText(temp,		X - getStringWidth(paint, temp)-2, Y-areaHeight+textHeight, paint);
			// Five labels from H down to L at 35-unit steps. For example, H 101 and L 99 give
			// 101.0, 100.5, 100.0, 99.5 and 99.0.
			double gap = (H-L)/4;
			Util.Log("[RealTimeChartView.drawPriceLine] gap:"+gap );
			temp = H-gap+"";
			if(temp.indexOf(".")>0&&temp.length()-temp.indexOf(".")>3) temp = temp.substring(0,temp.indexOf(".")+3);
			canvas.drawText(temp,		X - getStringWidth(paint, temp)-2, Y-(areaHeight/2)+textHeight, paint);

			
			temp = H-2*gap+"";
			if(temp.indexOf(".")>0&&temp.length()-temp.indexOf(".")>3) temp = temp.substring(0,temp.indexOf(".")+3);
			canvas.drawText(temp+"",	X - getStringWidth(paint, temp)-2, Y+textHeight, paint);
 
			temp = (H-3*gap)+"";
			if(temp.indexOf(".")>0&&temp.length()-temp.indexOf(".")>3) temp = temp.substring(0,temp.indexOf(".")+3);
			canvas.drawText(temp, 		X - getStringWidth(paint, temp)-2, Y+(areaHeight/2)+textHeight, paint);
			
			temp = L+"";
			if(temp.indexOf(".")>0&&temp.length()-temp.indexOf(".")>3) temp = temp.substring(0,temp.indexOf(".")+3);
			canvas.drawText(temp,	X - getStringWidth(paint, temp)-2, Y+areaHeight+textHeight, paint);
			
			paint.setColor(Color.DKGRAY);
			paint.setStrokeWidth(1);
			canvas.drawLine(X, Y, X + areaWidth, Y, paint);
	
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(X, Y + (areaHeight / 2), X + areaWidth, Y + (areaHeight / 2), paint);
			
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(X, Y -(areaHeight / 2), X + areaWidth, Y -(areaHeight / 2), paint);
			
			paint.setColor(Color.WHITE);
			canvas.drawLine(X, Y-areaHeight, X + areaWidth, Y-areaHeight, paint);
			canvas.drawLine(X, Y+areaHeight, X + areaWidth, Y+areaHeight, paint);
			canvas.drawLine(X, Y-areaHeight, X, Y+areaHeight, paint);
			canvas.drawLine(X+areaWidth-1, Y-areaHeight, X + areaWidth-1, Y+areaHeight, paint);
			
			
			for(int i=0;i<timeGap.length;i++){
				paint.setColor(Color.WHITE);

				canvas.drawText(timeGapStr[i], X+timeGap[i]-13, Y+areaHeight*2+textHeight+12, paint);
				paint.setColor(Color.DKGRAY);
				
				// Tick 0 lies on the left border, so only later ticks draw dividers; in the volume
				// area they start 5 units below its top.
				if(i>0){
					canvas.drawLine(X+timeGap[i], Y-areaHeight+1, X+timeGap[i], Y+areaHeight, paint);
					canvas.drawLine(X+timeGap[i], Y+areaHeight+5, X+timeGap[i], Y+areaHeight*2, paint);
				}
				
			}
		
			
			int setY = (int)(((H+L)/2-M) * ratio);
			
			int newY= Y+setY;
			
			// reference price line
			if(!isZoomIn){	
				// While zoomed, H and L are raw HIGH and LOW and do not include M, so this row
				// could fall outside the frame.
				paint.setColor(Color.BLUE);
				canvas.drawLine(X, newY, X + areaWidth, newY, paint);
			}
			
			
			paint.setColor(0xff80ffff);
			
			if(_x!=null && _y!=null && idxFlag!=null){
				for(int i=0;idxFlag!=null && i<idxFlag.length-1 && idxFlag.length>=2;i++){
					// Step drawn as a flat run at the first price, then a rise to the second
					// price; each line is doubled 1 pixel to the left.
					if(idxFlag[i] > 1){
						canvas.drawLine(_x[i][0], _y[i][0], _x[i][1], _y[i][0], paint);
						canvas.drawLine(_x[i][0]-1, _y[i][0], _x[i][1]-1, _y[i][0], paint);
						canvas.drawLine(_x[i][1], _y[i][0], _x[i][1], _y[i][1], paint);
						canvas.drawLine(_x[i][1]-1, _y[i][0], _x[i][1]-1, _y[i][1], paint);
						
					}else if(idxFlag[i] == 1){
						canvas.drawLine(_x[i][0], _y[i][0], _x[i][1], _y[i][1], paint);
					}
				}
			}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always asks for full platform width by the computed h.
		setMeasuredDimension(Platform.w,h);
	}

	private int chooseDimension(int mode, int size) {
		if (mode == View.MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
			return size;
		} else { // (mode == MeasureSpec.UNSPECIFIED)
			return getPreferredSize();
		}
	}

	private int getPreferredSize() {
		return 240;
	}

	/**
	 * Uses the glyph bounding box from getTextBounds, not the advance width, for right-aligning
	 * labels.
	 */
	public float getStringWidth(Paint paint, String str) {
		Rect r = new Rect();
		paint.getTextBounds(str, 0, str.length(), r);
		
		return r.width();
	}
	
	public float getStringHeight(Paint paint, String str) {
		Rect r = new Rect();
		paint.getTextBounds(str, 0, str.length(), r);
		return r.height();
	}

	public int getTopOffset() {
		return this.getTopPaddingOffset();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is kept for doDraw until surfaceDestroyed clears it; the first draw happens
		// here.
		this.mHolder = holder;
		this.doDraw();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.mHolder = null;
		
	}

	private boolean isMove = false;
	
	private int rightPos = Platform.w;
	
	private int tempRightPos = 0;
	
	private int tempDownPos = 0;

	private boolean showXYLine = false;
	


	/**
	 * Each ACTION_UP toggles between the full range from setStock and the raw HIGH/LOW range, then
	 * rebuilds and redraws. Other actions do nothing.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		Util.Log("[RealTimeChartView.onTouch] " );
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			Util.Log("[RealTimeChartView.onTouch] ACTION_UP" );
			if(isZoomIn) {
				Util.Log("[RealTimeChartView.onTouch] ACTION_UP ZoomOut" );
				isZoomIn = false;
				
				// With isZoomIn already false, setStock rebuilds the widened bounds that include
				// M.
				this.setStock(stock);
				
				
			}else{
				Util.Log("[RealTimeChartView.onTouch] ACTION_UP ZoomIn" );
				// The flag is set before setRawData so that drawPriceLine skips the reference
				// line.
				isZoomIn = true;
				if(stock!= null){
					try{
						H = Double.parseDouble((String) stock.get(IStockKey.HIGH));
						L = Double.parseDouble((String) stock.get(IStockKey.LOW));
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			 
			// Segment y values depend on H and L, so they must be rebuilt after the range changes.
			// With no raw data only doDraw has any effect.
			this.setRawData(this.chartRawData);
			this.doDraw();
		}
		// Always returns false, so the event is reported as not consumed.
		return false;
	}
}
