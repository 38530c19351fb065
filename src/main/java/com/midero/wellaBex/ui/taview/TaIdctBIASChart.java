/*
 * Draws a BIAS indicator: for each of two trailing windows, the percentage by which column 3
 * (marked close) deviates from its moving average, plus a third series holding the first minus the
 * second. calBIAS rebuilds all three series for every record, and calMaxMin sets a vertical range
 * over the visible indices. That range is symmetric around zero and padded by 1%. drawChart paints
 * the difference as bars around zero under the two BIAS lines, and drawTrackingData prints all
 * three values for the hovered index.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import java.math.BigDecimal;

public class TaIdctBIASChart extends TaIdctBase
{

	protected int DEF_PRICE_CNT = 5;

    /**
     * Replaced by calMaxMin once data and valid visible indices exist.
     */
    protected double m_dMax = 100;
    protected double m_dMin = 0;

	/**
	 * One colour per series, with the third used for the difference series.
	 */
	protected int[] m_arBIASColor = {TaDefine.IDCT_COLOR_PARAM1, 
									 TaDefine.IDCT_COLOR_PARAM2,
									 TaDefine.IDCT_COLOR_PARAM3};
	
    /**
     * Has one slot more than m_arBIASParam; the last slot holds the difference series.
     */
    private TaIdctDataObj[] m_arBIAS = null;
	/**
	 * Window lengths for the two BIAS series.
	 */
	private int[] m_arBIASParam = {5, 10};
	
	/**********************************************************************************************
     * 
     * Constructor
     *
	 **********************************************************************************************/
    public TaIdctBIASChart() {
        super("TA_IDCT_BIAS_CHART", "BIAS");
		// Allocated once here; later calculations clear and refill these objects instead of
		// replacing them.
		int iCnt = m_arBIASParam.length + 1;
		m_arBIAS = new TaIdctDataObj[iCnt];
        for (int i = 0; i < iCnt; i++)
            m_arBIAS[i] = new TaIdctDataObj();
		
		ParameterChange();
    }

	protected void calHistoryData()
    {
        if (m_historyData == null || m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0)
            return;
		else
		{
			calBIAS();
			calMaxMin();
		}
	}
	
	public void ParameterChange()
	{
		TheApp theapp = TheApp.getTheApp();
		if( theapp != null )
		{
			// The fallbacks are the fixed 5 and 10, not the current values.
			m_arBIASParam[0] = theapp.getSharedPreferences().getInt("TA_IDCT_BIAS_CHART1", 5);
			m_arBIASParam[1] = theapp.getSharedPreferences().getInt("TA_IDCT_BIAS_CHART2", 10);
		}
		
		for(int i = 0 ; i < m_arBIASParam.length ; i++ )
		{
			// Windows of 1 or less become 2, so a stored 0 or 1 yields a 2-record average.
			if( m_arBIASParam[i] <= 1 )
				m_arBIASParam[i] = 2;
		}
		
		calHistoryData();
	}
	
	protected void calHistoryDataByIdx(int iIdx) {
		calBIAS();
		calMaxMin();
    }
	
	protected void calIdxChange()
    {
		calMaxMin();
	}
	
	private void calBIAS()
	{
		if( m_historyData.getRecordSize() == 0 )
				return;
		
		int iCnt = m_arBIASParam.length;
		int iDataCnt = m_historyData.getRecordSize();
		
		for(int i = 0; i < iCnt ; i++)
            m_arBIAS[i].clear();
		
		// The difference slot sits at index iCnt, one past the BIAS series.
		if (iCnt >= 2)
        {
            m_arBIAS[iCnt].clear();
        }
		
		// Records are appended in order, so inside calBIAS(i) entry i of each series is the one
		// just added.
		for( int i = 0 ; i < iDataCnt ; i++)
			calBIAS(i);
	}
	
	private void calBIAS( int iIdx )
	{
		if( m_historyData.getRecordSize() == 0 )
				return;
		
		int iCnt = m_arBIASParam.length;
		
		for( int i = 0 ; i < iCnt ; i++)
		{
			int iDays = m_arBIASParam[i];

			// 3 = close price
			if (iIdx < iDays - 1)
                m_arBIAS[i].add(0.0);
            else
            {
        		double dbAvg = TaIdctUtil.getAvg(3, m_historyData, iIdx - iDays + 1, iIdx);
                // Percent deviation, for example close 105 against average 100 gives 5.0; an
                // average of 0 makes the double division infinite or NaN.
                m_arBIAS[i].add((m_historyData.getDoubleValue(iIdx, 3) - dbAvg) * 100 / dbAvg);
            }
		}
		
		// Diff=BIAS(n1)-BIAS(n2)
		if (iCnt >= 2)
        {
			// Reads the two values appended for this index in the loop above.
			double dDiff = m_arBIAS[0].getDataByIdx(iIdx) - m_arBIAS[1].getDataByIdx(iIdx);
			m_arBIAS[iCnt].add(dDiff);
        }
	}
	
	private void calMaxMin() {
		int iRecordSize = m_historyData.getRecordSize();
		
		if (m_iIdxL > iRecordSize - 1 || m_iIdxL < 0 || m_iIdxR > iRecordSize - 1 || m_iIdxR < 0)
            return;
		
		int iCnt = m_arBIASParam.length;
		
		// The range covers all three series, the difference included.
		for (int i = 0; i < m_arBIAS.length; i++)
        {
			double max = TaIdctUtil.getDoubleMax(m_arBIAS[i], m_iIdxL, m_iIdxR);
			double min = TaIdctUtil.getDoubleMin(m_arBIAS[i], m_iIdxL, m_iIdxR);
			
			if (i == 0)
            {
				m_dMax = max;
				m_dMin = min;
			}
			else
            {
		        if (max > m_dMax)
                    m_dMax = max;
		        if (min < m_dMin)
                    m_dMin = min;
			}
		}
		
		// An all-zero range becomes ±0.1 so the scale has a nonzero height.
		if (m_dMax == 0 && m_dMin == 0)
        {
            m_dMax = 0.1;
            m_dMin = -0.1;
        }
            
		/*
         * Range Symmetry 
         */
		if( m_dMax >  0 && m_dMin > 0 )
		{
			m_dMin = -1*m_dMax;
		}
		else if(m_dMax < 0 && m_dMin < 0 )
		{
			m_dMax = -1*m_dMin;
		}
		else 
		{
			if( m_dMax > -1*m_dMin )
				m_dMin = -1*m_dMax;
			else
				m_dMax = -1*m_dMin;
		}
		
		m_dMax += Math.abs(m_dMax*0.01);
        m_dMin -= Math.abs(m_dMin*0.01);
	}
	
	public void drawXScale(Canvas canvas)
    {
        if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0)
            return;

        // Uses the range as calMaxMin left it, with no half-step widening.
        drawXScale(canvas, true, true, m_dMax, m_dMin, DEF_PRICE_CNT);
	}
	
	public void drawChart(Canvas canvas)
    {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_arBIAS == null)
            return;
		
		 //Draw Diff Bar Chart around zero
		int iCnt = m_arBIASParam.length;
		Rect rect = getViewRect();
		if (m_arBIAS[iCnt] != null)
        {
			// Bars are drawn against a 0.0 baseline before the lines, so the lines are painted
			// over them.
			TaIdctDrawer.drawMidBarChart(canvas, m_paint, 0.0, rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_arBIAS[iCnt]);
		}
		
		// Draw BIAS Chart
		for (int i = 0; i < iCnt; i++)
			TaIdctDrawer.drawLine(canvas, m_paint, m_arBIASColor[i], rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_arBIAS[i], 2.0F);
	}
	
	public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc)
    {
		 if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_arBIAS == null)
            return;
		 
        int iTop = getTop();
        int iBottom = getBottom();
        float fY = 0;
        
        // The label follows only the first BIAS series.
        double dVal = m_arBIAS[0].getDataByIdx( m_iIdxL + iIdx);
        String strVal = new BigDecimal(dVal).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
        
        fY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dVal);
        
        float fX = m_vX.elementAt(iIdx).floatValue();
        
        drawTrackingYLabel(canvas, fX, fY, strVal);
	}
	
	public void drawTrackingData(Canvas canvas, int iXIdx)
	{
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_arBIAS == null)
            return;
		
			float fX = getTrackingDataXLoc() + 3;
            float fY = getTrackingDataYLoc();
            
            float fStringWidth = 0;
            StringBuffer strbLabel = new StringBuffer();
            
            m_paint.reset();
            m_paint.setAntiAlias(true);
            m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
            
            for( int i = 0; i < m_arBIAS.length ; i++ )
            {
            	double dVal = m_arBIAS[i].getDataByIdx( m_iIdxL + iXIdx);
                BigDecimal bdecValue = new BigDecimal(dVal).setScale(2,BigDecimal.ROUND_HALF_UP);
                
                String strPrice ;
                // The last series is labelled "DIF:"; the others get "BIAS" plus their window,
                // each in the colour at the same index.
                if( i == m_arBIAS.length-1 )
                {
                	strbLabel.setLength(0);
            		strbLabel.append("DIF:");
            		strPrice = bdecValue.toString();
                }
                else
                {
	                strbLabel.setLength(0);
		    		strbLabel.append("BIAS");
		    		strbLabel.append(m_arBIASParam[i]+"");
		    		strbLabel.append(":");
		            strPrice = bdecValue.toString();
                }
	            m_paint.setColor(m_arBIASColor[i]);
	            canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE()+fY, m_paint);
	            
	            fStringWidth = m_paint.measureText(strbLabel.toString());
	            fX = fX + fStringWidth;

	    		m_paint.setColor(Color.WHITE);
	            canvas.drawText(strPrice, fX, TaDefine.TA_TEXT_SIZE()+fY, m_paint);
	           
	    		fStringWidth = m_paint.measureText(strPrice);
	            fX = fX + 3 + fStringWidth;  	
            }
            
            
	}
}
