/*
 * Candlestick view built on TaIdctMAChart. It takes the inherited m_dMax/m_dMin range and pads it
 * by half a scale step on each side before drawing the candles, the background gradient and the
 * tracking label, so all three share one vertical mapping.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Rect;
import com.midero.aBkManager.aBkDefine;

public class TaIdctKChart extends TaIdctMAChart
{
	//======================================================================================
	// constructor
	public TaIdctKChart()
	{
		super("TA_IDCT_K_CHART", "K線圖");
	}
	//======================================================================================
	@Override
	protected void drawKChart(Canvas canvas)
	{
		double dbUpV = m_dMax;
		double dbDnV = m_dMin;
		// The step is the range split into DEF_PRICE_CNT parts; for example, 90..110 with a count
		// of 4 gives a step of 5 and a drawn range of 87.5..112.5.
		double dbDfV = (dbUpV - dbDnV) / DEF_PRICE_CNT;
		dbDnV -= (dbDfV / 2.0);
		dbUpV += (dbDfV / 2.0);
		Rect rect = getViewRect();
		TaIdctDrawer.drawKChart(canvas, m_paint, rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, m_historyData, m_dividendData );
	}
	//======================================================================================
	@Override
	public void drawGradient(Canvas canvas)
	{
		if( m_historyData.getRecordSize() == 0 ||
			m_vX == null ||
			m_vX.size() == 0 )
			return;
		double dbUpV = m_dMax;
		double dbDnV = m_dMin;
		double dbDfV = (dbUpV - dbDnV) / DEF_PRICE_CNT;
		dbDnV -= (dbDfV / 2.0);
		dbUpV += (dbDfV / 2.0);
		Rect rect = getViewRect();
		int[] gradient;
		// The gradient depends on the service. aBkDefine.SERV_TWSE uses TA_GRADIENT2 for index
		// items, SERV_EMER and SERV_HKSE each have their own, and every other service uses
		// TA_GRADIENT.
		if (m_byServiceID == aBkDefine.SERV_TWSE) {
			if (m_bIsIndex) {
				gradient = TaDefine.TA_GRADIENT2;
			} else {
				gradient = TaDefine.TA_GRADIENT;
			}
		} else if (m_byServiceID == aBkDefine.SERV_EMER) {
			gradient = TaDefine.TA_GRADIENT_EMER;
		} else if (m_byServiceID == aBkDefine.SERV_HKSE) {
			gradient = TaDefine.TA_GRADIENT_HK;
		} else {
			gradient = TaDefine.TA_GRADIENT;
		}
		TaIdctDrawer.drawKChartGradient(canvas, m_paint, gradient, rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, m_historyData);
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
		double dbUpV = m_dMax;
		double dbDnV = m_dMin;
		double dbDfV = (dbUpV - dbDnV)/DEF_PRICE_CNT;
		dbDnV -= (dbDfV /2.0);
		dbUpV += (dbDfV /2.0);
		// Field 3 gives both the y position and the label text; the text comes from
		// getDoubleAsString rather than being reformatted here.
		double dCloseVal = m_historyData.getDoubleValue( m_iIdxL + iIdx, 3);
		String strCloseVal = m_historyData.getDoubleAsString(m_iIdxL + iIdx, 3);
		float fY = TaIdctUtil.getTransLoc(iTop, iBottom, dbUpV, dbDnV, dCloseVal);
		float fX = m_vX.elementAt(iIdx).floatValue();
		drawTrackingYLabel(canvas, fX, fY, strCloseVal);
	}
}
