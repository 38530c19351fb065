/*
 * Draws a stock chart on a SurfaceView from its own render thread, in one of two modes: a daily
 * close-price line between two dates read from a recordset, or a monthly view that pairs each
 * recordset month with a close price from history and draws revenue bars or a percentage line in a
 * lower band. setMode and surfaceChanged lay out the drawing bands. StartGetData fetches history
 * through FGManager and builds the list of plotted points. onresume starts the thread, which
 * redraws whenever m_isdraw is set. The point list and the selected index are replaced and read
 * under this view's monitor, so touch handling on the UI thread and drawing on the render thread
 * each see a fully built list. A touch selects a point and sends its date to the Handler; in the
 * monthly view, a tap on the lower band switches what that band shows.
 */
package com.midero.wellaBex.ui.tendencyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midero.aBkManager.symbol.HistoryData;
import com.midero.aSQLBkManager.SRecordset;
import com.midero.wellaBex.FGManager.FGManager;

import java.util.ArrayList;

public class Guli_ChartView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * Stroke width in pixels of each revenue bar drawn by OnDraw_Sale_Month_Recv.
	 */
	public static final int c_Bar_Width = 9;
	
	/**
	 * Only the two named modes are dispatched by doHistoryRecovery and OnDraw; with MODE_UNKNOW
	 * nothing is built or drawn.
	 */
	public static final byte MODE_UNKNOW		= 1;
	public static final byte MODE_STOCK_BUY_BACK = 2; // 個股-買回庫藏
	public static final byte MODE_SALE_MONTH    = 3; // 個股-單月營收
	/**
	 * onTouchEvent moves through these values by incrementing and wraps from 4 back to 1, so they
	 * must stay consecutive.
	 */
	public static final byte SHOW_TYPE_REV			= 1;
	public static final byte SHOW_TYPE_MONTH_PERCENT	= 2;
	public static final byte SHOW_TYPE_YEAR_PERCENT 	= 3;
	public static final byte SHOW_TYPE_YEARSUM_PERCENT	= 4;
	/**
	 * Base spacing in pixels; every layout margin is a multiple of it, e.g. startX = 12, startY =
	 * 18, topY = 6.
	 */
	private final float c_Gap	= 6f; 
	/**
	 * Three-stop vertical gradients: gray fills the background, blue shades the lower band, and
	 * the two orange ones stroke the axes (and, in buy-back mode, the price segments).
	 */
	private static final int BK_GRADIENT1[] = { Color.rgb(90, 90, 90),  Color .rgb(60, 60, 60), Color .rgb(30, 30, 30) };
	private static final int BK_GRADIENT_BLUE[] = { Color.rgb(0, 180, 255),  Color .rgb(0, 120, 170), Color .rgb(0, 60, 100) };
	private static final int BK_GRADIENT2[] = { Color.rgb(255, 128, 0), Color .rgb(120, 60, 0), Color .rgb(80, 50, 20) };
	private static final int BK_GRADIENT3[] = { Color.rgb(255, 128, 0), Color .rgb(180, 90, 0), Color .rgb(180, 60, 0) };
	
	private SurfaceHolder m_sholder = null;

	/**
	 * Cleared by onpause and polled by run on the render thread, hence volatile.
	 */
	private volatile boolean m_isrunning  = false;
	/**
	 * Redraw request: set after layout, data or touch changes, and cleared by run just before each
	 * OnDraw.
	 */
	private boolean m_isdraw 	 = false;
	
	private int m_width, m_height;
	
	/**
	 * Plot bounds; m_topY and m_bottomY are where separator and flag lines start and end.
	 */
	private float m_startX, m_endX, m_startY, m_endY;
	private float m_topY, m_bottomY; //顯示日期用
	/**
	 * In monthly mode the price band ends at m_m1Y and the lower band starts at m_m2Y; touches are
	 * split at m_m2Y.
	 */
	private float m_m1Y, m_m2Y; //營收
	private String m_strSymbolID; 
	private byte m_byServiceID;
	
	/**
	 * run keeps looping only while this refers to its own thread, so the thread started by a later
	 * onresume retires any earlier one.
	 */
	private volatile Thread m_thread;

	private HistoryData m_historyData	            = null;
	private SRecordset m_Recordset;
	/**
	 * Published point list, replaced only as a whole under this view's lock; drawing, GetFlag and
	 * the touch recalculation read it under the same lock.
	 */
	private ArrayList<Guli_ChartView_Data> m_arrayPosArrayList =null;
	/**
	 * Buy-back mode: yyyymmdd range from the recordset. Monthly mode: only the start is used, as
	 * the yyyymm month to preselect.
	 */
	private int m_iStartDate;
	private int m_iEndate;
	private byte m_Mode = MODE_UNKNOW;
	/**
	 * Passed to FGManager.GetHistory: 0 in buy-back mode, 2 in monthly mode. onHistoryRecovery
	 * ignores calls for any other type.
	 */
	private int m_HistoryType = 0;
	
	private int m_DateTextsize =  20;
	private int m_PriceTextsize = 30;
	
	private Handler m_Handler = null;
	/**
	 * Index of the selected point, or -1 for none. Drawing indexes the list with it, so it is
	 * reset whenever a new list would leave it out of range.
	 */
	private int m_iDrawFlag =-1 ;
	private byte  m_DataShowType = SHOW_TYPE_REV;
	
	/**
	 * One plotted item. pointF is the price point and is always allocated; pointMonth is the
	 * lower-band point, allocated lazily by the CountPos methods. Date is yyyymm in monthly mode
	 * and yyyymmdd in buy-back mode.
	 */
	class Guli_ChartView_Data
	{
		public Guli_ChartView_Data()
		{
			pointF = new PointF();
		}
		PointF pointF = null; 
		PointF pointMonth = null; //營收資料
		String  closePrice;
		int     Date;
		int   iMonthRev; //單月營收
		double dClosePrice; //收盤價格
		double dMonthPercent; //單月月增率
		double dYearPercent; //單月年增率
		double dYearSumPercent; //累積年增率
	} 
	
	public Guli_ChartView(Context context) 
	{
		super(context);
		m_sholder = getHolder();
		m_sholder.addCallback(this);
		m_sholder.setFormat(PixelFormat.TRANSPARENT);
	}

	public Guli_ChartView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		m_sholder = getHolder();
		m_sholder.addCallback(this);
		m_sholder.setFormat(PixelFormat.TRANSPARENT);
	}
	
	/**
	 * Uses the current size. If it runs before the first surfaceChanged, width and height are
	 * still 0 and the end values come out negative, but surfaceChanged then sees a new size and
	 * lays out again. Monthly example with height 400: m1Y = 194, m2Y = 230, endY = 376, bottomY =
	 * 382.
	 */
	public void setMode(byte byMode, Handler Handler)
	{		
		m_Mode = byMode;
		m_Handler = Handler;
		m_startX 	= c_Gap*2;
		m_endX 		= m_width - c_Gap*2;
		m_startY 	= c_Gap*3;
		m_topY 		= c_Gap;
		
		if( m_Mode == MODE_STOCK_BUY_BACK)
		{
			m_HistoryType = 0;
			m_endY 		= m_height - c_Gap*6;
	    	m_bottomY 	= m_height - c_Gap*4;
	    	m_m2Y       = m_height; 
	    	m_isdraw = true;
		}
		else if( m_Mode == MODE_SALE_MONTH)
		{
			m_HistoryType = 2;
			m_endY 		= m_height - c_Gap*4;
			m_bottomY 	= m_height - c_Gap*3;
			// m_height/2 is integer division, so an odd height is truncated first: 401 gives 200 -
			// 6 = 194.
			m_m1Y       = m_height/2 - c_Gap;
			m_m2Y       = m_m1Y + c_Gap*6; 
			m_isdraw = true;
		}
	}
	/**
	 * Repeats setMode's layout, but only when the size really changes. In buy-back mode it leaves
	 * m_m2Y as setMode last set it.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		if(m_width != width || m_height !=height)
		{
			m_width  = width;
			m_height = height;
	    	m_startX 	= c_Gap*2;
			m_endX 		= m_width - c_Gap*2;
			m_startY 	= c_Gap*3;
			m_topY 		= c_Gap;
			
			if( m_Mode == MODE_STOCK_BUY_BACK)
			{
				m_HistoryType = 0;
				m_endY 		= m_height - c_Gap*6;
				m_bottomY 	= m_height - c_Gap*4;
				m_isdraw = true;
			}
			else if( m_Mode == MODE_SALE_MONTH)
			{
				m_HistoryType = 2;
				m_endY 		= m_height - c_Gap*4;
				m_bottomY 	= m_height - c_Gap*3;
				m_m1Y       = m_height/2  - c_Gap;
				m_m2Y       = m_m1Y + c_Gap*6; 
				m_isdraw = true;
			}
		}
	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Tearing down the surface has the same effect as onpause: the symbol is unregistered and
		// the render loop stops.
		onpause();
	}

	/**
	 * Registers whatever service and symbol StartGetData last stored, so calling it first
	 * registers the defaults (0 and null). The -1 clears any previous selection.
	 */
	public void onresume()
	{
		FGManager.getInstance().RegSymbol(m_byServiceID, m_strSymbolID);
		m_iDrawFlag = -1;
		m_isrunning = true;
		m_thread = new Thread(this);
		m_thread.start();
		
	}
	
	public void StartGetData(byte byServiceID, String strSymbolID, SRecordset Recoderset, int iParam)
	{
		m_Recordset = Recoderset;
		// A null recordset returns without changing the stored service, symbol or dates, and no
		// history is requested.
		if( m_Recordset!=null )
		{
			m_byServiceID = byServiceID;
			m_strSymbolID = strSymbolID;
			if( m_Mode == MODE_STOCK_BUY_BACK)
			{
				// Columns 6 and 7 of the first recordset row are the start and end yyyymmdd
				// values, compared against history column 32.
				m_iStartDate = (int) m_Recordset.m_DataArray.get(0).m_data[6].m_dValue;
				m_iEndate = (int)   m_Recordset.m_DataArray.get(0).m_data[7].m_dValue;
			}
			else if(m_Mode == MODE_SALE_MONTH)
			{
				// iParam is later matched against each point's yyyymm Date to choose the initially
				// selected month.
				m_iStartDate = iParam;			
			}
			onHistoryRecovery(m_byServiceID,m_strSymbolID, m_HistoryType);
		}
	}
	
	/**
	 * Rebuilds the points only when type, service and symbol all equal the stored ones; any other
	 * call does nothing.
	 */
	public void onHistoryRecovery(byte byServiceID, String strSymbolID, int iType) 
	{
		if( m_HistoryType == iType && m_byServiceID == byServiceID && m_strSymbolID.equals(strSymbolID) )
		{
			m_historyData = FGManager.getInstance().GetHistory(m_byServiceID, m_strSymbolID, m_HistoryType);
			doHistoryRecovery();
		}
	}

	private void doHistoryRecovery()
	{
		if( m_Mode == MODE_STOCK_BUY_BACK )
			doHistoryRecovery_Stock_Buy_Back();
		else if( m_Mode == MODE_SALE_MONTH )
		{
			doHistoryRecovery_Sale_Month();
		}
	}

	/**
	 * Places each point's lower-band y linearly between m_m2Y (the largest chosen percentage) and
	 * m_endY (the smallest). Example with m2Y 100, endY 400, high 10, low -5: a value of 0 lands
	 * at 100 + 300*10/15 = 300.
	 */
	private void CountPos_Month_Percent(ArrayList<Guli_ChartView_Data> arrayPosArrayList,  byte byDataType)
	{
		if( arrayPosArrayList==null )
			return ;
		// Width of one slot; each point sits at the slot centre. Example with startX 12, endX 708
		// and 12 items: slot 58, first x = 41.
		double dGapX   = (double)(m_endX - m_startX)/arrayPosArrayList.size();
		
		double dHighP =-999999.99;
		double dLowP  =  999999.99;
		double dTemp = 0;

		for (int i = 0; i < arrayPosArrayList.size(); i++) 
		{
			Guli_ChartView_Data data = arrayPosArrayList.get(i);
			if( byDataType==SHOW_TYPE_MONTH_PERCENT )
				dTemp = data.dMonthPercent;
			else if(byDataType==SHOW_TYPE_YEAR_PERCENT)
				dTemp = data.dYearPercent;
			else if(byDataType==SHOW_TYPE_YEARSUM_PERCENT)
				dTemp = data.dYearSumPercent;
			
			if(dTemp >dHighP)
				dHighP = dTemp;
			if( dTemp < dLowP)
				dLowP = dTemp;
		}
		
		for (int i = 0; i < arrayPosArrayList.size(); i++) 
		{
			Guli_ChartView_Data data = arrayPosArrayList.get(i);
			
			if( byDataType==SHOW_TYPE_MONTH_PERCENT )
				dTemp = data.dMonthPercent;
			else if(byDataType==SHOW_TYPE_YEAR_PERCENT)
				dTemp = data.dYearPercent;
			else if(byDataType==SHOW_TYPE_YEARSUM_PERCENT)
				dTemp = data.dYearSumPercent;
			
			
			if( data.pointMonth == null ) data.pointMonth = new PointF();
			
			data.pointMonth.x = (float) (m_startX + i*dGapX + dGapX/2);
			// When all values are equal, every point sits at m_m2Y instead of dividing by zero.
			data.pointMonth.y = (float) (m_m2Y + (m_endY - m_m2Y)*(dHighP>dLowP ? (float)(dHighP - dTemp)/(dHighP-dLowP) : 0) );
		}
	}

	/**
	 * Scales revenue bars so the largest revenue reaches m_m2Y and zero reaches m_endY.
	 */
	private void CountPos_Month_Rev(ArrayList<Guli_ChartView_Data> arrayPosArrayList)
	{
		if( arrayPosArrayList==null )
			return ;
		double dGapX   = (double)(m_endX - m_startX)/arrayPosArrayList.size();
		
		int dHighP =0;
	
		for (int i = 0; i < arrayPosArrayList.size(); i++) 
		{
			Guli_ChartView_Data data = arrayPosArrayList.get(i);
			if( data.iMonthRev>dHighP )
				dHighP = data.iMonthRev;
		}
		
		for (int i = 0; i < arrayPosArrayList.size(); i++) 
		{
			Guli_ChartView_Data data = arrayPosArrayList.get(i);
			if( data.pointMonth == null ) data.pointMonth = new PointF();
			
			data.pointMonth.x = (float) (m_startX + i*dGapX + dGapX/2);
			// Example with m2Y 100, endY 400, max 1000: revenue 250 gives 100 + 300*750/1000 =
			// 325.
			data.pointMonth.y = m_m2Y + (m_endY - m_m2Y)*(dHighP - data.iMonthRev)/dHighP  ;
		}
	}
	
	/**
	 * Builds at most one point per recordset month, taking the price from a history row in that
	 * month or a placeholder, then publishes the list.
	 */
	private void doHistoryRecovery_Sale_Month()
	{
		if( m_historyData==null )
			return ;
	
		ArrayList<Guli_ChartView_Data> arrayPosArrayList =null;
		arrayPosArrayList = new ArrayList<Guli_ChartView_Data>();
		int iHCount = m_historyData.getRecordSize();
		int iHisStart = 0;
		int iRCount = m_Recordset.m_DataArray.size();
		double dHighPrice = -99999.99;
		double dLow = 99999.99;
		//按照月營收的次數，放置資料		
		for(int iIndex=0;iIndex<iRCount;iIndex++)
		{
			// Column 0 is the month as yyyymm; history dates are cut to that form by /100.
			int RMonthYear = (int)m_Recordset.m_DataArray.get(iIndex).m_data[0].m_dValue;
			
			// The scan resumes at iHisStart, so every month searches only from where the previous
			// month stopped.
			for(int i=iHisStart ; i<iHCount ;i++)
			{
				int HMonthYear = (int) m_historyData.getDoubleValue(i,32); //取得歷史資料的yyyymmdd
				HMonthYear = HMonthYear/100;
				Guli_ChartView_Data data = null;
				if(RMonthYear==HMonthYear)
				{					
					// Matched: the next month starts searching after this row.
					iHisStart = i+1;
					data = new Guli_ChartView_Data();
					data.closePrice = m_historyData.getDoubleAsString(i, 3);
				}
				else if(RMonthYear<HMonthYear)
				{
					// The history row is already in a later month: record "-" as the price text
					// and keep iHisStart at i, so this row can still match a later recordset
					// month.
					data = new Guli_ChartView_Data();
					data.closePrice = "-";
					iHisStart = i;
				}
				if(data!=null)
				{
					data.Date = RMonthYear;
					data.iMonthRev = (int)m_Recordset.m_DataArray.get(iIndex).m_data[1].m_dValue; //單月營收
					data.dMonthPercent = m_Recordset.m_DataArray.get(iIndex).m_data[2].m_dValue;
					data.dYearPercent = m_Recordset.m_DataArray.get(iIndex).m_data[3].m_dValue;
					data.dYearSumPercent = m_Recordset.m_DataArray.get(iIndex).m_data[5].m_dValue;
					
					// Price extremes are taken from row i in both branches.
					double dTemp = m_historyData.getDoubleValue(i, 3);
			    	data.dClosePrice = dTemp ;
			    	arrayPosArrayList.add(data);
			    	
					if(dTemp<dLow)
			    				 dLow = dTemp;
			    	if(dTemp>dHighPrice)
			    				 dHighPrice = dTemp;
					// If no history row at or after iHisStart has a month at or after RMonthYear,
					// this month gets no point.
					break;
				}
				
			}
		}
		
		//算出x軸的基準
		double dGapX   = (double)(m_endX - m_startX)/(arrayPosArrayList.size());
		
		//算出y軸的基準
		double dGapY   = (m_m1Y -m_startY)/(dHighPrice - dLow);
		int iFlag = -1;
		for(int i=0 ; i<arrayPosArrayList.size() ; i++ )
		{
			Guli_ChartView_Data data = arrayPosArrayList.get(i);
			
			// Prices fill the band from m_startY (highest) down to m_m1Y (lowest). Example with
			// high 120, low 100, m1Y 194: dGapY = 8.8, so a price of 110 lands at 18 + 10*8.8 =
			// 106.
			data.pointF.x = (float) ( m_startX+ (i)*dGapX +  dGapX/2  );	 
			double dTemp = m_historyData.getDoubleValue(i, 3);	                  
			data.pointF.y = (float) (m_startY + (dHighPrice-data.dClosePrice)*dGapY  );
			 
			// The flag starts on the month equal to m_iStartDate; if none matches, it keeps its
			// current value while that still lies within the new list.
			if( m_iStartDate==data.Date )
			{
				iFlag = i;
			}
		}
		
		// Lower-band positions are computed before publishing, so drawing always finds pointMonth
		// set.
		if( m_DataShowType == SHOW_TYPE_REV )
			CountPos_Month_Rev(arrayPosArrayList);
		else
			CountPos_Month_Percent(arrayPosArrayList, m_DataShowType);
				
		synchronized (this) 
		{
			// A shallow clone: the list is new but the data objects are shared, which is why the
			// touch handler's CountPos calls also take this lock.
			m_arrayPosArrayList =(ArrayList<Guli_ChartView_Data>) arrayPosArrayList.clone();
			if( iFlag != -1 )
				m_iDrawFlag = iFlag;
			else if( m_iDrawFlag >= m_arrayPosArrayList.size() )
				m_iDrawFlag = -1;
		}
		m_isdraw = true;
	}
	
	/**
	 * With ascending history, iStart and iEnd are the last rows dated on or before the start and
	 * end dates; iStart is row 0 when the start date precedes all history.
	 */
	private void doHistoryRecovery_Stock_Buy_Back()
	{
		if( m_historyData==null )
			return ;
		// iEnd starts at -2, so when no row is dated on or before the end date the range
		// iStart..iEnd is empty and no points are built.
		int iStart	= -1;
		int iEnd	=  -2;
		int nCount  = m_historyData.getRecordSize(); // 歷史資料的總日數
		for ( int i=0 ; i<nCount ; i++ ) { 
			int iTemp = (int) m_historyData.getDoubleValue(i,32); //取得歷史資料的yyyymmdd
			if( iTemp<=m_iStartDate)
				iStart = i;
			if( iTemp<=m_iEndate)
				iEnd = i;
		}
		if( iStart<0 )
			iStart = 0;
		double dHighPrice = -99999.99;
		double dLow = 99999.99;		
		
		for( int i=iStart ; i<=iEnd ; i++ )
		{
			double dTemp = m_historyData.getDoubleValue(i, 3);
			if(dTemp<dLow)
    				 dLow = dTemp;
    	    if(dTemp>dHighPrice)
    				 dHighPrice = dTemp;
			
		}
		
		ArrayList<Guli_ChartView_Data> arrayPosArrayList =null;
		arrayPosArrayList = new ArrayList<Guli_ChartView_Data>();
		
		// Points are spaced evenly per trading row, ignoring calendar gaps. Example with 696 px
		// and 58 rows: 12 px per row.
		double dGapX   = (double)(m_endX - m_startX)/(iEnd - iStart + 1);
		//算出y軸的基準
		double dGapY   = dHighPrice>dLow ? (m_endY - m_startY)/(dHighPrice - dLow) : 0;
		for( int i=iStart ; i<=iEnd ; i++ )
		{
			Guli_ChartView_Data data = new Guli_ChartView_Data();
			data.pointF.x = (float) ( m_startX+ (i-iStart)*dGapX +  dGapX/2 );	                    
			double dTemp = m_historyData.getDoubleValue(i, 3);
			data.pointF.y = (float) (m_startY + (dHighPrice-dTemp)*dGapY  );
			arrayPosArrayList.add(data);
			// Dates are yyyymmdd, so the drawing treats (Date/100)%100 as the month and Date%100
			// as the day.
			data.Date = (int) m_historyData.getDoubleValue(i, 32);
			data.closePrice = m_historyData.getDoubleAsString(i, 3);
		}
		synchronized (this) 
		{
			m_arrayPosArrayList =(ArrayList<Guli_ChartView_Data>) arrayPosArrayList.clone();
			// The newest point in range is selected by default.
			if( !m_arrayPosArrayList.isEmpty() )
				m_iDrawFlag = m_arrayPosArrayList.size()-1;
			else
				m_iDrawFlag = -1;
				
		}
		m_isdraw = true;
	}
	/**
	 * Only lowers the flag; the render thread ends at its next loop check and is not joined.
	 */
	public void onpause()
	{
		FGManager.getInstance().UnRegSymbol(m_byServiceID, m_strSymbolID);
		m_isrunning = false;
	}

	/**
	 * Draws one dashed segment (2 px on, 3 px off) and then restores the paint's previous path
	 * effect, so later strokes drawn with the same paint stay solid.
	 */
	private void drawDashLine(float x1, float y1, float x2, float y2, Canvas c, Paint p) 
	{
        Path path = new Path();
        PathEffect PathEffect = new DashPathEffect(new float[] { 2, 3, 2, 3 }, 1);        
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        PathEffect oldPathEffect = p.getPathEffect();
        p.setPathEffect(PathEffect);
        c.drawPath(path, p);
        p.setPathEffect(oldPathEffect);
        path.reset();
	}
	
	private void OnDraw()
	{
		if( m_Mode == MODE_STOCK_BUY_BACK )
			OnDraw_Stock_Buy_Back();
		else if( m_Mode == MODE_SALE_MONTH )
			OnDraw_Sale_Month();
	}
		
	//繪圖營收圖形
	private void OnDraw_Sale_Month()
	{
		// The lock is held from lockCanvas until unlockCanvasAndPost, so the list cannot be
		// replaced in the middle of a frame.
		synchronized (this) 
		{
			Canvas c = m_sholder.lockCanvas(null);
			if(c!=null)
			{
				Paint p = new Paint();
				p.setAntiAlias(true);
				LinearGradient tendency_lg = new LinearGradient(0, 0, 0, m_height, BK_GRADIENT1, null, Shader.TileMode.CLAMP);
				Path path = new Path();
				
				path.moveTo(0, 0);
				path.lineTo(m_width, 0);
				path.lineTo(m_width, m_height);
				path.lineTo(0, m_height);
				path.lineTo(0, 0);
				p.setShader(tendency_lg);
				p.setStyle(Paint.Style.FILL);
				c.drawPath(path, p);
				
				LinearGradient tendency_lg1 = new LinearGradient(0, m_height, 0, 0, BK_GRADIENT3, null, Shader.TileMode.CLAMP);
				p.setShader(tendency_lg1);
				
				// Axes: the bottom edge, the divider at m_m1Y + c_Gap, and left edges for the
				// price band and the lower band.
				p.setStrokeWidth(2.8f);
				//歷史股價的下邊緣線(bottomY)
				c.drawLine(c_Gap, m_bottomY, m_width - c_Gap, m_bottomY, p);
				//上邊緣線(m_m1Y 繪製 營收)
				c.drawLine(c_Gap, c_Gap +m_m1Y , m_width - c_Gap, c_Gap+m_m1Y, p);
				//最左邊的線(繪製 股價)
				c.drawLine(c_Gap ,c_Gap, c_Gap, c_Gap + m_m1Y, p);	
				//最左邊的線(繪製 營收)
				c.drawLine(c_Gap, m_m2Y-c_Gap, c_Gap, m_bottomY, p);

				// data
				p.setStrokeWidth(4.0f);
				p.setStyle(Paint.Style.STROKE);
				
				int iDrawDataType = 0;
				int iLastDate = 0;
				
				if ( m_arrayPosArrayList!=null) 
				{
					// The price line is drawn first; its helper ends with p.reset(), so
					// anti-aliasing is turned on again afterwards.
					OnDraw_Sale_Month_Price(c, p);
					
					p.setAntiAlias(true);
					int count = m_arrayPosArrayList.size();

					//日期分隔線
					for (int i = 0; i < count-1; i++) {
						
						iDrawDataType =0;
						if( i==0 )
						{
							if(m_arrayPosArrayList.get(i).Date%100 == 1 )
							{
								iDrawDataType = 0;
							}
						}
						else
						{
							if( (m_arrayPosArrayList.get(i).Date/100)%100 != (iLastDate/100)%100)
							{
								iDrawDataType = 1;
							}
							else
							{
								if(m_arrayPosArrayList.get(i).Date%100 == 7 )
								{
									//一年的七月份，slice要變色
									iDrawDataType = 2;
								}	
							}
						}
						
						if( iDrawDataType != 0)
						{
							// Year changes are light gray; the July markers are darker.
							p.setColor( iDrawDataType==1?Color.rgb(200, 200, 200):Color.rgb(120, 120, 120) );
							p.setStyle(Paint.Style.STROKE);
							p.setStrokeWidth(1.5f);				
							
							drawDashLine(m_arrayPosArrayList.get(i).pointF.x,m_topY, m_arrayPosArrayList.get(i).pointF.x, m_bottomY, c, p);
							p.setStyle(Paint.Style.FILL);
							p.setTextSize(m_DateTextsize);					
							// Label is year/month taken from the yyyymm Date, placed just below
							// the divider.
							String str = String.format("%d/%d",(m_arrayPosArrayList.get(i).Date/100)%100,m_arrayPosArrayList.get(i).Date%100);
							c.drawText(str, m_arrayPosArrayList.get(i).pointF.x - m_DateTextsize, c_Gap + m_m1Y +m_DateTextsize , p );
						}
						
						iLastDate = m_arrayPosArrayList.get(i).Date;
					}
			
					// The flag's upper line stops at the divider, and its date label shows the
					// month.
					if( m_iDrawFlag !=-1 )
					{
						p.setShader(null);
						DrawFlagLineAndPrice(m_arrayPosArrayList.get(m_iDrawFlag).pointF.x, 
												m_arrayPosArrayList.get(m_iDrawFlag).pointF.y,
												m_m1Y +c_Gap,
												m_arrayPosArrayList.get(m_iDrawFlag).closePrice, 
												""+m_arrayPosArrayList.get(m_iDrawFlag).Date%100, p, c);
					}
						
				}
								
				
				p.setStyle(Paint.Style.FILL);
				p.setTextSize(m_PriceTextsize);
				p.setColor(Color.argb(170, 255, 255, 255));
				
				// Draws the lower band for the current show type, with its caption just above
				// m_endY.
				switch(m_DataShowType)
				{
				case SHOW_TYPE_REV:
					OnDraw_Sale_Month_Recv(c,p);
					p.setColor(Color.argb(170, 255, 255, 255));
					c.drawText("單月營收", m_startX, m_endY-3, p );
					break;
				case SHOW_TYPE_MONTH_PERCENT:
					OnDraw_Sale_Month_Percent(c,p,m_DataShowType);
					p.setColor(Color.argb(170, 255, 255, 255));
					c.drawText("單月月增率", m_startX, m_endY-3, p );
					break;
				case SHOW_TYPE_YEAR_PERCENT:
					OnDraw_Sale_Month_Percent(c,p,m_DataShowType);
					p.setColor(Color.argb(170, 255, 255, 255));
					c.drawText("年增率", m_startX, m_endY-3, p );
					break;
				case SHOW_TYPE_YEARSUM_PERCENT:
					OnDraw_Sale_Month_Percent(c,p,m_DataShowType);
					p.setColor(Color.argb(170, 255, 255, 255));
					c.drawText("累積年增率", m_startX, m_endY-3, p );
					break;
				}
				
				m_sholder.unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * Joins every price point with one path drawn with a shadow; the final reset drops the shadow,
	 * shader and colour from the shared paint.
	 */
	private void OnDraw_Sale_Month_Price(Canvas c, Paint p)
	{
		if( m_arrayPosArrayList==null || m_arrayPosArrayList == null)
			return ;

		p.setStyle(Paint.Style.STROKE);
		p.setShader(null);
		p.setColor(Color.argb(200, 255, 255, 255));
		Path path = new Path();
		int count = m_arrayPosArrayList.size();
		Guli_ChartView_Data data;
		p.setStrokeWidth(4);
		for (int i = 0; i < count; i++) 
		{
			data = m_arrayPosArrayList.get(i);
			if( i==0 )
				path.moveTo(data.pointF.x, data.pointF.y);
			else
				path.lineTo(data.pointF.x, data.pointF.y );
		}
		p.setShadowLayer(3,3,3, Color.BLACK);
		c.drawPath(path, p);
		p.reset();
	}

	/**
	 * One vertical bar per month, from its scaled top down to 2 px above m_bottomY.
	 */
	private void OnDraw_Sale_Month_Recv(Canvas c, Paint p)
	{
		if( m_arrayPosArrayList==null)
			return ;
		p.setColor(Color.BLACK);
		LinearGradient tendency_lg = new LinearGradient(0, m_m2Y, 0, m_endY, BK_GRADIENT_BLUE, null, Shader.TileMode.CLAMP);
		p.setShader(tendency_lg);
		
		int count = m_arrayPosArrayList.size();
		
		Guli_ChartView_Data data;
		p.setStrokeWidth(c_Bar_Width);
		
		for (int i = 0; i < count; i++) 
		{
			data = m_arrayPosArrayList.get(i);
			c.drawLine(data.pointMonth.x, data.pointMonth.y, data.pointMonth.x, m_bottomY-2, p); 
		}
		p.setShader(null);
	}

	/**
	 * Draws the chosen percentage series as one line and, when a month is selected, prints its
	 * value.
	 */
	private void OnDraw_Sale_Month_Percent(Canvas c, Paint p, byte byDataType)
	{
		if( m_arrayPosArrayList==null)
			return ;
		p.setColor(Color.BLACK);
		p.setStyle(Paint.Style.STROKE);
		LinearGradient tendency_lg = new LinearGradient(0, m_m2Y, 0, m_endY, BK_GRADIENT_BLUE, null, Shader.TileMode.CLAMP);
		p.setShader(tendency_lg);
		Path path = new Path();
		
		int count = m_arrayPosArrayList.size();
		
		Guli_ChartView_Data data;
		p.setStrokeWidth(4f);
		for (int i = 0; i < count; i++) 
		{
			data = m_arrayPosArrayList.get(i);
			if( i==0 )
				path.moveTo(data.pointMonth.x, data.pointMonth.y);
			else
				path.lineTo(data.pointMonth.x, data.pointMonth.y );
		}
		p.setShadowLayer(3,3,1, Color.BLACK);
		c.drawPath(path, p);	
		p.setShader(null);
		
		if( m_iDrawFlag != -1)
		{
			p.reset();
			
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);
			p.setTextSize(m_PriceTextsize);
			p.setColor(Color.argb(128, 255, 255, 0));
			
			 data = m_arrayPosArrayList.get(m_iDrawFlag);
			 
			 float x = data.pointMonth.x;
			 float y = data.pointMonth.y;
			 // Uses the same placement rule as the price label. With text size 30 the shift is 90
			 // px: if endX is 708, x = 650 exceeds 618 and is moved to 560.
			 x = x>(m_endX-m_PriceTextsize*3)?x-m_PriceTextsize*3:x+3;
			 y = y<(m_PriceTextsize)?m_PriceTextsize:y;
			 String str="";
			 
			 if( byDataType == SHOW_TYPE_MONTH_PERCENT )
				 str = String.format("%.2f%%", data.dMonthPercent );
			 else if(byDataType == SHOW_TYPE_YEAR_PERCENT)
				 str = String.format("%.2f%%", data.dYearPercent );
			 else if(byDataType == SHOW_TYPE_YEARSUM_PERCENT)
				 str = String.format("%.2f%%", data.dYearSumPercent );
			 
			 c.drawText(str, x, y, p );
		}	
	}
	//繪製買回庫藏股票資料
	private void OnDraw_Stock_Buy_Back()
	{
		synchronized (this) 
		{
			Canvas c = m_sholder.lockCanvas(null);
			if(c!=null)
			{
				Paint p = new Paint();
				p.setAntiAlias(true);
				LinearGradient m_tendency_lg = new LinearGradient(0, 0, 0, m_height, BK_GRADIENT1, null, Shader.TileMode.CLAMP);
				Path path = new Path();
				
				path.moveTo(0, 0);
				path.lineTo(m_width, 0);
				path.lineTo(m_width, m_height);
				path.lineTo(0, m_height);
				path.lineTo(0, 0);
				p.setShader(m_tendency_lg);
				p.setStyle(Paint.Style.FILL);
				c.drawPath(path, p);
					
				LinearGradient m_tendency_lg1 = new LinearGradient(0, m_height, 0, 0, BK_GRADIENT2, null, Shader.TileMode.CLAMP);
				p.setShader(m_tendency_lg1);
				
				p.setStrokeWidth(2.8f);
				
				c.drawLine(c_Gap, m_bottomY, m_width - c_Gap, m_bottomY, p);
				// In this mode a single left axis spans the full height.
				c.drawLine(c_Gap, c_Gap, c_Gap, m_bottomY, p);

				// data
				p.setStrokeWidth(4.0f);
				p.setStyle(Paint.Style.STROKE);
				int count;
				boolean bDrawVer = false;
				int iLastDate = 0;
				
				if ( m_arrayPosArrayList!=null) 
				{
							count = m_arrayPosArrayList.size();
							// Stops before the last point because each step draws the segment to
							// point i+1; a single point draws only the flag.
							for (int i = 0; i < count-1; i++) 
							{
								bDrawVer = false;
								// The first point always gets a separator; later points get one
								// when the month changes.
								if( i==0 )
								{
									bDrawVer = true;
								}
								else
								{
									if( (m_arrayPosArrayList.get(i).Date/100)%100 != (iLastDate/100)%100)
									{
										bDrawVer = true;
									}
								}
								
								if(bDrawVer)
								{
									p.setStyle(Paint.Style.STROKE);
									p.setStrokeWidth(1.5f);				
									
									drawDashLine(m_arrayPosArrayList.get(i).pointF.x,m_topY, m_arrayPosArrayList.get(i).pointF.x, m_bottomY, c, p);
									p.setStyle(Paint.Style.FILL);
									p.setTextSize(m_DateTextsize);			
									String str = String.format("%d/%d",(m_arrayPosArrayList.get(i).Date/100)%100,m_arrayPosArrayList.get(i).Date%100);
									c.drawText(str, m_arrayPosArrayList.get(i).pointF.x - m_DateTextsize, m_bottomY+m_DateTextsize, p );
								}
								p.setStyle(Paint.Style.STROKE);
								p.setStrokeWidth(4.0f);	
								// The segment uses the orange gradient shader that is still set on
								// the paint.
								c.drawLine(m_arrayPosArrayList.get(i).pointF.x, m_arrayPosArrayList.get(i).pointF.y, m_arrayPosArrayList.get(i+1).pointF.x, m_arrayPosArrayList.get(i+1).pointF.y, p);
								iLastDate = m_arrayPosArrayList.get(i).Date;
							}
							
							if( m_iDrawFlag !=-1 )
							{
								p.setShader(null);
								// With sy equal to m_bottomY, the line under the label is skipped
								// and the day label sits below the axis.
								DrawFlagLineAndPrice(m_arrayPosArrayList.get(m_iDrawFlag).pointF.x, 
														m_arrayPosArrayList.get(m_iDrawFlag).pointF.y,
														m_bottomY,
														m_arrayPosArrayList.get(m_iDrawFlag).closePrice, 
														""+m_arrayPosArrayList.get(m_iDrawFlag).Date%100, p, c);
							}
						
				}
				m_sholder.unlockCanvasAndPost(c);
			}
		}
	}
	
	/**
	 * Draws a yellow vertical line at x down to sy, the date text centred under sy, and the price
	 * text near (x, y).
	 */
	private void DrawFlagLineAndPrice(float x, float y, float sy, String strPrice, String strDate, Paint p, Canvas c)
	{
		//1.畫Y旗標
		p.setStrokeWidth(2f);
		p.setColor(Color.rgb(255, 255, 0));
		c.drawLine(x, m_topY, x, sy, p);
		// Leaves a gap of one text height below sy for the date, then continues the line to
		// m_bottomY if room remains.
		if(m_DateTextsize+sy < m_bottomY)
		c.drawLine(x, m_DateTextsize+sy+2, x, m_bottomY, p);
		
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(m_DateTextsize);		
		Rect rect= new Rect();
		p.getTextBounds(strDate, 0, strDate.length(), rect);
		c.drawText(strDate, x - rect.width()/2, m_DateTextsize+sy, p );
		
		//2.畫價錢
		p.setTextSize(m_PriceTextsize);
		p.setColor(Color.argb(128, 255, 255, 0));
		
		 // Moves the text left of the line near the right edge, and keeps its baseline at least
		 // one text height from the top.
		 c.drawText(strPrice, x>(m_endX-m_PriceTextsize*3)?x-m_PriceTextsize*3:x+3, (y<(m_PriceTextsize))?m_PriceTextsize:y, p );
		
		
		
		// Leaves the paint black for the caller.
		p.setColor(Color.BLACK);
	}
	
		
	public void run() 
	{
		while( m_isrunning && m_thread == Thread.currentThread() )
		{
			if( m_isdraw )
			{
				// Cleared before drawing, so a request made during OnDraw causes one more frame.
				m_isdraw = false;
				OnDraw();	
			}
			else
			{
				try {
					// Polls every 100 ms while there is nothing to draw.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Selects the last point at or left of x; points are in ascending x order, and a touch left of
	 * the first point selects nothing.
	 */
	private boolean GetFlag(float x)
	{
		synchronized (this) 
		{
			m_iDrawFlag =-1;
			if(m_arrayPosArrayList!=null)
			{
				int count =  m_arrayPosArrayList.size();
				if( (count>0) && x >=	m_arrayPosArrayList.get(count-1).pointF.x)
				{
					m_iDrawFlag = count -1;
				}
				else
				{
					for(int i=0; i<count-1 ; i++)
					{
						if( x >= m_arrayPosArrayList.get(i).pointF.x && x<m_arrayPosArrayList.get(i+1).pointF.x )
						{
							m_iDrawFlag = i;
							break;
						}
					}
				}
				
				// Sends the selected point's Date in what: yyyymm in monthly mode, yyyymmdd in
				// buy-back mode.
				if( m_iDrawFlag != -1 && m_Handler!=null)
				{
					Message msg = new Message();
					msg.what = m_arrayPosArrayList.get(m_iDrawFlag).Date;
					m_Handler.sendMessage(msg);
				}
				// Returns true whenever a list exists, even with no selection, so the view redraws
				// and the old flag disappears.
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean bRet = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			// In monthly mode, a tap below m_m2Y switches the lower band to the next show type
			// instead of selecting a point.
			if( m_Mode == MODE_SALE_MONTH && event.getY()>m_m2Y )
			{
				m_DataShowType++;
				if( m_DataShowType > SHOW_TYPE_YEARSUM_PERCENT)
					m_DataShowType = SHOW_TYPE_REV;
				
				// Positions are recomputed under the lock because the render thread reads
				// pointMonth while drawing.
				synchronized (this) 
				{
					switch(m_DataShowType)
					{
					case SHOW_TYPE_REV:
						CountPos_Month_Rev(m_arrayPosArrayList);
						break;
					case SHOW_TYPE_MONTH_PERCENT:
					case SHOW_TYPE_YEAR_PERCENT:
					case SHOW_TYPE_YEARSUM_PERCENT:
						CountPos_Month_Percent(m_arrayPosArrayList, m_DataShowType);
						break;
					}
					bRet = true;
				}
			}
			if( bRet==false )
			{
				bRet = GetFlag(event.getX());
			}
				
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE ) 
		{
			// Dragging selects points anywhere in buy-back mode, but only over the price band in
			// monthly mode.
			if( event.getY()<m_m2Y || m_Mode == MODE_STOCK_BUY_BACK )
				bRet = GetFlag(event.getX());
		}

		if( bRet)
			m_isdraw = true;

		// Always consumed, so the MOVE events of the same gesture keep arriving.
		return true;
	}
}
