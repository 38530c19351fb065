/*
 * Draws an RSI panel with two RSI lines of configurable periods, plus a third series holding their
 * difference. ParameterChange reads the periods and triggers calHistoryData, which rebuilds every
 * series through calRSI. The per-index calRSI relies on the smoothed gain and loss stored for the
 * previous index, so records must be processed in order from index 0. The draw methods read those
 * series over the visible window m_iIdxL..m_iIdxR against the fixed 0..100 range held in m_dMax
 * and m_dMin.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import java.math.BigDecimal;

public class TaIdctRSIChart extends TaIdctBase {
	protected int DEF_PRICE_CNT = 3;
	protected double m_dMax = 100;
	protected double m_dMin = 0;
	/**
	 * Colours are indexed by series, so the third colour belongs to the difference series, which
	 * only the tracking text shows.
	 */
	protected int[] m_arRSIColor = {TaDefine.IDCT_COLOR_PARAM1, TaDefine.IDCT_COLOR_PARAM2, TaDefine.IDCT_COLOR_PARAM3};
	/**
	 * Each array has one slot per period plus a final slot for the difference; m_arA and m_arB
	 * hold the smoothed average gain and loss per period, index-aligned with the records.
	 */
	private TaIdctDataObj[] m_arRSI = null;
	private TaIdctDataObj[] m_arA = null;
	private TaIdctDataObj[] m_arB = null;
	private int[] m_arRSIParam = {5, 10};
	
	public TaIdctRSIChart() {
		super("TA_IDCT_RSI_CHART", "RSI");
		
		// Two periods give three slots; the arrays must exist before ParameterChange, because it
		// may compute data straight away.
		int iCnt = m_arRSIParam.length + 1;
		m_arRSI = new TaIdctDataObj[iCnt];
		m_arA = new TaIdctDataObj[iCnt];
		m_arB = new TaIdctDataObj[iCnt];
		
		for(int i = 0; i < iCnt; i++){
			m_arRSI[i] = new TaIdctDataObj();
			m_arA[i] = new TaIdctDataObj();
			m_arB[i] = new TaIdctDataObj();
		}
		
		
		ParameterChange();
	}

	@Override
	protected void calHistoryData() {
		if (m_historyData == null || m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0) return;
		calRSI();
		calMaxMin();
	}

	@Override
	protected void calHistoryDataByIdx(int iIdx) {
		calRSI();
		calMaxMin();
	}

	@Override
	protected void calIdxChange() {
		calMaxMin();
	}

	@Override
	public void ParameterChange() {
		TheApp app = TheApp.getTheApp();
		if(app != null){
			m_arRSIParam[0] = app.getSharedPreferences().getInt("TA_IDCT_RSI_CHART1", 5);
			m_arRSIParam[1] = app.getSharedPreferences().getInt("TA_IDCT_RSI_CHART2", 10);
		}
		for(int i = 0; i < m_arRSIParam.length; i++){
			// Periods of 2 or less are raised to 3, so a stored value of 0 or 1 still gives a
			// usable smoothing window.
			if(m_arRSIParam[i] <= 2) m_arRSIParam[i] = 3;
		}
		
		// This returns early while no history or x positions are set, so it is harmless during
		// construction.
		calHistoryData();
	}
	
	/**
	 * Every series is cleared and refilled from index 0, because each index appends exactly one
	 * value per series and reads index iIdx-1.
	 */
	private void calRSI(){
		for(int i = 0; i < m_arRSI.length; i++){
			m_arRSI[i].clear();
			m_arA[i].clear();
			m_arB[i].clear();
		}
		for(int i = 0; i < m_historyData.getRecordSize(); i++){
			calRSI(i);
		}
	}
	
	private void calRSI(int iIdx){
		int iCnt = m_arRSIParam.length;
		double dbA = 0;
		double dbB = 0;
		for(int i = 0; i < iCnt; i++){
			int iDays = m_arRSIParam[i];
			
			// Until a full window exists, RSI is shown as the neutral 50; the A/B entries added
			// for these indices are only placeholders, since the recursive branch first reads
			// index iDays-1.
			if(iIdx < iDays - 1){
				m_arRSI[i].add(50);
			}
			else if(iIdx == iDays - 1){
				// The seed averages are the summed up and down moves over the first iDays records,
				// divided by iDays.
				dbA = TaIdctUtil.getUpNet(m_historyData, iIdx-iDays+1, iIdx) / iDays;
				dbB = TaIdctUtil.getDownNet(m_historyData, iIdx-iDays+1, iIdx) / iDays;
				// When there was no movement at all, both averages are 0, and 50 is used so that
				// the division stays defined.
				m_arRSI[i].add((dbA + dbB) == 0 ? 50 : 100 * dbA / (dbA + dbB));
			}
			else{
				dbA = m_arA[i].getDataByIdx(iIdx-1);
				dbB = m_arB[i].getDataByIdx(iIdx-1);
				// Column 3 is compared with the previous record; a rise feeds the gain average and
				// anything else feeds the loss average, each decaying by (n-1)/n. Example with
				// period 5, A=1, B=0.5 and a rise of 2: A=(4*1+2)/5=1.2, B=4*0.5/5=0.4,
				// RSI=100*1.2/1.6=75.
				if(m_historyData.getDoubleValue(iIdx, 3) > m_historyData.getDoubleValue(iIdx-1, 3)){
					dbA = ((iDays - 1) * dbA + (m_historyData.getDoubleValue(iIdx, 3) - m_historyData.getDoubleValue(iIdx - 1, 3))) / iDays;
					dbB = ((iDays - 1) * dbB) / iDays;
				}
				else{
					dbA = ((iDays - 1) * dbA) / iDays;
					dbB = ((iDays - 1) * dbB + (m_historyData.getDoubleValue(iIdx - 1, 3) - m_historyData.getDoubleValue(iIdx, 3))) / iDays;
				}
				m_arRSI[i].add((dbA + dbB) == 0 ? 50 : 100 * dbA / (dbA + dbB));
			}
			m_arA[i].add(dbA);
			m_arB[i].add(dbB);
		}
		// The third series is the first RSI minus the second, for example 75-60=15.
		if(iCnt == 2){
			m_arRSI[2].add(m_arRSI[0].getDataByIdx(iIdx) - m_arRSI[1].getDataByIdx(iIdx));
		}
	}

	// RSI uses a fixed 0..100 range
	private void calMaxMin(){
	}
	
	@Override
	public void drawXScale(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0) return;
		drawRSIXScale(canvas);
	}
	
	/**
	 * The guides sit at 1/5, 1/2 and 4/5 of the panel height and are labelled 80, 50 and 20. Each
	 * guide is a dotted line with a point every 10 px, and its label is right-aligned 1 px from
	 * the right edge, one text height plus 2 px below the line.
	 */
	protected void drawRSIXScale(Canvas canvas) {
		if (m_bIsDisable) return;
		
		int iUpY = getTop();
		int iDnY = getBottom();
		int iXL = getLeft();
		int iXR = getRight();
		
		int iY80 = iUpY + (iDnY - iUpY) / 5;
		int iY50 = iUpY + (iDnY - iUpY) / 2;
		int iY20 = iUpY + (iDnY - iUpY) * 4 / 5;
		
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
		
		m_paint.setColor(Color.WHITE);
		for(int j = iXL; j < iXR; j += 10) canvas.drawPoint(j, iY80, m_paint);
		String strVal = "80";
		float fTextLen = m_paint.measureText(strVal);
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strVal, iXR - fTextLen - 1, iY80 + TaDefine.TA_TEXT_SIZE() + 2, m_paint);
		
		m_paint.setColor(Color.WHITE);
		for(int j = iXL; j < iXR; j += 10) canvas.drawPoint(j, iY50, m_paint);
		strVal = "50";
		fTextLen = m_paint.measureText(strVal);
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strVal, iXR - fTextLen - 1, iY50 + TaDefine.TA_TEXT_SIZE() + 2, m_paint);
		
		m_paint.setColor(Color.WHITE);
		for(int j = iXL; j < iXR; j += 10) canvas.drawPoint(j, iY20, m_paint);
		strVal = "20";
		fTextLen = m_paint.measureText(strVal);
		m_paint.setColor(Color.WHITE);
		canvas.drawText(strVal, iXR - fTextLen - 1, iY20 + TaDefine.TA_TEXT_SIZE() + 2, m_paint);
	}
	
	@Override
	public void drawChart(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_arRSI == null || m_arA == null || m_arB == null) return;
		
		int iCnt = m_arRSIParam.length;
		
		Rect rect = getViewRect();
		
		// Only the two RSI lines are plotted; the difference series has no line.
		for(int i = 0; i < iCnt; i++){
			TaIdctDrawer.drawLine(canvas, m_paint, m_arRSIColor[i], rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_arRSI[i], 2);
		}
	}
	
	@Override
	public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc) {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_arRSI == null || m_arA == null || m_arB == null) return;

		int iTop = getTop();
		int iBottom = getBottom();
		
		// iIdx is a position within the visible window, so m_iIdxL is added to reach the data
		// index, while m_vX is indexed by the visible position directly.
		double dVal = m_arRSI[0].getDataByIdx(m_iIdxL + iIdx);
		// The double is converted exactly and then rounded half-up to two decimals for display.
		String strVal = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		
		
		float fY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dVal);
		float fX = m_vX.elementAt(iIdx).floatValue();
		drawTrackingYLabel(canvas, fX, fY, strVal);
	}
	
	@Override
	public void drawTrackingData(Canvas canvas, int iXIdx) {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_arRSI == null || m_arA == null || m_arB == null) return;

		float fX = getTrackingDataXLoc() + 3;
		float fY = getTrackingDataYLoc();
		
		StringBuffer strbLabel = new StringBuffer();
		
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
		
		// All three series are listed side by side; each label is drawn in its series colour, its
		// value in white, and x advances by the measured widths plus a 3 px gap.
		for(int i = 0; i < m_arRSI.length; i++){
			double dVal = m_arRSI[i].getDataByIdx(m_iIdxL + iXIdx);
			BigDecimal bdecValue = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
			String strPrice = "";
			if(i == m_arRSI.length - 1){
				strbLabel.setLength(0);
				strbLabel.append("DIF");
				strbLabel.append(":");
				strPrice = bdecValue.toString();
			}else{
				strbLabel.setLength(0);
				strbLabel.append("RSI");
				strbLabel.append(m_arRSIParam[i]);
				strbLabel.append(":");
				strPrice = bdecValue.toString();
			}
			
			m_paint.setColor(m_arRSIColor[i]);
			canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
			float fStringWidth = m_paint.measureText(strbLabel.toString());
			fX = fX + fStringWidth;
			
			m_paint.setColor(Color.WHITE);
			canvas.drawText(strPrice, fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
			fStringWidth = m_paint.measureText(strPrice);
			fX = fX + fStringWidth + 3;
		}
		
  }
}
