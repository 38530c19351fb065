/*
 * Draws a Bollinger band indicator over candles: for each record it averages column 3 (marked
 * close) over a trailing window, takes the spread of those same closes around that average, and
 * offsets upper and lower bands from the average by multiples of that spread. ParameterChange
 * loads the window and multipliers from shared preferences and recomputes. calHistoryData then
 * runs calData before calMaxMin, which sets the vertical range from the high and low columns over
 * the visible indices m_iIdxL..m_iIdxR. Every drawing method maps values through that shared
 * m_dMax/m_dMin pair, widened the same way, so candles, lines, labels and scale line up.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import java.math.BigDecimal;

public class TaIdctBBandChart extends TaIdctBase
{
	
	/**** Variables ****/
	private int m_iBBandParam = 20;
	/**
	 * Multiplier applied to the spread for the upper band; the next field does the same for the
	 * lower band.
	 */
	private int m_iUBParam = 2;
    private int m_iLBParam = 2;
	
    /**
     * Series with one entry per record, in record order; they stay null until calData runs, and
     * the drawing guards test m_MAValue for null.
     */
    private TaIdctDataObj m_MAValue = null;
    private TaIdctDataObj m_STD = null;
    /**
     * Index 0 holds the upper band, index 1 the lower band.
     */
    private TaIdctDataObj[] m_BBandValue = null;
	
	/**** Line Color ****/
	protected int m_iMAColor = TaDefine.IDCT_COLOR_PARAM1;
	protected int m_iUBColor = TaDefine.IDCT_COLOR_PARAM2;
	protected int m_iLBColor = TaDefine.IDCT_COLOR_PARAM3;
    protected int m_iSTDColor = Color.MAGENTA;
	
	/**
	 * Number of scale steps; drawing pads the range by half of one step on each side.
	 */
	protected int DEF_PRICE_CNT = 5;
	
	/**
	 * Vertical range from calMaxMin, read by every drawing method.
	 */
	protected double m_dMax = 0;
    protected double m_dMin = 0;
	
	/**********************************************************************************************
     * 
     * Constructor
     *
	 **********************************************************************************************/
    public TaIdctBBandChart() {
        super("TA_IDCT_BBAND_CHART", "布林通道");
		// ParameterChange also calls calHistoryData, which returns early here while m_historyData
		// is still null.
		ParameterChange();
    }
	
	public TaIdctBBandChart(String strIdctID, String strIdctName) {
        super(strIdctID, strIdctName);
		ParameterChange();
    }
	
	protected void calHistoryData()
    {
        // The null check on m_historyData appears only here; calHistoryDataByIdx and calMaxMin
        // dereference it directly.
        if (m_historyData == null || m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0)
            return;
		else
		{
			calData();
			calMaxMin();
		}
	}
	
	public void ParameterChange()
	{
		TheApp theapp = TheApp.getTheApp();
		if( theapp != null )
		{
			// Each lookup falls back to the field's current value, so a missing key leaves that
			// setting unchanged.
			m_iBBandParam = theapp.getSharedPreferences().getInt("TA_IDCT_BBAND_CHART", m_iBBandParam);
			m_iUBParam = theapp.getSharedPreferences().getInt("TA_IDCT_BBAND_CHART_UB", m_iUBParam);
            m_iLBParam = theapp.getSharedPreferences().getInt("TA_IDCT_BBAND_CHART_LB", m_iLBParam);
		}
		
		calHistoryData();
	}
	
	/**
	 * iIdx is ignored; every series is rebuilt from scratch, so m_historyData must already be set.
	 */
	protected void calHistoryDataByIdx(int iIdx) {
		calData();
		calMaxMin();
    }
	
	/**
	 * Only the range is refreshed when the visible window moves, because the series cover all
	 * records and do not depend on m_iIdxL/m_iIdxR.
	 */
	protected void calIdxChange()
    {
		calMaxMin();
	}
	
	private void calData(){
		int iDataCnt = m_historyData.getRecordSize();
		
		// New objects are created on each call, so earlier results are replaced rather than
		// appended to.
		m_MAValue = new TaIdctDataObj();
		m_STD = new TaIdctDataObj();
		m_BBandValue = new TaIdctDataObj[2];
		m_BBandValue[0] = new TaIdctDataObj();
		m_BBandValue[1] = new TaIdctDataObj();
		
		for (int j = 0; j < iDataCnt; j++) {
			
			double dMA;
			
				// 3 = close price
				if (j < m_iBBandParam - 1)
				{
					dMA = TaIdctUtil.getAvg(3, m_historyData, 0, j);
				}
				else
				{
					dMA = TaIdctUtil.getAvg(3, m_historyData, j - m_iBBandParam + 1, j);
				}
				
				m_MAValue.add(dMA);
				
				int iEnd = j;
				// Clamped to the same records the average used, so average and spread always share
				// one window.
				int iStart = j - m_iBBandParam + 1;
				if (iStart < 0) 
					iStart = 0;
				
				double dDifSum = 0;
				double dSTD = 0;
				for (int iPos = iStart; iPos <= iEnd; iPos++) {
					double dDif = Math.pow((m_historyData.getDoubleValue(iPos, 3) - dMA), 2.0);
					dDifSum += dDif;
				}
				
				// Divides by the record count, not count minus one: closes 10, 12, 14 give mean
				// 12, squared differences 4+0+4 = 8, 8/3 ≈ 2.667, spread ≈ 1.633, upper band with
				// multiplier 2 ≈ 15.27.
				dSTD = Math.sqrt(dDifSum / (iEnd - iStart + 1));
				
				// STD
				m_STD.add(dSTD);
				// UB
				m_BBandValue[0].add(m_MAValue.getDataByIdx(j) + m_iUBParam * dSTD);
				// LB
				m_BBandValue[1].add(m_MAValue.getDataByIdx(j) - m_iLBParam * dSTD);
			}
	}
	
	private void calMaxMin() {
	
		int iCnt = m_historyData.getRecordSize();
		// With the visible indices outside the data, the previous m_dMax/m_dMin are kept.
		if (m_iIdxL > iCnt - 1 || m_iIdxL < 0 || m_iIdxR > iCnt - 1 || m_iIdxR < 0)
			return;
		
		// 10 = high price, 11 = low price
		double dMax = TaIdctUtil.getMax(10, m_historyData, m_iIdxL, m_iIdxR);
		double dMin = TaIdctUtil.getMin(11, m_historyData, m_iIdxL, m_iIdxR);
		double dDef = dMax - dMin;
		
		// Pads the high/low range by one twentieth on each side, for example high 110 and low 90
		// give dDef 20, so the range becomes 89..111.
		m_dMax = Math.abs(dDef / 20 + dMax);
		m_dMin = Math.abs(dMin - dDef / 20);
	}
	
	
	protected void drawKChart(Canvas canvas)
    {
		double dbUpV = m_dMax;
        double dbDnV = m_dMin;
		// Widens by half of one of five steps, for example 89..111 gives step 4.4 and bounds
		// 86.8..113.2. drawMAChart, drawGradient, drawTrackingYLine and drawXScale repeat this
		// widening.
		double dbDfV = (dbUpV - dbDnV) / DEF_PRICE_CNT;
		dbDnV = dbDnV - (dbDfV / 2);
		dbUpV = dbUpV + (dbDfV / 2);
		
		Rect rect = getViewRect();
		TaIdctDrawer.drawKChart(canvas, m_paint, rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, m_historyData, m_dividendData);
	}
	
	private void drawMAChart(Canvas canvas)
	{
		Rect rect = getViewRect();
		
		double dbUpV = m_dMax;
		double dbDnV = m_dMin;
		double dbDfV = (dbUpV - dbDnV) / DEF_PRICE_CNT;
		dbDnV = dbDnV - (dbDfV / 2);
		dbUpV = dbUpV + (dbDfV / 2);
		
		// The two band lines sit outside this check; they depend on drawChart having tested
		// m_MAValue, which calData assigns together with m_BBandValue.
		if( m_MAValue != null )
			TaIdctDrawer.drawLine(canvas, m_paint, m_iMAColor, rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, 
								  m_MAValue, 2.0F);
		
			TaIdctDrawer.drawLine(canvas, m_paint, m_iUBColor, rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, 
					  			  m_BBandValue[0], 1.6F);
			TaIdctDrawer.drawLine(canvas, m_paint, m_iLBColor, rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, 
					  			  m_BBandValue[1], 1.6F);
	}
	
	public void drawGradient( Canvas canvas )
	{
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0)
            return;
		
		double dbUpV = m_dMax;
        double dbDnV = m_dMin;
		double dbDfV = (dbUpV - dbDnV) / DEF_PRICE_CNT;
		dbDnV = dbDnV - (dbDfV / 2);
		dbUpV = dbUpV + (dbDfV / 2);
		
		Rect rect = getViewRect();
		int iGradientColor[] = null;
		
		// The gradient palette is picked by service id: 16 splits on m_bIsIndex, 122 and 22 have
		// their own palettes, and any other id uses TA_GRADIENT.
		if( m_byServiceID.byteValue() == 16 )
        {
			if( m_bIsIndex )
				iGradientColor = TaDefine.TA_GRADIENT2;
			else
				iGradientColor = TaDefine.TA_GRADIENT;
		}
		else if( m_byServiceID.byteValue() == 122 )
		{
			iGradientColor = TaDefine.TA_GRADIENT_EMER;
		}
		else if( m_byServiceID.byteValue() == 22 )
		{
			iGradientColor = TaDefine.TA_GRADIENT_HK;
		}
		else
		{
			iGradientColor = TaDefine.TA_GRADIENT;
		}
		
		TaIdctDrawer.drawKChartGradient(canvas, m_paint, iGradientColor,  rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, m_historyData);	
	}
	
	public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc)
    {
	    if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_MAValue == null)
            return;

        int iTop = getTop();
        int iBottom = getBottom();
        float fY = 0;
		
		double dbUpV = m_dMax;
        double dbDnV = m_dMin;
		double dbDfV = (dbUpV - dbDnV) / DEF_PRICE_CNT;
		dbDnV = dbDnV - (dbDfV / 2);
		dbUpV = dbUpV + (dbDfV / 2);
       
        
        // iIdx is relative to the first visible record, so data is read at m_iIdxL + iIdx while
        // m_vX is indexed by iIdx alone.
        double dCloseVal = m_historyData.getDoubleValue(m_iIdxL + iIdx, 3 );
        String strCloseVal = m_historyData.getDoubleAsString(m_iIdxL + iIdx, 3);

        fY = TaIdctUtil.getTransLoc(iTop, iBottom, dbUpV, dbDnV, dCloseVal);
		float fX = m_vX.elementAt(iIdx).floatValue();
        
		drawTrackingYLabel(canvas, fX, fY, strCloseVal);
    }
	
	public void drawXScale(Canvas canvas)
    {
        if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_MAValue == null)
            return;

        double dbDfV = (m_dMax - m_dMin) / DEF_PRICE_CNT;
        // Passes the same half-step widened bounds the chart is drawn with.
        drawXScale(canvas, false, false, m_dMax + (dbDfV / 2), m_dMin - (dbDfV / 2), DEF_PRICE_CNT);
	}
	
	public void drawChart(Canvas canvas)
    {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_MAValue == null)
            return;
		
		// Candles first, so the average and band lines are painted over them.
		drawKChart(canvas);
        drawMAChart(canvas);
	}
	
	public void drawTrackingData(Canvas canvas, int iXIdx)
	{
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_MAValue == null || m_BBandValue == null || m_STD == null)
            return;
            
            // Writes label/value pairs left to right: each label in its series colour and each
            // value in white, advancing x by the measured text widths plus a 3-pixel gap.
            float fX = getTrackingDataXLoc() + 3;
            float fY = getTrackingDataYLoc();
            
            float fStringWidth = 0;
            StringBuffer strbLabel = new StringBuffer();
            
            m_paint.reset();
            m_paint.setAntiAlias(true);
            m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
            
            // MA
            double dVal = m_MAValue.getDataByIdx(m_iIdxL + iXIdx );
            // Rounds half-up to two decimals for display, for example 1.6329 shows as 1.63.
            BigDecimal bdecValue = new BigDecimal(dVal).setScale(2,BigDecimal.ROUND_HALF_UP);
            
            strbLabel.setLength(0);
    		strbLabel.append("MA");
    		strbLabel.append(m_iBBandParam+"");
    		strbLabel.append(":");
            String strPrice = bdecValue.toString();
            
            m_paint.setColor(m_iMAColor);
            canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE()+fY, m_paint);
            
            fStringWidth = m_paint.measureText(strbLabel.toString());
            fX = fX + fStringWidth;

    		m_paint.setColor(Color.WHITE);
            canvas.drawText(strPrice, fX, TaDefine.TA_TEXT_SIZE()+fY, m_paint);
           
    		fStringWidth = m_paint.measureText(strPrice);
            fX = fX + 3 + fStringWidth;
            
            // UB
            dVal = m_BBandValue[0].getDataByIdx(m_iIdxL + iXIdx );
            bdecValue = new BigDecimal(dVal).setScale(2,BigDecimal.ROUND_HALF_UP);
            
            strbLabel.setLength(0);
    		strbLabel.append("UB");
    		strbLabel.append(":");
            strPrice = bdecValue.toString();
            
            m_paint.setColor(m_iUBColor);
            canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE()+fY, m_paint);
            
            fStringWidth = m_paint.measureText(strbLabel.toString());
            fX = fX + fStringWidth;

    		m_paint.setColor(Color.WHITE);
            canvas.drawText(strPrice, fX, TaDefine.TA_TEXT_SIZE()+fY, m_paint);
           
    		fStringWidth = m_paint.measureText(strPrice);
            fX = fX + 3 + fStringWidth;
            
            // LB
            dVal = m_BBandValue[1].getDataByIdx(m_iIdxL + iXIdx );
            bdecValue = new BigDecimal(dVal).setScale(2,BigDecimal.ROUND_HALF_UP);
            
            strbLabel.setLength(0);
    		strbLabel.append("LB");
    		strbLabel.append(":");
            strPrice = bdecValue.toString();
            
            m_paint.setColor(m_iLBColor);
            canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE()+fY, m_paint);
            
            fStringWidth = m_paint.measureText(strbLabel.toString());
            fX = fX + fStringWidth;

    		m_paint.setColor(Color.WHITE);
            canvas.drawText(strPrice, fX, TaDefine.TA_TEXT_SIZE()+fY, m_paint);
           
    		fStringWidth = m_paint.measureText(strPrice);
            fX = fX + 3 + fStringWidth;
            
            // STD
            dVal = m_STD.getDataByIdx(m_iIdxL + iXIdx );
            bdecValue = new BigDecimal(dVal).setScale(2,BigDecimal.ROUND_HALF_UP);
            
            strbLabel.setLength(0);
    		strbLabel.append("STD");
    		strbLabel.append(":");
            strPrice = bdecValue.toString();
            
            m_paint.setColor(m_iSTDColor);
            canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE()+fY, m_paint);
            
            fStringWidth = m_paint.measureText(strbLabel.toString());
            fX = fX + fStringWidth;

    		m_paint.setColor(Color.WHITE);
            canvas.drawText(strPrice, fX, TaDefine.TA_TEXT_SIZE()+fY, m_paint);
           
    		fStringWidth = m_paint.measureText(strPrice);
            fX = fX + 3 + fStringWidth;
	}
	
}
