/*
 * Draws a volume sub-chart: one bar per record for a history item, plus up to three moving-average
 * lines of that item, scaled from 0 to 110% of the highest bar in the visible window. Item 2 is
 * used normally, and item 34 when m_bIsIndex is set. ParameterChange loads the MA periods and an
 * on/off switch from shared preferences and recomputes. calVolMA fills m_arVolMAValue and
 * calMaxMin sets m_dMax, which the drawing and tracking methods then read. A change of visible
 * window only rescales, because the averages cover every record.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

public class TaIdctVolChart extends TaIdctBase {
	/**
	 * MA periods, overwritten from preferences in ParameterChange.
	 */
	private int[] m_arVolMAParam = { 5, 10, 20 };
	/**
	 * Enable flags indexed like the periods and colours. A disabled line leaves a null entry in
	 * m_arVolMAValue.
	 */
	private boolean[] m_arVolMAEnable = { true, true, false };
	private int[] m_arVolMAColor = { TaDefine.IDCT_COLOR_PARAM1, TaDefine.IDCT_COLOR_PARAM2, TaDefine.IDCT_COLOR_PARAM3 };
	/**
	 * One series per period, each holding one entry per history record. It stays null until
	 * calVolMA runs, and the draw methods check for that.
	 */
	private TaIdctDataObj[] m_arVolMAValue = null;
	
	protected int DEF_PRICE_CNT = 3;
	/**
	 * Top of the scale, set to 1.1 times the highest item value in view. m_dMin is always 0, so
	 * bars rise from the bottom.
	 */
	private double m_dMax = 0;
	private double m_dMin = 0;
	
	/**
	 * Set in setData and used for the averages. calMaxMin, drawVolChart and drawTrackingYLine
	 * choose the item from m_bIsIndex on their own.
	 */
	private int m_iItemNo = 2;  	// 2: 成交量, 34: 成交金額
	
	public TaIdctVolChart() {
		super("TA_IDCT_VOL_CHART", "VOL");
	    setDecimal(0);
		// While no history data is set, calHistoryData returns early, so only the parameters are
		// loaded here.
		ParameterChange();
	}

	
	@Override
	public void setData(HistoryData historyData, BasicANData basicANData, DividendData dvivdendData) {
		super.setData(historyData, basicANData, dvivdendData);
		if (m_bIsIndex) {
			m_iItemNo = 34;
		}
		else {
			m_iItemNo = 2;
		}
	}
	
	@Override
	protected void calHistoryData() {
		if ((m_historyData == null) || (m_historyData.getRecordSize() == 0) || (m_vX == null)
				|| (m_vX.size() == 0)) {
			return;
		}
    	calVolMA();
    	calMaxMin();
	}

	
	@Override
	protected void calHistoryDataByIdx(int iIdx) {
		// Recomputes every average and the scale, not only the record at iIdx.
		calVolMA();
    	calMaxMin();
	}

	@Override
	protected void calIdxChange() {
		calMaxMin();
	}
	
	@Override
	public void ParameterChange() {
		TheApp app = TheApp.getTheApp();
		if (app != null) {		
			// The default 110 enables the first two lines and disables the third.
			int iVolChartSwitch = app.getSharedPreferences().getInt("TA_IDCT_VOL_CHART_SWITCH", 110);
			for (int maNo = 1 ; maNo <= 3 ; maNo++) {
				// Keys are numbered from 1. A missing key keeps the current period.
				m_arVolMAParam[maNo-1] = app.getSharedPreferences().getInt("TA_IDCT_VOL_CHART_MA"+maNo, m_arVolMAParam[maNo-1]);
		    }    	    
			// each decimal digit of the switch enables one MA line
			m_arVolMAEnable[0] = (iVolChartSwitch / 100) != 0;
			// For example, a switch of 101 gives 1, 0 and 1, which enables lines one and three.
			m_arVolMAEnable[1] = ((iVolChartSwitch / 10) % 10) != 0;
			m_arVolMAEnable[2] = (iVolChartSwitch % 10) != 0;   
	    }
 
		calHistoryData();
	}
	
	private void calVolMA() {
	    int iDataCnt = m_historyData.getRecordSize(); 
	    int iVolMAParamCnt = m_arVolMAParam.length;
    	// A new array is built on each call, so lines disabled since the last run end up null.
    	m_arVolMAValue = new TaIdctDataObj[iVolMAParamCnt];
	    for (int i = 0; i < iVolMAParamCnt; i++) {
	    	if (m_arVolMAEnable[i]) {
	    		TaIdctDataObj data = new TaIdctDataObj();
	    		m_arVolMAValue[i] = data;
			    for(int j = 0; j < iDataCnt; j++) {
			    	// The first period-1 records lack a full window and get 0, which keeps series
			    	// indices equal to record indices. For example, with period 5, records 0..3
			    	// get 0 and record 4 averages records 0..4.
			    	if (j < m_arVolMAParam[i]-1) {
			    		data.add(0d);
			    	}
			    	else {
			    		data.add(TaIdctUtil.getAvg(m_iItemNo, m_historyData, j - m_arVolMAParam[i] + 1, j));
			    	}
			    }
	    	}
	    	else {
	    		m_arVolMAValue[i] = null;
	    	}
	    } 
	}
	
	private void calMaxMin() {
		int iCnt = m_historyData.getRecordSize();
		// Rescales only when both visible indices lie within the records. Otherwise the previous
		// scale stays.
		if ((m_iIdxL <= iCnt - 1) && (m_iIdxL >= 0) && (m_iIdxR <= iCnt - 1) && (m_iIdxR >= 0)) {
		    int iItemNo = 2;         // 2: 成交量
		    if (m_bIsIndex)
		    	iItemNo = 34;    		
			// Adds 10% headroom above the tallest bar. For example, a peak of 2000 gives m_dMax
			// 2200.
			m_dMax = TaIdctUtil.getMax(iItemNo, m_historyData, m_iIdxL, m_iIdxR) * 1.1;
			m_dMin = 0;
		}
	}
	
	@Override
	public void drawXScale(Canvas canvas) {
	    if ((m_historyData.getRecordSize() == 0) || (m_vX == null)
			|| (m_vX.size() == 0)) {
	    	return;
	    }
		drawXScale(canvas, true, false, m_dMax, m_dMin, DEF_PRICE_CNT);
	}
		
	
	@Override
	public void drawChart(Canvas canvas) {
		if ((m_historyData.getRecordSize() == 0) || (m_vX == null)
				|| (m_vX.size() == 0) || (m_arVolMAValue == null)) {
			return;
		}
		drawVolChart(canvas);
		// The MA lines are drawn after the bars so they sit on top.
		drawMAVolChart(canvas);
	}
	
	private void drawMAVolChart(Canvas canvas) {
		Rect rect = getViewRect();
		for(int i = 0; i < m_arVolMAParam.length; i++) {
			TaIdctDataObj data = m_arVolMAValue[i];
			if (data != null) {
				TaIdctDrawer.drawLine(canvas, m_paint, m_arVolMAColor[i], rect, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, data, 1.6F);
			}
		}
	}
	
	
	private void drawVolChart(Canvas canvas) {
		Rect rect = getViewRect();
	    int iItemNo = 2;             // 2: 成交量
	    if (m_bIsIndex)
	    	iItemNo = 34;		
		TaIdctDrawer.drawBarChart(canvas, m_paint, m_vX, m_iIdxL, m_iIdxR, rect, m_dMax, m_dMin, iItemNo, m_historyData);		
	}
	
	@Override
	public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc) {
	    if ((m_historyData.getRecordSize() == 0) || (m_vX == null)
		    || (m_vX.size() == 0) || (m_arVolMAValue == null)) {
	    	return;
	    }
		
		
	    int iItemNo = 2;             // 2: 成交量
	    if (m_bIsIndex)
	    	iItemNo = 34;		
	    
	    int iTop = getTop();
	    int iBottom = getBottom();
	    // iIdx counts from the left edge of the visible window, so m_iIdxL is added to get the
	    // record index.
	    double dVol = m_historyData.getDoubleValue(m_iIdxL+iIdx, iItemNo);
		String strVol = m_historyData.getDoubleAsString(m_iIdxL+iIdx, iItemNo);
		// Max and min are passed in that order, so m_dMax maps to iTop and 0 maps to iBottom.
		float fY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dVol);
		float fX = m_vX.elementAt(iIdx).floatValue();
		drawTrackingYLabel(canvas, fX, fY, strVol);
    	
	}

	
	@Override
	public void drawTrackingData(Canvas canvas, int iXIdx) {
	    if ((m_historyData.getRecordSize() == 0) || (m_vX == null)
		    || (m_vX.size() == 0) || (m_arVolMAValue == null)) {
	    	return;
	    }
		float fX = getTrackingDataXLoc()+3;
		float fY = getTrackingDataYLoc()-2;
		
		StringBuffer strbLabel = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
		for(int i = 0; i < m_arVolMAValue.length; i++) {
			if (m_arVolMAValue[i] != null) {
				// The average at the cursor record is truncated to a whole number for the label.
				int iVol = (int)m_arVolMAValue[i].getDataByIdx(m_iIdxL+iXIdx);
				strbLabel.setLength(0);
				if (this.m_bIsIndex)
					strbLabel.append("成交金");
				else
					strbLabel.append("VOL");
				strbLabel.append(m_arVolMAParam[i]);
				strbLabel.append(":");
				String strPrice = "" + iVol;
				m_paint.setColor(m_arVolMAColor[i]);
				canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
				float fStringWidth = m_paint.measureText(strbLabel.toString());
				// Each label and value is placed right after the previous one, with a 3-pixel gap
				// between entries.
				fX += fStringWidth;
				m_paint.setColor(Color.WHITE);
		    	canvas.drawText(strPrice, fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		    	fStringWidth = m_paint.measureText(strPrice);
				fX += fStringWidth+3;
			}
		}
	}

}
