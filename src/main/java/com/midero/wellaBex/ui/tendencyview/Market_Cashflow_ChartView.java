/*
 * Draws, on a SurfaceView, a line chart of one history series' value as a percentage of another's,
 * date by date, and switches between two ratio columns on each tap. ChangeIndex or surfaceChanged
 * calls StartGetData, which loads both series through onHistoryRecovery. Once both are present,
 * Count_Process pairs their records by date into m_arrayPosArrayList, and CountPos_Process turns
 * the chosen ratio into screen points. A background thread started by onResume polls m_isdraw and
 * repaints through OnDraw, and stops when onpause clears m_isrunning. onHistoryRecovery and OnDraw
 * both lock the view, so rebuilding the list and painting never interleave.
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
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midero.aBkManager.symbol.HistoryData;
import com.midero.wellaBex.FGManager.FGManager;

import java.util.ArrayList;

public class Market_Cashflow_ChartView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	private SurfaceHolder		m_sholder = null;
	private Thread 				m_thread;
	private int 				m_width,m_height;
	public static final int    	c_Bar_Width               			=(9); 
	
	private final float    c_Gap                               =(6f);
	private float               m_startX,m_startY,m_endX,m_endY,m_topY,m_bottomY;
	private byte                m_byServMainID,m_byServIndexID;
	private String              m_strMainID=null,m_strIndexID=null;
	private ArrayList<Market_Cashflow_ChartView_Data>   m_arrayPosArrayList = null;
	private HistoryData 		m_MainhistoryData=null,m_IndexhistoryData=null;
	/**
	 * Both flags are written on the UI thread and read on the drawing thread, hence volatile;
	 * m_isdraw is a one-shot request that run clears before painting.
	 */
	private volatile boolean    m_isrunning = false,m_isdraw=false;
	private int					m_HistoryType = 0;
	private int                 m_DateTextsize=  20;
	private int                 m_iDrawFlag=0;  //0: turnover amount ratio, 1: volume ratio
	/**
	 * Upper bound on the number of paired records charted; it is also printed in the title.
	 */
	private int                 m_iMaxCount=100;
	/**
	 * Extremes of the currently selected ratio and the Date values where they occur, recomputed by
	 * CountPos_Process and printed in the header.
	 */
	private double              m_dHighValue,  m_dLowValue;
	private int                 m_iHighDate,   m_iLowDate;
	
	private static final int[]
	        BK_GRADIENT1				= {Color.rgb(50,50,50),Color.rgb(30,30,30),Color.rgb(10,10,10)};   
	private static final int[]
	        BK_GRADIENT2				= {Color.rgb(255,128,0),Color.rgb(120,60,0),Color.rgb(80,50,20)};   
	
	/**
	 * Registers for surface callbacks so surfaceChanged can set the plot bounds; the drawing
	 * thread starts only in onResume.
	 */
	public  Market_Cashflow_ChartView(Context context) 
	{
		super(context);
		m_sholder = getHolder();
		m_sholder.addCallback(this);
		m_sholder.setFormat(PixelFormat.TRANSPARENT);
	}
	
	public Market_Cashflow_ChartView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		m_sholder = getHolder();
		m_sholder.addCallback(this);
		m_sholder.setFormat(PixelFormat.TRANSPARENT);
	}
	/**
	 * Reloads only when the service byte or either symbol differs, or when no symbol has been set
	 * yet, so repeated calls with the same pair do nothing.
	 */
	public void ChangeIndex(byte byMainServID,String strMainID, byte byIndexServID, String strIndexID)
	{
		if(m_byServMainID !=byMainServID || m_strMainID == null || m_strMainID.equals(strMainID) == false ||
				m_byServIndexID !=byIndexServID || m_strIndexID == null || m_strIndexID.equals(strIndexID) == false)
		{
			m_byServMainID = byMainServID;
			m_strMainID = strMainID;
			
			m_byServIndexID = byIndexServID;
			m_strIndexID = strIndexID;
			StartGetData();
		}
	}
	/**
	 * The plot area is inset 12 px horizontally, 18 px from the top and 30 px from the bottom.
	 * m_bottomY, 24 px from the bottom, is the axis line, with date labels below it. Example: a
	 * 1024x400 surface gives x 12..1012 and y 18..370.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if(m_width != width || m_height != height)
		{
			m_width    = width;
			m_height   = height;
			
			m_startX   = 12f;
			m_endX     = m_width -12f;
			m_startY   = 18f;
			m_endY     = m_height -30f;
			
			m_topY     = 18f;
			m_bottomY  = m_height -24f;
			
			StartGetData();
		}
	}	
	
	public void surfaceCreated(SurfaceHolder holder) 
	{
		
	} 
	
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
    	onpause();
	}
    public void onResume() 
    {
        m_isrunning = true;
        m_thread = new Thread(this);
        m_thread.start();
        
    }
    /**
     * Nulls both series first, so Count_Process skips until the second onHistoryRecovery call has
     * refreshed both. Does nothing until ChangeIndex has supplied both symbols.
     */
    public void StartGetData() 
    {
    	if(m_strMainID == null || m_strIndexID == null)
    	  return;
    		
    	m_MainhistoryData = null;
    	m_IndexhistoryData = null;
    	
    		
    	onHistoryRecovery(m_byServMainID,m_strMainID,0);
    	onHistoryRecovery(m_byServIndexID,m_strIndexID,0);
    	
    	m_isdraw=true;
    }
    /**
     * Accepts only type 0. The list is cleared on every call, so while either series is still
     * missing the chart has no points.
     */
    public synchronized void onHistoryRecovery(byte byServiceID, String strSymbolID, int iType)
	{
		if(iType != 0)
		  return;
		if(m_arrayPosArrayList!=null)
		   m_arrayPosArrayList.clear();
		else
		   m_arrayPosArrayList = new ArrayList<Market_Cashflow_ChartView_Data>();
				
		// The main pair is checked first, so if both pairs are identical only the main series is
		// refreshed.
		if(m_byServMainID == byServiceID && m_strMainID.equals(strSymbolID))
		{
		    m_MainhistoryData = FGManager.getInstance().GetHistory(m_byServMainID,m_strMainID,m_HistoryType);
	    }
		else if(m_byServIndexID == byServiceID && m_strIndexID.equals(strSymbolID))
	    {
	    	m_IndexhistoryData = FGManager.getInstance().GetHistory(m_byServIndexID,m_strIndexID,m_HistoryType);
	    	
	    }
		
    	    	
        Count_Process();
		m_isdraw=true;
	}
    /**
     * Two passes: the first finds the high and low of Ratio[iFlag] and their dates, and the second
     * needs both to place points. Each point sits in the middle of an equal slice of the width:
     * with 1000 px and 100 points the slice is 10, so point 0 lands at startX+5. The high maps to
     * m_startY and the low to m_endY; when all values are equal, dRange is 0 and every point goes
     * to mid-height instead of dividing by zero.
     */
    private void CountPos_Process(int iFlag)
    {
    	int iSize = m_arrayPosArrayList.size();
    	double dGapX = (m_endX-m_startX)/(double)iSize;
    	// Seeded so that the first ratio inside this range replaces both extremes.
    	m_dHighValue     = -999999.99;
        m_dLowValue      = 999999.99;
        m_iHighDate=-1;
    	m_iLowDate=-1;
        double dTemp;  
        for(int i=0;i<iSize;i++)
        {
      	   Market_Cashflow_ChartView_Data data = m_arrayPosArrayList.get(i);
      	   
      	   dTemp = data.Ratio[iFlag];
      	   if(dTemp > m_dHighValue)
      	   {
      		   m_dHighValue = dTemp;
      		   m_iHighDate  = data.Date;
      	   }
      	   if(dTemp < m_dLowValue)
      	   {
      		   m_dLowValue = dTemp;
      		   m_iLowDate  = data.Date;
      	   }
        }
        for(int i=0;i<iSize;i++)
        {
           Market_Cashflow_ChartView_Data data = m_arrayPosArrayList.get(i);
      	   
      	   dTemp = data.Ratio[iFlag];
      	   
        
           data.pointF.x = (float)(m_startX + i*dGapX +dGapX/2.0);
           double dRange = m_dHighValue-m_dLowValue;
           data.pointF.y = (float)(dRange == 0 ? (m_startY+m_endY)/2.0 : m_startY + (m_endY-m_startY)*(float)(m_dHighValue-dTemp)/dRange);
     
        }
    }
	/**
	 * Uses at most the last m_iMaxCount records, fewer if either series is shorter, taking both
	 * windows from the tail. Example: 250 main and 80 index records give 80 pairs, starting at
	 * main record 170 and index record 0.
	 */
	private void Count_Process()
	{
		if(m_IndexhistoryData ==null || m_MainhistoryData == null) 
    		return;
		int iMainSize = m_iMaxCount;
		{
   	     int iCurMainCount = m_MainhistoryData.getRecordSize();
   	     int iCurIndexCount = m_IndexhistoryData.getRecordSize();
   	     
   	     if(iCurIndexCount < iMainSize)
   	    	 iMainSize = iCurIndexCount;
   	     if(iCurMainCount < iMainSize)
   	    	 iMainSize = iCurMainCount;
         
   	     int iStartMainIndex = iCurMainCount  - iMainSize;
         int iStartIndexIndex = iCurIndexCount- iMainSize;
         
         // Shift applied to the index series. Each date mismatch lowers it by one and skips that
         // main record, so later main records are compared with earlier index records.
         int iIndexOffset=0; 
         for(int i=0;i<iMainSize;i++)
         {
      	   int iDate1 = (int) m_MainhistoryData.getDoubleValue(iStartMainIndex+i, 32);
      	   int iDate2 = (int) m_IndexhistoryData.getDoubleValue(iStartIndexIndex+i+iIndexOffset, 32);
      	   
      	   // dates out of step: shift the index series back by one record
      	   if(iDate1 != iDate2)
      	   {
      		   iIndexOffset = iIndexOffset-1; 
      		   continue;
      	   }
      	   
      	   
      	   Market_Cashflow_ChartView_Data data = new Market_Cashflow_ChartView_Data();
      	   data.Date = iDate1;
      	   
      	   double dTemp1,dTemp2;
      	   dTemp1 = m_MainhistoryData.getDoubleValue(iStartMainIndex+i,34);
      	   dTemp2 = m_IndexhistoryData.getDoubleValue(iStartIndexIndex+i+iIndexOffset,34);
      	   // The ratio is the index series' value as a percentage of the main series' value, e.g.
      	   // 50 against 200 gives 25.0. A zero main value leaves the ratio at its default of 0.
      	   if(dTemp1 != 0.0)
      	      data.Ratio[0] = dTemp2/dTemp1*100.0;
      	   
      	   dTemp1 = m_MainhistoryData.getDoubleValue(iStartMainIndex+i,2);
      	   dTemp2 = m_IndexhistoryData.getDoubleValue(iStartIndexIndex+i+iIndexOffset,2);
      	   if(dTemp1 != 0.0)
      	      data.Ratio[1] = dTemp2/dTemp1*100.0;
      	   
      	   m_arrayPosArrayList.add(data);
      	   
         }
         
    	}
		      
         // Points are placed only when at least one pair matched; otherwise OnDraw draws just the
         // background and axes.
         if(m_arrayPosArrayList.size() >0)  
   	        CountPos_Process(m_iDrawFlag); 

	}	
	public void onpause()
	{	
		m_isrunning = false;
	}
	/**
	 * One matched date: Date as read from the history, the two ratios chosen between by
	 * m_iDrawFlag, and the screen point filled in by CountPos_Process.
	 */
	class Market_Cashflow_ChartView_Data
    {
 	   public Market_Cashflow_ChartView_Data()
 	   {
 		   pointF = new PointF();
 	   }
    	public int   Date;
    	public PointF pointF = null;
    	public double[]Ratio = new double[2];
    	
    }
	
	/**
	 * Swaps in a dash effect for this path only and restores the paint's previous effect, so later
	 * solid lines drawn with the same Paint are unaffected.
	 */
	private void drawDashLine(float x0, float y0, float x1, float y1, Canvas c, Paint p) {
        Path path = new Path();
        PathEffect PathEffect = new DashPathEffect(new float[]{2,3,2,3}, 1);
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        PathEffect effects = p.getPathEffect();   
        p.setPathEffect(PathEffect);  
        
        c.drawPath(path, p);
        p.setPathEffect(effects);
        path.reset();
}
    /**
     * Each frame repaints everything: background gradient, two gradient axes, a dashed marker with
     * a label at the first point and wherever the month group changes, the ratio polyline in
     * yellow or blue by m_iDrawFlag, then the title and high/low lines. Returns without posting
     * when the surface gives no canvas.
     */
    private void OnDraw() 
	{
		synchronized (this) 
		{
			Canvas c = m_sholder.lockCanvas(null);
			if (c == null)
			     return;
			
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
        	p.setStrokeWidth( 1);
 			c.drawLine(c_Gap,  m_bottomY,  m_width-c_Gap,   m_bottomY,  p);
			c.drawLine(c_Gap,  c_Gap,  c_Gap,   m_bottomY,  p);
			p.setShader(null);
			
			int color3;
			if(m_iDrawFlag == 1) 
		       color3 = Color.rgb(0, 180, 255);	
			else 
		       color3 = Color.rgb(255, 255, 0);	
						
			p.setStyle(Paint.Style.STROKE);
			int iCount,iLastDateDay=0;
			boolean bDrawLine;
			if(m_arrayPosArrayList != null)
			{
				iCount = m_arrayPosArrayList.size(); 
				// Stops at iCount-1 because each step draws the segment to the next point; the
				// last point gets no marker of its own.
				for(int i = 0; i < iCount-1; i++)
				{
					bDrawLine = false;
					if(i==0)
					  bDrawLine = true;
					else
					{
					  // month changed since the previous point
					  int iCurDateDay = m_arrayPosArrayList.get(i).Date/100;
					  if(iCurDateDay %100 != iLastDateDay/100%100)
						 bDrawLine = true;
					}
					if(bDrawLine)
					{
				  	   //append line
						p.setStyle(Paint.Style.STROKE);
						p.setStrokeWidth( 1.5f);
						p.setColor(     
							-1    
						);
						drawDashLine(m_arrayPosArrayList.get(i).pointF.x,
				                      m_topY,
				                      m_arrayPosArrayList.get(i).pointF.x,
				                      m_bottomY,
				        		  c,  
				        		  p);
						 //append text  
						p.setStyle(Paint.Style.FILL);
						p.setTextSize(m_DateTextsize); 
						// Prints the two lowest two-digit groups of Date, e.g. a Date ending in
						// 1208 gives 12/8, placed about one text size left of the marker and below
						// the axis.
						String str                         = String.format("%d/%d",m_arrayPosArrayList.get(i).Date/100%100,m_arrayPosArrayList.get(i).Date%100);
						
						c.drawText(str, 
							m_arrayPosArrayList.get(i).pointF.x-m_DateTextsize ,
							m_bottomY +m_DateTextsize, 
							p);
					}
					//append line
					p.setStyle(Paint.Style.STROKE);
					p.setStrokeWidth( 2f);
					p.setColor(     
						color3    
					);
					c.drawLine(m_arrayPosArrayList.get(i).pointF.x,
				               m_arrayPosArrayList.get(i).pointF.y,
				               m_arrayPosArrayList.get(i+1).pointF.x,
				               m_arrayPosArrayList.get(i+1).pointF.y,
				      p);
					// Remembered so the next iteration can compare its month group against this
					// point.
					iLastDateDay = m_arrayPosArrayList.get(i).Date;
				}//for i  
				
				if(iCount >0)
				{
					//append info  
					p.setShader(null);
					p.setStyle(Paint.Style.FILL);
					p.setTextSize(20); 
					p.setColor(     
				 		Color.argb(255, 255, 255, 255)
			 		);
					String str;
					if(m_iDrawFlag == 1) 
					    str = String.format("近%d天成交張數佔比走勢圖",m_iMaxCount);
					else
						str = String.format("近%d天成交金額佔比走勢圖",m_iMaxCount);
					c.drawText(str, 
						m_startX, m_startY,p);
					
					p.setTextSize(28); 
					p.setColor(     
					 		Color.argb(128, 255, 255, 255)
				 			);
					// The extremes come from the last CountPos_Process run, so they follow the
					// selected ratio.
					str = String.format("最高佔比:%2.2f  %02d-%02d",m_dHighValue,m_iHighDate/100%100,m_iHighDate%100);
					c.drawText(str, m_startX, m_startY + 30,p);
						str = String.format("最低佔比:%2.2f  %02d-%02d",m_dLowValue,m_iLowDate/100%100,m_iLowDate%100);
						c.drawText(str, m_startX, m_startY + 60,p);
					
				}
				    
			}
		 m_sholder.unlockCanvasAndPost(c);
		}
	}
	
	/**
	 * Polls every 100 ms while idle, so one repaint serves all requests made before it starts. An
	 * interrupt only prints a trace, and the loop continues until m_isrunning is false.
	 */
	public void run() 
	{
		while(m_isrunning) 
		{
			if(m_isdraw)
			{
				m_isdraw=false;
				OnDraw();
			}
			else 
			{
				try 
				{
					Thread.sleep(100); 
				}
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}				
			}
				
		}
	}
	
	
	
	/**
	 * Each press toggles between the two ratios and recomputes point positions from the existing
	 * list without reloading history; the event is always consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) 
	{
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			if(m_iDrawFlag==0)
			  m_iDrawFlag=1;
			else
			  m_iDrawFlag=0;
		  
		    if(m_arrayPosArrayList != null)
		       CountPos_Process(m_iDrawFlag); 
		    m_isdraw=true;
		}
		return true;
	}
}
