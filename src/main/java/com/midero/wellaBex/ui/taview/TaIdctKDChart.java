/*
 * Computes stochastic K and D lines from the history records, plus an optional J series (3D-2K)
 * and an optional 3K-2D series. K, D and, if enabled, J are drawn as lines, along with a tracking
 * readout. ParameterChange loads the window and smoothing counts from shared preferences and
 * recomputes; both constructors call it. calKD rebuilds all five series in record order, with each
 * step reading the previous K and D. calMaxMin then sets the vertical range, and calIdxChange
 * reruns only calMaxMin.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import java.math.BigDecimal;

public class TaIdctKDChart extends TaIdctBase
{
	//======================================================================================
	//-- member
	protected int DEF_PRICE_CNT = 5;
	/**
	 * Default range of 0..100. calMaxMin may widen it when the J or 3K-2D series is enabled.
	 */
	protected double m_dMax = 100.0;
	protected double m_dMin = 0.0;
	/**
	 * Only entries 0..2 are used, for the K, D and J lines.
	 */
	protected int[] m_arKDColor = {TaDefine.IDCT_COLOR_PARAM1, TaDefine.IDCT_COLOR_PARAM2, 
			TaDefine.IDCT_COLOR_PARAM3, Color.MAGENTA, TaDefine.IDCT_COLOR_PARAM5};
	/**
	 * Five series, index-aligned with the records. Past the warm-up records, J and 3K-2D are
	 * appended only when their flag is 1.
	 */
	protected TaIdctDataObj m_dataRSV = new TaIdctDataObj();
	protected TaIdctDataObj m_dataK = new TaIdctDataObj();
	protected TaIdctDataObj m_dataD = new TaIdctDataObj();
	protected TaIdctDataObj m_dataJ = new TaIdctDataObj();
	protected TaIdctDataObj m_dataKD = new TaIdctDataObj();
	/**
	 * Slots: [0] RSV window length, [1] K smoothing, [2] D smoothing, [3] J flag, [4] 3K-2D flag.
	 * The code reads the two flags as length-2 and length-1.
	 */
	protected int[] m_arKDParam = {9,3,3,1,1};
	//======================================================================================
	// constructor
	public TaIdctKDChart()
	{
		super("TA_IDCT_KD_CHART", "KD,J");
		ParameterChange();
	}
	//======================================================================================
	public TaIdctKDChart(String strIdctID, String strIdctName)
	{
		super(strIdctID, strIdctName);
		ParameterChange();
	}
	//======================================================================================
	// method
	@Override
	protected void calHistoryData()
	{
		// This also runs from the constructors through ParameterChange, and a null m_historyData
		// is skipped.
		if( m_historyData != null)
		{
			if (m_historyData.getRecordSize() == 0 ||
					m_vX == null ||
					m_vX.size() == 0)
				return;
			calKD();
			calMaxMin();
		}
	}
	//======================================================================================

	@Override
	protected void calHistoryDataByIdx(int iIdx)
	{
		// The index is not used; all series are rebuilt.
		calKD();
		calMaxMin();
	}
	//======================================================================================

	@Override
	public void ParameterChange()
	{
		TheApp app = TheApp.getTheApp();
		// Without the app object, the current counts stay as they are. The flags in slots 3 and 4
		// are never read from preferences.
		if( app != null )
		{
			m_arKDParam[0] = app.getSharedPreferences().getInt("TA_IDCT_KD_CHART1", 9);
			m_arKDParam[1] = app.getSharedPreferences().getInt("TA_IDCT_KD_CHART2", 3);
			m_arKDParam[2] = app.getSharedPreferences().getInt("TA_IDCT_KD_CHART3", 3);

			// A window of 1 or less becomes 2, and a zero smoothing count becomes 1, so the K and
			// D divisions in calKD are not by zero.
			if(m_arKDParam[0]<=1)
				m_arKDParam[0]=2;
			if(m_arKDParam[1]==0)
				m_arKDParam[1]=1;
			if(m_arKDParam[2]==0)
				m_arKDParam[2]=1;
		}
		// Recomputes with the counts now in place, even when the app object was missing.
		calHistoryData();
	}
	//======================================================================================
	@Override
	protected void calIdxChange()
	{
		calMaxMin();
	}
	//======================================================================================
	private void calKD()
	{
		m_dataRSV.clear();
		m_dataK.clear();
		m_dataD.clear();
		m_dataJ.clear();
		m_dataKD.clear();
		// calKD(int) appends entries and reads index i-1, so records must be processed in order
		// from 0 after clearing.
		for( int i = 0 ; i < m_historyData.getRecordSize() ; i++ )
			calKD(i);
	}
	//======================================================================================
	protected void calKD(int iIdx)
	{
		int iRsvDays = m_arKDParam[0];
		int iKParam = m_arKDParam[1];
		int iDParam = m_arKDParam[2];
		int i = iIdx;
		// Warm-up records before a full window get 50 in every series, and these values also seed
		// the first K and D recursion.
		if( i < iRsvDays - 1 )
		{
			m_dataRSV.add(50.0);
			m_dataK.add(50.0);
			m_dataD.add(50.0);
			m_dataJ.add(50.0);
			m_dataKD.add(50.0);
		}
		else
		{
			// Over the window i-n+1..i, takes the maximum of field 10 and the minimum of field 11
			// through TaIdctUtil.
			double dbH = TaIdctUtil.getMax(10, m_historyData, i - m_arKDParam[0] + 1, i);
			double dbL = TaIdctUtil.getMin(11, m_historyData, i - m_arKDParam[0] + 1, i);
			double dbRSV;
			// A flat window would divide by zero, so RSV falls back to 50.
			if( dbH == dbL )
				dbRSV = 50.0;
			else
				dbRSV = 100.0 * ( m_historyData.getDoubleValue(i, 3) - dbL ) / ( dbH - dbL );
			m_dataRSV.add(dbRSV);
			// K and D are running weighted averages: K = (prevK*(k-1)+RSV)/k and D =
			// (prevD*(d-1)+K)/d. With 9,3,3 and RSV 80 at i=8, K = (50*2+80)/3 = 60 and D =
			// (50*2+60)/3 ≈ 53.33.
			m_dataK.add( ( (m_dataK.getDataByIdx( i - 1 ) ) * (iKParam -1) + dbRSV) / iKParam );
			m_dataD.add(((m_dataD.getDataByIdx( i - 1 ) * (iDParam -1) ) + m_dataK.getDataByIdx( i )) / iDParam );
			
			// With those values, J = 3*53.33-2*60 = 40 and 3K-2D = 180-106.67 ≈ 73.33.
			if(m_arKDParam[m_arKDParam.length - 2] == 1)
				m_dataJ.add( 3 * m_dataD.getDataByIdx(i) - 2 * m_dataK.getDataByIdx(i) );
			
			if(m_arKDParam[m_arKDParam.length - 1] == 1)
				m_dataKD.add( 3 * m_dataK.getDataByIdx(i) - 2 * m_dataD.getDataByIdx(i) );
		}
	}
	//======================================================================================
	private void calMaxMin()
	{
		// When both extra series are off, the range is fixed at 0..100.
		if( m_arKDParam[m_arKDParam.length - 1] != 1 && m_arKDParam[m_arKDParam.length - 2] != 1 )
		{
			m_dMax = 100.0;
			m_dMin = 0.0;
		}
		else
		{
			m_dMax = 100.0;
			m_dMin = 0.0;
			// Otherwise, the combined visible extremes of J and 3K-2D can widen 0..100. A minimum
			// above 0 keeps the floor at 0; any other minimum becomes min-1. A maximum above 100
			// becomes max+1. For example, J -12..115 and 3K-2D 5..108 give -13..116.
			double dMax = TaIdctUtil.getDoubleMax(m_dataJ, m_iIdxL, m_iIdxR) ;
			double dMin = TaIdctUtil.getDoubleMin(m_dataJ, m_iIdxL, m_iIdxR) ;
			double dkdMax = TaIdctUtil.getDoubleMax(m_dataKD, m_iIdxL, m_iIdxR);
			double dkdMin = TaIdctUtil.getDoubleMin(m_dataKD, m_iIdxL, m_iIdxR);
			if( dkdMax > dMax )
				dMax = dkdMax;
			if( dkdMin < dMin )
				dMin = dkdMin;
			if( dMin > 0.0 )
				m_dMin = 0.0;
			else
				m_dMin = dMin - 1;
			if( dMax > m_dMax )
				m_dMax = dMax + 1;
		}
	}
	//======================================================================================
	@Override
	public void drawXScale(Canvas canvas)
	{
		if( m_historyData.getRecordSize() == 0 ||
			m_vX == null ||
			m_vX.size() == 0 )
			return;
		drawXScale(canvas, false, false, m_dMax, m_dMin, DEF_PRICE_CNT);
	}
	//======================================================================================
	@Override
	public void drawChart(Canvas canvas)
	{
		if( m_historyData.getRecordSize() == 0 ||
			m_vX == null ||
			m_vX.size() == 0 ||
			m_dataK.getDataSize() == 0 ||
			m_dataD.getDataSize() == 0 ||
			m_dataKD.getDataSize() == 0 ||
			m_dataJ.getDataSize() == 0 )
			return;
		Rect rect = getViewRect();
		// The 3K-2D series is not drawn here; it appears only in the tracking readout.
		TaIdctDrawer.drawLine(canvas, m_paint, m_arKDColor[0], rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataK, 2);
		TaIdctDrawer.drawLine(canvas, m_paint, m_arKDColor[1], rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataD, 2);
		
		if(m_arKDParam[m_arKDParam.length - 2] == 1)
			TaIdctDrawer.drawLine(canvas, m_paint, m_arKDColor[2], rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataJ, 2);
	}
	//======================================================================================
	@Override
	public void drawTrackingData(Canvas canvas, int iXIdx)
	{
		if( m_historyData.getRecordSize() == 0 ||
			m_vX == null ||
			m_vX.size() == 0 ||
			m_dataK.getDataSize() == 0 ||
			m_dataD.getDataSize() == 0 ||
			m_dataKD.getDataSize() == 0 ||
			m_dataJ.getDataSize() == 0 )
			return;
		float fX = getTrackingDataXLoc() + 3;
		float fY = getTrackingDataYLoc();
		float fStringWidth;
		StringBuffer strbLabel = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
		// Current
		double dVal = m_dataK.getDataByIdx(m_iIdxL + iXIdx);
		BigDecimal bdecValueK = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
		strbLabel.setLength(0);
		strbLabel.append("K");
		// Both the K and D labels carry the RSV window count, giving K9: and D9: with the
		// defaults.
		strbLabel.append(m_arKDParam[0]);
		strbLabel.append(":");
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
		canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth;
		strbLabel.setLength(0);
		strbLabel.append(bdecValueK.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth + 3;
		dVal = m_dataD.getDataByIdx(m_iIdxL + iXIdx);
		BigDecimal bdecValueD = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
		strbLabel.setLength(0);
		strbLabel.append("D");
		strbLabel.append(m_arKDParam[0]);
		strbLabel.append(":");
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM2);
		canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth;
		strbLabel.setLength(0);
		strbLabel.append(bdecValueD.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth + 3;
		
		// The J and 3K-2D entries appear only when their flags are 1. They share IDCT_COLOR_PARAM3
		// with the RSV label, and RSV is always shown last.
		if(m_arKDParam[m_arKDParam.length - 2] == 1)
		{
			dVal = m_dataJ.getDataByIdx(m_iIdxL + iXIdx);
			BigDecimal bdecValueDK = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
			strbLabel.setLength(0);
			strbLabel.append("J:");
			m_paint.setColor(TaDefine.IDCT_COLOR_PARAM3);
			canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
			fStringWidth = m_paint.measureText(strbLabel.toString());
			fX += fStringWidth;
			strbLabel.setLength(0);
			strbLabel.append(bdecValueDK.toString());
			m_paint.setColor(Color.WHITE);
			canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
			fStringWidth = m_paint.measureText(strbLabel.toString());
			fX += fStringWidth + 3;
		}
		
		if(m_arKDParam[m_arKDParam.length - 1] == 1)
		{
			dVal = m_dataKD.getDataByIdx(m_iIdxL + iXIdx);
			BigDecimal bdecValueKD = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
			strbLabel.setLength(0);
			strbLabel.append("3K-2D:");
			m_paint.setColor(TaDefine.IDCT_COLOR_PARAM3);
			canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
			fStringWidth = m_paint.measureText(strbLabel.toString());
			fX += fStringWidth;
			strbLabel.setLength(0);
			strbLabel.append(bdecValueKD.toString());
			m_paint.setColor(Color.WHITE);
			canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
			fStringWidth = m_paint.measureText(strbLabel.toString());
			fX += fStringWidth + 3;
		}
		
		dVal = m_dataRSV.getDataByIdx(m_iIdxL + iXIdx);
		BigDecimal bdecValueRSV = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
		strbLabel.setLength(0);
		strbLabel.append("RSV:");
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM3);
		canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth;
		strbLabel.setLength(0);
		strbLabel.append(bdecValueRSV.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth + 3;
	}
	//======================================================================================
	@Override
	public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc)
	{
		if( m_historyData.getRecordSize() == 0 ||
			m_vX == null ||
			m_vX.size() == 0 ||
			m_dataK.getDataSize() == 0 ||
			m_dataD.getDataSize() == 0 ||
			m_dataKD.getDataSize() == 0 ||
			m_dataJ.getDataSize() == 0 )
			return;
		int iTop = getTop();
		int iBottom = getBottom();
		// The y label follows the K value, mapped with the same range used for the lines.
		double dVal = m_dataK.getDataByIdx(m_iIdxL + iIdx );
		String strVal = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		float fY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dVal);
		float fX = m_vX.elementAt(iIdx).floatValue();
		drawTrackingYLabel(canvas, fX, fY, strVal);
	}
}
