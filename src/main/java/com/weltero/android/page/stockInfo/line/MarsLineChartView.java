/*
 * Draws a stock chart on a SurfaceView: a candlestick panel with three moving averages, plus
 * either one technical-indicator panel or, for the EverUnion01 type, a bar panel and a KMA/DMA
 * line panel stacked beneath it. Callers pass a stock Hashtable to setStock, which fixes the price
 * range H, L and M, and '|'-separated rows to setRawData, which parses them into KValue, dt and
 * the moving-average arrays and then draws. Every frame goes through doDraw, which locks the
 * surface canvas and renders it with drawEverUnionKLine; surfaceCreated, setStockFromOut and the
 * touch handlers start doDraw on new threads. Touches pan the bars by moving rightPos, and so
 * sPos, or place a crosshair at lineX, while header taps open settings in the owning
 * StockInfoMarsLineChart.
 */
package com.weltero.android.page.stockInfo.line;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.weltero.android.page.stockInfo.StockInfoMarsLineChart;
import com.weltero.util.Util;

import java.util.Hashtable;

/**
 * All chart state lives in instance fields shared by the drawing and touch methods; doDraw runs on
 * newly started threads, while the touch methods update rightPos, sPos, lineX and showXYLine from
 * the thread that delivers the touches.
 */
