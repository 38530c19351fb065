/*
 * Computes an oscillator from the history records and draws it as bars around zero, with a line
 * over the same values, a tracking label and a readout. calHistoryData and calHistoryDataByIdx
 * rebuild the whole series in m_euMACDData and then rescale it. calIdxChange only rescales, for a
 * new visible window m_iIdxL..m_iIdxR. The draw methods read the series and the m_dMax/m_dMin
 * range left by calMaxMin, so a recompute has to run before drawing.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;

import java.math.BigDecimal;

//法人MACD
public class TaIdctEverUnionMACDChart extends TaIdctBase
{
	//======================================================================================
	//-- member
	protected int DEF_PRICE_CNT = 3;
	/**
	 * Vertical range used by the draw calls. It stays 100/0 until calMaxMin first succeeds, and
	 * after that it is always symmetric about zero.
	 */
	protected double m_dMax = 100.0;
	protected double m_dMin = 0.0;
	protected TaIdctDataObj m_euMACDData = new TaIdctDataObj();
	//======================================================================================
	// constructor
	public TaIdctEverUnionMACDChart()
	{
		super("TA_IDCT_EVERUNION_MACD_CHART", "法人");
	}
	//======================================================================================
	// method
	@Override
	protected void calHistoryData()
	{
		if( m_historyData.getRecordSize() == 0 ||
			m_vX == null ||
			m_vX.size() == 0 )
			return;
		calEUMACD();
		calMaxMin();
	}
	//======================================================================================
	@Override
	protected void calHistoryDataByIdx(int iIdx)
	{
		// The index is not used: the whole series is rebuilt, as in calHistoryData but without its
		// empty-data guard.
		calEUMACD();
		calMaxMin();
	}
	//======================================================================================
	@Override
	protected void calIdxChange()
	{
		calMaxMin();
	}
	//======================================================================================
	private void calEUMACD()
	{
		m_euMACDData.clear();
		// Double.MIN_VALUE (the smallest positive double) marks that no smoothed value exists yet,
		// so the first computed record seeds both averages.
		double dLastSma2 = Double.MIN_VALUE;
		double dLastSma4 = Double.MIN_VALUE;
		int iDataCnt = m_historyData.getRecordSize();
		for( int i = 0 ; i < iDataCnt ; i++ )
		{
			// Records 0..2 lack the four-record window used below, so they get 0.0 to keep the
			// series index-aligned with the records.
			if( i < 3)
			{
				m_euMACDData.add(0.0);
			}
			else
			{
				// Short and long averages of field 3 over the record ranges i-1..i and i-3..i,
				// taken from TaIdctUtil.getAvg.
				double dMA2 = TaIdctUtil.getAvg(3, m_historyData, i - 1, i);
				double dMA4 = TaIdctUtil.getAvg(3, m_historyData, i - 3, i);
				double dSMA2 , dSMA4;
				if( dLastSma2 == Double.MIN_VALUE && dLastSma4 == Double.MIN_VALUE )
				{
					dSMA2 = dMA2;
					dSMA4 = dMA4;
				}
				else
				{
					dSMA2 = ( dMA2 + dLastSma2 ) / ( 2.0 ) ;
					dSMA4 = ( ( 3.0 * dLastSma4 ) + dMA4) / ( 4.0 );
				}
				// The relative gap is scaled by 10000. Seeding with dMA2 10 and dMA4 8 gives 2500.
				// If the next averages are 12 and 9, the SMAs become 11 and 8.25, giving
				// (11-8.25)/8.25*10000 ≈ 3333.33.
				double dValue = ((dSMA2 - dSMA4) / dSMA4) * 10000.0;
				m_euMACDData.add(dValue);
				dLastSma2 = dSMA2;
				dLastSma4 = dSMA4;
			}
		}
	}
	//======================================================================================
	private void calMaxMin()
	{
		int iCnt = m_historyData.getRecordSize();
		// If either visible index is out of range, the previous range stays in place and nothing
		// is read from the series.
		if( m_iIdxL > iCnt -1 || m_iIdxL < 0 || m_iIdxR > iCnt - 1 || m_iIdxR < 0 )
			return;
		double dMax = TaIdctUtil.getDoubleMax(m_euMACDData, m_iIdxL, m_iIdxR);
		double dMin = TaIdctUtil.getDoubleMin(m_euMACDData, m_iIdxL, m_iIdxR);
		// The range is the larger magnitude plus 10%, mirrored below zero; for example, visible
		// values -50..30 give m_dMax 55 and m_dMin -55.
		if( Math.abs(dMin) > dMax )
			m_dMax = Math.abs(dMin) *  1.1;
		else
			m_dMax = dMax * 1.1;
		m_dMin = m_dMax * -1.0;
	}
	//======================================================================================
	@Override
	public void drawXScale(Canvas canvas)
	{
		if( m_historyData.getRecordSize() == 0 ||
			m_vX == null ||
			m_vX.size() == 0 )
			return;
		drawXScale(canvas, true, true, m_dMax, m_dMin, DEF_PRICE_CNT);
	}
	//======================================================================================
	@Override
	public void drawChart(Canvas canvas)
	{
		if( m_historyData.getRecordSize() == 0 ||
			m_vX == null ||
			m_vX.size() == 0 )
			return;
		// Bars are drawn from the 0.0 baseline first, then the same series is drawn as a line on
		// top.
		TaIdctDrawer.drawMidBarChart(canvas, m_paint, 0.0 , getViewRect(), m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_euMACDData);
		TaIdctDrawer.drawLine(canvas, m_paint, TaDefine.IDCT_COLOR_PARAM1, getViewRect(), m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_euMACDData, -1);
	}
	//======================================================================================
	@Override
	public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc)
	{
		if( m_historyData.getRecordSize() == 0 ||
			m_vX == null ||
			m_vX.size() == 0 )
			return;
		int iTop = getTop();
		int iBottom = getBottom();
		// iIdx is relative to the visible window: the series is read at m_iIdxL+iIdx, but m_vX is
		// read at iIdx.
		double dVal = m_euMACDData.getDataByIdx(m_iIdxL +iIdx );
		String strVal = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		float fY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dVal);
		float fX = m_vX.elementAt(iIdx).floatValue();
		drawTrackingYLabel(canvas, fX, fY, strVal);
	}
	//======================================================================================
	@Override
	public void drawTrackingData(Canvas canvas, int iXIdx)
	{
		if( m_historyData.getRecordSize() == 0 ||
			m_vX == null ||
			m_vX.size() == 0 )
			return;
		float fX = getTrackingDataXLoc() + 3;
		float fY = getTrackingDataYLoc();
		float fStringWidth;
		StringBuffer strbLabel = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
		// Current
		double dVal = m_euMACDData.getDataByIdx(m_iIdxL + iXIdx);
		// The value is rounded half-up to two decimals. The label is drawn in the indicator colour
		// and the white value follows it at the measured text width.
		BigDecimal bdecValueMACD = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
		strbLabel.setLength(0);
		strbLabel.append("法人");
		strbLabel.append(":");
		m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
		canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth;
		strbLabel.setLength(0);
		strbLabel.append(bdecValueMACD.toString());
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX += fStringWidth + 3;
	}
}
