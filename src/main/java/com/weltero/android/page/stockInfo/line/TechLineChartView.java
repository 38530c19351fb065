package com.weltero.android.page.stockInfo.line;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.weltero.IStockKey;
import com.weltero.android.Platform;
import com.weltero.android.net.MessageCommands;
import com.weltero.android.page.stockInfo.StockInfoTechLineChart;
import com.weltero.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Surface-backed chart view; drawing goes through mHolder's canvas in doDraw rather than onDraw,
 * so the draw methods can run on worker threads.
 */
public class TechLineChartView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Chart type codes. drawKLine's switch matches the literal values 1 to 9, so TECHLINE (1)
	 * shows the volume pane, KDJ (2, equal to EverUnionTECHLINE) through OBV (9) pick the other
	 * panes, REALTIME (0) draws only the black background in doDraw, and EverUnion01 (10) routes
	 * doDraw to drawEverUnionKLine.
	 */
	public static int REALTIME = 0;
	public static int TECHLINE = REALTIME+1;

	public static int EverUnionTECHLINE = TECHLINE+1;
	public static int KDJ = EverUnionTECHLINE;
	public static int MACD = KDJ+1;
	public static int RSI = MACD+1;
	public static int BIAS = RSI+1;
	public static int WILLIAM = BIAS+1;
	public static int PSY = WILLIAM+1;
	public static int MTM = PSY+1;
	public static int OBV = MTM+1;

	public static int EverUnion01 = OBV + 1;

	/**
	 * Raw rows split on "|": field 0 is the date, fields 1 to 5 fill KValue, fields 6 to 8 feed
	 * the EverUnion01 arrays. The array is static, so a setRawData call on any instance replaces
	 * the rows every instance draws.
	 */
	private static String[] chartRawData = null;
	private Hashtable stock;
	/**
	 * Price bounds and reference price set by setStock; drawKLine and drawEverUnionKLine draw
	 * nothing while high and low are both 0, and drawPriceLine scales its box from them.
	 */
	private double high;
	private double low;
	private double refPrice;

	public int type;
	/**
	 * Height in pixels of the title band at the top; the candle area starts at y = subMenuHi and
	 * taps with y below it count as title-band taps.
	 */
	public int subMenuHi = 51;

	/**
	 * Candle area height, derived in the constructor from h; for EverUnion01 it is one third of
	 * the space below the band and also the height of each lower pane.
	 */
	public int KLineHi = 0;
	/**
	 * Height of the indicator pane at the bottom; the pane methods scale their values into this
	 * many pixels above h.
	 */
	private int techLineHi = 60;
	/**
	 * Total view height, given to setMeasuredDimension and used by showTeckCommonLine as the pane
	 * baseline.
	 */
	private int h = 0;
	/**
	 * Index of the first visible row, the one drawn at the right edge; moveXCoo derives it from
	 * rightPos and the draw loops cover rows sPos to sPos + dayPerWid - 1.
	 */
	private int sPos = 0;
	/**
	 * areaHeight, areaWidth, X and Y lay out the intraday price box and volume strip of
	 * drawPriceLine and drawVolumeLine; Y is the vertical centre of the price box.
	 */
	private int areaHeight = 70;
	private int areaWidth = 271;
	/**
	 * Crosshair x position; starting at Platform.w puts it at column 0, so idx begins equal to
	 * sPos. lineY stays -1 until the first touch, which keeps the crosshair hidden.
	 */
	private float lineX = Platform.w;
	private float lineY = -1;
	private int X = 40, Y = 80;

	/**
	 * Indicator periods in rows; these defaults are overwritten by initTechCfg in the constructor.
	 */
	private int KDDay = 5;
	private int KShDay = 5;
	private int KMiDay = 10;
	private int KLoDay = 20;
	private int VolShDay = 5;
	private int VolMiDay = 10;
	private int VolLoDay = 20;
	private int MACDEma1 = 12;
	private int MACDEma2 = 26;
	private int MACDDay = 9;
	private int RSDay1 = 5;
	private int RSDay2 = 10;
	private int BIASDay = 10;
	private int WILLDay = 9;
	private int PSYDay = 9;
	private int MTMDay = 10;

	/**
	 * One row per data row, columns open, high, low, close, volume (fields 1 to 5); rows that fail
	 * to parse keep zeros.
	 */
	private float[][] KValue = null;
	/**
	 * Moving averages of the close for the short, middle and long periods; KValue1[i] averages
	 * rows i to i + KShDay - 1, and each array is null when there are no more rows than its
	 * period.
	 */
	private float[] KValue1 = null;
	private float[] KValue2 = null;
	private float[] KValue3 = null;
	/**
	 * Values of fields 6, 7 and 8 of each row, filled only for type EverUnion01 and drawn by
	 * showEverUnion01 and showKMADMALine.
	 */
	private float[] MarsBar = null;
	private float[] KMAValue = null;
	private float[] DMAValue = null;
	/**
	 * Row dates, each field 0 with "20" prefixed and "/" turned into "-", so "yy/mm/dd" becomes
	 * "20yy-mm-dd".
	 */
	String[] dt = null;
	private String kType = "";
	/**
	 * Row under the crosshair column, shared by the draw methods and read by the pane methods for
	 * their value labels.
	 */
	private int idx = 0;
	/**
	 * Pixel width of one bar; dayPerWid = Platform.w / barWid is how many rows fit across, for
	 * example 320 / 9 = 35.
	 */
	private int barWid = 9;
	private int dayPerWid;
	/**
	 * True while doDraw holds the canvas; moveXCoo skips starting another draw thread during a
	 * drag while it is set.
	 */
	private boolean isOnDraw = false;
	private StockInfoTechLineChart parentView;
	private SurfaceHolder mHolder;

	/**
	 * Paired time labels and x offsets from X for drawPriceLine's axis; the constructor swaps both
	 * for stock types f, o and n.
	 */
	String[] timeGapStr = { "09:00", "10:00", "11:00", "12:00", "13:00" };
	int[] timeGap = { 0, 60, 120, 180, 240 };

	/**
	 * Chart data commands in the same order as the period labels drawKLine shows in its title
	 * band.
	 */
	String[] kTypeCmd = { MessageCommands.GET_FIVE_MINUTE_OHLC_CHART_DATA,
			MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA,
			MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA,
			MessageCommands.GET_HOURLY_OHLC_CHART_DATA,
			MessageCommands.GET_OHLC_CHART_DATA_COMMAND4,
			MessageCommands.GET_WEEKLY_OHLC_CHART_DATA,
			MessageCommands.GET_MONTHLY_OHLC_CHART_DATA };

	/**
	 * Logs the view size; getWidth and getHeight are usually still 0 this early in the view's
	 * life.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Util.Log("[ChartView.onFinishInflate] " + getWidth() + " x "
				+ getHeight());
	}

	/**
	 * Posts a plain invalidate onto the looper of the thread that created the view.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
		}
	};
	
	/**
	 * Runs doDraw on the looper of the thread that created the view, so callers on other threads
	 * can request a repaint by sending a message.
	 */
	Handler repaintHandler = new Handler() {
		public void handleMessage(Message msg) {
			TechLineChartView.this.doDraw();
		}
	};

	/**
	 * The stock passed here must not be null, since setStock reads it before any null check.
	 */
	public TechLineChartView(Context context, StockInfoTechLineChart parentView, int type, Hashtable stock) {
		super(context);
		setTag("TechLineChartView");
		this.parentView = parentView;
		// Registering the callback makes surfaceCreated trigger the first draw once the surface
		// exists.
		mHolder = getHolder();
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		mHolder.addCallback(this);
		
		// Periods are loaded first so the averages built later by setRawData use the configured
		// values.
		initTechCfg();
		Util.Log("TechLine: StockMainPage.showTechChart Start");

		Util.Log("TechLine: [ChartView]");
		Util.Log("TechLine: [ChartView] type:" + type);
		Util.Log("TechLine: [ChartView] stock:" + stock);

		// Available height minus fixed bars of 15, 70 and 50 pixels; with MenuKey "1" and a
		// provider other than "wm" the 50 is not subtracted. With Platform.h = 480 this gives h =
		// 345 and KLineHi = 345 - 51 - 60 = 234.
		h = Platform.h - 15 - 70 - 50;
		if(Platform.MenuKey.equals("1") && !Platform.ServiceProvider.equals("wm")){
			h = Platform.h-15-70;
		}
		KLineHi = h - subMenuHi - techLineHi;
		dayPerWid = Platform.w / barWid;
		Util.Log("TechLine: [ChartView] Platform.h=" + Platform.h + " h=" + h
				+ " subMenuHi=" + subMenuHi + " techLineHi=" + techLineHi
				+ " KLineHi=" + KLineHi + " dayPerWid=" + dayPerWid);

		Util.Log("TechLine: [ChartView] type:" + type);
		setType(type);
		setStock(stock);
		
		// EverUnion01 splits the space under the title band and a 12-pixel date row into three
		// equal panes; h = 345 gives (345 - 63) / 3 = 94.
		if (type == EverUnion01)
			KLineHi = (h - subMenuHi - 12) / 3;

		// TYPE must be a String here, or the cast and equals throw. These branches change only
		// drawPriceLine's layout: types f and o widen the box by 30 and move the first tick, type
		// n widens it by 150 and adds two ticks.
		if (stock != null && (((String) stock.get(IStockKey.TYPE)).equals("f") || ((String) stock
				.get(IStockKey.TYPE)).equals("o"))) {
			Util.Log("[ChartView] Stock Type:"
					+ (String) stock.get(IStockKey.TYPE));
			areaWidth += 30;
			timeGap = new int[] { 0, 75, 135, 195, 255 };
			timeGapStr = new String[] { "08:45", "10:00", "11:00", "12:00",
					"13:00" };
		} else if (stock != null
				&& ((String) stock.get(IStockKey.TYPE)).equals("n")) {
			Util.Log("[ChartView] Stock Type:"
					+ (String) stock.get(IStockKey.TYPE));
			areaWidth += 150;
			timeGap = new int[] { 0, 60, 120, 180, 240, 300, 360 };
			timeGapStr = new String[] { "09:00", "10:00", "11:00", "12:00",
					"13:00", "14:00", "15:00" };
		}
	}

	/**
	 * Every period is read through Util.getParameter. Integer.parseInt throws
	 * NumberFormatException if a parameter is missing or not an integer. Clearing the KDJ arrays
	 * makes showKDJ recompute them with the new KDDay. setRawData clears them as well, so new raw
	 * data also recomputes the KDJ values.
	 */
	public void initTechCfg() {

		// Each call throws NumberFormatException on a missing or non-numeric parameter, which
		// leaves the later periods at their previous values.
		KDDay = Integer.parseInt(Util.getParameter("KDDay"));
		Util.Log("[TechLineChartView.initTechCfg] KDDay=" + KDDay);
		KShDay = Integer.parseInt(Util.getParameter("KShDay"));
		KMiDay = Integer.parseInt(Util.getParameter("KMiDay"));
		KLoDay = Integer.parseInt(Util.getParameter("KLoDay"));
		VolShDay = Integer.parseInt(Util.getParameter("VolShDay"));
		VolMiDay = Integer.parseInt(Util.getParameter("VolMiDay"));
		VolLoDay = Integer.parseInt(Util.getParameter("VolLoDay"));
		MACDEma1 = Integer.parseInt(Util.getParameter("MACDEma1"));
		MACDEma2 = Integer.parseInt(Util.getParameter("MACDEma2"));
		MACDDay = Integer.parseInt(Util.getParameter("MACDDay"));
		RSDay1 = Integer.parseInt(Util.getParameter("RSDay1"));
		RSDay2 = Integer.parseInt(Util.getParameter("RSDay2"));
		BIASDay = Integer.parseInt(Util.getParameter("BIASDay"));
		WILLDay = Integer.parseInt(Util.getParameter("WILLDay"));
		PSYDay = Integer.parseInt(Util.getParameter("PSYDay"));
		MTMDay = Integer.parseInt(Util.getParameter("MTMDay"));

		kValues = null;
		dValues = null;
		jValue = null;
	}

	/**
	 * Only records the type; setChart stores i + 1 and redraws.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * kType is compared against the MessageCommands constants to pick the date label format and
	 * the period label; a value matching none gives the day label and 7-character dates.
	 */
	public void setKType(String kType) {
		Util.Log("TechLine: ChartView.setkType " + kType);
		this.kType = kType;
	}
	
	public String getKType(){
		return kType;
	}
	
	/**
	 * The repaint is posted through repaintHandler, so doDraw runs on the looper of the thread
	 * that built the view, whichever thread calls this.
	 */
	public void setStockFromOut(Hashtable stock) {
		setStock(stock);
		repaintHandler.sendMessage(repaintHandler.obtainMessage());
	}

	/**
	 * Sets high and low for the chart scale, then widens them to include the reference price.
	 */
	public void setStock(Hashtable stock) {
		this.stock = stock;

		Util.Log("[ChartView.setStock] TYPE:" + stock.get(IStockKey.TYPE));
		Util.Log("[ChartView.setStock] LOW_BOUND:"
				+ stock.get(IStockKey.LOW_BOUND));
		Util.Log("[ChartView.setStock] UPPER_BOUND:"
				+ stock.get(IStockKey.UPPER_BOUND));
		Util.Log("[ChartView.setStock] HIGH:" + stock.get(IStockKey.HIGH));
		Util.Log("[ChartView.setStock] LOW:" + stock.get(IStockKey.LOW));
		Util.Log("[ChartView.setStock] REFERENCY_PRICE:"
				+ stock.get(IStockKey.REFERENCY_PRICE));

		// For types n, f, t and o, HIGH and LOW are widened by 0.1%: high 100 becomes 100.1 and
		// low 50 becomes 49.95. A parse failure here is only printed and keeps the previous
		// bounds.
		if (stock != null
				&& stock.get(IStockKey.TYPE) != null
				&& (stock.get(IStockKey.TYPE).equals("n")
						|| stock.get(IStockKey.TYPE).equals("f")
						|| stock.get(IStockKey.TYPE).equals("t") || stock.get(
						IStockKey.TYPE).equals("o"))) {
			try {
				Util.Log("[ChartView.setStock] HIGH:" + stock.get(IStockKey.HIGH));
				Util.Log("[ChartView.setStock] LOW:" + stock.get(IStockKey.LOW));
				high = Double.parseDouble((String) stock.get(IStockKey.HIGH));
				low = Double.parseDouble((String) stock.get(IStockKey.LOW));
				Util.Log("[ChartView.setStock] HIGH:" + high);
				Util.Log("[ChartView.setStock] LOW:" + low);
				high = high + (high * 0.001);
				low = low - (low * 0.001);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (stock != null) {
			try {
				// Other types use UPPER_BOUND and LOW_BOUND as given when either key exists,
				// otherwise the widened HIGH and LOW.
				if (stock.get(IStockKey.UPPER_BOUND) == null && stock.get(IStockKey.LOW_BOUND) == null) {
					high = Double.parseDouble((String) stock
							.get(IStockKey.HIGH));
					low = Double.parseDouble((String) stock.get(IStockKey.LOW));
					high = high + (high * 0.001);
					low = low - (low * 0.001);					
				} else {
					high = Double.parseDouble((String) stock.get(IStockKey.UPPER_BOUND));
					Util.Log("[ChartView.setStock] LOW_BOUND:" + high);
					low = Double.parseDouble((String) stock.get(IStockKey.LOW_BOUND));
					Util.Log("[ChartView.setStock] UPPER_BOUND:" + low);
				}
			} catch (Exception e) {
				Util.Log("[ChartView.setStock] Exception "+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				Util.Log("[ChartView.setStock] Symbol:"
						+ stock.get(IStockKey.SYMBOL) + " Type:"
						+ stock.get(IStockKey.TYPE) + " High:"
						+ stock.get(IStockKey.HIGH) + "  UPPER_BOUND:"
						+ (String) stock.get(IStockKey.UPPER_BOUND));
				// After a parse failure both bounds are zeroed unless high is positive and low is
				// exactly 0; zeroed bounds make both chart draws return before drawing anything.
				// The early return also skips the reference price.
				if (!(high > 0) || low != 0) {
					high = 0;
					low = 0;
				}
				
				e.printStackTrace();
				return;
			}
		}

		// The reference price is kept from the previous stock when the key is missing.
		if (stock.get(IStockKey.REFERENCY_PRICE) != null)
			refPrice = Double.parseDouble((String) stock
					.get(IStockKey.REFERENCY_PRICE));

		// Stretch the bounds to include the reference price: low 95 with a reference of 94 becomes
		// 94.
		if (refPrice < low)
			low = refPrice;

		if (refPrice > high)
			high = refPrice;
	}

	/**
	 * Replaces the shared rows, clears the KDJ cache so showKDJ recomputes, parses unless type is
	 * REALTIME, and draws on the calling thread. A null array throws at the length read.
	 */
	public void setRawData(String[] chartRawData) {
		Util.Log("TechLine: ChartView.setRawData chartRawData.length:"
				+ chartRawData.length);
		TechLineChartView.chartRawData = chartRawData;
		kValues = null;
		dValues = null;
		jValue = null;
		
		if(type >= TECHLINE)
			initKValue();
		
		doDraw();
	}

	/**
	 * Fills dt, KValue and the three average arrays from chartRawData; with no rows nothing is
	 * built and later draws see the previous arrays.
	 */
	public void initKValue() {
		Util.Log("TechLine: ChartView.initKValue chartRawData:" + chartRawData);
		if (chartRawData != null) {
			dt = new String[chartRawData.length];
			KValue = new float[chartRawData.length][5];

			// Each average array holds length - period entries, or is null when the rows do not
			// exceed the period; 30 rows with KShDay 5 give 25 averages.
			if(chartRawData.length-KShDay>0)
				KValue1 = new float[chartRawData.length-KShDay];
			else
				KValue1 = null;
			
			if(chartRawData.length-KMiDay>0)
				KValue2 = new float[chartRawData.length-KMiDay];
			else
				KValue2 = null;
			
			if(chartRawData.length-KLoDay>0)
				KValue3 = new float[chartRawData.length-KLoDay];
			else
				KValue3 = null;
			
			for (int i = 0; i < chartRawData.length; i++) {
				String[] dotRawData = chartRawData[i].split("\\|");

				// On a failure here the loop stops, so later rows keep null dates and all-zero
				// values.
				try {
					dt[i] = dotRawData[0];
					dt[i] = "20" + dt[i].replaceAll("/", "-");
				} catch (Exception e) {
					Util.Log("[ChartView.drawKLine] !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! "
							+ chartRawData[i] + "==");
					Util.Log("[ChartView.drawKLine] " + chartRawData[i]);
					e.printStackTrace();
					break;
				}

				// Fields 1 to 5 go to columns 0 to 4; a missing or non-numeric field leaves 0 in
				// that column and parsing continues.
				for (int j = 1; j < 6; j++) {
					try {
						KValue[i][j - 1] = Float.parseFloat(dotRawData[j]);
					} catch (Exception e) {
						Util.Log("[ChartView.initKValue] e:" + e + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						e.printStackTrace();
					}
				}
			}

			// Average of column 3, the close, over rows i to i + KShDay - 1; with closes 10, 11,
			// 12, 13, 14 and KShDay 5, KValue1[0] is 12. The extra i bound in the inner loop
			// always holds.
			for (int i = 0; KValue1 != null && i < KValue1.length; i++) {
				float temp = 0;
				for (int j = i; j < KShDay + i && i < KValue1.length; j++)
					temp += KValue[j][3];
				temp = temp / KShDay;
				KValue1[i] = temp;
			}

			for (int i = 0; KValue2 != null && i < KValue2.length; i++) {
				float temp = 0;
				for (int j = i; j < KMiDay + i && i < KValue2.length; j++)
					temp += KValue[j][3];
				temp = temp / KMiDay;
				KValue2[i] = temp;
			}

			for (int i = 0; KValue3 != null && i < KValue3.length; i++) {
				float temp = 0;
				for (int j = i; j < KLoDay + i && i < KValue3.length; j++)
					temp += KValue[j][3];
				temp = temp / KLoDay;
				KValue3[i] = temp;
			}
		}

		// Only EverUnion01 needs fields 6 to 8.
		if (type == EverUnion01) {
			initEverUnion01Value();
		}
	}

	/**
	 * Reads fields 6, 7 and 8 of every row into MarsBar, KMAValue and DMAValue; a row lacking one
	 * keeps 0 from that field on.
	 */
	public void initEverUnion01Value() {
		Util.Log("TechLine: ChartView.initEverUnion01Value chartRawData:"
				+ chartRawData);
		if (chartRawData != null) {
			MarsBar = new float[chartRawData.length];
			KMAValue = new float[chartRawData.length];
			DMAValue = new float[chartRawData.length];

			for (int i = 0; i < chartRawData.length; i++) {

				String[] dotRawData = chartRawData[i].split("\\|");

				try {
					MarsBar[i] = Float.parseFloat(dotRawData[6]);
					KMAValue[i] = Float.parseFloat(dotRawData[7]);
					DMAValue[i] = Float.parseFloat(dotRawData[8]);
				} catch (Exception e) {
					Util.Log("[ChartView.initKValue] e:" + e + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					e.printStackTrace();
				}
			}
		}
		invalidate();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	/**
	 * The first draw runs on a new thread so the callback returns before lockCanvas and drawing;
	 * any exception there is printed and dropped.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		final SurfaceHolder scope = holder;
		Util.Log("[TechLineChartView.surfaceCreated] holder=" + scope);
		mHolder = scope;

		Runnable r = new Runnable() {
		
			@Override
			public void run() {
				try {
					doDraw();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(r).start();
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	/**
	 * Draws one frame: lock, clear, chart, post. lockCanvas gives null when the surface is not
	 * ready, and then nothing is drawn.
	 */
	public void doDraw() {
		if (mHolder != null) {
			isOnDraw = true;
			Canvas canvas = mHolder.lockCanvas();
			
			if (canvas != null) {
				//Clear background
				Paint paint = new Paint();
				paint.setStyle(Style.FILL);
				// drawColor paints the whole surface black, and the rectangle with a new Paint,
				// whose default colour is black, covers the view bounds again.
				canvas.drawColor(Color.BLACK);
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

				// REALTIME falls through with only the cleared background.
				if(type == EverUnion01 || type == REALTIME) {
					if(type == EverUnion01) {
						Util.Log("[ChartView.onDraw] drawEverUnionKLine");
						drawEverUnionKLine(canvas);
					}
				} else {
					Util.Log("[ChartView.onDraw] drawKLine");
					drawKLine(canvas);
				}
				// Posting the canvas shows the frame and releases the lock so the next doDraw can
				// lock again.
				mHolder.unlockCanvasAndPost(canvas);
			}
			isOnDraw = false;
		}
	}

	/**
	 * Handles a touch passed in by a caller and always returns true to consume it.
	 */
	public boolean onTouch(View ctrlView, MotionEvent event) {

		Util.Log("[TechLIneChartView.onTouch] x=" + event.getX() + " y="
				+ event.getY());

		// Bottom of the candle area plus the 12-pixel date row; touches above go to the crosshair
		// and scroll logic.
		int gapLine = KLineHi + 12 + subMenuHi;

		if (event.getY() + getTopOffset() < gapLine) {
			setXYCoo(event.getX(), event.getY(), event.getAction());
			moveXCoo(event.getAction(), event.getX(), event.getY());
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Menu entries follow pane type order: setChart(i) stores i + 1, so entry 0 gives
				// type 1, the volume pane, and entry 7 gives type 8, MTM.
				String[] subMenu = new String[] { "成交量(Volume)",
						"隨機指標(KD)", "MACD", "相對強弱指標(RSI)", "乖離率(BIAS)",
						"威廉指數(WILLIAM)", "心理線(PSY)", "動量指標(MTM)" };

				parentView.techSelected = true;
				parentView.showSubMenu("", subMenu);
			}
		}

		return true;
	}

	/**
	 * x of the right edge of row 0; dragging shifts it and moveXCoo derives sPos from it. It
	 * starts at Platform.w, the right edge of the screen.
	 */
	private int rightPos = Platform.w;
	/**
	 * Values of rightPos and x taken at ACTION_DOWN; each move sets rightPos relative to them.
	 */
	private int tempRightPos = 0;
	private int tempDownPos = 0;
	private boolean isMove = false;
	/**
	 * When true the crosshair and its readout replace the title band, and dragging does not start.
	 */
	private boolean showXYLine = false;
	private float[] RSValue = null;
	/**
	 * Decoded icon shared by all instances through getAddIcon.
	 */
	private static Bitmap addIconBitmap = null;

	/** The crosshair's add icon, decoded once for both chart views of this package. */
	static Bitmap getAddIcon() {
		// A null result from a failed decode is not cached, so the next call tries again.
		if (addIconBitmap == null) {
			InputStream in = TechLineChartView.class.getResourceAsStream("/res/images/addIcon.png");
			try {
				addIconBitmap = BitmapFactory.decodeStream(in);
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return addIconBitmap;
	}

	/**
	 * Draws the candle area, its averages, grid and labels, the indicator pane chosen by type, and
	 * either the title band or the crosshair readout.
	 */
	public void drawKLine(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		float textHeight = getStringHeight(paint, "A");

		canvas.drawColor(Color.BLACK);

		float gap = 70.f;
		float max = 0;
		float min = 100000000f;
		float ratio = 0;

		// Both bounds at 0 means setStock had no usable prices.
		if (high == 0 && low == 0)
			return;

		if (KValue != null) {
			// A drag can leave sPos negative; clamping keeps the scans starting at row 0.
			if (sPos < 0)
				sPos = 0;
			// 這裡計算y軸比例
			Util.Log("[ChartView.drawKLine] 1:");
			// Scale comes from the visible rows only: max and min over open, high, low and close,
			// the j != 5 test skipping the volume column. Zeros are ignored for min so rows that
			// failed to parse do not drag the scale down to 0.
			for (int i = sPos; i < chartRawData.length && i < sPos + dayPerWid
					&& i >= 0; i++) {
				for (int j = 1; j < KValue[i].length; j++) {
					try {
						if (j != 5 && KValue[i][j - 1] > max) {
							max = KValue[i][j - 1];
						}
						if (j != 5 && KValue[i][j - 1] < min
								&& KValue[i][j - 1] != 0) {
							min = KValue[i][j - 1];
						}
					} catch (Exception e) {
						Util.Log("[ChartView.drawKLine] e:" + e + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						e.printStackTrace();
					}
				}
			}

			// Pixels per price unit; with max 110, min 100 and KLineHi 234, ratio is 23.4 and gap
			// 2.5, so a price v sits at subMenuHi + KLineHi - (v - min) * ratio, min on the bottom
			// line and max on the top.
			ratio = KLineHi / (max - min);

			gap = (max - min) / 4;
			Util.Log("[ChartView.drawKLine] 3:");
			
			// Five horizontal lines KLineHi / 4 apart from the top of the candle area; the bottom
			// one is lighter. The STROKE style set at i == 2 stays set for later drawing.
			for (int i = 0; i < 5; i++) {
				int xy = KLineHi / 4 * i;

				if (i == 2 || i == 3)
					paint.setStyle(Style.STROKE);

				paint.setColor(Color.DKGRAY);
				if (i == 4)
					paint.setColor(Color.GRAY);

				canvas.drawLine(0, subMenuHi + xy, rightPos, subMenuHi + xy, paint);

			}

			Util.Log("[ChartView.drawKLine] 4: dt.length:" + dt.length
					+ "  (sPos+dayPerWid):" + (sPos + dayPerWid));
			
			// 畫縱軸點
			boolean showText = true;
			Util.Log("[ChartView.drawKLine] 4.1: i=" + sPos + ";i<" + (dt.length-3)
					+ "  && i < " + (sPos + dayPerWid));
			// Date separators: a vertical line and label where row i's label differs from row i +
			// 1's, at the gap between their bars. Labels are the first 7 characters ("20yy-mm"),
			// the year for weekly and monthly data, or characters 5 to 9 ("mm-dd") for 15, 30 and
			// 60 minute data.
			for (int i = sPos; i < dt.length - 3 && i < sPos + dayPerWid && i >= 0; i++) {
				if (i + 1 < dt.length - 1) {
					try {
						String dtCurr = dt[i].substring(0, 7);

						if (kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA)
								|| kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA))
							dtCurr = dt[i].substring(0, 4);
						else if (kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)
								|| kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)
								|| kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)) {
							dtCurr = dt[i].substring(5, 10);
						}

						if (dt[i + 1] != null) {

							String dtProv = dt[i + 1].substring(0, 7);

							if (kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA)
									|| kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA))
								dtProv = dt[i + 1].substring(0, 4);
							else if (kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)
									|| kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)
									|| kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)) {
								dtProv = dt[i + 1].substring(5, 10);
							}

							if (!dtCurr.equals(dtProv) && showText) {
								paint.setColor(Color.GRAY);
								canvas.drawLine(rightPos - (i + 1) * barWid - barWid / 2, subMenuHi, rightPos - (i + 1) * barWid - barWid / 2, subMenuHi + KLineHi, paint);
								canvas.drawText(dtCurr, rightPos - (i + 1) * barWid - barWid / 2 - getStringWidth(paint, dtCurr) / 2f, subMenuHi + KLineHi + textHeight, paint);
							}
							// For hourly data showText flips on every row, so only every other
							// boundary can be labelled.
							if (kType
									.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)) {
								if (showText)
									showText = false;
								else
									showText = true;

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			Util.Log("[ChartView.drawKLine] 4.5: i=" + sPos + ";i<" + (dt.length-3)
					+ "  && i < " + (sPos + dayPerWid));
			// Candle pass over the visible rows. Each bar is an exception boundary: a failure is
			// logged and the loop moves to the next row.
			for (int i = sPos; i < dt.length - 3 && i < sPos + dayPerWid && i >= 0; i++) {
				try {

					float defHi = (float) (subMenuHi + KLineHi);
					float defTextHi = (float) (subMenuHi + 10);

					float helfBarWid = barWid / 2;
					float x1 = (float) (rightPos - (i + 1) * barWid);
					// x1 is row i's bar centre and x2 is barWid / 2 to its right, so each average
					// segment spans from x1 + 4 to x1 - 4, joining row i to row i + 1 with barWid
					// 9.
					float x2 = (float) (rightPos - barWid * i - barWid / 2);
					float y0 = subMenuHi + KLineHi - (KValue[i][0]-min) * ratio;
					float y1 = subMenuHi + KLineHi - (KValue[i][1]-min) * ratio;
					float y2 = subMenuHi + KLineHi - (KValue[i][2]-min) * ratio;
					float y3 = subMenuHi + KLineHi - (KValue[i][3]-min) * ratio;
					
					paint.setColor(Color.WHITE);
					// Wick from the low (column 2) to the high (column 1).
					canvas.drawLine(x1, y2, x1, y1, paint);

					// Body colour compares open and close: green when the close is lower, red when
					// higher; with equal prices the body has no height, so a short white slanted
					// tick is drawn in its place.
					if (KValue[i][0] > KValue[i][3]) {
						paint.setColor(Color.GREEN);
					} else if (KValue[i][0] < KValue[i][3]) {
						paint.setColor(Color.RED);
					} else {
						paint.setColor(Color.WHITE);
						canvas.drawLine(x1  + 2, y0, x1  - 1, y3, paint);
					}

					// The body is a line barWid - 1 pixels thick, which fills the bar but leaves a
					// 1-pixel gap to its neighbours.
					paint.setStrokeWidth(barWid - 1);
					canvas.drawLine(x1, defHi - (KValue[i][0] - min) * ratio, x1, defHi - (KValue[i][3] - min) * ratio, paint);
					paint.setStrokeWidth(0);

					// Here idx is the column from the right edge plus sPos, the bar under the line.
					// It is recomputed after this loop, before the indicator panes read idx.
					idx = (int) (Platform.w - lineX) / barWid + sPos;

					// Each average line stops a period's worth of rows before its array ends. The
					// value label is redrawn in the same spot on every row, showing the average at
					// idx.
					if (KValue1 != null && i < KValue1.length - KShDay) {
						paint.setColor(Color.YELLOW);
						canvas.drawLine(x2, defHi
							- (KValue1[i] - min) * ratio, x1
							- helfBarWid, defHi
							- (KValue1[i + 1] - min) * ratio, paint);

						paint.setStrokeWidth(0);
						canvas.drawText(KShDay + "T:"
							+ Util.getPoint2(KValue1[idx]), 10,
							defTextHi, paint);
					}

					if (KValue2 != null && i < KValue2.length - KMiDay) {
						paint.setColor(Color.GREEN);
						canvas.drawLine(x2, defHi
							- (KValue2[i] - min) * ratio, x1
							- helfBarWid, defHi
							- (KValue2[i + 1] - min) * ratio, paint);

						paint.setStrokeWidth(0);
						canvas.drawText(KMiDay + "T:"
							+ Util.getPoint2(KValue2[idx]), Platform.w
							/ 4 + 10, defTextHi, paint);
					}

					if (KValue3 != null && i < KValue3.length - KLoDay) {
						paint.setColor(Color.RED);
						canvas.drawLine(x2, defHi
								- (KValue3[i] - min) * ratio, x1
								- helfBarWid, defHi
								- (KValue3[i + 1] - min) * ratio, paint);

						paint.setStrokeWidth(0);
						canvas.drawText(KLoDay + "T:"
								+ Util.getPoint2(KValue3[idx]),
								Platform.w * 2 / 4 + 10, defTextHi, paint);
					}

				} catch (Exception e) {
					Util.Log("[ChartView.drawKLine] !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + e);
					e.printStackTrace();
				}
			}

			// Price labels run from max at the top to min at the bottom in steps of gap: max 110
			// and gap 2.5 give 110, 107.5, 105, 102.5, 100.
			Util.Log("[ChartView.drawKLine] 3:");
			// 畫橫軸點
			for (int i = 0; i < 5; i++) {

				String temp = "" + (max - i * gap);

				paint.setColor(Color.GRAY);
				temp = Util.getPoint2(temp);
				canvas.drawText(temp, 0, subMenuHi + KLineHi / 4 * i + textHeight/2, paint);
			}

			// (Platform.w - lineX) is cast to int before the division, so lineX 200 on a 320-pixel
			// screen gives 120 / 9 = 13 columns from the right, then sPos is added.
			idx = (int) (Platform.w - lineX) / barWid; // 取得離線最近的X坐標
			idx += sPos;
			
			Util.Log("[ChartView.drawKLine] 5:");
			// Types outside 1 to 9 leave the indicator pane empty.
			switch (type) {
			case 1:
				showVolume(canvas, paint);
				break;
			case 2:
				showKDJ(canvas, paint);
				break;
			case 3:
				showMACD(canvas, paint);
				break;
			case 4:
				showRSI(canvas, paint);
				break;
			case 5:
				showBIAS(canvas, paint);
				break;
			case 6:
				showWillam(canvas, paint);
				break;
			case 7:
				showPSY(canvas, paint);
				break;
			case 8:
				showMTM(canvas, paint);
				break;
			case 9:
				showOBV(canvas, paint);
			}
			
			// Repeats the date label pass without the separator lines, so the labels are painted
			// after the indicator pane.
			for (int i = sPos; i < dt.length - 3 && i < sPos + dayPerWid && i >= 0; i++) {
				if (i + 1 < dt.length - 1) {
					try {
						String dtCurr = dt[i].substring(0, 7);

						if (kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA)
								|| kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA))
							dtCurr = dt[i].substring(0, 4);
						else if (kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)
								|| kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)
								|| kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)) {
							dtCurr = dt[i].substring(5, 10);
						}

						if (dt[i + 1] != null) {

							String dtProv = dt[i + 1].substring(0, 7);

							if (kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA)
									|| kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA))
								dtProv = dt[i + 1].substring(0, 4);
							else if (kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)
									|| kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)
									|| kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)) {
								dtProv = dt[i + 1].substring(5, 10);
							}

							if (!dtCurr.equals(dtProv) && showText) {
								paint.setColor(Color.GRAY);
								canvas.drawText(dtCurr, rightPos - (i + 1) * barWid - barWid / 2 - getStringWidth(paint, dtCurr) / 2f, subMenuHi + KLineHi + textHeight, paint);
							}
							if (kType
									.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)) {
								if (showText)
									showText = false;
								else
									showText = true;

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}

		Util.Log("[ChartView.drawKLine] 6:" + showXYLine);
		if (!showXYLine) {

			// Title band: the period label at the left, "設定" near the right and the add icon
			// centred; setXYCoo treats taps in the left and right 60 pixels of this band as the
			// setting buttons.
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Style.FILL); // 設置填充
			canvas.drawRect(0, 0, getWidth() - 1, subMenuHi - 5, paint); // 繪製矩形,填充底色值

			paint.setColor(Color.BLACK);
			paint.setTextSize(16); // 設定文字大小
			String[] kTypeStrArr = { "5分線", "15分線", "30分線", "60分線", "日線", "周線", "月線" };
			// Default label when kType matches none of the commands.
			String kTypeStr = "日線";

			Util.Log("[ChartView.drawKLine] kType:" + kType);

			if (kType.equals(MessageCommands.GET_FIVE_MINUTE_OHLC_CHART_DATA)) {
				kTypeStr = kTypeStrArr[0];
			} else if (kType
					.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)) {
				kTypeStr = kTypeStrArr[1];
			} else if (kType
					.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)) {
				kTypeStr = kTypeStrArr[2];
			} else if (kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)) {
				kTypeStr = kTypeStrArr[3];
			} else if (kType.equals(MessageCommands.GET_OHLC_CHART_DATA_COMMAND4)) {
				kTypeStr = kTypeStrArr[4];
			} else if (kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA)) {
				kTypeStr = kTypeStrArr[5];
			} else if (kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA)) {
				kTypeStr = kTypeStrArr[6];
			}

			canvas.drawText(kTypeStr, 20, 30, paint);

			// 畫個添加圖的小按鈕
			Bitmap addIcon = getAddIcon();
			canvas.drawText("設定", getWidth() - 60, 30, paint);
			canvas.drawBitmap(addIcon, (getWidth() - 33) / 2, 5, paint);
		}

		Util.Log("[ChartView.drawKLine] 7: lineX=" + lineX + " showXYLine="
				+ showXYLine);

		// Crosshair readout, drawn only after a tap has turned showXYLine on and set both line
		// coordinates.
		if (lineX != -1 && lineY != -1 && KValue != null && dt != null
				&& showXYLine) {
			paint.setColor(Color.LTGRAY);
			Util.Log("[ChartView.drawKLine] 7.1: lineX=" + lineX
					+ " showXYLine=" + showXYLine);
			idx = (int) (Platform.w - lineX) / barWid; // 取得離線最近的X坐標
			idx += sPos;
			// The horizontal line sits at row idx's open price, raised by half a bar.
			if (idx < chartRawData.length) {
				int newY = (int) (subMenuHi + KLineHi - (KValue[idx][0] - min) * ratio);

				canvas.drawLine(lineX, subMenuHi, lineX, getHeight(), paint);
				canvas.drawLine(0, newY - barWid / 2, Platform.w, newY - barWid / 2, paint);

				Util.Log("[ChartView.] idx:" + idx + " newY:" + newY + " chartRawData.length:" + chartRawData.length);
				paint.getFontMetrics();
				Util.Log("[ChartView.] lineX=" + lineX + " idx:" + idx + " newY:" + newY + " chartRawData.length:" + chartRawData.length);

				String[] tempStr = { "開", "高", "低", "收", "量" };

				// Five columns of width getWidth() / 5; with subMenuHi 51, tempGap is 17 and the
				// date, labels and values use baselines 9, 26 and 43.
				int character = KValue[idx].length;
				float textPad = getWidth() / character;
				int tempGap = subMenuHi/3;

				paint.setColor(Color.WHITE);

				if (dt[idx] != null)
					canvas.drawText(dt[idx], 0, tempGap - tempGap / 2, paint);
				paint.setColor(Color.YELLOW);

				for (int i = 0; i < tempStr.length; i++) {
					float w = getStringWidth(paint, tempStr[i] + "");
					canvas.drawText(tempStr[i] + "", textPad / 2 + i* textPad - w / 2, tempGap * 2 - tempGap / 2, paint);

					w = getStringWidth(paint, KValue[idx][i] + "");
					canvas.drawText(KValue[idx][i] + "",
							textPad / 2 + i * textPad - w / 2, tempGap * 3 - tempGap / 2, paint);
				}
			}
		}
		
		Util.Log("[ChartView.drawKLine] 8:");
	}

	/**
	 * Variant for EverUnion01: price labels at the right edge, dates always cut to 7 characters,
	 * separators and candles in one loop, then showEverUnion01 draws the two lower panes.
	 */
	public void drawEverUnionKLine(Canvas canvas) {
		Paint paint = new Paint();
		float textHeight = getStringHeight(paint, "A");

		canvas.drawColor(Color.BLACK);

		Util.Log("[ChartView.drawEverUnionKLine] ");

		float gap = 70.f;
		float max = 0;
		float min = 100000000f;
		float ratio = 0;
		int i = this.getWidth() / 4;

		if (high == 0 && low == 0)
			return;

		if (KValue != null) {
			if (sPos < 0)
				sPos = 0;
			// 這裡計算y軸比例
			Util.Log("[ChartView.drawEverUnionKLine] 1:");
			// Same scale scan as drawKLine: visible rows, open to close, zeros ignored for min.
			for (int j = sPos; j < chartRawData.length && j < sPos + dayPerWid; j++) {
				for (int k = 1; k < KValue[j].length; k++) {
					try {
						if (k != 5 && KValue[j][k - 1] > max) {
							max = KValue[j][k - 1];
						}
						if (k != 5 && KValue[j][k - 1] < min && KValue[j][k - 1]!=0) {
							min = KValue[j][k - 1];
						}
					} catch (Exception e) {
						Util.Log("[ChartView.drawEverUnionKLine] e:" + e + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						e.printStackTrace();
					}
				}
			}
			
			ratio = KLineHi / (max - min);
			gap = (max - min)/4;
			Util.Log("[ChartView.drawEverUnionKLine] 3:");
			// 畫橫軸點
			for (int j = 0; j < 5; j++) {
				int xy = KLineHi / 4 * j;

				if (j == 2 || j == 3)
					paint.setStyle(Style.STROKE);

				paint.setColor(Color.DKGRAY);
				canvas.drawLine(0, subMenuHi + xy, rightPos, subMenuHi + xy,
						paint);

				String temp = "" + (max - j * gap);
				paint.setColor(Color.GRAY);
				temp = Util.getPoint2(temp);
				canvas.drawText(temp, Platform.w
						- getStringWidth(paint, temp) - 8,
						subMenuHi + KLineHi / 4 * j + textHeight/2, paint);
			}

			// 畫縱軸點
			boolean showText = true;
			// Each row gets a date check and then its candle; both parts have their own exception
			// handler, so a bad date does not skip the bar.
			for (int j = sPos; j < dt.length - 3 && j < sPos + dayPerWid; j++) {
				if (j + 1 < dt.length - 1) {
					try {
						String dtCurr = dt[j].substring(0, 7);

						if (dt[j + 1] != null) {

							String dtProv = dt[j + 1].substring(0, 7);

							if (!dtCurr.equals(dtProv) && showText) {
								String temp = dt[j].substring(0, 7);
								paint.setColor(Color.DKGRAY);
								canvas.drawLine(rightPos - (j + 1) * barWid - barWid / 2, subMenuHi, rightPos - (j + 1) * barWid - barWid / 2, subMenuHi + KLineHi, paint);
								canvas.drawText(temp, rightPos - (j + 1) * barWid - barWid / 2 - getStringWidth(paint, temp) / 2f, subMenuHi + KLineHi + textHeight, paint);
							}

							if (kType
									.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)) {
								if (showText)
									showText = false;
								else
									showText = true;

							}
						}
					} catch (Exception e) {
						Util.Log("[ChartView.drawEverUnionKLine] dtProv:"+dt[j + 1]);
						Util.Log("[ChartView.drawEverUnionKLine] !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+e);
						e.printStackTrace();
					}
				}
				
				try {
					paint.setColor(Color.WHITE);
					canvas.drawLine(rightPos - (j + 1) * barWid, subMenuHi + KLineHi - (KValue[j][2]-min) * ratio, rightPos - (j + 1) * barWid, subMenuHi + KLineHi - (KValue[j][1]-min) * ratio, paint);
					
					if (KValue[j][0] > KValue[j][3]) {
						paint.setColor(Color.GREEN);
					} else if (KValue[j][0] < KValue[j][3]) {
						paint.setColor(Color.RED);
					} else {
						paint.setColor(Color.WHITE);
						canvas.drawLine(rightPos - (j + 1) * barWid + 2, subMenuHi + KLineHi - (KValue[j][0]-min) * ratio, rightPos - (j + 1) * barWid - 1, subMenuHi + KLineHi - (KValue[j][3]-min) * ratio, paint);
					}
					
					// FILL with a thick stroke draws the body; stroke width goes back to 1 for the
					// average lines.
					paint.setStyle(Style.FILL);
					paint.setStrokeWidth(barWid - 1);
					canvas.drawLine(rightPos - (j + 1) * barWid, subMenuHi + KLineHi - (KValue[j][0]-min) * ratio, rightPos - (j + 1) * barWid, subMenuHi + KLineHi - (KValue[j][3]-min) * ratio, paint);
					paint.setStrokeWidth(1f);
					
					// Unlike drawKLine, idx here counts columns from the right without adding
					// sPos, and the average lines stop 5 rows early whatever the period.
					idx = (int) (Platform.w - lineX) / barWid;

					if (KValue1 != null && j < KValue1.length - 5) {
						paint.setColor(Color.YELLOW);
						
						canvas.drawLine(rightPos - barWid * j - barWid / 2, subMenuHi + KLineHi - (KValue1[j] - min) * ratio, rightPos - (j + 1) * barWid - barWid / 2, subMenuHi + KLineHi - (KValue1[j + 1] - min) * ratio, paint);
						
						canvas.drawText(KShDay + "T:" + Util.getPoint2(KValue1[idx]), 10, subMenuHi + 10, paint);
					}

					if (KValue2 != null && j < KValue2.length - 5) {
						paint.setColor(Color.GREEN);
						canvas.drawLine(rightPos - barWid * j - barWid / 2, subMenuHi + KLineHi - (KValue2[j] - min) * ratio, rightPos - (j + 1) * barWid - barWid / 2, subMenuHi + KLineHi - (KValue2[j + 1] - min) * ratio, paint);
						canvas.drawText(KMiDay + "T:" + Util.getPoint2(KValue2[idx]), Platform.w / 4 + 10, subMenuHi + 10, paint);
					}

					if (KValue3 != null && j < KValue3.length - 5) {
						paint.setColor(Color.RED);
						canvas.drawLine(rightPos - barWid * j - barWid / 2, subMenuHi + KLineHi - (KValue3[j] - min) * ratio, rightPos - (j + 1) * barWid - barWid / 2, subMenuHi + KLineHi - (KValue3[j + 1] - min) * ratio, paint);
						canvas.drawText(KLoDay + "T:" + Util.getPoint2(KValue3[idx]), Platform.w * 2	/ 4 + 10, subMenuHi + 10, paint);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
			showEverUnion01(canvas, paint);
		}
		
		// Title band without a period label; only "設定" and the add icon are drawn.
		if(!showXYLine) {
			
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Style.FILL); // 設置填充
			canvas.drawRect(0, 0, getWidth() - 1, subMenuHi - 5,
					paint); // 繪製矩形,填充底色值

			paint.setColor(Color.BLACK);
			paint.setTextSize(16); // 設定文字大小
			String[] kTypeStrArr = { "5分線", "15分線", "30分線", "60分線", "日線", "周線",
					"月線" };
			
			Bitmap addIcon = getAddIcon();
			canvas.drawText("設定", getWidth() - 60, 30, paint);
			canvas.drawBitmap(addIcon, (getWidth() - 33) / 2, 5, paint);
		}

		if (lineX != -1 && lineY != -1 && KValue != null && dt != null && showXYLine) {
			paint.setColor(Color.LTGRAY);
			idx = (int) (Platform.w - lineX) / barWid; // 取得離線最近的X坐標
			// From row idx, the loop that follows steps back to the first earlier row that is not
			// all zeros, stopping at row 0: idx 12 with rows 12 and 11 all zero ends at 10.
			idx += sPos;
			
			// 跳過全為 0 的資料點
			while(idx > 0 && idx < KValue.length && KValue[idx]!=null && KValue[idx][0]==0 && KValue[idx][1]==0 && KValue[idx][2]==0 && KValue[idx][3]==0 && KValue[idx][4]==0) idx--;
			
			// Readout layout matches drawKLine: a vertical line at lineX, a horizontal line at the
			// open price, then the date, labels and values.
			if (idx < chartRawData.length) {
				int newY = (int) (subMenuHi + KLineHi - (KValue[idx][0]-min) * ratio);

				canvas.drawLine(lineX, subMenuHi, lineX, getHeight(), paint);
				canvas.drawLine(0, newY - barWid / 2, Platform.w, newY - barWid / 2, paint);

				Util.Log("[ChartView.] lineX=" + lineX + " idx:" + idx + " newY:" + newY + " chartRawData.length:" + chartRawData.length);
				paint.getFontMetrics();

				String[] tempStr = { "開", "高", "低", "收", "量" };

				int character = KValue[idx].length;
				float textPad = getWidth() / character;
				int tempGap = subMenuHi/3;

				paint.setColor(Color.WHITE);

				if (dt[idx] != null)
					canvas.drawText(dt[idx], 0, tempGap - tempGap / 2, paint);
				paint.setColor(Color.YELLOW);
				
				for (i = 0; i < tempStr.length; i++) {
					float w = getStringWidth(paint, tempStr[i] + "");

					canvas.drawText(tempStr[i] + "", textPad / 2 + i* textPad - w / 2, tempGap * 2 - tempGap / 2, paint);

					w = getStringWidth(paint, KValue[idx][i] + "");
					canvas.drawText(KValue[idx][i] + "",
							textPad / 2 + i * textPad - w / 2, tempGap * 3 - tempGap / 2, paint);
				}
			}
		}
	}

	/**
	 * Returns 0 without drawing.
	 */
	private int showNormalLine(Canvas canvas, Paint paint, int lineType) {
		return 0;
	}

	/**
	 * Draws the intraday volume strip under drawPriceLine's box: four grid lines areaHeight / 5
	 * apart, a white frame, yellow scale labels and one vertical bar per row.
	 */
	public void drawVolumeLine(Canvas canvas) {
		Paint paint = new Paint();
		float max = 0;

		float textHeight = getStringHeight(paint, "A") / 2;

		int gap = areaHeight / 5;
		paint.setColor(Color.DKGRAY);
		for (int i = 1; i < 5; i++) {
			// 量線每隔一定區間
			canvas.drawLine(X, Y + areaHeight * 1 + gap * i, X + areaWidth, Y
					+ areaHeight * 1 + gap * i, paint);
		}

		// 量線外框
		paint.setColor(Color.WHITE);// 畫下面框線
		canvas.drawLine(X, Y + areaHeight * 2, X + areaWidth, Y + areaHeight
				* 2, paint);
		canvas.drawLine(X, Y + areaHeight * 1, X, Y + areaHeight * 2, paint);
		canvas.drawLine(X + areaWidth - 1, Y + areaHeight * 1, X + areaWidth
				- 1, Y + areaHeight * 2, paint);

		if (chartRawData != null) {
			int[] volume = new int[chartRawData.length];
			// 時間軸
			String[] ss = { "09:00", "10:00", "11:00", "12:00", "13:00" };

			// Field 1 is read as a hexadecimal integer; row 0 is skipped, so its volume stays 0
			// and draws no bar.
			for (int i = 1; chartRawData != null && i < chartRawData.length; i++) {
				String[] dotRawData = chartRawData[i].split("\\|");

				if (dotRawData.length >= 2) {
					volume[i] = Integer.parseInt(dotRawData[1], 16);

					if (volume[i] > max) {
						max = volume[i];
					}
				}
			}

			// A floor of 1 keeps the ratio finite when every volume is 0.
			if (max == 0)
				max = 1;

			float ratio = (float) (areaHeight) / max;

			gap = areaHeight / 5;
			paint.setColor(Color.YELLOW);

			paint.getFontMetrics();
			// Labels at max / 5 steps from the bottom: max 5000 gives 0, 1000, 2000, 3000 and
			// 4000, the top line staying unlabelled.
			for (int i = 0; i < 5; i++) {
				String gapStr = Util.getPoint0((max / 5) * i);
				canvas.drawText(gapStr, X - getStringWidth(paint, gapStr) - 3,
						Y + areaHeight * 2 - gap * i + textHeight, paint);
			}

			// Field 0 gives each bar's x offset from X; a row whose field 0 is not an integer is
			// skipped.
			int idx;
			for (int i = 0; chartRawData != null && i < chartRawData.length
					&& chartRawData.length >= 1; i++) {
				String[] dotRawData = chartRawData[i].split("\\|");
				if (dotRawData == null || dotRawData.length < 1) {
					continue;
				}
				try {
					idx = Integer.parseInt(dotRawData[0]);

					canvas.drawLine(X + idx, Y + areaHeight * 2, X + idx, Y
							+ areaHeight * 2 - volume[i] * ratio, paint);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Draws the intraday price box: 2 * areaHeight pixels span low to high, five price labels,
	 * time ticks, a blue reference line and the price path from the rows.
	 */
	public void drawPriceLine(Canvas canvas) {
		double gap = 0;

		// With high 101 and low 99 the ratio is 140 / 2 = 70 pixels per price unit when areaHeight
		// is 70.
		float ratio = (float) (areaHeight * 2 / (high - low)); // 計算比例

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);

		float textHeight = getStringHeight(paint, "A") / 2;
	
		String dt = (String) stock.get(IStockKey.DATE) + " " + (String) stock.get(IStockKey.TIME);
		
		// The date and time string is right-aligned against x = 320 with a 10-pixel margin.
		canvas.drawText(dt,320-getStringWidth(paint, dt)-10,2*textHeight, paint);
		
		paint.setTextSize(paint.getTextSize() - 2);

		// Labels are cut, not rounded, to two decimals: 100.456 shows as 100.45.
		String temp = high + "";
		if (temp.indexOf(".") > 0 && temp.length() - temp.indexOf(".") > 3) {
			temp = temp.substring(0, temp.indexOf(".") + 3);
		}
		canvas.drawText(temp, X - getStringWidth(paint, temp) - 2, Y - 70
				+ textHeight, paint);
		gap = (high - low) / 4;
		Util.Log("[ChartView.drawPriceLine] gap:" + gap);

		temp = (high - gap) + "";
		if (temp.indexOf(".") > 0 && temp.length() - temp.indexOf(".") > 3) {
			temp = temp.substring(0, temp.indexOf(".") + 3);
		}
		canvas.drawText(temp, X - getStringWidth(paint, temp) - 2, Y - 35
				+ textHeight, paint);
		temp = (high - gap * 2) + "";
		if (temp.indexOf(".") > 0 && temp.length() - temp.indexOf(".") > 3) {
			temp = temp.substring(0, temp.indexOf(".") + 3);
		}
		canvas.drawText(temp + "", X - getStringWidth(paint, temp) - 2, Y
				+ textHeight, paint);
		temp = (high - gap * 3) + "";
		if (temp.indexOf(".") > 0 && temp.length() - temp.indexOf(".") > 3) {
			temp = temp.substring(0, temp.indexOf(".") + 3);
		}
		canvas.drawText(temp, X - getStringWidth(paint, temp) - 2, Y + 35
				+ textHeight, paint);
		temp = low + "";
		if (temp.indexOf(".") > 0 && temp.length() - temp.indexOf(".") > 3) {
			temp = temp.substring(0, temp.indexOf(".") + 3);
		}
		canvas.drawText(temp, X - getStringWidth(paint, temp) - 2, Y + 70
				+ textHeight, paint);

		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(1.f);
		canvas.drawLine(X, Y, X + areaWidth, Y, paint);

		// 顯示區段格畫線
		paint.setColor(Color.DKGRAY);
		// Grid lines half a box height above and below the centre, plus the centre line drawn just
		// before.
		canvas.drawLine(X, Y + areaHeight / 2, X + areaWidth, Y + areaHeight / 2, paint);
		paint.setColor(Color.DKGRAY);
		canvas.drawLine(X, Y - areaHeight / 2, X + areaWidth, Y - areaHeight / 2, paint);

		// 畫外框線
		paint.setColor(Color.WHITE);// 畫上面框線
		canvas.drawLine(X, Y - areaHeight, X + areaWidth, Y - areaHeight, paint);
		canvas.drawLine(X, Y + areaHeight, X + areaWidth, Y + areaHeight, paint); // 畫下面框線
		canvas.drawLine(X, Y - areaHeight, X, Y + areaHeight, paint); // 畫左右框線
		canvas.drawLine(X + areaWidth - 1, Y - areaHeight, X + areaWidth - 1, Y + areaHeight, paint); // 畫左右框線

		int i;
		// 時間軸
		for (i = 0; i < timeGap.length; i++) {
			// Each label is shifted 13 pixels left of its tick; the price box and volume strip get
			// a grid line at every tick except the first.
			paint.setColor(Color.WHITE);
			canvas.drawText(timeGapStr[i], X + timeGap[i] - 13, Y
					+ areaHeight * 2 + textHeight + 12, paint);// 標記線外框時間文字

			paint.setColor(Color.DKGRAY);
			if (i > 0)
				canvas.drawLine(X + timeGap[i], Y - areaHeight + 1, X + timeGap[i], Y + areaHeight, paint);

			// 顯示區段格時間格線
			if (i > 0)
				canvas.drawLine(X + timeGap[i], Y + areaHeight + 5, X + timeGap[i], Y + areaHeight * 2, paint);
		}

		int idx = 0;
		// The box centre Y stands for the midpoint of high and low, so the reference line sits
		// (mid - refPrice) * ratio below it: high 101, low 99, ref 100.5 give newY = Y - 35.
		int setY = (int) ((((high + low) / 2) - refPrice) * ratio);

		int newY = Y + setY;

		paint.setColor(Color.BLUE);
		canvas.drawLine(X, newY, X + areaWidth, newY, paint);

		paint.setColor(0xff80ffff);

		// 畫線
		for (i = 0; chartRawData != null && i < chartRawData.length - 1
				&& chartRawData.length >= 2; i++) {
			// Field 2 is plotted as a distance above the reference line, so a value of 0 sits on
			// it; x advances by the difference in field 0 between rows, starting from X for the
			// first row.
			try {

				String[] dotRawData0 = chartRawData[i].split("\\|");
				String[] dotRawData1 = chartRawData[i + 1].split("\\|");

				int price0 = 0 - (int) (Double.parseDouble(dotRawData0[2]) * ratio);
				int price1 = 0 - (int) (Double.parseDouble(dotRawData1[2]) * ratio);
				int idx0 = Integer.parseInt(dotRawData0[0]);
				int idx1 = Integer.parseInt(dotRawData1[0]);
				int dest = (int) Double.parseDouble(dotRawData1[0]) - (int) Double
						.parseDouble(dotRawData0[0]);

				// A jump of more than one in field 0 becomes a step: flat at the old price across
				// the gap, then vertical to the new price, each drawn twice 1 pixel apart. Field 0
				// going 10 to 13 gives a 3-pixel flat segment.
				if ((idx1 - idx0) > 1) {
					// 資料有間隔斷點的話, 畫水平高度線
					canvas.drawLine(X + idx, newY + price0, X + idx + dest, newY
							+ price0, paint);

					// 畫兩根粗一點線補滿空間
					canvas.drawLine(X + idx - 1, newY + price0, X + idx + dest
							- 1, newY + price0, paint);

					canvas.drawLine(X + idx + dest, newY + price0, X + idx
							+ dest, newY + price1 + 1, paint);
					// 畫兩根粗一點線補滿空間
					canvas.drawLine(X + idx + dest - 1, newY + price0, X + idx
							+ dest - 1, newY + price1 + 1, paint);
				} else if ((idx1 - idx0) == 1) {
					// A jump of exactly one is a straight segment; a jump of zero or less draws
					// nothing but still moves idx.
					canvas.drawLine(X + idx, newY + price0, X + idx + dest, newY
							+ price1, paint);
				}
				idx += dest;
			} catch (Exception e) {
				Util.Log("[ChartView.drawPriceLine] Exception:" + e + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				Util.Log("[ChartView.drawPriceLine] i:" + chartRawData[i] + " i+1:" + chartRawData[i + 1]);
				Util.Log("[ChartView.drawPriceLine] chartRawData.length:" + chartRawData.length);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the view is always Platform.w wide and h tall.
		this.setMeasuredDimension(Platform.w, h);

		Util.Log("[ChartView.drawPriceLine] Platform.w=" + Platform.w
				+ " h=" + h);
	}

	/**
	 * Returns the given size for AT_MOST or EXACTLY, and 240 from getPreferredSize otherwise.
	 */
	private int chooseDimension(int mode, int size) {
		if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
			return size;
		} else { // (mode == MeasureSpec.UNSPECIFIED)
			return getPreferredSize();
		}
	}

	// in case there is no size specified
	private int getPreferredSize() {
		return 240;
	}

	/**
	 * Uses the tight text bounds, so the width covers the drawn glyphs rather than the advance.
	 */
	public float getStringWidth(Paint paint, String str) {
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.width();
	}

	public float getStringHeight(Paint paint, String str) {
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect.height();
	}

	/**
	 * x of the last move that scrolled; the squared distance from it must exceed barWid before the
	 * next scroll.
	 */
	private int prvX;

	/**
	 * Scrolls the chart by dragging: ACTION_DOWN records the start, ACTION_MOVE moves rightPos
	 * with the finger, ACTION_UP clamps it and redraws.
	 */
	public void moveXCoo(int action, float x, float y) {

		// sPos comes from the rightPos left by the previous event: rightPos 500 on a 320-pixel
		// view gives 180 / 9 = 20, so row 20 is the first visible one.
		sPos = (rightPos - getWidth()) / barWid;

		if (action == MotionEvent.ACTION_DOWN) {// 觸碰;
			
			Util.Log("[ChartView.moveXCoo] ACTION_DOWN showXYLine:"+showXYLine);
			// A drag starts only while the crosshair is hidden.
			if (!showXYLine) {
				isMove = true;
				tempDownPos = (int) x;
				tempRightPos = rightPos;
				Util.Log("[ChartView.moveXCoo] ACTION_DOWN tempDownPos:" + tempDownPos + " tempRightPos:" + tempRightPos);
			}
			
			
		} else if (action == MotionEvent.ACTION_MOVE) {// 移動
			Util.Log("[ChartView.moveXCoo] MotionEvent.ACTION_MOVE: prvX=" + prvX + " x=" + x);
			// Squared distance from prvX, so a move of 4 pixels gives 16, which passes the barWid
			// 9 threshold, while 3 pixels gives 9, which does not.
			int temp = (int) ((prvX - x) * (prvX - x));

			if (temp < 0)
				temp = temp * -1;

			if (isMove && temp > barWid && chartRawData!=null) {
				Util.Log("[ChartView.moveXCoo] chartRawData.length:" + chartRawData.length);
				// Dragging right raises rightPos and brings higher-index rows into view; it is
				// capped at barWid times the row count.
				rightPos = (int) (tempRightPos - (tempDownPos - x));
				
				if(rightPos > barWid * chartRawData.length) rightPos = barWid * chartRawData.length;
				
				Util.Log("[ChartView.moveXCoo] ACTION_MOVE rightPos:" + rightPos);

				Runnable r = new Runnable() {

					@Override
					public void run() {
						doDraw();
					}
				};

				// A new draw thread starts only when no draw is running; skipped frames are
				// covered by later moves and the redraw on release.
				if (!isOnDraw) {
					new Thread(r).start();
				}

				prvX = (int) x;
			}
		} else if (action == MotionEvent.ACTION_UP) {

			if (isMove) {
				isMove = false;

				// Release clamps rightPos to at least the screen width so row 0 cannot be left off
				// the right edge.
				if (rightPos < Platform.w)
					rightPos = Platform.w;

				Util.Log("[ChartView.moveXCoo] ACTION_UP rightPos:" + rightPos);

				Runnable r = new Runnable() {

					@Override
					public void run() {
						doDraw();
					}
				};

				new Thread(r).start();
			}
		}
	}

	/**
	 * Handles a touch in the chart area: a release in the title band's left or right 60 pixels
	 * opens a settings view, a release elsewhere in the band toggles the crosshair, and any other
	 * touch moves the crosshair line.
	 */
	public void setXYCoo(float x, float y, int actionUp) {
		lineY = y + getLeftPaddingOffset();
		Util.Log("[ChartView.setXYCoo] x:" + x + "  y:" + y + " action:"
				+ actionUp);

		if (x < 60 && y < subMenuHi && actionUp == MotionEvent.ACTION_UP) {
			parentView.showKLineLSetting();
		} else if (x > Platform.w - 60 && y < subMenuHi && actionUp == MotionEvent.ACTION_UP) /* 設定 */{
			parentView.showKLineRSetting();
		} else {
			if (y < subMenuHi && actionUp == MotionEvent.ACTION_UP) {
				if (showXYLine)
					showXYLine = false;
				else
					showXYLine = true;
			}

			// Squared distance again, so lineX moves and a redraw starts only when the touch is
			// more than 3 pixels from the current line.
			int temp = (int) ((lineX - x) * (lineX - x));
			if (temp < 0)
				temp = temp * -1;

			if (temp > barWid) {
				lineX = x;
				Runnable r = new Runnable() {

					@Override
					public void run() {
						doDraw();
					}
				};

				new Thread(r).start();
			}
		}
	}

	/**
	 * Menu entry i maps to type i + 1 and redraws on the calling thread.
	 */
	public void setChart(int i) {
		this.type = i + 1;
		doDraw();
	}

	public int getTopOffset() {
		return getTopPaddingOffset();
	}

	/**
	 * Draws the middle pane from MarsBar and then, through showKMADMALine, the bottom pane; the
	 * two gray lines are their top edges.
	 */
	private void showEverUnion01(Canvas canvas, Paint paint) {

		paint.setStrokeWidth(2);
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, getHeight() - KLineHi, getWidth(), getHeight() - KLineHi , paint);
		canvas.drawLine(0, getHeight() - KLineHi * 2, getWidth(), getHeight() - KLineHi * 2, paint);
		
		int endYPoint = getHeight() - KLineHi;		
		float maxVolume = 0;
		float minVolume = 100000000f;

		Util.Log("[ChartView.showEverUnion01] type:" + type);

		// Each value is checked against both max and min. max starts at 0, so
		// the band's top is never below zero.
		for (int i = sPos; i < chartRawData.length && i < sPos + dayPerWid; i++) {
			if (MarsBar[i] > maxVolume)
				maxVolume = MarsBar[i];
			if (MarsBar[i] < minVolume)
				minVolume = MarsBar[i];
		}

		float ratio1 = (float) KLineHi / (maxVolume - minVolume);

		int i = 0;

		showEverUnionTechBackLine(canvas, paint, maxVolume, minVolume,
				KLineHi, endYPoint);

		paint.setStyle(Style.FILL);
		Util.Log("[ChartView.showEverUnion01] KValue.length-1:"
				+ (KValue.length - 1) + " (sPos+dayPerWid):"
				+ (sPos + dayPerWid));
		// Bars run from the zero line to each value, red above and green below; a zero value draws
		// no bar. The loop stops one short of the end because the yellow line joins each value to
		// the next.
		for (i = sPos; i < MarsBar.length - 1 && i < sPos + dayPerWid; i++) {
			paint.setStrokeWidth(barWid - 1);

			if (MarsBar[i] < 0) {
				paint.setColor(Color.GREEN);
				canvas.drawLine(rightPos - (i + 1) * barWid, (int) (endYPoint - (MarsBar[i] - minVolume) * ratio1), rightPos - (i + 1) * barWid, (int) (endYPoint - (0 - minVolume) * ratio1), paint);
			} else if (MarsBar[i] > 0) {
				paint.setColor(Color.RED);
				canvas.drawLine(rightPos - (i + 1) * barWid, (int) (endYPoint	- (MarsBar[i] - minVolume) * ratio1), rightPos	- (i + 1) * barWid, (int) (endYPoint	- (0 - minVolume) * ratio1), paint);
			} else if (MarsBar[i] == 0) {
				paint.setColor(Color.GRAY);
			}
			
			
			paint.setColor(Color.YELLOW);
			paint.setStrokeWidth(1);
			canvas.drawLine(rightPos - (i + 1) * barWid,
					(int) (endYPoint - (MarsBar[i] - minVolume) * ratio1),
					rightPos - (i + 2) * barWid,
					(int) (endYPoint - (MarsBar[i + 1] - minVolume) * ratio1),
					paint);
		}
		
		// 此方法放在程式最後
		showEverUnionTechLineTitle(canvas, paint, "法人", maxVolume, minVolume, KLineHi, endYPoint);
		
		// KMA、DMA 線和背景區塊
		showKMADMALine(canvas, paint);
	}

	/**
	 * Draws the bottom pane: the KMA line in white, the DMA line in red, and a triangle where the
	 * two cross.
	 */
	private void showKMADMALine(Canvas canvas, Paint paint) {

		int endYPoint = getHeight();
		
		float maxVolume = 0;
		float minVolume = 100000000f;

		Util.Log("[ChartView.showKMADMALine] type:" + type);

		// max starts at 0 and min at 100000000; each value updates min only when it did not raise
		// max.
		for (int i = sPos; i < chartRawData.length && i < sPos + dayPerWid; i++) {
			if (KMAValue[i] > maxVolume)
				maxVolume = KMAValue[i];
			else if (KMAValue[i] < minVolume)
				minVolume = KMAValue[i];

			if (DMAValue[i] > maxVolume)
				maxVolume = DMAValue[i];
			else if (DMAValue[i] < minVolume)
				minVolume = DMAValue[i];
			
		}

		float double_line = (maxVolume - minVolume);

		float ratio1 = (float) KLineHi / double_line;

		int i = 0;

		paint.setStyle(Style.FILL);
		Util.Log("[ChartView.showKMADMALine] KValue.length-1:"
				+ (KValue.length - 1) + " (sPos+dayPerWid):"
				+ (sPos + dayPerWid));

		showEverUnionTechBackLine(canvas, paint, maxVolume, minVolume,
				KLineHi, endYPoint);
		paint.setStrokeWidth(2);

		// buy records whether DMA was above KMA; it is taken from the first visible row so no
		// triangle appears there.
		boolean buy = true;

		for (i = sPos; i < KMAValue.length - 1 && i < sPos + dayPerWid; i++) {
			
			if (i == sPos) {
				if (DMAValue[i] > KMAValue[i])
					buy = true;
				else
					buy = false;
			}
			paint.setStrokeWidth(2);
			// 白線 KMAValue
			paint.setColor(Color.WHITE);
			canvas.drawLine(rightPos - (i + 1) * barWid, (int) (endYPoint - (KMAValue[i] - minVolume) * ratio1), rightPos - (i + 2) * barWid, (int) (endYPoint - (KMAValue[i + 1] - minVolume) * ratio1), paint);

			// 紅線 DMAValue
			paint.setColor(Color.RED);
			canvas.drawLine(rightPos - (i + 1) * barWid, (int) (endYPoint - (DMAValue[i] - minVolume) * ratio1), rightPos - (i + 2) * barWid, (int) (endYPoint - (DMAValue[i + 1] - minVolume) * ratio1), paint);

			// DMA moving above KMA draws a red triangle with its apex on the DMA point and base 8
			// pixels below, pointing up.
			if (DMAValue[i] > KMAValue[i] && !buy && i != sPos) {
				paint.setStrokeWidth(1);

				// 紅三角
				paint.setColor(Color.RED);
				Path redTri = new Path();
				redTri.moveTo(rightPos - barWid * i, endYPoint - (DMAValue[i] - minVolume) * ratio1);
				redTri.lineTo(rightPos - barWid * i + 8, endYPoint	- (DMAValue[i] - minVolume) * ratio1 + 8);
				redTri.lineTo(rightPos - barWid * i - 8, endYPoint	- (DMAValue[i] - minVolume) * ratio1 + 8);
				redTri.close();
				
				canvas.drawPath(redTri, paint);
				
				buy = true;
			}

			// DMA moving below KMA draws a green triangle with its base 8 pixels above the point,
			// pointing down.
			if (DMAValue[i] < KMAValue[i] && buy && i != sPos) {
				paint.setStrokeWidth(1);
				
				// 綠三角
				paint.setColor(Color.GREEN);
				Path greenTri = new Path();
				greenTri.moveTo(rightPos - barWid * i, endYPoint	- (DMAValue[i] - minVolume) * ratio1);
				greenTri.lineTo(rightPos - barWid * i + 8, endYPoint	- (DMAValue[i] - minVolume) * ratio1 - 8);
				greenTri.lineTo(rightPos - barWid * i - 8, endYPoint	- (DMAValue[i] - minVolume) * ratio1 - 8);
				greenTri.close();
				
				canvas.drawPath(greenTri, paint);
				buy = false;
			}
		}

		// 此方法放在程式最後
		showEverUnionTechLineTitle(canvas, paint, "理財", maxVolume, minVolume,
				KLineHi, endYPoint);
	}

	/**
	 * Volume averages rebuilt on every showVolume call.
	 */
	private float[] valume1 = null, valume2 = null, valume3 = null;

	/**
	 * Draws the volume pane: bars for the visible rows, three volume averages and their values at
	 * idx.
	 */
	private void showVolume(Canvas canvas, Paint paint) {

		float maxVolume = 0;
		float minVolume = 100000000f;

		for (int i = sPos; i < chartRawData.length && i < sPos + dayPerWid
				&& i >= 0; i++) {
			if (KValue[i][4] > maxVolume)
				maxVolume = KValue[i][4];
			if (KValue[i][4] < minVolume)
				minVolume = KValue[i][4];
		}

		float temp1 = 0;
		float temp2 = 0;
		float temp3 = 0;

		valume1 = new float[KValue.length];
		valume2 = new float[KValue.length];
		valume3 = new float[KValue.length];

		// Each average divides by the full period even near the end where fewer rows remain: three
		// rows of 100 with VolShDay 5 give 60.
		for (int i = KValue.length - 1; i >= 0; i--) {
			temp1 = 0;
			temp2 = 0;
			temp3 = 0;
			int j = 0;
			for (j = i; j < VolShDay + i && j < KValue.length; j++) {
				temp1 += KValue[j][4];
			}
			valume1[i] = temp1 / VolShDay;

			for (j = i; j < VolMiDay + i && j < KValue.length; j++) {
				temp2 += KValue[j][4];
			}
			valume2[i] = temp2 / VolMiDay;

			for (j = i; j < VolLoDay + i && j < KValue.length; j++) {
				temp3 += KValue[j][4];
			}
			valume3[i] = temp3 / VolLoDay;
		}

		// With max 1000, min 200 and techLineHi 60, ratio1 is 0.075, so the lowest visible volume
		// has a zero-height bar and 600 rises 30 pixels.
		float ratio1 = techLineHi / (maxVolume - minVolume);

		showTechBackLine(canvas, paint, "Volume", maxVolume, minVolume);

		paint.setStyle(Style.FILL);
		for (int i = sPos; i < KValue.length - 1 && i < sPos + dayPerWid
				&& i >= 0; i++) {
			// Bar colour compares the close with row i + 1's: green when lower, red when higher,
			// gray when equal.
			if (KValue[i][3] < KValue[i + 1][3]) {
				paint.setColor(Color.GREEN);
			} else if (KValue[i][3] > KValue[i + 1][3]) {
				paint.setColor(Color.RED);
			} else if (KValue[i][3] == KValue[i + 1][3]) {
				paint.setColor(Color.GRAY);
			}

			paint.setStrokeWidth(barWid - 1);

			canvas.drawLine(rightPos - (i + 1) * barWid, (int) (getHeight() - (KValue[i][4] - minVolume) * ratio1), rightPos - (i + 1) * barWid, getHeight(), paint);
			paint.setStrokeWidth(1);
		}

		// 此方法放在程式最後
		showTechBackText(canvas, paint, "Volume", maxVolume, minVolume);
		showTeckCommonLine(canvas, paint, valume1, ratio1, 0, Color.YELLOW);
		showTeckCommonLine(canvas, paint, valume2, ratio1, 0, Color.GREEN);
		showTeckCommonLine(canvas, paint, valume3, ratio1, 0, Color.RED);

		float gap = (maxVolume - minVolume) / 4;

		// Labels sit three quarters up the pane, since 3 * gap * ratio1 is 3/4 of techLineHi for
		// any range.
		if (idx >= 0 && idx < KValue.length - VolShDay) {
			paint.setColor(Color.YELLOW);
			paint.setTextSize(Platform.bodySize);
			canvas.drawText(VolShDay + "T:" + Util.getPoint0(valume1[idx] + ""), Platform.w / 4, getHeight() - 3 * gap * ratio1 - 2, paint);
		}

		if (idx >= 0 && idx < KValue.length - VolMiDay) {
			paint.setColor(Color.GREEN);
			canvas.drawText(VolMiDay + "T:" + Util.getPoint0(valume2[idx] + ""), Platform.w / 4 * 2, getHeight() - 3 * gap * ratio1 - 2, paint);
		}

		if (idx >= 0 && idx < KValue.length - VolLoDay) {
			paint.setColor(Color.RED);
			canvas.drawText(VolLoDay + "T:" + Util.getPoint0(valume3[idx] + ""), Platform.w / 4 * 3, getHeight() - 3 * gap * ratio1 - 2, paint);
		}
	}

	/**
	 * Cached K, D and J series; null means showKDJ must recompute.
	 */
	private float[] kValues = null, dValues = null, jValue = null;

	private void showKDJ(Canvas canvas, Paint paint) {

		if (KValue != null) {

			// KDJ is computed once and cached until initTechCfg or setRawData clears the arrays.
			if (kValues == null && dValues == null && jValue == null) {
				// Rows are processed from the last index down, because each K and D smooths the
				// value of row i + 1.
				float rsv = 0;
				float lo = 0, hi = 0;
				kValues = new float[KValue.length];
				dValues = new float[KValue.length];
				jValue = new float[KValue.length];
				RSValue = new float[KValue.length];
				for (int i = KValue.length - 1; i >= 0; i--) {
					lo = 0;
					hi = 0;
					rsv = 0;
					// Lowest low and highest high over KDDay rows starting at row i.
					for (int j = i; j < KDDay + i && j < KValue.length; j++) {
						if (j == i) {
							lo = KValue[i][2];
							hi = KValue[i][1];
						} else {
							if (lo > KValue[j][2])
								lo = KValue[j][2];
							if (hi < KValue[j][1])
								hi = KValue[j][1];
						}
					}

					// RSV is computed only for rows below length - 2 * KDDay + 1 and is 0
					// otherwise.
					if (i < KValue.length - KDDay * 2 + 1) { 
						rsv = 100 * ((KValue[i][3] - lo) / (hi - lo));
					}

					// Rows after length - 1 - KDDay stay 0, that row seeds all three at 50, and
					// earlier rows smooth: K[i+1] 50, D[i+1] 50 and RSV 80 give K 60.2, D 53.468
					// and J = 3D - 2K = 40.004.
					if (i > KValue.length - 1 - KDDay) {
						kValues[i] = 0;
						dValues[i] = 0;
						jValue[i] = 0;
					} else if (i == KValue.length - 1 - KDDay) {
						kValues[i] = 50;
						dValues[i] = 50;
						jValue[i] = 50;
					} else {
						kValues[i] = (float) (kValues[i + 1] * .66 + rsv * .34);
						dValues[i] = (float) (dValues[i + 1] * .66 + kValues[i]	* .34);
						jValue[i] = 3 * dValues[i] - 2 * kValues[i];
					}
					Util.Log("[ChartView.showKD] i(k-1)=" + i + " Lo:" + lo
							+ " Hi:" + hi + " RSV:" + rsv + " K="
							+ kValues[i] + " D=" + dValues[i] + " J="
							+ jValue[i]);
				}
			}

			// The pane uses a fixed 0 to 100 scale, so gap 25 puts the labels at three quarters of
			// the height.
			float ratio1 = (float) (techLineHi / 100.0);

			showTechBackLine(canvas, paint, "KDJ", 100, 0);

			showTeckCommonLine(canvas, paint, kValues, ratio1, 0, Color.YELLOW);
			showTeckCommonLine(canvas, paint, dValues, ratio1, 0, Color.GREEN);
			showTeckCommonLine(canvas, paint, jValue, ratio1, 0, Color.RED);

			if (idx >= 0 && idx < KValue.length - KDDay) {
				paint.setColor(Color.YELLOW);
				paint.setTextSize(Platform.bodySize);
				float gap = 25;
				canvas.drawText(KDDay + "K:" + Util.getPoint2(kValues[idx]	+ ""), Platform.w / 4, getHeight() - 3	* gap * ratio1 - 2, paint);

				paint.setColor(Color.GREEN);
				canvas.drawText(KDDay + "D:" + Util.getPoint2(dValues[idx]	+ ""), Platform.w / 4 * 2, getHeight() - 3 * gap * ratio1 - 2, paint);

				paint.setColor(Color.RED);
				canvas.drawText("J:" + Util.getPoint2(jValue[idx] + ""), 	Platform.w / 4 * 3, getHeight() - 3 * gap * ratio1 - 2, paint);
			}

			// 此方法放在程式最後
			showTechBackText(canvas, paint, "KDJ", 100, 0);
		}
	}

	/**
	 * Computes and draws MACD on every call: two EMAs of a weighted price, their difference, its
	 * EMA and the bars between them.
	 */
	private void showMACD(Canvas canvas, Paint paint) {
		if (KValue != null) {

			float[] ema1 = new float[KValue.length];
			float[] ema2 = new float[KValue.length];

			float[] dif = new float[KValue.length];
			float[] bar = new float[KValue.length];
			float[] macd = new float[KValue.length];
			float[] di = new float[KValue.length];

			float maxVolume = 0;
			float minVolume = 0;

			// Smoothing factors 2 / (n + 1): periods 12, 26 and 9 give about 0.154, 0.074 and 0.2.
			float alpha1 = (float) (2.0 / (MACDEma1 + 1));
			float alpha2 = (float) (2.0 / (MACDEma2 + 1));
			float alpha = (float) (2.0 / (1 + MACDDay));

			for (int i = KValue.length - 1; i >= 0; i--) {

				// Weighted price (high + low + 2 * close) / 4.
				di[i] = (KValue[i][1] + KValue[i][2] + KValue[i][3] * 2) / 4;

				// Each EMA starts at row length - period with the mean close of the last period
				// rows (100 rows and period 12 seed row 88 with rows 88 to 99), stays 0 after it
				// and is smoothed toward the weighted price before it.
				if (i > KValue.length - MACDEma1) {
					ema1[i] = 0;
				} else if (i == KValue.length - MACDEma1) {
					float sum = 0;
					for (int j = i; j < KValue.length; j++)
						sum += KValue[j][3];
					ema1[i] = sum / MACDEma1;
				} else {
					ema1[i] = ema1[i + 1] + (di[i] - ema1[i + 1]) * alpha1;
				}

				if (i > KValue.length - MACDEma2) {
					ema2[i] = 0;
				} else if (i == KValue.length - MACDEma2) {
					float sum = 0;
					for (int j = i; j < KValue.length; j++)
						sum += KValue[j][3];
					ema2[i] = sum / MACDEma2;
				} else {
					ema2[i] = ema2[i + 1] + (di[i] - ema2[i + 1]) * alpha2;
				}

				if (i > KValue.length - MACDEma2)
					dif[i] = 0;
				else
					dif[i] = ema1[i] - ema2[i];

				// The MACD line starts one row before the long EMA seed with that row's DIF value
				// and is then smoothed with alpha.
				if (i > KValue.length - MACDEma2 - 1) {
					macd[i] = 0;
				} else if (i == KValue.length - MACDEma2 - 1) {
					macd[i] = dif[i];
					Util.Log("[ChartView.showMACD] --- date:" + dt[i]+ "i:" + i + " MACD:" + macd[i] + " DIF:" + dif[i] + " DM:" + di[i] + " EMA1=" + ema1[i] + " EMA2=" + ema2[i]);
				} else {
					macd[i] = macd[i + 1] + (dif[i] - macd[i + 1]) * alpha;
				}
				Util.Log("[ChartView.showMACD] date:" + dt[i]+ "i:" + i + " MACD:" + macd[i] + " DIF:" + dif[i] + " DM:" + di[i] + " EMA1=" + ema1[i] + " EMA2=" + ema2[i]);

				bar[i] = dif[i] - macd[i];

				// max and min start at 0 and cover DIF, MACD and the bars, so zero always lies
				// inside the pane's range.
				if (maxVolume < dif[i])
					maxVolume = dif[i];
				if (minVolume > dif[i])
					minVolume = dif[i];

				if (maxVolume < macd[i])
					maxVolume = macd[i];
				if (minVolume > macd[i])
					minVolume = macd[i];

				if (maxVolume < bar[i])
					maxVolume = bar[i];
				if (minVolume > bar[i])
					minVolume = bar[i];
			}

			Util.Log("[ChartView.showMACD] max:" + maxVolume + " min:" + minVolume);

			float ratio1 = techLineHi / (maxVolume - minVolume);

			showTechBackLine(canvas, paint, "MACD", maxVolume, minVolume);
			showTeckCommonLine(canvas, paint, dif, ratio1, minVolume, Color.YELLOW);
			showTeckCommonLine(canvas, paint, macd, ratio1, minVolume, Color.GREEN);

			paint.setStyle(Style.FILL);
			for (int i = sPos; i < KValue.length - 1 && i < sPos + dayPerWid && i >= 0; i++) {

				float barLen = bar[i];

				if (barLen > 0)
					paint.setColor(Color.RED);
				else
					paint.setColor(Color.GREEN);

				paint.setStrokeWidth(barWid - 1);

				// The zero line is techLineHi * max / (max - min) below the pane top h -
				// techLineHi: max 2, min -1 and techLineHi 60 give 40 pixels and ratio1 20, so a
				// bar of 1 rises 20 pixels.
				if (barLen > 0)
					canvas.drawLine(rightPos - (i + 1) * barWid, (techLineHi * (maxVolume / (maxVolume - minVolume)) + (h - techLineHi)) - ratio1 * barLen, rightPos - (i + 1) * barWid, techLineHi * (maxVolume / (maxVolume - minVolume)) + (h - techLineHi), paint);
				else
					canvas.drawLine(rightPos - (i + 1) * barWid, techLineHi * (maxVolume / (maxVolume - minVolume)) + (h - techLineHi), rightPos - (i + 1) * barWid,techLineHi * (maxVolume / (maxVolume - minVolume)) + (h - techLineHi) + Math.abs(barLen)* ratio1, paint);
				paint.setStrokeWidth(1);
			}

			// 此方法放在程式最後
			showTechBackText(canvas, paint, "MACD", maxVolume, minVolume);

			float gap = (maxVolume - minVolume) / 4;

			// Values at idx are drawn whenever idx is inside KValue, including rows still 0 before
			// the seeds.
			if (idx >= 0 && idx < KValue.length) {
				paint.setColor(Color.YELLOW);
				paint.setTextSize(Platform.bodySize - 3);
				canvas.drawText("MACD" + MACDDay + ":"
						+ Util.getPoint2(macd[idx] + ""), Platform.w / 4,
						getHeight() - 3 * gap * ratio1 - 2, paint);
			}

			if (idx >= 0 && idx < KValue.length) {
				paint.setColor(Color.GREEN);
				canvas.drawText("DIF " + MACDEma1 + "," + MACDEma2 + ":" + Util.getPoint2(dif[idx] + ""), Platform.w / 4 * 2, getHeight() - 3 * gap * ratio1 - 2, paint);
			}
			
			if (idx >= 0 && idx < KValue.length) {
				paint.setColor(Color.RED);
				canvas.drawText("DM:" + Util.getPoint2(di[idx] + ""), Platform.w / 4 * 3, getHeight() - 3 * gap * ratio1 - 2, paint);
			}
		}
	}

	/**
	 * Draws two RSI lines over periods RSDay1 and RSDay2 on a shared scale.
	 */
	private void showRSI(Canvas canvas, Paint paint) {
		float maxVolume = 0;
		float minVolume = 0;

		if (KValue != null) {

			float[] RSValue1 = new float[KValue.length];
			float[] RSValue2 = new float[KValue.length];

			float rs = 0, up = 0, dn = 0;

			// up sums rises and dn the falls of close from row j + 1 to row j over the period; up
			// 6 and dn 2 give rs 3 and RSI 75. Entries past the loop stay 0.
			for (int i = 0; i < KValue.length - RSDay1 - 1; i++) {
				dn = 0;
				up = 0;
				for (int j = i; j < RSDay1 + i && j < KValue.length; j++) {

					float temp = KValue[j][3] - KValue[j + 1][3];

					if (temp > 0)
						up += temp;
					else
						dn += temp;
				}

				dn = dn * -1;
				rs = up / dn;
				RSValue1[i] = 100 - 100 / (1 + rs);

				if (i == 0) {
					maxVolume = RSValue1[i];
					minVolume = RSValue1[i];
				} else {
					if (maxVolume < RSValue1[i])
						maxVolume = RSValue1[i];
					if (minVolume > RSValue1[i])
						minVolume = RSValue1[i];
				}
			}

			// The second series widens the range set by the first rather than starting a new one.
			for (int i = 0; i < KValue.length - RSDay2 - 1; i++) {
				dn = 0;
				up = 0;
				for (int j = i; j < RSDay2 + i && j < KValue.length; j++) {

					float temp = KValue[j][3] - KValue[j + 1][3];

					if (temp > 0)
						up += temp;
					else
						dn += temp;
				}

				dn = dn * -1;
				rs = up / dn;
				RSValue2[i] = 100 - 100 / (1 + rs);

				if (maxVolume < RSValue2[i])
					maxVolume = RSValue2[i];

				if (minVolume > RSValue2[i])
					minVolume = RSValue2[i];
			}

			float ratio1 = techLineHi / (maxVolume - minVolume);

			showTechBackLine(canvas, paint, "RSI", maxVolume, minVolume);

			showTeckCommonLine(canvas, paint, RSValue1, ratio1, minVolume, Color.GREEN);
			showTeckCommonLine(canvas, paint, RSValue2, ratio1, minVolume, Color.RED);

			if (idx >= 0 && idx < KValue.length - RSDay1) {
				paint.setColor(Color.GREEN);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume - minVolume) / 4;
				canvas.drawText(RSDay1 + "T:" + Util.getPoint2(RSValue1[idx] + ""), Platform.w / 4, getHeight() - 3 * gap * ratio1 - 2, paint);
			}

			if (idx >= 0 && idx < KValue.length - RSDay2) {
				paint.setColor(Color.RED);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume - minVolume) / 4;
				canvas.drawText(RSDay2 + "T:" + Util.getPoint2(RSValue2[idx] + ""), Platform.w / 4 * 2, getHeight() - 3 * gap * ratio1 - 2, paint);
			}

			// 此方法放在程式最後
			showTechBackText(canvas, paint, "RSI", maxVolume, minVolume);
		}

	}

	/**
	 * Draws BIAS: the percent distance of the close from its mean over BIASDay rows; close 105
	 * against a mean of 100 gives 5.
	 */
	private void showBIAS(Canvas canvas, Paint paint) {
		float maxVolume = 0;
		float minVolume = 0;

		if (KValue != null) {

			float[] BIASValue = new float[KValue.length - BIASDay];

			for (int i = 0; i < KValue.length - BIASDay; i++) {

				float avg = 0;

				for (int j = i; j < BIASDay + i; j++) {
					avg += KValue[j][3];
				}

				avg = avg / BIASDay;
				BIASValue[i] = ((KValue[i][3] - avg) / avg * 100);

				if (i == 0) {
					maxVolume = BIASValue[i];
					minVolume = BIASValue[i];
				} else {

					if (maxVolume < BIASValue[i])
						maxVolume = BIASValue[i];
					if (minVolume > BIASValue[i])
						minVolume = BIASValue[i];
				}
			}

			float ratio1 = techLineHi / (maxVolume - minVolume);

			showTechBackLine(canvas, paint, "BIAS", maxVolume, minVolume);

			showTeckCommonLine(canvas, paint, BIASValue, ratio1, minVolume, Color.GREEN);

			if (idx >= 0 && idx < KValue.length - BIASDay) {
				paint.setColor(Color.GREEN);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume - minVolume) / 4;
				canvas.drawText(BIASDay + "T:" + Util.getPoint2(BIASValue[idx]	+ ""), Platform.w / 4, getHeight() - 3	* gap * ratio1 - 2, paint);
			}

			// 此方法放在程式最後
			showTechBackText(canvas, paint, "BIAS", maxVolume, minVolume);
		}
	}

	/**
	 * Draws Williams %R as 100 - (Hn - close) / (Hn - Ln) * 100 over WILLDay rows, so the period
	 * high maps to 100 and the low to 0: Hn 110, Ln 100 and close 108 give 80.
	 */
	private void showWillam(Canvas canvas, Paint paint) {
		float maxVolume = 0;
		float minVolume = 0;
		float Hn, Ln;

		if (KValue != null) {

			float willValue[] = new float[KValue.length - WILLDay];

			for (int i = 0; i < KValue.length - WILLDay; i++) {
				Hn = 0;
				Ln = 0;
				for (int j = i; j < WILLDay + i; j++) {
					if (j == i) {
						Hn = KValue[j][1];
						Ln = KValue[j][2];
					} else {
						if (KValue[j][1] > Hn)
							Hn = KValue[j][1];
						if (KValue[j][2] < Ln)
							Ln = KValue[j][2];
					}
				}
				willValue[i] = 100 - (Hn - KValue[i][3]) / (Hn - Ln) * 100;

				if (i == 0) {
					maxVolume = willValue[i];
					minVolume = willValue[i];
				} else {

					if (maxVolume < willValue[i])
						maxVolume = willValue[i];
					if (minVolume > willValue[i])
						minVolume = willValue[i];
				}
			}

			float ratio1 = techLineHi / (maxVolume - minVolume);

			showTechBackLine(canvas, paint, "WILLIAM", maxVolume, minVolume);
			showTeckCommonLine(canvas, paint, willValue, ratio1, minVolume, Color.GREEN);

			if (idx >= 0 && idx < KValue.length - WILLDay) {
				paint.setColor(Color.GREEN);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume - minVolume) / 4;
				canvas.drawText(WILLDay + "T:"
						+ Util.getPoint2(willValue[idx] + ""), Platform.w / 4,
						getHeight() - 3 * gap * ratio1 - 2, paint);
			}

			// 此方法放在程式最後
			showTechBackText(canvas, paint, "WILLIAM", maxVolume, minVolume);
		}
	}

	/**
	 * Draws PSY: the share of PSYDay comparisons where the close is above row j + 1's; 6 of 9
	 * gives 66.67. days is a float, so the division keeps the fraction.
	 */
	private void showPSY(Canvas canvas, Paint paint) {
		float maxVolume = 0;
		float minVolume = 0;

		if (KValue != null) {

			float psyValue[] = new float[KValue.length - PSYDay];

			for (int i = 0; i < KValue.length - PSYDay; i++) {
				float days = 0;

				for (int j = i; j < PSYDay + i; j++) {
					if (KValue[j][3] > KValue[j + 1][3])
						days++;
				}
				psyValue[i] = days / PSYDay * 100;

				if (i == 0) {
					maxVolume = psyValue[i];
					minVolume = psyValue[i];
				} else {

					if (maxVolume < psyValue[i])
						maxVolume = psyValue[i];
					if (minVolume > psyValue[i])
						minVolume = psyValue[i];
				}
			}

			float ratio1 = techLineHi / (maxVolume - minVolume);

			showTechBackLine(canvas, paint, "PSY", maxVolume, minVolume);

			showTeckCommonLine(canvas, paint, psyValue, ratio1, minVolume,
					Color.GREEN);

			if (idx >= 0 && idx < KValue.length - PSYDay) {
				paint.setColor(Color.GREEN);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume - minVolume) / 4;
				canvas.drawText(PSYDay + "T:"
						+ Util.getPoint2(psyValue[idx] + ""), Platform.w / 4,
						getHeight() - 3 * gap * ratio1 - 2, paint);
			}

			// 此方法放在程式最後
			showTechBackText(canvas, paint, "PSY", maxVolume, minVolume);
		}
	}

	/**
	 * Draws MTM: the close minus the close MTMDay rows later, for example 105 - 100 = 5.
	 */
	private void showMTM(Canvas canvas, Paint paint) {
		float maxVolume = 0;
		float minVolume = 0;

		if (KValue != null) {

			float mtmValue[] = new float[KValue.length - MTMDay];

			for (int i = 0; i < KValue.length - MTMDay; i++) {
				mtmValue[i] = KValue[i][3] - KValue[MTMDay + i][3];

				if (i == 0) {
					maxVolume = mtmValue[i];
					minVolume = mtmValue[i];
				} else {

					if (maxVolume < mtmValue[i])
						maxVolume = mtmValue[i];
					if (minVolume > mtmValue[i])
						minVolume = mtmValue[i];
				}
			}

			float ratio1 = techLineHi / (maxVolume - minVolume);

			showTechBackLine(canvas, paint, "MTM", maxVolume, minVolume);

			showTeckCommonLine(canvas, paint, mtmValue, ratio1, minVolume,
					Color.GREEN);

			if (idx >= 0 && idx < KValue.length - MTMDay) {
				paint.setColor(Color.GREEN);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume - minVolume) / 4;
				canvas.drawText(MTMDay + "T:"
						+ Util.getPoint2(mtmValue[idx] + ""), Platform.w / 4,
						getHeight() - 3 * gap * ratio1 - 2, paint);
			}

			// 此方法放在程式最後
			showTechBackText(canvas, paint, "MTM", maxVolume, minVolume);
		}
	}

	/**
	 * Draws OBV, accumulated from the last row, which is 0, toward row 0: the volume is added when
	 * the close is above row i + 1's and subtracted when below, so 500 up and then 200 down give
	 * 500 and then 300.
	 */
	private void showOBV(Canvas canvas, Paint paint) {
		float maxVolume = 0;
		float minVolume = 0;

		if (KValue != null) {

			float obvValue[] = new float[KValue.length];

			for (int i = obvValue.length - 1; i >= 0; i--) {
				if (i == obvValue.length - 1) {
					obvValue[i] = 0;
					maxVolume = obvValue[i];
					minVolume = obvValue[i];
				} else {

					if (KValue[i][3] > KValue[i + 1][3]) {
						obvValue[i] = obvValue[i + 1] + KValue[i][4];
					} else if (KValue[i][3] < KValue[i + 1][3]) {
						obvValue[i] = obvValue[i + 1] - KValue[i][4];
					} else
						obvValue[i] = obvValue[i + 1];

					Util.Log("[ChartView.comOBV] obvValue " + i + ":"
							+ obvValue[i]);

					if (maxVolume < obvValue[i])
						maxVolume = obvValue[i];
					if (minVolume > obvValue[i])
						minVolume = obvValue[i];
				}

			}

			float ratio1 = techLineHi / (maxVolume - minVolume);

			showTechBackLine(canvas, paint, "OBV", maxVolume, minVolume);

			showTeckCommonLine(canvas, paint, obvValue, ratio1, minVolume,
					Color.GREEN);

			// 此方法放在程式最後
			showTechBackText(canvas, paint, "OBV", maxVolume, minVolume);
		}
	}

	/**
	 * Joins data[i] to data[i + 1] across the visible rows, one bar apart, with y = h - (value -
	 * min) * ratio; entries left at 0 plot at the height of -min.
	 */
	private void showTeckCommonLine(Canvas canvas, Paint paint,	float[] data, float ratio, float min, int color) {

		paint.setColor(color);

		for (int i = sPos; i < data.length - 1 && i < sPos + dayPerWid && i >= 0; i++) {
			canvas.drawLine(rightPos - barWid * i - 1, h - (data[i] - min) * ratio, rightPos - (i + 1) * barWid - 1, h - (data[i + 1] - min) * ratio, paint);
		}

	}

	/**
	 * Grid lines at 0, 1/4, 2/4 and 3/4 of the range above the pane bottom; the labels are drawn
	 * separately by showTechBackText.
	 */
	private void showTechBackLine(Canvas canvas, Paint paint, String title, float maxVolume, float minVolume) {

		float gap = (maxVolume - minVolume) / 4;
		float ratio1 = techLineHi / (maxVolume - minVolume);

		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(0, getHeight() - (i * gap * ratio1), Platform.w, getHeight()- (i * gap * ratio1), paint);
			paint.setColor(Color.GRAY);
			String temp = "" + (i * gap + minVolume);
			if (temp.lastIndexOf(".") > 0)
				temp.substring(0, temp.indexOf("."));
		}

	}

	/**
	 * Writes the four level labels, cut at the decimal point so 12.7 shows as 12, then the title
	 * in blue at three quarters height, restoring the previous text size afterwards.
	 */
	private void showTechBackText(Canvas canvas, Paint paint, String title,
			float maxVolume, float minVolume) {

		float gap = (maxVolume - minVolume) / 4;
		float ratio1 = techLineHi / (maxVolume - minVolume);

		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.GRAY);

			String temp = "" + (i * gap + minVolume);
			if (temp.lastIndexOf(".") > 0)
				temp = temp.substring(0, temp.indexOf("."));

			canvas.drawText(temp, 0, getHeight() - (i * gap * ratio1), paint);
		}

		float tempSize = paint.getTextSize();
		paint.setColor(Color.BLUE);
		paint.setTextSize(Platform.bodySize);
		canvas.drawText(title, 0, getHeight() - 3 * gap * ratio1 - 2, paint);
		paint.setTextSize(tempSize);
	}

	/**
	 * Writes a pane title three quarters up from endYPoint over totalHeight, in a fixed ARGB
	 * colour at Platform.subTitSize, then restores the text size.
	 */
	private void showEverUnionTechLineTitle(Canvas canvas, Paint paint, String title, float maxVolume, float minVolume, int totalHeight, int endYPoint) {

		paint.setStrokeWidth(1);

		float gap = (maxVolume - minVolume) / 4;
		float ratio1 = totalHeight / (maxVolume - minVolume);

		paint.setColor(0xffffff8c);
		float tempSize = paint.getTextSize();
		paint.setTextSize(Platform.subTitSize);
		canvas.drawText(title, 0, endYPoint - 3 * gap * ratio1 - 2, paint);
		paint.setTextSize(tempSize);
	}

	/**
	 * Four grid lines from endYPoint upward at quarter steps of the range, with labels cut at the
	 * decimal point and right-aligned 8 pixels from the right edge.
	 */
	private void showEverUnionTechBackLine(Canvas canvas, Paint paint, float maxVolume, float minVolume, int totalHeight, int endYPoint) {

		paint.setStrokeWidth(1);

		float gap = (maxVolume - minVolume) / 4;
		float ratio1 = totalHeight / (maxVolume - minVolume);

		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(0, endYPoint - (i * gap * ratio1), Platform.w, endYPoint - (i * gap * ratio1), paint);
			paint.setColor(Color.CYAN);
			String temp = "" + (i * gap + minVolume);
			if (temp.lastIndexOf(".") > 0)
				temp = temp.substring(0, temp.indexOf("."));
			canvas.drawText(temp, getWidth() - getStringWidth(paint, temp) - 8, endYPoint - (i * gap * ratio1), paint);
		}
	}

}