public class MarsLineChartView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Height of the header strip at the top: the candlestick area starts at this y, taps with y
	 * below it count as header taps, and the crosshair's date, captions and values are laid out in
	 * its thirds.
	 */
	public int subMenuHi = 51;
	/**
	 * Height of each of the three stacked panels; the constructor settles it at
	 * (h-subMenuHi-12)/3.
	 */
	public int KLineHi = 0;
	/**
	 * Height of the single indicator panel that the show* methods draw upward from h or
	 * getHeight(); it sets each indicator's pixel ratio, so values 0 to 100 over 60 px give 0.6 px
	 * per unit.
	 */
	private int techLineHi = 60;
	/**
	 * Height that onMeasure reports and the baseline of the indicator lines in showTeckCommonLine;
	 * computed once in the constructor from Platform.h.
	 */
	private int h = 0;
	/**
	 * Index of the first row drawn at the right edge; every plotting loop runs from sPos up to
	 * sPos+dayPerWid, and moveXCoo derives it from rightPos.
	 */
	private int sPos = 0;
	
	/**
	 * Size of the intraday boxes used by drawPriceLine and drawVolumeLine: the price box spans
	 * areaHeight above and below Y, and the volume box takes the next areaHeight below it.
	 */
	private int areaHeight = 70;
	private int areaWidth = 271;
	
	/**
	 * Crosshair x. Starting at Platform.w makes the cursor column (Platform.w-lineX)/barWid equal
	 * 0, so value labels refer to the rightmost column until the user taps.
	 */
	private float lineX = Platform.w;
	/**
	 * Crosshair y; -1 means no tap has been handled yet, and both crosshair blocks require it to
	 * differ from -1.
	 */
	private float lineY = -1;
	
	
	/**
	 * Left edge and vertical centre of the intraday price box; price and volume labels are
	 * right-aligned against X.
	 */
	private int X = 40;
	private int Y = 80;
	
	/**
	 * Quote fields keyed by IStockKey constants; setStock reads bounds and prices from it, and
	 * drawPriceLine reads DATE and TIME.
	 */
	private Hashtable stock;

	/**
	 * These literals are only initial values: initTechCfg, called from the constructor, replaces
	 * each window length with Integer.parseInt of the matching Util.getParameter entry, so a
	 * missing or non-numeric parameter throws NumberFormatException during construction.
	 */
	private int KDDay = 5;
	private int KShDay = 5,
				KMiDay = 10, 
				KLoDay=20,
				VolShDay= 5,
				VolMiDay= 10,
				VolLoDay=20,
				MACDEma1= 12,
				MACDEma2= 26,
				MACDDay = 9,
				RSDay1= 5,
				RSDay2= 10,
				BIASDay= 10,
				WILLDay= 9,
				PSYDay = 9,
				MTMDay = 10;
	
	/**
	 * One row per raw data row holding fields 1-5 as floats. Drawing uses columns 0 and 3 as the
	 * candle body ends, 1 and 2 as the wick ends (KDJ and Williams take the maximum of column 1
	 * and the minimum of column 2), 3 for averages and momentum, and 4 for volume.
	 */
	private float[][] KValue = null;
	/**
	 * Moving averages of column 3 over KShDay, KMiDay and KLoDay rows; each has length rows minus
	 * window, or is null when there are no more rows than the window.
	 */
	private float[] KValue1 = null,
					KValue2 = null,
					KValue3 = null;
	
	/**
	 * Date strings parallel to KValue rows, filled by initKValue and read by the axis labels and
	 * the crosshair.
	 */
	String[] dt = null;
	
	/* EverUnion data*/
	private float[] MarsBar,
					KMAValue,
					DMAValue;
	/**
	 * KDJ series cached across draws: showKDJ fills them only while all three are null, and
	 * initTechCfg sets them back to null.
	 */
	private float[] k , d , jValue;
	/**
	 * Allocated by showKDJ together with the KDJ arrays; showRSI computes into its own local
	 * arrays.
	 */
	private float[] RSValue;

	/**
	 * Price range and reference price from setStock. drawPriceLine scales by H-L and draws a level
	 * for M, while drawKLine and drawEverUnionKLine skip all plotting when H and L are both 0.
	 */
	private double H,
				   L,
				   M;

	/**
	 * Tick offsets in pixels from X, one pixel per minute, so 60*2 lands 120 px right of X; paired
	 * index by index with timeGapStr, and the constructor replaces both for stock types f, o and
	 * n.
	 */
	int[] timeGap = { 0, 60*1, 60*2, 60*3, 60*4 };
	String[] timeGapStr = {"09:00", "10:00", "11:00", "12:00","13:00"};
	/**
	 * Candle period commands in the order 5, 15, 30 and 60 minutes, daily, weekly, monthly;
	 * drawKLine maps each of these commands to the header label with the same index.
	 */
	String[] kTypeCmd = {
			MessageCommands.GET_FIVE_MINUTE_OHLC_CHART_DATA,//5
			MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA,//15
			MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA,//30
			MessageCommands.GET_HOURLY_OHLC_CHART_DATA,//60
			MessageCommands.GET_OHLC_CHART_DATA_COMMAND4,//D
			MessageCommands.GET_WEEKLY_OHLC_CHART_DATA,//W
			MessageCommands.GET_MONTHLY_OHLC_CHART_DATA,//M
	};
	
	/**
	 * Static, so every instance of this view shares the rows last passed to setRawData or
	 * setRagalaxwData; each row is a '|'-separated string.
	 */
	private static String chartRawData[]; 
	/* 
	 * Technical line chart types
	 * */
	public static int REALTIME= 0,
					  TECHLINE = 1,
					  KDJ = 2,
					  MACD= 3,
					  RSI = 4,
					  BIAS= 5,
					  WILLIAM= 6,
					  PSY = 7,
					  MTM = 8, 
					  OBV = 9,
					  
					  EverUnionTECHLINE = 2,
					  EverUnion01 = 10;					  
	/**
	 * Finger x of the last drag step that triggered a redraw; moveXCoo measures each new position
	 * against it.
	 */
	private int prvX;
	public int type;
	
	/**
	 * Period command set by setKType; it chooses how many characters of each date the axis labels
	 * compare and which header label drawKLine shows. Starting empty matches none of the commands.
	 */
	private String kType = "";
	/**
	 * Row under the crosshair, recomputed during drawing from lineX (and in most places sPos) and
	 * read by the indicator methods for their value labels.
	 */
	private int idx = 0;
	
	/**
	 * Pixel width of one row's column; bodies and volume bars use stroke width barWid-1, leaving a
	 * 1 px gap between neighbours.
	 */
	private int barWid = 9;
	/**
	 * Number of row columns that fit across Platform.w; with barWid 9 and Platform.w 480 that is
	 * 53.
	 */
	private int dayPerWid = Platform.w/barWid;
	/**
	 * True while doDraw holds the canvas; moveXCoo starts no further draw thread during that time.
	 */
	private boolean isOnDraw = false;
	private StockInfoMarsLineChart parentView;
	/**
	 * Registers itself as surface callback before anything is drawn, so surfaceCreated triggers
	 * the first frame. setStock is called with the given stock before any null check, so the stock
	 * passed here must not be null.
	 */
	public MarsLineChartView(Context context, StockInfoMarsLineChart parentView, int type, Hashtable stock) {
		super(context);
		setTag("MarsLineChartView");
		this.parentView = parentView;
		mHolder = this.getHolder();
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		mHolder.addCallback(this);
		initTechCfg();
		Util.Log("TechLine: StockMainPage.showTechChart Start");
		Util.Log("TechLine: [ChartView]");
		Util.Log("TechLine: [ChartView] type:"+type);
		Util.Log("TechLine: [ChartView] stock:"+stock);
		
		h = Platform.h-15-70-50;
		if(Platform.MenuKey.equals("1")){
			h = Platform.h-15-70;
		}
		KLineHi = h-subMenuHi-techLineHi;
		// Splits the height below the header and a 12 px date row into three panels: with
		// Platform.h 535 and MenuKey not "1", h is 535-15-70-50 = 400 and KLineHi is (400-51-12)/3
		// = 112.
		KLineHi = (h-subMenuHi-12)/3;
		
		dayPerWid = Platform.w/barWid;
		Util.Log("TechLine: [ChartView] Platform.h="+Platform.h+" h="+h+" subMenuHi="+subMenuHi+" techLineHi="+techLineHi+" KLineHi="+KLineHi+" dayPerWid="+dayPerWid);
		Util.Log("TechLine: [ChartView] type:"+type);
		
		setType(type);
		setStock(stock);
		
		if(type==EverUnion01){
			KLineHi = (h-subMenuHi-12)/3;
		}
		// A stock without TYPE keeps the default area. Types f and o widen
		// the area by 30 and start the time axis at 08:45. Type n widens it by 150 and extends it
		// to 15:00.
		if(stock!=null && ("f".equals(stock.get(IStockKey.TYPE))||"o".equals(stock.get(IStockKey.TYPE))) ){
			Util.Log("[ChartView] Stock Type:"+((String)stock.get(IStockKey.TYPE)));
			areaWidth +=30;
			timeGap = new int[] {0,60*1+15, 60*2+15, 60*3+15, 60*4+15 };
			timeGapStr = new String[] {"08:45", "10:00", "11:00", "12:00","13:00"};
		}else if(stock!=null && "n".equals(stock.get(IStockKey.TYPE)) ){
			Util.Log("[ChartView] Stock Type:"+((String)stock.get(IStockKey.TYPE)));
			areaWidth +=150;
			timeGap = new int[] {0,60*1, 60*2, 60*3, 60*4, 60*5, 60*6 };
			timeGapStr = new String[] {"09:00", "10:00", "11:00", "12:00","13:00","14:00","15:00"};
		}
	}

	/**
	 * Reads each window length from Util.getParameter under the field's own name, then clears the
	 * cached KDJ arrays so the next showKDJ recomputes them with the new KDDay.
	 */
	public void initTechCfg(){
		KDDay = Integer.parseInt(Util.getParameter("KDDay"));
		Util.Log("[TechLineChartView.initTechCfg] KDDay="+KDDay);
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

		k = null;
		d = null;
		jValue = null;
		
	}
	
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		Util.Log("[ChartView.onFinishInflate] "+this.getWidth()+" x "+this.getHeight());		
	}
	
	/**
	 * Only stores the type; rows already parsed are not reparsed, so initKValue reflects a new
	 * type only after the next setRawData.
	 */
	public void setType(int type){
		this.type = type;
	}
	
	public void setKType(String kType){
		Util.Log("TechLine: ChartView.setkType "+kType);
		this.kType = kType;
	}
	
	public String getKType(){
		return kType;
	}
	
	
	/**
	 * setStock runs on the calling thread before the draw thread starts, so the redraw sees the
	 * new H, L and M.
	 */
	public void setStockFromOut(Hashtable stock){
		setStock(stock);
		// The data is stored first, then a new thread redraws the surface.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				doDraw();
			}
		};
		new Thread(r).start();
	}
	
	/**
	 * Derives the vertical range H and L and the reference M. Types n, f, t and o, and other
	 * stocks with neither bound, use HIGH and LOW padded by 0.1%: HIGH "100" and LOW "90" give H
	 * 100.1 and L 89.91. Other stocks use UPPER_BOUND and LOW_BOUND unpadded. Finally M from
	 * REFERENCY_PRICE widens the range, so M 101 would raise H to 101.
	 */
	public void setStock(Hashtable stock){
		this.stock = stock ;
		Util.Log("[ChartView.setStock] TYPE:"+stock.get(IStockKey.TYPE));
		Util.Log("[ChartView.setStock] LOW_BOUND:"+stock.get(IStockKey.LOW_BOUND));
		Util.Log("[ChartView.setStock] UPPER_BOUND:"+stock.get(IStockKey.UPPER_BOUND));
		
		Util.Log("[ChartView.setStock] HIGH:"+stock.get(IStockKey.HIGH));
		Util.Log("[ChartView.setStock] LOW:"+stock.get(IStockKey.LOW));
		Util.Log("[ChartView.setStock] REFERENCY_PRICE:"+stock.get(IStockKey.REFERENCY_PRICE));
		if(stock!=null && stock.get(IStockKey.TYPE)!=null && (stock.get(IStockKey.TYPE).equals("n") || stock.get(IStockKey.TYPE).equals("f")||stock.get(IStockKey.TYPE).equals("t")||stock.get(IStockKey.TYPE).equals("o"))){
			try{
				Util.Log("[ChartView.setStock] HIGH:"+stock.get(IStockKey.HIGH));
				Util.Log("[ChartView.setStock] LOW:"+stock.get(IStockKey.LOW));
				
				H = Double.parseDouble(((String)stock.get(IStockKey.HIGH)));
				L = Double.parseDouble(((String)stock.get(IStockKey.LOW)));
				Util.Log("[ChartView.setStock] HIGH:"+H);
				Util.Log("[ChartView.setStock] LOW:"+L);
				
				// Padding by 0.1% places the highest and lowest prices just inside the box edges
				// rather than on them.
				H = H +(H*0.001);
				L = L - (L*0.001);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(stock!=null){
			try{
				// When only one bound is present, parsing the other (null) throws and control goes
				// to the catch below.
				if(stock.get(IStockKey.UPPER_BOUND)!=null || stock.get(IStockKey.LOW_BOUND)!=null){
					H = Double.parseDouble(((String)stock.get(IStockKey.UPPER_BOUND)));
					Util.Log("[ChartView.setStock] LOW_BOUND:"+H);
					L = Double.parseDouble(((String)stock.get(IStockKey.LOW_BOUND)));
					Util.Log("[ChartView.setStock] UPPER_BOUND:"+L);
				}else{
					H = Double.parseDouble((String)stock.get(IStockKey.HIGH));
					L = Double.parseDouble((String)stock.get(IStockKey.LOW));
					
					H = H +(H*0.001);
					L = L - (L*0.001);
				}
			}catch(Exception e){
				Util.Log("[ChartView.setStock] Exception "+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				Util.Log("[ChartView.setStock] Symbol:"+stock.get(IStockKey.SYMBOL)+ " Type:"+stock.get(IStockKey.TYPE)+" High:"+ stock.get(IStockKey.HIGH) +"  UPPER_BOUND:"+stock.get(IStockKey.UPPER_BOUND));
				// On failure H and L both become 0 unless H is already positive while L is exactly
				// 0; the return skips the M adjustment, and H and L both 0 make the candlestick
				// drawing skip its plotting.
				if(!(H>0) ||!(L==0)){
					H = L = 0;
				}
				e.printStackTrace();
				return;
			}
		}
		
		// M keeps its previous value when REFERENCY_PRICE is absent, and it starts at 0, which
		// pulls L down to 0 for a first stock with no reference price.
		if(stock.get(IStockKey.REFERENCY_PRICE)!=null)
			M = Double.parseDouble((String)stock.get(IStockKey.REFERENCY_PRICE));
		
		if((M < L)){
			L = M;
		}
		if((M > H)){
			H = M;
		}
		
		
	}
	
	/**
	 * Same steps as setRawData: store the rows in the shared static array, parse them for
	 * technical types, then draw on the calling thread.
	 */
	public void setRagalaxwData(String[] chartRawData){
		Util.Log("TechLine: ChartView.setRawData chartRawData.length:"+chartRawData.length);
		MarsLineChartView.chartRawData = chartRawData;
		
		if(type>=TECHLINE){
			initKValue();
		}
		
		doDraw();
	}
	
	/**
	 * Parses chartRawData into dt and KValue, then builds the three moving averages. Row i's
	 * average covers rows i to i+window-1: with 30 rows and KShDay 5, KValue1 has 25 entries and
	 * KValue1[0] is the mean of column 3 over rows 0-4. A missing or unparsable numeric field
	 * leaves that cell 0 and parsing continues.
	 */
	public void initKValue(){
		Util.Log("TechLine: ChartView.initKValue chartRawData:"+chartRawData);
		
		if(chartRawData!=null){
			dt= new String[chartRawData.length];
			KValue = new float[chartRawData.length][5];
			if(chartRawData.length-KShDay>0){
				KValue1 = new float[chartRawData.length-KShDay];
			}else{
				KValue1 = null;
			}
			
			if(chartRawData.length-KMiDay>0){
				KValue2 = new float[chartRawData.length-KMiDay];
			}else{
				KValue2 = null;
			}
			
			if(chartRawData.length-KLoDay>0){
				KValue3 = new float[chartRawData.length-KLoDay];
			}else{
				KValue3 = null;
			}
			
			for(int i=0; i<chartRawData.length; i++){
				String[] dotRawData=chartRawData[i].split("\\|");
				try{
					dt[i] = dotRawData[0];
					// Prefixes "20" and turns each slash into a hyphen; the axis code later cuts
					// characters 0-7, 0-4 or 5-10 from this string depending on kType.
					dt[i] = "20"+dt[i].replaceAll("/", "-");
				
				}catch(Exception e){
					Util.Log("[ChartView.drawKLine] !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! "+chartRawData[i]+"==");
					Util.Log("[ChartView.drawKLine] "+chartRawData[i]);
					e.printStackTrace();
					break;
				}
				for(int j=1; j<6; j++){
					try{
						KValue[i][j-1] = Float.parseFloat(dotRawData[j]);
					}catch(Exception e){
						Util.Log("[ChartView.initKValue] e:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						e.printStackTrace();
					}
				}
			}
	
			for(int i=0; KValue1!=null && i<KValue1.length; i++){
				float temp =0;
				for(int j=i; j<KShDay+i && i<KValue1.length; j++){
					temp += KValue[j][3];
				}
				// Dividing by the full window is exact because every window fits: i stops at
				// rows-window-1, so the last row read is rows-2.
				temp = temp/KShDay;
				KValue1[i] = temp;
			}
			for(int i=0; KValue2!=null && i<KValue2.length; i++){
				float temp =0;
				for(int j=i; j<KMiDay+i && i<KValue2.length; j++){
					temp += KValue[j][3];
				}
				temp = temp/KMiDay;
				KValue2[i] = temp;
			}
			for(int i=0; KValue3!=null && i<KValue3.length; i++){
				float temp =0;
				for(int j=i; j<KLoDay+i && i<KValue3.length; j++){
					temp += KValue[j][3];
				}
				temp = temp/KLoDay;
				KValue3[i] = temp;
			}

		}
		
		// EverUnion01 also needs fields 6-8, so its arrays are built right after the price rows.
		if(type==EverUnion01){
			initEverUnion01Value();
		}

	}
	
	/**
	 * Fills MarsBar, KMAValue and DMAValue with one value per row; the three parses share one try,
	 * so a row with too few or unparsable fields keeps zeros from the failing field onward.
	 */
	public void initEverUnion01Value(){
		Util.Log("TechLine: ChartView.initEverUnion01Value chartRawData:"+chartRawData);
		if(chartRawData!=null){
			/*
			 * Fields 6-8 of each row hold the Mars bar, KMA and DMA values
			 */
			MarsBar = new float[chartRawData.length];
			KMAValue = new float[chartRawData.length];
			DMAValue = new float[chartRawData.length];

			for(int i=0; i<chartRawData.length; i++){
				String[] dotRawData=chartRawData[i].split("\\|");
				try{
					MarsBar[i] = Float.parseFloat(dotRawData[6]);
					KMAValue[i] = Float.parseFloat(dotRawData[7]);
					DMAValue[i] = Float.parseFloat(dotRawData[8]);
				}catch(Exception e){
					Util.Log("[ChartView.initKValue] e:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					e.printStackTrace();
				}
			}
		}
	}
	
	 /**
	  * Paints one full frame. lockCanvas returns null while no surface exists, and then nothing is
	  * drawn. The inner finally posts the canvas even if drawing throws, and the outer finally
	  * clears isOnDraw so moveXCoo can start draw threads again.
	  */
	 public void doDraw(){
		 if(mHolder!=null){
			 isOnDraw = true;
			 try{
			Canvas canvas = mHolder.lockCanvas();
			if (canvas!=null){
				try{
				Paint paint = new Paint();
				paint.setStyle(Style.FILL);
				canvas.drawColor(Color.BLACK);
				canvas.drawRect(0,0,getWidth(), getHeight(), paint);

				Util.Log("[ChartView.onDraw] drawEverUnionKLine");
				drawEverUnionKLine(canvas);
				}finally{
					mHolder.unlockCanvasAndPost(canvas);
				}
			}
			 }finally{
			 isOnDraw = false;
			 }
		}
	 }
	/**
	 * Drag state: isMove marks a drag that began with the crosshair hidden, and tempDownPos and
	 * tempRightPos record the finger x and rightPos at ACTION_DOWN, so each move sets rightPos
	 * from the total distance dragged.
	 */
	private boolean isMove = false;
	private int tempRightPos = 0;
	private int tempDownPos = 0;
	/**
	 * x of the right edge of row 0's column; row i's column is at rightPos-(i+1)*barWid, so a
	 * larger rightPos pushes low rows off the right side and brings higher indices into view.
	 */
	private int rightPos = Platform.w;
	/**
	 * Toggled by releases in the header; when true the crosshair and its value rows replace the
	 * header label.
	 */
	private boolean showXYLine = false;
	/**
	 * Only touches whose y, shifted by getTopOffset, lies above gapLine (the bottom of the
	 * candlestick panel plus its 12 px date row) reach the crosshair and pan logic; it returns
	 * true for every event.
	 */
	public boolean onTouch(View ctrlView, MotionEvent event) {
		Util.Log("[TechLIneChartView.onTouch] x="+event.getX()+" y="+event.getY());
		int gapLine = KLineHi+12+subMenuHi;
		if(event.getY()+getTopOffset()<gapLine){
			setXYCoo(event.getX(), event.getY(), event.getAction());
			moveXCoo(event.getAction(), event.getX(), event.getY());
		}
		return true;
	}
	
	/**
	 * Draws the candlestick panel with moving averages, one indicator panel chosen by type, date
	 * labels, the header and the crosshair. The y range comes from columns 0-3 of the visible
	 * rows, with zeros ignored for the minimum: with max 110, min 100 and KLineHi 112, ratio is
	 * 11.2 px per unit and 105 lands at subMenuHi+56.
	 */
	public void drawKLine(Canvas canvas){
	    Paint paint = new Paint();
		paint.setAntiAlias(true);
		float textHeight = getStringHeight(paint, "A");
		canvas.drawColor(Color.BLACK);
		int i = 0;
	    float max = 0;
	    float min = 100000000;
	    float ratio =0; 

		if(!(H ==0 && L==0)){
			if(KValue!=null){
				if(sPos<0){
					sPos = 0;
				}
				
				Util.Log("[ChartView.drawKLine] 1:");
				for(i=sPos; i<chartRawData.length && i<sPos+dayPerWid && i>=0; i++){
					// KValue rows have five columns, so j runs 1-4 and only columns 0-3 enter the
					// range; the volume column is left out.
					for(int j=1; j<KValue[i].length; j++){
						try{
							if(j!=5 && KValue[i][j-1] > max)
								max = KValue[i][j-1];
							if(j!=5 && KValue[i][j-1] < min && (KValue[i][j-1]!=0))
								min = KValue[i][j-1];
						}catch(Exception e){
							Util.Log("[ChartView.drawKLine] e:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
							e.printStackTrace();
						}
					}
				}
				// When every visible value is equal, max-min is 0 and the float division yields
				// infinity rather than throwing.
				ratio = KLineHi/(max-min);
				float tempGap = (max-min)/4;
				Util.Log("[ChartView.drawKLine] 3:");
				for(i =0; i<5; i++){
					if(i==2 || i==3){
						paint.setStyle(Style.STROKE);
					}

					paint.setColor(Color.DKGRAY);
					if(i==4){
						paint.setColor(Color.GRAY);
					}
					// Five grid lines at quarter steps of KLineHi; integer division means KLineHi
					// 112 gives lines every 28 px.
					canvas.drawLine(0, subMenuHi+(KLineHi/4)*i, rightPos, subMenuHi+(KLineHi/4)*i, paint);
				}   

				Util.Log("[ChartView.drawKLine] 4: dt.length:"+dt.length+"  (sPos+dayPerWid):"+(sPos+dayPerWid));
				boolean showText = true;
				Util.Log("[ChartView.drawKLine] 4.1: i="+sPos+";i<"+(dt.length-3)+"  && i < "+(sPos+dayPerWid));
				// Draws a separator and label where a row's date prefix differs from the next
				// row's. The prefix follows kType: year only for weekly and monthly, characters
				// 5-10 for 15, 30 and 60 minutes, else the first seven characters. For hourly data
				// showText flips on every row, so only boundaries on alternate rows get drawn.
				for(i=sPos; i<dt.length-3 && i<sPos+dayPerWid && i>=0; i++){
					if(i+1 < dt.length-1){
						try{
							String dtCurr = dt[i].substring(0, 7);
							
							
							if(kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA) || kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA)){
								
								dtCurr = dt[i].substring(0, 4);
								
							}else if(kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)||kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)||kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)){
								dtCurr = dt[i].substring(5, 10);
							}
								
							if(dt[i+1]==null)
								continue;
							String dtProv = dt[i+1].substring(0, 7);

							if(kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA) || kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA)){
								dtProv = dt[i+1].substring(0, 4);
							}else if(kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)||kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)||kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)){
								dtProv = dt[i+1].substring(5, 10);
							}
			
							if(!(dtCurr.equals(dtProv)) && showText){
								paint.setColor(Color.GRAY);
								canvas.drawLine(rightPos-(i+1)*barWid-barWid/2, subMenuHi, rightPos-(i+1)*barWid-barWid/2, subMenuHi+KLineHi, paint);
	
									canvas.drawText(dtCurr, rightPos-(i+1)*barWid-barWid/2-getStringWidth(paint, dtCurr)/2, subMenuHi+KLineHi+textHeight, paint);
							}
							
							if(kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)){

								if(showText){
									showText = false;
								}else {
									showText = true;
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}		
	
				Util.Log("[ChartView.drawKLine] 4.5: i="+sPos+";i<"+(dt.length-3)+"  && i < "+(sPos+dayPerWid));
				for(i=sPos; i<dt.length-3 && i<sPos+dayPerWid && i>=0; i++){
					try{
						float defHi = subMenuHi+KLineHi;
						float defTextHi = subMenuHi+10;
						float helfBarWid = barWid/2;
						// x1 is row i's column; x2 lies at x1+barWid-barWid/2, so with barWid 9
						// each average segment runs from x1+5 at row i's value to x1-4 at row
						// i+1's value.
						float x1 = rightPos-(i+1)*barWid;
						float x2 = rightPos-barWid*i-barWid/2;
						float y0 = subMenuHi+KLineHi-(KValue[i][0]-min)*ratio;
						float y1 = subMenuHi+KLineHi-(KValue[i][1]-min)*ratio;
						float y2 = subMenuHi+KLineHi-(KValue[i][2]-min)*ratio;
						float y3 = subMenuHi+KLineHi-(KValue[i][3]-min)*ratio;
						
						paint.setColor(Color.WHITE);
						canvas.drawLine(x1, y2, x1, y1, paint);
						// Green when column 0 is above column 3, red when below; equal values also
						// get a short slanted white dash so the zero-height body stays visible.
						if(KValue[i][0]>KValue[i][3]){
							paint.setColor(Color.GREEN);
						}else if(KValue[i][0]<KValue[i][3]){
							paint.setColor(Color.RED);
						}else {
							paint.setColor(Color.WHITE);
							canvas.drawLine(x1+2, y0, x1-1, y3, paint);
						}
						
						paint.setStrokeWidth(barWid-1);
						canvas.drawLine(x1, defHi-(KValue[i][0]-min)*ratio, x1, defHi-(KValue[i][3]-min)*ratio, paint);
						paint.setStrokeWidth(0);
						
						idx = (int)(Platform.w-lineX)/barWid;
						
						if(KValue1!=null && i<KValue1.length-KShDay){
							paint.setColor(Color.YELLOW);//(KShDay)
							canvas.drawLine(x2, defHi-(KValue1[i]-min)*ratio, x1-helfBarWid, defHi-(KValue1[i+1]-min)*ratio, paint);
							paint.setStrokeWidth(0);
							canvas.drawText(KShDay+"T:"+Util.getPoint2(KValue1[idx]), 10 , defTextHi, paint);

						}
						if(KValue2!=null && i<KValue2.length-KMiDay){
							paint.setColor(Color.GREEN);
							canvas.drawLine(x2, defHi-(KValue2[i]-min)*ratio, x1-helfBarWid, defHi-(KValue2[i+1]-min)*ratio, paint);
							paint.setStrokeWidth(0);
							canvas.drawText(KMiDay+"T:"+Util.getPoint2(KValue2[idx]), Platform.w/4+10 , defTextHi, paint);
						}
						if(KValue3!=null && i<KValue3.length-KLoDay){
							paint.setColor(Color.RED);
							canvas.drawLine(x2, defHi-(KValue3[i]-min)*ratio, x1-helfBarWid, defHi-(KValue3[i+1]-min)*ratio, paint);
							paint.setStrokeWidth(0);
							canvas.drawText(KLoDay+"T:"+Util.getPoint2(KValue3[idx]), Platform.w/4*2+10 , defTextHi, paint);
						}
						

					}catch(Exception e){
						Util.Log("[ChartView.drawKLine] !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + e);
						e.printStackTrace();
					}
				}
				
				Util.Log("[ChartView.drawKLine] 3:");
				for(i =0; i<5; i++){
					// Labels run from max on the top line down to min on the fifth in quarter
					// steps; with max 110 and min 100 they read 110, 107.5, 105, 102.5 and 100
					// before Util.getPoint2 formats them.
					String tempStr = ""+(max-((max-min)/4)*i);
					paint.setColor(Color.GRAY);
					tempStr=Util.getPoint2(tempStr);
					canvas.drawText(tempStr, 0, subMenuHi+(KLineHi/4)*i+textHeight/2, paint);
				} 
				
				// From here idx includes sPos, so the indicator methods label the row under the
				// crosshair within the scrolled window.
				idx = (int)(Platform.w-lineX)/barWid;
				idx +=sPos;
				
				Util.Log("[ChartView.drawKLine] 5:");
				// Values 1-9 match TECHLINE through OBV; any other type, REALTIME included, draws
				// no indicator panel.
				switch(type){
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
					break;
				}
				
				// Repeats the date labels, without separators, after the indicator panel so they
				// end up on top of whatever the indicator drew over the date row.
				for(i=sPos; i<dt.length-3 && i<sPos+dayPerWid && i>=0; i++){
					if(i+1 < dt.length-1){
						try{
							String dtCurr = dt[i].substring(0, 7);
							
							
							if(kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA) || kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA)){
								
								dtCurr = dt[i].substring(0, 4);
								
							}else if(kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)||kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)||kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)){
								dtCurr = dt[i].substring(5, 10);
							}
								
							if(dt[i+1]==null)
								continue;
							String dtProv = dt[i+1].substring(0, 7);

							if(kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA) || kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA)){
								dtProv = dt[i+1].substring(0, 4);
							}else if(kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)||kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)||kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)){
								dtProv = dt[i+1].substring(5, 10);
							}
			
							if(!(dtCurr.equals(dtProv)) && showText){
								paint.setColor(Color.GRAY);
								canvas.drawText(dtCurr, rightPos-(i+1)*barWid-barWid/2-getStringWidth(paint, dtCurr)/2, subMenuHi+KLineHi+textHeight, paint);
							}
							
							if(kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)){

								if(showText){
									showText = false;
								}else {
									showText = true;
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}	
			}

			Util.Log("[ChartView.drawKLine] 6:"+showXYLine);
			paint.setColor(Color.LTGRAY);
			paint.setStyle(Style.FILL);
			// Header strip over the top of the chart with the period label at the left, the
			// settings text 60 px from the right edge and the add icon at x (getWidth()-33)/2.
			canvas.drawRect(0, 0, this.getWidth()-1, subMenuHi-5, paint);

			paint.setColor(Color.BLACK);
			paint.setTextSize(16);
			String[] kTypeStrArr = new String[]{"5分線","15分線","30分線", "60分線","日線","周線","月線"};
			// Falls back to the daily label when kType matches none of the seven commands, as with
			// the initial empty string.
			String kTypeStr = kTypeStrArr[4];
			Util.Log("[ChartView.drawKLine] kType:"+kType);
			if(kType.equals(MessageCommands.GET_FIVE_MINUTE_OHLC_CHART_DATA)){
				kTypeStr = kTypeStrArr[0];
			}else if(kType.equals(MessageCommands.GET_FIFTEEN_MINUTE_OHLC_CHART_DATA)){
				kTypeStr = kTypeStrArr[1];
			}else if(kType.equals(MessageCommands.GET_THIRTY_MINUTE_OHLC_CHART_DATA)){
				kTypeStr = kTypeStrArr[2];
			}else if(kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)){
				kTypeStr = kTypeStrArr[3];
			}else if(kType.equals(MessageCommands.GET_OHLC_CHART_DATA_COMMAND4)){
				kTypeStr = kTypeStrArr[4];
			}else if(kType.equals(MessageCommands.GET_WEEKLY_OHLC_CHART_DATA)){
				kTypeStr = kTypeStrArr[5];
			}else if(kType.equals(MessageCommands.GET_MONTHLY_OHLC_CHART_DATA)){
				kTypeStr = kTypeStrArr[6];
			}
			canvas.drawText(kTypeStr, 20, 30, paint);
			
			Bitmap addIcon = TechLineChartView.getAddIcon();
			canvas.drawText("設定", this.getWidth()-60, 30, paint);
			
			canvas.drawBitmap(addIcon, (this.getWidth()-33)/2, 5, paint);
			
			Util.Log("[ChartView.drawKLine] 7: lineX="+lineX+" showXYLine="+showXYLine);
			// The crosshair needs a handled tap (lineX and lineY not -1), parsed rows and
			// showXYLine; its horizontal line passes through the row's column 0 value, raised by
			// half a bar.
			if( !(lineX==-1) && !(lineY==-1) && KValue!=null && dt!=null && showXYLine){
				paint.setColor(Color.LTGRAY);
				Util.Log("[ChartView.drawKLine] 7.1: lineX="+lineX+" showXYLine="+showXYLine);
				idx = (int)(Platform.w-lineX)/barWid;
				idx +=sPos;
					
				if(idx<chartRawData.length){
					int newY = (int) (subMenuHi+KLineHi-(KValue[idx][0]-min)*ratio);
					canvas.drawLine(lineX, subMenuHi, lineX, this.getHeight(), paint);
					canvas.drawLine(0,newY-barWid/2,Platform.w,newY-barWid/2, paint);
					
					Util.Log("[ChartView.] idx:"+idx+" newY:"+newY +" chartRawData.length:"+chartRawData.length);
					paint.getFontMetrics();
					Util.Log("[ChartView.] lineX="+lineX+" idx:"+idx+" newY:"+newY +" chartRawData.length:"+chartRawData.length);
					String[] tempStr = new String[]{"開","高","低","收","量"};
					// Splits the width into five equal cells, one per column; with subMenuHi 51,
					// tempGap is 17 and the date, captions and values sit at y 9, 26 and 43.
					float textPad = this.getWidth()/KValue[idx].length;
					int tempGap = subMenuHi/3;
					paint.setColor(Color.WHITE);
					if(dt[idx]!=null){
						canvas.drawText(dt[idx], 0, tempGap-tempGap/2, paint);
					}
					paint.setColor(Color.YELLOW);
					for(i=0; i<tempStr.length; i++){
						float w = getStringWidth(paint, tempStr[i]+"");
						canvas.drawText(tempStr[i]+"", textPad/2+i*textPad-w/2, tempGap*2-tempGap/2, paint);
						w = getStringWidth(paint, KValue[idx][i]+"");
						canvas.drawText(KValue[idx][i]+"", textPad/2+i*textPad-w/2, tempGap*3-tempGap/2, paint);
					}
				}
			}
			Util.Log("[ChartView.drawKLine] 8:");
		}
	}
	
	
	/**
	 * The frame doDraw paints. It follows drawKLine's candle panel but puts price labels at the
	 * right edge, always compares seven-character date prefixes, draws candles in the same loop as
	 * the separators, and adds the two panels from showEverUnion01 below instead of an indicator
	 * panel.
	 */
	public void drawEverUnionKLine(Canvas canvas){
	    Paint paint = new Paint();
		float textHeight = getStringHeight(paint, "A");
		canvas.drawColor(Color.BLACK);
		int i = 0;
	    float max = 0;
	    float min = 100000000;
	    float ratio =0; 
		
		Util.Log("[ChartView.drawEverUnionKLine] ");
		int quarterWidth = this.getWidth()/4;
		
		if(!(H ==0 && L==0)){
			if(KValue!=null){
				if(sPos<0){
					sPos = 0;
				}
				
				Util.Log("[ChartView.drawEverUnionKLine] 1:");
				for(i=sPos; i>=0 && i<chartRawData.length && i<sPos+dayPerWid; i++){
					for(int j=1; j<KValue[i].length; j++){
						try{
							if(j!=5 && KValue[i][j-1] > max)
								max = KValue[i][j-1];
							if(j!=5 && KValue[i][j-1] < min && (KValue[i][j-1]!=0))
								min = KValue[i][j-1];
						}catch(Exception e){
							Util.Log("[ChartView.drawEverUnionKLine] e:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
							e.printStackTrace();
						}
					}
				}
				// The min and ratio found here are reused later for the crosshair's horizontal
				// line.
				ratio = KLineHi/(max-min);
				float tempGap = (max-min)/4;
				Util.Log("[ChartView.drawEverUnionKLine] 3:");
				for(i =0; i<5; i++){
					if(i==2 || i==3){
						paint.setStyle(Style.STROKE);
					}
					paint.setColor(Color.DKGRAY);
					canvas.drawLine(0, subMenuHi+(KLineHi/4)*i, rightPos, subMenuHi+(KLineHi/4)*i, paint);
					
					
					String tempStr = ""+(max-((max-min)/4)*i);
					paint.setColor(Color.GRAY);
					tempStr=Util.getPoint2(tempStr);
					// Price labels are right-aligned 8 px from Platform.w.
					canvas.drawText(tempStr, Platform.w-getStringWidth(paint, tempStr)-8, subMenuHi+(KLineHi/4)*i+textHeight/2, paint);
				} 

				boolean showText = true;
				for(i=sPos; i>=0 && i<dt.length-3 && i<sPos+dayPerWid; i++){
					if(i+1 < dt.length-1){
						try{
							String dtCurr = dt[i].substring(0, 7);
							if(dt[i+1]!=null){
								String dtProv = dt[i+1].substring(0, 7);
				
								if(!(dtCurr.equals(dtProv)) && showText){
									paint.setColor(Color.DKGRAY);
									canvas.drawLine(rightPos-(i+1)*barWid-barWid/2, subMenuHi, rightPos-(i+1)*barWid-barWid/2, subMenuHi+KLineHi, paint);
									canvas.drawText(dtCurr, rightPos-(i+1)*barWid-barWid/2-getStringWidth(paint, dtCurr)/2, subMenuHi+KLineHi+textHeight, paint);
								}
								
								if(kType.equals(MessageCommands.GET_HOURLY_OHLC_CHART_DATA)){
									if(showText){
										showText = false;
									}else {
										showText = true;
									}
								}
							}
						}catch(Exception e){
							Util.Log("[ChartView.drawEverUnionKLine] !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + e);
							e.printStackTrace();
						}
					}
					// Candles are drawn for every row the loop visits, including those whose date
					// block above was skipped by its bound check.
					try{
						paint.setColor(Color.WHITE);
						canvas.drawLine(rightPos-(i+1)*barWid, subMenuHi+KLineHi-(KValue[i][2]-min)*ratio, rightPos-(i+1)*barWid, subMenuHi+KLineHi-(KValue[i][1]-min)*ratio, paint);
						if(KValue[i][0]>KValue[i][3]){
							paint.setColor(Color.GREEN);
						}else if(KValue[i][0]<KValue[i][3]){
							paint.setColor(Color.RED);
						}else {
							paint.setColor(Color.WHITE);
							canvas.drawLine(rightPos-(i+1)*barWid+2, subMenuHi+KLineHi-(KValue[i][0]-min)*ratio, rightPos-(i+1)*barWid-1, subMenuHi+KLineHi-(KValue[i][3]-min)*ratio, paint);
						}
		
						paint.setStyle(Style.FILL);
						paint.setStrokeWidth(barWid-1);
						canvas.drawLine(rightPos-(i+1)*barWid, subMenuHi+KLineHi-(KValue[i][0]-min)*ratio, rightPos-(i+1)*barWid, subMenuHi+KLineHi-(KValue[i][3]-min)*ratio, paint);
						paint.setStrokeWidth(1);
						
						idx = (int)(Platform.w-lineX)/barWid;
						
						
						// Average lines stop 5 entries before the end of each average array
						// whatever its window; the label shows entry idx+sPos, guarded against the
						// array end, and is drawn at the same spot on each iteration.
						if(KValue1!=null && i<KValue1.length-5){
							paint.setColor(Color.YELLOW);
							canvas.drawLine(rightPos-barWid*i-barWid/2, subMenuHi+KLineHi-(KValue1[i]-min)*ratio, rightPos-(i+1)*barWid-barWid/2, subMenuHi+KLineHi-(KValue1[i+1]-min)*ratio, paint);
							if(idx+sPos<KValue1.length)
								canvas.drawText(KShDay+"T:"+Util.getPoint2(KValue1[idx+sPos]), 10 , subMenuHi+10, paint);
	
												
						}
						if(KValue2!=null && i<KValue2.length-5){
							paint.setColor(Color.GREEN);
							canvas.drawLine(rightPos-barWid*i-barWid/2, subMenuHi+KLineHi-(KValue2[i]-min)*ratio, rightPos-(i+1)*barWid-barWid/2, subMenuHi+KLineHi-(KValue2[i+1]-min)*ratio, paint);
							if(idx+sPos<KValue2.length)
								canvas.drawText(KMiDay+"T:"+Util.getPoint2(KValue2[idx+sPos]), Platform.w/4+10 , subMenuHi+10, paint);
						}
						if(KValue3!=null && i<KValue3.length-5){
							paint.setColor(Color.RED);
							canvas.drawLine(rightPos-barWid*i-barWid/2, subMenuHi+KLineHi-(KValue3[i]-min)*ratio, rightPos-(i+1)*barWid-barWid/2, subMenuHi+KLineHi-(KValue3[i+1]-min)*ratio, paint);
							if(idx+sPos<KValue3.length)
								canvas.drawText(KLoDay+"T:"+Util.getPoint2(KValue3[idx+sPos]), Platform.w/4*2+10 , subMenuHi+10, paint);
						}
	
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
				// Reads MarsBar, KMAValue and DMAValue, which exist only after
				// initEverUnion01Value ran for type EverUnion01.
				showEverUnion01(canvas, paint);
				
			}

			
			// While the crosshair is on, its date and value rows take the header's place, so the
			// header strip is not drawn.
			if(!showXYLine){
				paint.setColor(Color.LTGRAY);
				paint.setStyle(Style.FILL);
				canvas.drawRect(0, 0, this.getWidth()-1, subMenuHi-5, paint);
				
				paint.setColor(Color.BLACK);
				paint.setTextSize(16);
				String[] kTypeStrArr = new String[]{"5分線","15分線","30分線", "60分線","日線","周線","月線"};
				// The label comes from the parent's unionChartIndex, which must be 0-6 to index
				// the seven labels.
				String kTypeStr = kTypeStrArr[parentView.unionChartIndex];
				canvas.drawText(kTypeStr, 20, 30, paint);
				
				Bitmap addIcon = TechLineChartView.getAddIcon();
				canvas.drawText("設定", this.getWidth()-60, 30, paint);
				
				canvas.drawBitmap(addIcon, (this.getWidth()-33)/2, 5, paint);
			}
			
			if( !(lineX==-1) && !(lineY==-1) && KValue!=null && dt!=null && showXYLine){
				paint.setColor(Color.LTGRAY);
				idx = (int)(Platform.w-lineX)/barWid;
				idx +=sPos;
				
				// step back over empty rows
				while(true){
					// Stops at index 0, so an all-zero first row is still shown; for example with
					// rows 7 and 6 all zero, idx 7 settles on row 5.
					if(idx > 0 && idx < KValue.length && KValue[idx]!=null 
							&& KValue[idx][0]==0
							&& KValue[idx][1]==0
							&& KValue[idx][2]==0
							&& KValue[idx][3]==0
							&& KValue[idx][4]==0){
						idx -=1;
					}else{
						break;
					}
				}
				
				if(idx<chartRawData.length){
					int newY = (int) (subMenuHi+KLineHi-(KValue[idx][0]-min)*ratio);
					canvas.drawLine(lineX, subMenuHi, lineX, this.getHeight(), paint);
					canvas.drawLine(0,newY-barWid/2,Platform.w,newY-barWid/2, paint);
					
					Util.Log("[ChartView.] lineX="+lineX+" idx:"+idx+" newY:"+newY +" chartRawData.length:"+chartRawData.length);
					paint.getFontMetrics();
					String[] tempStr = new String[]{"開","高","低","收","量"};
					float textPad = this.getWidth()/KValue[idx].length;
					int tempGap = subMenuHi/3;
					paint.setColor(Color.WHITE);
					if(dt[idx]!=null){
						canvas.drawText(dt[idx], 0, tempGap-tempGap/2, paint);
					}
					paint.setColor(Color.YELLOW);
					for(i=0; i<tempStr.length; i++){
						float w = getStringWidth(paint, tempStr[i]+"");
						canvas.drawText(tempStr[i]+"", textPad/2+i*textPad-w/2, tempGap*2-tempGap/2, paint);
						w = getStringWidth(paint, KValue[idx][i]+"");
						canvas.drawText(KValue[idx][i]+"", textPad/2+i*textPad-w/2, tempGap*3-tempGap/2, paint);
					}
				}
			}
		}
		
	}
	
	private int showNormalLine(Canvas canvas, Paint paint, int chartType){
		
		return 0;
	}
	
	
	
	/**
	 * Draws intraday volume bars in the box below the price box: four grid lines, y labels in
	 * fifths of the maximum, and one bar per row at X plus the row's field 0. Field 1 is parsed in
	 * base 16 outside any catch, so a non-hex field throws. With a maximum of 700 the labels read
	 * 0, 140, 280, 420 and 560 before Util.getPoint0 formats them.
	 */
	public void drawVolumeLine(Canvas canvas){
	    Paint paint = new Paint();
	    float max = 0;		
	    float textHeight = getStringHeight(paint, "A")/2;
		
		int gap = areaHeight/5;

		paint.setColor(Color.DKGRAY);
		for(int i=1;i<5; i++){
			canvas.drawLine(X, Y+areaHeight*1+gap*i, X+areaWidth, Y+areaHeight*1+gap*i, paint);
		}

		paint.setColor(Color.WHITE);
		canvas.drawLine(X, Y+areaHeight*2, X+areaWidth, Y+areaHeight*2, paint);
		canvas.drawLine(X, Y+areaHeight*1, X, Y+areaHeight*2, paint);
		canvas.drawLine(X+areaWidth-1, Y+areaHeight*1, X+areaWidth-1, Y+areaHeight*2, paint);
		
		
	    if (chartRawData==null) return;

	    int[] volume = new int[chartRawData.length];
	    
	    String[] ss = new String[]{"09:00", "10:00", "11:00", "12:00","13:00"};
	    // Starts at row 1, so row 0's bar keeps volume 0.
	    for(int i=1; chartRawData!=null && i<chartRawData.length; i++){
	    			
	    			String[] dotRawData = chartRawData[i].split("\\|");
	    			if(dotRawData!=null && dotRawData.length>=2){
	    				volume[i] = Integer.parseInt(dotRawData[1], 16);
	    				if(volume[i] > max) max = volume[i];    			
	    			}
	    }
	    // Keeps the division below finite when every volume is 0.
	    if(max ==0) max = 1;
	    float ratio = areaHeight/max;
	    
		gap = areaHeight/5;
		paint.setColor(Color.YELLOW);
		paint.getFontMetrics();
	    for(int i=0; i<5; i++){
			String gapStr = Util.getPoint0((max/5)*i);
			canvas.drawText(gapStr, X-getStringWidth(paint, gapStr)-3, Y+areaHeight*2-gap*i+textHeight, paint);
	    }

	    for(int i=0; chartRawData!=null && i<chartRawData.length; i++){
			if(chartRawData.length>=1){
		    			String[] dotRawData = chartRawData[i].split("\\|");
		    			if(dotRawData!=null && dotRawData.length>=1){
		    				try{
			    				int idx = Integer.parseInt(dotRawData[0]);    				
							    canvas.drawLine(X+idx, Y+areaHeight*2, X+idx, Y+areaHeight*2-volume[i]*ratio, paint);
		    				}catch(Exception e){
		    					
		    				}
		    			}
	    	}
	    }
	    
	}
	
	/**
	 * Draws the intraday price box: five price labels from H down to L, frame and grid lines, time
	 * ticks from timeGap, a blue level for M and the price path. The vertical scale is
	 * areaHeight*2/(H-L), so H 101 and L 99 with areaHeight 70 give 70 px per unit. Each row
	 * supplies field 0 as its minute index and field 2 as its price.
	 */
	public void drawPriceLine(Canvas canvas){
		float ratio = (float)((areaHeight*2)/(H-L));
		
	    Paint paint = new Paint();
	    paint.setColor(Color.WHITE);
	    float textHeight = getStringHeight(paint, "A")/2;
	    
	    String dt = (String)stock.get(IStockKey.DATE)+" "+(String)stock.get(IStockKey.TIME);
	    // Right-aligns the date and time so they end at x 310.
	    canvas.drawText(dt, 320-getStringWidth(paint, dt)-10, textHeight*2, paint);
	    
	    paint.setTextSize(paint.getTextSize()-2);
	    String temp = H+"";
    	// Cuts the string two digits after the decimal point, so "12.3456" becomes "12.34";
    	// strings with two or fewer decimals are kept.
    	if(temp.indexOf(".")>0 && temp.length()-temp.indexOf(".")>3) temp = temp.substring(0, temp.indexOf(".")+3);
	    canvas.drawText(temp, X-getStringWidth(paint, temp)-2, Y-70+textHeight, paint);
	    double gap = (H-L)/4;
	    
		Util.Log("[ChartView.drawPriceLine] gap:"+gap);
	    temp = (H-gap)+"";
    	if(temp.indexOf(".")>0 && temp.length()-temp.indexOf(".")>3) temp = temp.substring(0, temp.indexOf(".")+3);
	    canvas.drawText(temp, X-getStringWidth(paint, temp)-2, Y-35+textHeight, paint);
	    temp = (H-2*gap)+"";
    	if(temp.indexOf(".")>0 && temp.length()-temp.indexOf(".")>3) temp = temp.substring(0, temp.indexOf(".")+3);
	    canvas.drawText(temp+"", X-getStringWidth(paint, temp)-2, Y+textHeight, paint);
	    temp = (H-3*gap)+"";
    	if(temp.indexOf(".")>0 && temp.length()-temp.indexOf(".")>3) temp = temp.substring(0, temp.indexOf(".")+3);
	    canvas.drawText(temp, X-getStringWidth(paint, temp)-2, Y+35+textHeight, paint);
	    temp = L+"";
    	if(temp.indexOf(".")>0 && temp.length()-temp.indexOf(".")>3) temp = temp.substring(0, temp.indexOf(".")+3);
	    canvas.drawText(temp, X-getStringWidth(paint, temp)-2, Y+70+textHeight, paint);

	    
	    paint.setColor(Color.DKGRAY);
	    paint.setStrokeWidth(1);
	    canvas.drawLine(X, Y, X+areaWidth, Y, paint);	

	    paint.setColor(Color.DKGRAY);
	    canvas.drawLine(X, Y+areaHeight/2, X+areaWidth, Y+areaHeight/2, paint);	
	    paint.setColor(Color.DKGRAY);	    
	    canvas.drawLine(X, Y-areaHeight/2, X+areaWidth, Y-areaHeight/2, paint);	    
		
		int i = 0;
		paint.setColor(Color.WHITE);
		canvas.drawLine(X, Y-areaHeight, X+areaWidth, Y-areaHeight, paint);
		canvas.drawLine(X, Y+areaHeight, X+areaWidth, Y+areaHeight, paint);
		canvas.drawLine(X, Y-areaHeight, X, Y+areaHeight, paint);
		canvas.drawLine(X+areaWidth-1, Y-areaHeight, X+areaWidth-1, Y+areaHeight, paint);	    
	    
				
		for(i=0; i<timeGap.length; i++){
				paint.setColor(Color.WHITE);
			    canvas.drawText(timeGapStr[i], X+timeGap[i]-13, Y+areaHeight*2+textHeight+12, paint);
			    paint.setColor(Color.DKGRAY);
			    if(i>0){
				    canvas.drawLine(X+timeGap[i], Y-areaHeight+1, X+timeGap[i], Y+areaHeight, paint);				    
				    canvas.drawLine(X+timeGap[i], Y+areaHeight+5, X+timeGap[i], Y+areaHeight*2, paint);
			    }
		}		
		
		// Offsets the M line from the box centre Y by how far M lies below the midpoint of H and
		// L: with H 101, L 99, M 99.5 and ratio 70, setY is 35 px down.
		int idx = 0, setY = (int) ((((H+L)/2)-M)*ratio);
		
		
	    int newY = Y+setY;
	    
		paint.setColor(Color.BLUE);
		canvas.drawLine(X, newY, X+areaWidth, newY, paint);
		paint.setColor(Color.rgb(128, 255, 255));
		for(i=0; chartRawData!=null && i<chartRawData.length-1; i++){
			try{
				String[] dotRawData0 = chartRawData[i].split("\\|");
				String[] dotRawData1 = chartRawData[i+1].split("\\|");
				
				// Prices are negated so higher prices go up from newY; the offset is the whole
				// price times ratio, measured from the M line.
				int price0 = 0 - (int)(Double.parseDouble(dotRawData0[2]) * ratio);
				int price1 = 0 - (int)(Double.parseDouble(dotRawData1[2]) * ratio);
				int idx0 = Integer.parseInt(dotRawData0[0]);
				int idx1 = Integer.parseInt(dotRawData1[0]);
				// Horizontal step between rows. A gap of more than one minute draws a flat segment
				// at the old price and then a vertical jump, each doubled one pixel to the left; a
				// gap of exactly one draws a direct slope; a zero or negative gap draws nothing
				// but still moves idx by dest.
				int dest = (int)(Double.parseDouble((dotRawData1[0]))) - (int)(Double.parseDouble((dotRawData0[0])));
				if(idx1-idx0>1){
					canvas.drawLine(X+idx, newY+price0, X+idx+dest, newY+price0, paint);
					canvas.drawLine(X+idx-1, newY+price0, X+idx+dest-1, newY+price0, paint);
					canvas.drawLine(X+idx+dest, newY+price0, X+idx+dest, newY+price1+1, paint);
					canvas.drawLine(X+idx+dest-1, newY+price0, X+idx+dest-1, newY+price1+1, paint);
					
				}else if(idx1-idx0==1){
					canvas.drawLine(X+idx, newY+price0, X+idx+dest, newY+price1, paint);
				}
				idx+=dest;
				
			}catch(Exception e){
				Util.Log("[ChartView.drawPriceLine] Exception:"+e+"!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				Util.Log("[ChartView.drawPriceLine] i:"+chartRawData[i]+" i+1:"+chartRawData[i+1]);
				Util.Log("[ChartView.drawPriceLine] chartRawData.length:"+chartRawData.length);
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Ignores the parent's measure specs and always requests Platform.w by h.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(Platform.w, h);
		Util.Log("[ChartView.drawPriceLine] Platform.w="+Platform.w+" h="+h);
	}
	
	/**
	 * Uses the spec size for AT_MOST and EXACTLY and the 240 px preferred size for any other mode.
	 */
	private int chooseDimension(int mode, int size) {
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
			return size;
		} else { 
			return getPreferredSize();
		}
	}
	
	private int getPreferredSize() {
		return 240;
	}
	
	/**
	 * getTextBounds gives the tight glyph bounds, which can be narrower than the advance width, so
	 * labels centred with it are aligned by their ink.
	 */
	public float getStringWidth(Paint paint, String text){
		Rect r = new Rect();//画笔范围可视区域
		paint.getTextBounds(text, 0, text.length(), r);
		return r.width();
	}
	
	/**
	 * Callers pass "A" to get a capital-letter height for vertical placement.
	 */
	public float getStringHeight(Paint paint, String text){
		Rect r = new Rect();//画笔范围可视区域
		paint.getTextBounds(text, 0, text.length(), r);
		return r.height();
	}
	
	/**
	 * Handles panning. sPos is first derived from rightPos: with rightPos 570, width 480 and
	 * barWid 9 it is 10. A move redraws only during a drag begun with the crosshair hidden and
	 * once the squared distance from prvX exceeds barWid (more than 3 px for barWid 9); rightPos
	 * follows the total drag, capped at barWid times the row count. On release rightPos is raised
	 * to at least Platform.w, so row 0 cannot stay dragged past its starting place.
	 */
	public void moveXCoo(int action, float x, float y){
		sPos = (rightPos-this.getWidth())/barWid;
		if(action==MotionEvent.ACTION_DOWN){
			Util.Log("[ChartView.moveXCoo] ACTION_DOWN showXYLine:"+showXYLine);
			if(!showXYLine){
				isMove = true;
				tempDownPos = (int)x;
				tempRightPos = rightPos;
				Util.Log("[ChartView.moveXCoo] ACTION_DOWN tempDownPos:"+tempDownPos+" tempRightPos:"+tempRightPos);
			}   	
	    } else if(action==MotionEvent.ACTION_MOVE){
	    	Util.Log("[ChartView.moveXCoo] MotionEvent.ACTION_MOVE: prvX="+prvX+" x="+x);
			int temp = (int)((prvX-x)*(prvX-x));
			if(temp<0)
				temp = -1*temp;
			if(isMove && temp>barWid && chartRawData!=null){
				Util.Log("[ChartView.moveXCoo] chartRawData.length:"+chartRawData.length);
				rightPos = (int)(tempRightPos-(tempDownPos-x));
				if(rightPos>barWid*chartRawData.length)
					rightPos = barWid*chartRawData.length;
				Util.Log("[ChartView.moveXCoo] ACTION_MOVE rightPos:"+rightPos);
				Runnable r = new Runnable() {
					@Override
					public void run() {
						doDraw();
					}
				};
				// Skips this redraw while a frame is in progress; a later move or the release
				// draws again.
				if(!isOnDraw)
					new Thread(r).start();
				prvX = (int)x;
			}   	
	        
	    } else if(action==MotionEvent.ACTION_UP){
	    	if(isMove){
		    	isMove = false;
				if(rightPos<Platform.w){
					rightPos = Platform.w;
				}
		    	Util.Log("[ChartView.moveXCoo] ACTION_UP rightPos:"+rightPos);
		    	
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
	 * Handles taps and crosshair movement. A release in the header within 60 px of the left or
	 * right edge opens the parent's left or right settings; a release elsewhere in the header
	 * toggles showXYLine. Outside those corners lineX moves to x once the squared distance exceeds
	 * barWid, from 100 to 104 (16 > 9) but not to 102 (4), and only such a move starts a redraw.
	 */
	public void setXYCoo(float x, float y, int actionUp){
		lineY = getLeftPaddingOffset()+y;
		Util.Log("[ChartView.setXYCoo] x:"+x+"  y:"+y+" action:"+actionUp);
		if( x<60 && y<subMenuHi &&  actionUp==MotionEvent.ACTION_UP){
			parentView.showKLineLSetting();
			
		}else if( x>Platform.w-60 && y<subMenuHi && actionUp==MotionEvent.ACTION_UP){
			parentView.showKLineRSetting();
			
		}else{
			if(y<subMenuHi && actionUp==MotionEvent.ACTION_UP){
				if(showXYLine){
					showXYLine=false;
				}else {
					showXYLine=true;
				}
			}
			int temp = (int)((lineX-x)*(lineX-x));
			
			if(temp<0)
				temp = -1*temp;
			if(temp>barWid){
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
	
	@Override
	public void surfaceChanged(SurfaceHolder holder,
						int format, int width, int height) {
		
	}

	
	/**
	 * Stores the index plus one, so chart index 0 selects TECHLINE and 8 selects OBV, then draws
	 * on the calling thread.
	 */
	public void setChart(int type){
		this.type = type+1;
		doDraw();
	}
	
	/**
	 * onTouch adds this offset to the event y before comparing it with gapLine.
	 */
	public int getTopOffset(){
		return this.getTopPaddingOffset();
	}
	/**
	 * Draws the middle panel, whose bottom is getHeight()-KLineHi: bars from the zero level to
	 * each visible MarsBar value, red above zero and green below, joined by a yellow line, then
	 * the KMA/DMA panel beneath. With values from -4 to 12 and KLineHi 112, ratio is 7 and the
	 * zero level sits 28 px above the panel bottom.
	 */
	private void showEverUnion01(Canvas canvas, Paint paint) {
		paint.setStrokeWidth(2);
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, this.getHeight()-KLineHi, this.getWidth(), this.getHeight()-KLineHi, paint);
		canvas.drawLine(0, this.getHeight()-KLineHi*2, this.getWidth(), this.getHeight()-KLineHi*2, paint);	
		
		int endYPoint = this.getHeight()-KLineHi;			
		float maxVolume = 0;
		float minVolume = 100000000;

		Util.Log("[ChartView.showEverUnion01] type:"+type);
		for(int i=sPos; i>=0 && i<MarsBar.length 
					&& i<chartRawData.length && i<sPos+dayPerWid; i++){
			
			// Each value can update max, min or both.
			if(MarsBar[i]>maxVolume){
				maxVolume = MarsBar[i];
			}
			if(MarsBar[i]<minVolume){
				minVolume = MarsBar[i];
			}
		}
		
		float ratio = KLineHi/(maxVolume-minVolume);
		

		showEverUnionTechBackLine(canvas, paint, maxVolume, minVolume, KLineHi, endYPoint);
		
		paint.setStyle(Style.FILL);
		
		Util.Log("[ChartView.showEverUnion01] KValue.length-1:"+(KValue.length-1)+" (sPos+dayPerWid):"+(sPos+dayPerWid));
		// Stops one entry before the end because each step also draws the yellow segment to entry
		// i+1.
		for(int i=sPos; i>=0 && i<MarsBar.length-1 && i<sPos+dayPerWid; i++){
			paint.setStrokeWidth(barWid-1);
			
			if(MarsBar[i]<0){
				paint.setColor(Color.GREEN);
				canvas.drawLine(rightPos-(i+1)*barWid, (int)(endYPoint-(MarsBar[i]-minVolume)*ratio),
								rightPos-(i+1)*barWid, (int)(endYPoint-(0-minVolume)*ratio), paint);
				
			}else if(MarsBar[i]>0){
				paint.setColor(Color.RED);
				
				canvas.drawLine(rightPos-(i+1)*barWid, (int)(endYPoint-(MarsBar[i]-minVolume)*ratio),
						rightPos-(i+1)*barWid, (int)(endYPoint-(0-minVolume)*ratio), paint);
				
			}else if(MarsBar[i]==0){
				paint.setColor(Color.GRAY);
				
			}
			paint.setColor(Color.YELLOW);
			paint.setStrokeWidth(1);
			canvas.drawLine(rightPos-(i+1)*barWid, (int)(endYPoint-(MarsBar[i]-minVolume)*ratio),
					rightPos-(i+2)*barWid, (int)(endYPoint-(MarsBar[i+1]-minVolume)*ratio), paint);
			
		}
		
		showEverUnionTechLineTitle(canvas, paint, "法人",
				maxVolume, minVolume, KLineHi, endYPoint);
		
		this.showKMADMALine(canvas, paint);
		
	}

	/**
	 * Draws the bottom panel, ending at getHeight(): KMAValue in white and DMAValue in red, scaled
	 * to their joint visible range, with a triangle at each row where DMA and KMA swap order.
	 */
	private void showKMADMALine(Canvas canvas, Paint paint) {
		int endYPoint = this.getHeight();			
		float maxVolume = 0;
		float minVolume = 100000000;

		Util.Log("[ChartView.showKMADMALine] type:"+type);
		for(int i=sPos; i>=0 && i<chartRawData.length && i<sPos+dayPerWid; i++){
			if(KMAValue[i]>maxVolume){
				maxVolume = KMAValue[i];
			}
			if(KMAValue[i]<minVolume){
				minVolume = KMAValue[i];
			}
			if(DMAValue[i]>maxVolume){
				maxVolume = DMAValue[i];
			}
			if(DMAValue[i]<minVolume){
				minVolume = DMAValue[i];
			}
		}
		
		float ratio = KLineHi/(maxVolume-minVolume);
		paint.setStyle(Style.FILL);
		
		Util.Log("[ChartView.showKMADMALine] KValue.length-1:"+(KValue.length-1)+" (sPos+dayPerWid):"+(sPos+dayPerWid));
		
		this.showEverUnionTechBackLine(canvas, paint, maxVolume, minVolume, KLineHi, endYPoint);
		
		paint.setStrokeWidth(2);
		// buy records whether DMA was above KMA at the last mark; seeding it from row sPos keeps
		// that row unmarked. With DMA below KMA at sPos and above at sPos+3, a red triangle goes
		// at sPos+3 and buy becomes true, and the next row where DMA drops below gets a green one.
		boolean buy = true;
		for(int i=sPos; i>=0 && i<KMAValue.length-1 && i<sPos+dayPerWid; i++){
			
			if(i==sPos){
				if(DMAValue[i]>KMAValue[i]){
					buy = true;
				}else{
					buy = false;					
				}
			}
			
			
			paint.setStrokeWidth(2);
			paint.setColor(Color.WHITE);
			canvas.drawLine(rightPos-(i+1)*barWid, (int)(endYPoint-(KMAValue[i]-minVolume)*ratio), 
	    					rightPos-(i+2)*barWid, (int)(endYPoint-(KMAValue[i+1]-minVolume)*ratio), paint);
			paint.setColor(Color.RED);
			canvas.drawLine(rightPos-(i+1)*barWid, (int)(endYPoint-(DMAValue[i]-minVolume)*ratio), 
							rightPos-(i+2)*barWid, (int)(endYPoint-(DMAValue[i+1]-minVolume)*ratio), paint);
			
			// mark where DMA crosses KMA
			if(DMAValue[i]>KMAValue[i] && !buy && i!=sPos){
				paint.setStrokeWidth(1);
				paint.setColor(Color.RED);

				// Apex at the DMA point with the base 8 px below, so the red mark points up; the
				// green mark below has its base 8 px above and points down.
				Path redTri = new Path();{
					redTri.moveTo(rightPos-barWid*i, endYPoint-(DMAValue[i]-minVolume)*ratio);
					redTri.lineTo(rightPos-barWid*i+8, endYPoint-(DMAValue[i]-minVolume)*ratio+8);
					redTri.lineTo(rightPos-barWid*i-8, endYPoint-(DMAValue[i]-minVolume)*ratio+8);
					redTri.close();
				};
				
				canvas.drawPath(redTri, paint);
				buy = true;
			}
			
			if(DMAValue[i]<KMAValue[i] && buy && i!=sPos){
				paint.setStrokeWidth(1);
				paint.setColor(Color.GREEN);

				Path greenTri = new Path();{
					greenTri.moveTo(rightPos-barWid*i, endYPoint-(DMAValue[i]-minVolume)*ratio);
					greenTri.lineTo(rightPos-barWid*i+8, endYPoint-(DMAValue[i]-minVolume)*ratio-8);
					greenTri.lineTo(rightPos-barWid*i-8, endYPoint-(DMAValue[i]-minVolume)*ratio-8);
					greenTri.close();
				};
				
				canvas.drawPath(greenTri, paint);
				buy = false;
			}
			
		}
		this.showEverUnionTechLineTitle(canvas, paint, "博宇", 
				maxVolume, minVolume, KLineHi, endYPoint);
	}
	
	/**
	 * Volume bars drawn up from getHeight(), coloured by comparing column 3 with the next row's:
	 * red when higher, green when lower, grey when equal. They are scaled to the visible volume
	 * range, so the smallest visible volume draws with zero height.
	 */
	private void showVolume(Canvas canvas, Paint paint){
		float maxVolume = 0;
		float minVolume = 100000000;
		
		for(int i=sPos; i<chartRawData.length && i<sPos+dayPerWid && i>=0; i++){
			if(KValue[i][4]>maxVolume){
				maxVolume = KValue[i][4];
			}
			if(KValue[i][4]<minVolume){
				minVolume = KValue[i][4];
			}
		}
		
		float ratio = techLineHi/(maxVolume-minVolume);
		

		showTechBackLine(canvas, paint, "Volume", maxVolume, minVolume);
		paint.setStyle(Style.FILL);
		
		for(int i=sPos; i<KValue.length-1 && i<sPos+dayPerWid && i>=0; i++){
			
			if(KValue[i][3]<KValue[i+1][3]){
				paint.setColor(Color.GREEN);
				
			}else if(KValue[i][3]>KValue[i+1][3]){
				paint.setColor(Color.RED);
				
			}else if(KValue[i][3]==KValue[i+1][3]){
				paint.setColor(Color.GRAY);
				
			}
			paint.setStrokeWidth(barWid-1);
			canvas.drawLine(rightPos-(i+1)*barWid, (int)(this.getHeight()-(KValue[i][4]-minVolume)*ratio),
										rightPos-(i+1)*barWid, this.getHeight(), paint);
			paint.setStrokeWidth(1);
		}
		
		this.showTechBackText(canvas, paint, "Volume", maxVolume, minVolume);
	}
	
	/**
	 * K is 0.66 of the next-higher-index K plus 0.34 of RSV, D smooths K the same way, and J is
	 * 3D-2K; the recursion starts at 50 on row length-1-KDDay and moves toward row 0. With
	 * previous K 50, D 50 and RSV 80, K becomes 60.2, D 53.468 and J 40.004.
	 */
	private void showKDJ(Canvas canvas, Paint paint){
		
		if(KValue!=null){
			if(k==null && d==null && jValue==null){
				k = new float[KValue.length];
				d = new float[KValue.length];
				jValue = new float[KValue.length];
				RSValue = new float[KValue.length];
				
				for(int i=KValue.length-1; i>=0; i--){
					float lo = 0;
					float hi = 0;
					// Lowest column 2 and highest column 1 over the KDDay rows starting at i, cut
					// short at the array end.
					for(int j=i; j<KDDay+i && j<KValue.length; j++){
						
						if(j==i){
							lo = KValue[i][2];
							hi = KValue[i][1];
						}else{
							if(lo > KValue[j][2]){
								lo = KValue[j][2];
							}
							if(hi < KValue[j][1]){
								hi = KValue[j][1];
							}
						}
					}
					float rsv = 0;
					// RSV stays 0 for the oldest rows, whose window is not full. With KDDay=5 and
					// 30 rows it is computed for i<26.
					if(i<KValue.length-KDDay+1){
						rsv = 100*((KValue[i][3]-lo)/(hi-lo));
					}
					
					if(i>KValue.length-1-KDDay){
						k[i] = 0;
						d[i] = 0;
						jValue[i] = 0;
					}else if(i==KValue.length-1-KDDay){
						k[i] = 50;
						d[i] = 50;
						jValue[i] = 50;
					}else{
						k[i] = (float)((k[i+1]*0.66)+(rsv*0.34));
						d[i] = (float)((d[i+1]*0.66)+(k[i]*0.34));
						jValue[i]=3*d[i]-(2*k[i]); 
					}
					
					Util.Log("[ChartView.showKD] i(k-1)="+i+" Lo:"+lo+" Hi:"+hi+" RSV:"+rsv+" K="+k[i]+
							" D="+d[i]+" J="+jValue[i]);
				}
			}
			
			// Fixed 0-100 scale: techLineHi 60 gives 0.6 px per point, and the labels below sit on
			// the line for 75 (3 times gap 25), 45 px above the bottom.
			float ratio = (float)(techLineHi/100.0);
			
			showTechBackLine(canvas, paint, "KDJ", 100, 0);
			
			showTeckCommonLine(canvas, paint, k, ratio, 0, Color.YELLOW);
			showTeckCommonLine(canvas, paint, d, ratio, 0, Color.GREEN);			
			showTeckCommonLine(canvas, paint, jValue, ratio, 0, Color.RED);
			
			if(idx>=0 && idx<KValue.length-KDDay){
				paint.setColor(Color.YELLOW);
				paint.setTextSize(Platform.bodySize);
				float gap = 25;
				canvas.drawText(KDDay+"K:"+Util.getPoint2(k[idx]+""), Platform.w/4, this.getHeight()-3*gap*ratio-2, paint);
				paint.setColor(Color.GREEN);
				canvas.drawText(KDDay+"D:"+Util.getPoint2(d[idx]+""), Platform.w/4*2, this.getHeight()-3*gap*ratio-2, paint);
				paint.setColor(Color.RED);
				canvas.drawText("J:"+Util.getPoint2(jValue[idx]+""), Platform.w/4*3, this.getHeight()-3*gap*ratio-2, paint);
			}
			
			this.showTechBackText(canvas, paint, "KDJ", 100, 0);
		}
	}
	
	/**
	 * Recomputes on every draw. di weighs column 3 twice with columns 1 and 2; each EMA is seeded
	 * with the plain mean of column 3 over its last window of rows and then follows di with weight
	 * 2/(n+1) toward row 0, so 12 and 26 give 0.1538 and 0.0741. The signal line seeds from DIF
	 * one row earlier and uses 2/(1+MACDDay), 0.2 for 9. The range starts at 0, so zero is always
	 * inside it.
	 */
	private void showMACD(Canvas canvas, Paint paint){
		if(KValue!=null){
			float[] EMA1 = new float[KValue.length];
			float[] EMA2 = new float[KValue.length];
			float[] DIF = new float[KValue.length];
			float[] bar = new float[KValue.length];
			float[] MACD = new float[KValue.length];
			float[] di = new float[KValue.length];
			float maxVolume = 0;
			float minVolume = 0;
			
			float alpha1 = (float)(2.0/(MACDEma1+1));
			float alpha2 = (float)(2.0/(MACDEma2+1));
			float alpha = (float)(2.0/(1.0+MACDDay));

			for(int i=KValue.length-1; i>=0; i--){
				di[i] = (KValue[i][1]+KValue[i][2]+KValue[i][3]*2)/4;
				if(i>KValue.length-MACDEma1){
					EMA1[i] = 0;
				}else if(i==KValue.length-MACDEma1){
					float sum = 0;
					for(int j=i; j<KValue.length; j++){
						sum += KValue[j][3];
					}
					EMA1[i] = sum/MACDEma1;
				}else{
					EMA1[i] = EMA1[i+1]+((di[i]-EMA1[i+1])*alpha1);
				}
				if(i>KValue.length-MACDEma2){
					EMA2[i] = 0;
				}else if(i==KValue.length-MACDEma2){
					float sum = 0;
					for(int j=i; j<KValue.length; j++){
						sum += KValue[j][3];
					}
					EMA2[i] = sum/MACDEma2;
				}else{
					EMA2[i] = EMA2[i+1]+((di[i]-EMA2[i+1])*alpha2);
					
				}
				if(i>KValue.length-MACDEma2){
					DIF[i] = 0;
				}else{
					DIF[i] = EMA1[i]-EMA2[i];
				}
				if(i>KValue.length-MACDEma2-1){
					MACD[i] = 0;
				}else if(i==KValue.length-MACDEma2-1){
					MACD[i] = DIF[i];
					Util.Log("[ChartView.showMACD] --- date:"+dt[i]+"i:"+i+" MACD:"+MACD[i]+" DIF:"+DIF[i]+" DM:"+di[i]+" EMA1="+EMA1[i]+" EMA2="+EMA2[i]+"");
				}else{
					MACD[i] = (MACD[i+1]+((DIF[i]-MACD[i+1])*alpha));					
				}
				Util.Log("[ChartView.showMACD] date:"+dt[i]+"i:"+i+" MACD:"+MACD[i]+" DIF:"+DIF[i]+" DM:"+di[i]+" EMA1="+EMA1[i]+" EMA2="+EMA2[i]+"");
				bar[i] = (DIF[i]-MACD[i]);
				
				if(maxVolume < DIF[i]){
					maxVolume = DIF[i];
				}
				if(minVolume > DIF[i]){
					minVolume = DIF[i];
				}
				if(maxVolume<MACD[i]){
					maxVolume = MACD[i];
				}
				if(minVolume > MACD[i]){
					minVolume = MACD[i];
				}
				if(maxVolume<bar[i]){
					maxVolume = bar[i];
				}
				if(minVolume>bar[i]){
					minVolume = bar[i];
				}
			}
			Util.Log("[ChartView.showMACD] max:"+maxVolume+" min:"+minVolume);
			float ratio = techLineHi/(maxVolume-minVolume);
			showTechBackLine(canvas, paint, "MACD", maxVolume, minVolume);
			showTeckCommonLine(canvas, paint, DIF, ratio, minVolume, Color.YELLOW);
			showTeckCommonLine(canvas, paint, MACD, ratio, minVolume, Color.GREEN);
			paint.setStyle(Style.FILL);
			
			for(int i=sPos; i<KValue.length-1 && i<sPos+dayPerWid && i>=0; i++){
				
				float barLen = bar[i];
				if(barLen>0){
					paint.setColor(Color.RED);
				}else{
					paint.setColor(Color.GREEN);
				}
				
				paint.setStrokeWidth(barWid-1);
				
				// techLineHi*max/(max-min)+(h-techLineHi) is the y of value 0: with max 2, min -2
				// and techLineHi 60 it is h-30, the same place showTeckCommonLine puts 0.
				if(barLen>0){
					canvas.drawLine(rightPos-(i+1)*barWid,
							techLineHi*((maxVolume/(maxVolume-minVolume)))+(h-techLineHi)-(ratio*barLen),
							rightPos-(i+1)*barWid, techLineHi*((maxVolume/(maxVolume-minVolume)))+(h-techLineHi), paint);
						
				}else{
					canvas.drawLine(rightPos-(i+1)*barWid,
							techLineHi*(((maxVolume/(maxVolume-minVolume))))+(h-techLineHi),
							rightPos-(i+1)*barWid, techLineHi*(((maxVolume/(maxVolume-minVolume))))+(h-techLineHi)+(Math.abs(barLen)*ratio), paint);
					
				}
				
				paint.setStrokeWidth(1);
			}
			
			this.showTechBackText(canvas, paint, "MACD", maxVolume, minVolume);
		}
	}
	
	
	/**
	 * For each i, sums the gains and losses of column 3 between consecutive rows over the window
	 * starting at i; RSI is 100-100/(1+up/down), so gains 3 and losses 1 give 75. A window with no
	 * losses gives infinite rs and RSI 100, and a flat window gives 0/0, which is NaN. Both lines
	 * share one scale.
	 */
	private void showRSI(Canvas canvas, Paint paint){
		float maxVolume = 0;
		float minVolume = 0;
		
		if(KValue!=null){
			float[] RSValue1 = new float[KValue.length];
			float[] RSValue2 = new float[KValue.length ];
			
			for(int i=0; i<KValue.length-RSDay1-1; i++){
				float dn = 0;
				float up = 0;
				for(int j=i; j<RSDay1+i && j<KValue.length ; j++){
					float temp = KValue[j][3]-KValue[j+1][3];
					if(temp>0){
						up += temp;
					}else{
						dn += temp;
					}
				}
				dn = -1*dn;
				float rs = up/(dn);
				
				RSValue1[i] = 100-(100/(1+rs));
				
				if(i==0){
					maxVolume = RSValue1[i];
					minVolume = RSValue1[i];
				}else{
					if(maxVolume<RSValue1[i]){
						maxVolume = RSValue1[i];
					}
					if(minVolume > RSValue1[i]){
						minVolume = RSValue1[i];
					}
				}
			}
			
			for(int i=0; i<KValue.length-RSDay2-1; i++){
				float dn = 0;
				float up = 0;
				for(int j=i; j<RSDay2+i && j<KValue.length ; j++){
					float temp = KValue[j][3]-KValue[j+1][3];
					if(temp>0){
						up += temp;
					}else{
						dn += temp;
					}
				}
				dn = -1*dn;
				float rs = up/(dn);
				
				RSValue2[i] = 100-(100/(1+rs));

				if(maxVolume<RSValue2[i]){
					maxVolume = RSValue2[i];
				}
				if(minVolume > RSValue2[i]){
					minVolume = RSValue2[i];
				}
			}

			float ratio = techLineHi/(maxVolume-minVolume);
			showTechBackLine(canvas, paint, "RSI", maxVolume, minVolume);
			showTeckCommonLine(canvas, paint, RSValue1, ratio, minVolume, Color.GREEN);
			showTeckCommonLine(canvas, paint, RSValue2, ratio, minVolume, Color.RED);
			
			if(idx>=0 && idx<KValue.length-RSDay1){
				paint.setColor(Color.GREEN);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume-minVolume)/4;
				canvas.drawText(RSDay1+"T:"+Util.getPoint2(RSValue1[idx]+""), Platform.w/4, this.getHeight()-3*gap*ratio-2, paint);
			}
			if(idx>=0 && idx<KValue.length-RSDay2){
				paint.setColor(Color.RED);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume-minVolume)/4;
				canvas.drawText(RSDay2+"T:"+Util.getPoint2(RSValue2[idx]+""), Platform.w/4*2, this.getHeight()-3*gap*ratio-2, paint);
			}
				
			this.showTechBackText(canvas, paint, "RSI", maxVolume, minVolume);
		}
	}
	
	/**
	 * Percent distance of column 3 from the mean of the BIASDay rows starting at that row: 11 over
	 * a mean of 10 gives 10. With no more rows than BIASDay the array size is zero or negative,
	 * and a negative size throws.
	 */
	private void showBIAS(Canvas canvas, Paint paint){
		float maxVolume = 0;
		float minVolume = 0;
		
		if(KValue!=null){
			float[] BIASValue = new float[KValue.length-BIASDay];
		
			for(int i=0; i<KValue.length-BIASDay; i++){
				float avg=0;
				for(int j=i; j<BIASDay+i;j++){
					avg+=KValue[j][3];
				}
				avg = avg/BIASDay;
				
				BIASValue[i]=((KValue[i][3]-avg)/avg)*100;
				
			
				if(i==0){
					maxVolume = BIASValue[i];
					minVolume = BIASValue[i];
				}else{
					if(maxVolume < BIASValue[i]){
						maxVolume = BIASValue[i];
					} 
					if(minVolume > BIASValue[i] ){
						minVolume = BIASValue[i];
					}
				}
			}	
			
			float ratio = techLineHi/(maxVolume-minVolume);
			showTechBackLine(canvas, paint, "BIAS", maxVolume, minVolume);
			showTeckCommonLine(canvas, paint, BIASValue, ratio, minVolume, Color.GREEN);
			if(idx>=0 && idx<KValue.length-BIASDay){
				paint.setColor(Color.GREEN);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume-minVolume)/4;
				canvas.drawText(BIASDay+"T:"+Util.getPoint2(BIASValue[idx]+""), Platform.w/4, this.getHeight()-3*gap*ratio-2, paint);
			}
			
			this.showTechBackText(canvas, paint, "BIAS", maxVolume, minVolume);
		}
	}
	
	/**
	 * 100 minus the close's distance below the window high as a percent of the window range: high
	 * 12, low 8 and close 10 give 50.
	 */
	private void showWillam(Canvas canvas, Paint paint){
		float maxVolume = 0;
		float minVolume = 0;
		
		if(KValue!=null){
			float[] willValue = new float[KValue.length-WILLDay];
		
			for(int i=0; i<KValue.length-WILLDay; i++){
				float Hn = 0;
				float Ln = 0;
				for(int j=i; j<WILLDay+i; j++){
					if(j==i){
						Hn = KValue[j][1];
						Ln = KValue[j][2];
					}else{
						if(KValue[j][1] > Hn){
							Hn = KValue[j][1];
						}
						if(KValue[j][2] < Ln){
							Ln = KValue[j][2];
						}
					}
				}
				
				willValue[i]=100-(((Hn-KValue[i][3])/(Hn-Ln))*100);
				
				if(i==0){
					maxVolume = willValue[i];
					minVolume = willValue[i];
				}else{
					if(maxVolume < willValue[i]){
						maxVolume = willValue[i];
					}
					if(minVolume > willValue[i]){
						minVolume = willValue[i];
					}
				}
				
			}	
			
			float ratio = techLineHi/(maxVolume-minVolume);
			showTechBackLine(canvas, paint, "WILLIAM", maxVolume, minVolume);
			showTeckCommonLine(canvas, paint, willValue, ratio, minVolume, Color.GREEN);

			if(idx>=0 && idx<KValue.length-WILLDay){
				paint.setColor(Color.GREEN);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume-minVolume)/4;
				canvas.drawText(WILLDay+"T:"+Util.getPoint2(willValue[idx]+""), Platform.w/4, this.getHeight()-3*gap*ratio-2, paint);
			}   

			this.showTechBackText(canvas, paint, "WILLIAM", maxVolume, minVolume);
		}
	}	
	
	/**
	 * Percentage of window rows whose column 3 is above the next row's: 6 of 9 gives 66.67.
	 */
	private void showPSY(Canvas canvas, Paint paint){
		float maxVolume = 0;
		float minVolume = 0;
		
		if(KValue!=null){
			float[] psyValue = new float[KValue.length-PSYDay];
		
			for(int i=0; i<KValue.length-PSYDay; i++){
				float days = 0;
				for(int j=i; j<PSYDay+i;j++){
					if(KValue[j][3] > KValue[j+1][3]){
						days+=1;
					}
				}
				
				psyValue[i] = (days/PSYDay)*100;
				
				if(i==0){
					maxVolume = psyValue[i];
					minVolume = psyValue[i];
				}else{
					if(maxVolume < psyValue[i]){
						maxVolume = psyValue[i];
					}
					if(minVolume > psyValue[i]){
						minVolume = psyValue[i];
					}
				}
			}	
			float ratio = techLineHi/(maxVolume-minVolume);

			showTechBackLine(canvas, paint, "PSY", maxVolume, minVolume);
			showTeckCommonLine(canvas, paint, psyValue, ratio, minVolume, Color.GREEN);
			
			if(idx>=0 && idx<KValue.length-PSYDay){
				paint.setColor(Color.GREEN);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume-minVolume)/4;
				canvas.drawText(PSYDay+"T:"+Util.getPoint2(psyValue[idx]+""), Platform.w/4, this.getHeight()-3*gap*ratio-2, paint);
			}  

			this.showTechBackText(canvas, paint, "PSY", maxVolume, minVolume);
		}			
	}	

	/**
	 * Difference between a row's column 3 and the one MTMDay rows further on: 10.5 against 10.0
	 * gives 0.5.
	 */
	private void showMTM(Canvas canvas, Paint paint){
		float maxVolume = 0;
		float minVolume = 0;
		
		if(KValue!=null){
			float[] mtmValue = new float[KValue.length-MTMDay];
		
			for(int i=0; i<KValue.length-MTMDay; i++){
				
				mtmValue[i] = KValue[i][3] - KValue[MTMDay+i][3];
			
				if(i==0){
					maxVolume = mtmValue[i];
					minVolume = mtmValue[i];
				}else{
					if(maxVolume < mtmValue[i]){
						maxVolume = mtmValue[i];
					}
					if(minVolume > mtmValue[i]){
						minVolume = mtmValue[i];
					}
				}
			}	
			
			float ratio = techLineHi/(maxVolume-minVolume);

			showTechBackLine(canvas, paint, "MTM", maxVolume, minVolume);
			showTeckCommonLine(canvas, paint, mtmValue, ratio, minVolume, Color.GREEN);
			
			if(idx>=0 && idx<KValue.length-MTMDay){
				paint.setColor(Color.GREEN);
				paint.setTextSize(Platform.bodySize);
				float gap = (maxVolume-minVolume)/4;
				canvas.drawText(MTMDay+"T:"+Util.getPoint2(mtmValue[idx]+""), Platform.w/4, this.getHeight()-3*gap*ratio-2, paint);
			}
			
			this.showTechBackText(canvas, paint, "MTM", maxVolume, minVolume);
		}			
	}	
	
	/**
	 * Accumulates from the last row toward row 0 starting at 0: each row adds its column 4 when
	 * its column 3 is above the next row's, subtracts it when below, and carries the total when
	 * equal.
	 */
	private void showOBV(Canvas canvas, Paint paint){
		float maxVolume = 0;
		float minVolume = 0;
		
		if(KValue!=null){
			float[] obvValue = new float[KValue.length];
		
			for(int i=obvValue.length-1; i>=0; i--){
				if (i ==  obvValue.length-1){
					obvValue[i] = 0;
					maxVolume = obvValue[i];
					minVolume = obvValue[i];
				}else{
					if(KValue[i][3]>KValue[i+1][3]){
						obvValue[i] = obvValue[i+1] + KValue[i][4];
					}else if(KValue[i][3]<KValue[i+1][3]){
						obvValue[i] = obvValue[i+1] - KValue[i][4];
					}else{
						obvValue[i] = obvValue[i+1];
					}
					Util.Log("[ChartView.comOBV] obvValue "+i+":"+obvValue[i]);
					if(maxVolume < obvValue[i]){
						maxVolume = obvValue[i];
					}
					if(minVolume > obvValue[i]){
						minVolume = obvValue[i];
					}
				}
			}	
			
			float ratio = techLineHi/(maxVolume-minVolume);
			
			this.showTechBackLine(canvas, paint, "OBV", maxVolume, minVolume);

			this.showTeckCommonLine(canvas, paint, obvValue, ratio, minVolume, Color.GREEN);
			this.showTechBackText(canvas, paint, "OBV", maxVolume, minVolume);
		}			
	}	
	
	/**
	 * Joins data[i] and data[i+1] across one column for the visible rows, measured up from h with
	 * min mapped to h; each array must be indexed like KValue rows for the lines to sit under
	 * their candles.
	 */
	private void showTeckCommonLine(Canvas canvas, Paint paint, float[] data, float ratio, float min, int color){
		paint.setColor(color);
		for(int i=sPos; i<data.length-1 && i<sPos+dayPerWid && i>=0; i++){
			canvas.drawLine(rightPos-barWid*i-1, h-(data[i]-min)*ratio, rightPos-(i+1)*barWid-1, 
									h-(data[i+1]-min)*ratio, paint);
		}
	}
	
	/**
	 * Rows are parsed only when type is at least TECHLINE; for REALTIME they are stored as they
	 * are. The frame is drawn on the calling thread.
	 */
	public void setRawData(String[] chartRawData){
		Util.Log("TechLine: ChartView.setRawData chartRawData.length:"+chartRawData.length);
		MarsLineChartView.chartRawData = chartRawData;
		
		if(type>=TECHLINE){
			initKValue();
		}
		
		doDraw();
	}
	
	/**
	 * Four grid lines at quarter steps up from getHeight(); with max 100, min 0 and techLineHi 60
	 * they are 15 px apart.
	 */
	private void showTechBackLine(Canvas canvas, Paint paint, String title, float maxVolume, float minVolume){
		float gap = (maxVolume-minVolume)/4;
		float ratio = techLineHi/(maxVolume-minVolume);
		for(int i=0; i<4; i++){
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(0, this.getHeight()-i*gap*ratio, Platform.w, this.getHeight()-i*gap*ratio, paint);
			paint.setColor(Color.GRAY);
			String temp = ""+(i*gap+minVolume);
			if(temp.lastIndexOf(".")>0)
				temp.substring(0, temp.indexOf("."));
		}
	}
	
							 
	/**
	 * Labels the same four lines with values cut at the decimal point, so 37.5 shows as 37, and
	 * puts the title 2 px above the third line in Platform.bodySize, restoring the caller's text
	 * size afterwards.
	 */
	private void showTechBackText(Canvas canvas, Paint paint, String title, float maxVolume, float minVolume){
		float gap = (maxVolume-minVolume)/4;
		float ratio = techLineHi/(maxVolume-minVolume);
		for(int i=0; i<4; i++){
			paint.setColor(Color.GRAY);
			String temp = ""+(i*gap+minVolume);
			if(temp.lastIndexOf(".")>0){
				temp = temp.substring(0, temp.indexOf("."));
			}
			canvas.drawText(temp, 0, this.getHeight()-i*gap*ratio, paint);
		}
		float tempSize = paint.getTextSize();
		paint.setColor(Color.BLUE);
		paint.setTextSize(Platform.bodySize);
		canvas.drawText(title, 0, this.getHeight()-3*gap*ratio-2, paint);
		paint.setTextSize(tempSize);
	}
	
	/**
	 * Places the title 2 px above the third quarter line of a panel ending at endYPoint, restoring
	 * the caller's text size afterwards.
	 */
	private void showEverUnionTechLineTitle(Canvas canvas, Paint paint, String title,
			float maxVolume, float minVolume, 
			int totalHeight, int endYPoint){
		paint.setStrokeWidth(1);
		
		float gap = (maxVolume-minVolume)/4;
		float ratio = totalHeight/(maxVolume-minVolume);
		
		paint.setColor(Color.rgb(255, 255, 140));
		float tempSize = paint.getTextSize();
		paint.setTextSize(Platform.subTitSize);
		canvas.drawText(title, 0, endYPoint-3*gap*ratio-2, paint);
		paint.setTextSize(tempSize);
	}
	
	/**
	 * Grid and labels for the two lower panels; labels are cyan, cut at the decimal point and
	 * right-aligned 8 px from the view width.
	 */
	private void showEverUnionTechBackLine(Canvas canvas, Paint paint, 
											float maxVolume, float minVolume, 
											int totalHeight, int endYPoint){
		paint.setStrokeWidth(1);
		
		float gap = (maxVolume-minVolume)/4;
		float ratio = totalHeight/(maxVolume-minVolume);
		for(int i=0; i<4; i++){
			paint.setColor(Color.DKGRAY);
			canvas.drawLine(0, endYPoint-i*gap*ratio, Platform.w, endYPoint-i*gap*ratio, paint);
			paint.setColor(Color.CYAN);
			String temp = (i*gap+minVolume)+"";
			if(temp.lastIndexOf(".")>0)
				temp = temp.substring(0, temp.indexOf("."));
			canvas.drawText(temp, this.getWidth()-getStringWidth(paint, temp)-8, endYPoint-i*gap*ratio, paint);
		}
		
	}
	
	/**
	 * Keeps the holder passed by the callback and paints the first frame on a new thread, printing
	 * any exception thrown by that draw.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Util.Log("[TechLineChartView.surfaceCreated] holder="+holder);
		mHolder = holder;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try{
					doDraw();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		new Thread(r).start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

		
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the view; any message it handles just invalidates the view.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
		}
	};
	
	/**
	 * Set in the constructor and again in surfaceCreated; doDraw draws nothing while it is null.
	 */
	private SurfaceHolder mHolder = null;
}
