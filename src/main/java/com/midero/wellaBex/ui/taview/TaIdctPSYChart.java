/*
 * Plots two PSY lines: for each record, the percentage of the last N comparisons in which column 3
 * rose over the record before, for two periods N. ParameterChange loads both periods from shared
 * preferences and recomputes. calPSY rebuilds both series for every record, and the draw methods
 * plot them on a fixed 0 to 100 range widened by one unit on each side. The tracking methods print
 * the values at a visible offset, rounded to two decimals.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import java.math.BigDecimal;

public class TaIdctPSYChart extends TaIdctBase 
{
	protected int DEF_PRICE_CNT=3;
	
	/**
	 * The range never depends on data; calMaxMin only restores these values.
	 */
	protected double m_dMax=100.0;
	protected double m_dMin=0.0;
	
	/**
	 * Colour i belongs to the period m_arPSYParam[i].
	 */
	protected int[] m_arPSYColor = { TaDefine.IDCT_COLOR_PARAM1 
	   								, TaDefine.IDCT_COLOR_PARAM3};
	
	/**
	 * One series per period, created once in the constructor and then cleared, not replaced, by
	 * each calPSY.
	 */
	private TaIdctDataObj m_arPSY[]= null;
	/**
	 * Periods in records; calPSY and the tracking code use only indices 0 and 1.
	 */
	private int m_arPSYParam[] = {6,13};
	
	public TaIdctPSYChart()
	{
		super("TA_IDCT_PSY_CHART", "PSY");
		
		// The series must exist before ParameterChange, since it can reach calPSY through
		// calHistoryData.
		int iCnt = m_arPSYParam.length;
       	m_arPSY=new TaIdctDataObj[iCnt];
       	for (int xLoop=0;xLoop<iCnt;xLoop++)
       		m_arPSY[xLoop]=new TaIdctDataObj();
       	
       	ParameterChange();
	}

	protected void calHistoryData()
	{
		//历史资料改变
		if (m_historyData == null)
			return ;
		if (m_historyData.getRecordSize() != 0 
			&& m_vX != null 
			&& m_vX.size() != 0)
		{
			calPSY();
			calMaxMin();
		}
	}
	protected void calHistoryDataByIdx(int iIdx)
	{
		//如果起始资料栏末栏改变,需重算PSY
		calPSY();
		calMaxMin();
	}
	protected void calIdxChange()
	{
		//如果可视范围改变,只需改变最大小值,不需要重算PSY
		calMaxMin();		
	}
	
	public void ParameterChange()
	{
	    TheApp theApp = TheApp.getTheApp();

	    if (theApp != null)
	    {
	        m_arPSYParam[0] = theApp.getSharedPreferences().getInt(
	                "TA_IDCT_PSY_CHART1", 6);		
	        m_arPSYParam[1] = theApp.getSharedPreferences().getInt(
	                "TA_IDCT_PSY_CHART2", 13);
	    }	   
		// A period of 0 would leave every window empty and give 0 everywhere, so it becomes 1;
		// only zero is replaced.
		if (m_arPSYParam[0]==0)
			m_arPSYParam[0]=1;
		
		if (m_arPSYParam[1]==0)
			m_arPSYParam[1]=1;
		
		// Recomputes with the new periods when history is present.
		calHistoryData();
	}
	
	private void calPSY(){
		
		if(0 == m_historyData.getRecordSize())
	    {
	        return;
	    }

        int iCnt = m_arPSYParam.length;
        int iDataCnt = m_historyData.getRecordSize();
        
        // Clearing is needed because calPSY(pos, i) appends; without it new values would follow
        // the old ones and index i would no longer match record i.
        for (int i=0;i<iCnt;i++)
        {
            m_arPSY[i].clear(); //初始画面抓了很多次资料，每次都会重新calPSY
        }
        
	    // Records are visited in order, so each series gets one value per record at the matching
	    // index.
	    for(int i=0; i<iDataCnt; i++){	        
	        calPSY(0,i);
	        calPSY(1,i);   	    	
	    }

	}	
    private void calPSY(int pos,int iIdx){
        
        if(0 == m_historyData.getRecordSize())
        {
            return;
        }

        // The window holds the last param comparisons ending at iIdx; for period 6 and iIdx 10 it
        // covers records 5 to 10, each compared with the one before.
        int iPreIndex = iIdx - m_arPSYParam[pos] + 1;
        if(iPreIndex < 0){
            iPreIndex = 0;
        }
        if(0 == iPreIndex){//因为第一笔无前比,所以从第二笔资料开始
            iPreIndex = 1;
        }
        int iUp = 0;
        int iDown = 0;

        // Equal values count as down, so only strict rises raise the result; 4 rises among 6
        // comparisons give 400/6 = 66.67. For record 0 the start is 1, the loop is empty, and the
        // result is 0.
        for(int i=iPreIndex; i<=iIdx; i++){
            if(m_historyData.getDoubleValue(i, 3) > m_historyData.getDoubleValue(i-1, 3)){
                    iUp++;
            } else {
                iDown++;
            }
        }
        //第一笔无可比较的资料,设为0
        double dPSY = (iUp + iDown) == 0 ? 0.0 : iUp * 100.0 / (iUp + iDown);
        m_arPSY[pos].add(dPSY);
    }

	private void calMaxMin()
	{
		//为了画面处理方便,PSY画面固定为0~100
		m_dMax = 100.0;
		m_dMin = 0.0;		
	}
	
	public  void drawXScale(Canvas canvas)
	{
		if (m_historyData.getRecordSize()==0
		   ||m_vX==null
		   ||m_vX.size()==0)
			 return ;
		
	    // The scale uses the plain 0 to 100 range, while the lines use -1 to 101.
	    drawXScale(canvas,true,true,m_dMax,m_dMin,DEF_PRICE_CNT);
	}
	
	public void drawChart(Canvas canvas)
	{	
		if (m_historyData.getRecordSize()==0
		   ||m_vX==null
		   ||m_vX.size()==0)
			 return ;
		
		if (m_arPSY==null)
			return ;
		
		Rect rect=getViewRect();		
		int iCnt=m_arPSYParam.length;
		// Each line is drawn against a range one unit wider on each side, so values of 0 and 100
		// fall just inside the pane.
		for (int xLoop=0;xLoop<iCnt;xLoop++)
		{
			//为避免线段落on x轴,画面多画出1
		   TaIdctDrawer.drawLine(canvas,m_paint,m_arPSYColor[xLoop],
	    		rect,m_vX,m_iIdxL,m_iIdxR,m_dMax+1,m_dMin-1,m_arPSY[xLoop],1.8f);
		}
		
	}
	public void drawTrackingData(Canvas canvas,int iXIdx)
	{
		if (m_historyData.getRecordSize()==0
		   ||m_vX==null
		   ||m_vX.size()==0)
			 return ;
		
		if (m_arPSY==null)
			return ;		

	    float fX = getTrackingDataXLoc() + 3;
	    float fY = getTrackingDataYLoc();
	    StringBuffer strbLabel = new StringBuffer();
	    
	    m_paint.reset();
	    m_paint.setAntiAlias(true);
	    m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
	    
	    // Values are rounded half up to two decimals, so 66.666... prints as 66.67 and 0 as 0.00.
	    double dVal=m_arPSY[0].getDataByIdx(m_iIdxL+iXIdx);
	    BigDecimal bdecValueNet = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
	    
	    //第一条PSY
	    strbLabel.setLength(0);
	    strbLabel.append("PSY");        
	    strbLabel.append(m_arPSYParam[0]);
	    strbLabel.append(":");
	    m_paint.setColor(m_arPSYColor[0]);                
	    canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
	    float fStringWidth = m_paint.measureText(strbLabel.toString());
	    fX += fStringWidth;
	    
	    strbLabel.setLength(0);
	    strbLabel.append(bdecValueNet.toString());
	    m_paint.setColor(Color.WHITE);
	    canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
	    fStringWidth = m_paint.measureText(strbLabel.toString());
	    // No gap is added here, so the second name starts right after the first value.
	    fX += fStringWidth;    
	    
	    //第二条PSY
	    strbLabel.setLength(0);
	    strbLabel.append("PSY");        
	    strbLabel.append(m_arPSYParam[1]);
	    strbLabel.append(":");
	    m_paint.setColor(m_arPSYColor[1]);                
	    canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
	    fStringWidth = m_paint.measureText(strbLabel.toString());
	    fX += fStringWidth;
	    
        dVal=m_arPSY[1].getDataByIdx(m_iIdxL+iXIdx);
        BigDecimal bdecValueNet1 = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);

	    strbLabel.setLength(0);
	    strbLabel.append(bdecValueNet1.toString());
	    m_paint.setColor(Color.WHITE);
	    canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);

	}
	public void drawTrackingYLine(Canvas canvas,int iIdx,float fYLoc)
	{
		//画第一条PSY的数值
		if (m_historyData.getRecordSize()==0
		   ||m_vX==null
		   ||m_vX.size()==0)
			 return ;
		
		if (m_arPSY==null)
			return ;
	    int iTop = getTop();
	    int iBottom = getBottom();	    
	    double dVal=m_arPSY[0].getDataByIdx(m_iIdxL+iIdx);
	    BigDecimal bdecValueNet = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
	    String strVal = bdecValueNet.toString();
	    // Mapped with the same widened range as drawChart, so the label lines up with the first
	    // line.
	    float fY = TaIdctUtil.getTransLoc(iTop,iBottom,m_dMax+1,m_dMin-1,dVal);
	    
	    float fX = m_vX.elementAt(iIdx);	
	    drawTrackingYLabel(canvas, fX, fY, strVal);
	}	
}
