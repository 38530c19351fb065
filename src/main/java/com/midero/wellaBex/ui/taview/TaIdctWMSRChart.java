/*
 * Draws a Williams %R sub-chart on a fixed 0 to 100 scale, with a single line whose period comes
 * from preferences. calWMSR rebuilds the series with one value per history record, computed from
 * the highest high, lowest low and current close over the period. The line is drawn between m_iMin
 * and m_iMax, and drawWMSRXScale adds dotted guides at one fifth, one half and four fifths of the
 * panel height. The tracking methods read the value at the cursor, offset by m_iIdxL into the
 * record index.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import java.math.BigDecimal;

public class TaIdctWMSRChart extends TaIdctBase {
	/**
	 * Fixed scale bounds. calMaxMin leaves them unchanged.
	 */
	protected int m_iMax = 100;
	protected int m_iMin = 0;
	protected int[] m_arWMSRRColor = {TaDefine.IDCT_COLOR_PARAM1};
	/**
	 * Created once in the constructor, then cleared and refilled by calWMSR. Each series holds one
	 * value per record.
	 */
	private TaIdctDataObj[] m_arWMSR = null;
	private int[] m_arWMSRParam = {9};
	
	public TaIdctWMSRChart() {
		super("TA_IDCT_WMSR_CHART", "WMSR");
		int iCnt = m_arWMSRParam.length;
		// Allocated before ParameterChange runs, because calWMSR clears these objects.
		m_arWMSR = new TaIdctDataObj[iCnt];
		for(int i = 0; i < iCnt; i++) {
			m_arWMSR[i] = new TaIdctDataObj();
		}
		ParameterChange();
	}
	
	@Override
	protected void calHistoryData() {
		if ((m_historyData == null) || (m_historyData.getRecordSize() == 0) || (m_vX == null)
				|| (m_vX.size() == 0)) {
			return;
		}
		calWMSR();
		calMaxMin();
	}
	
	@Override
	protected void calHistoryDataByIdx(int iIdx) {
		calWMSR();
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
			m_arWMSRParam[0] = app.getSharedPreferences().getInt("TA_IDCT_WMSR_CHART", 9);
	    }
		
		// A stored 0 becomes 1, so the window j - iDays + 1 .. j spans at least one record.
		if (m_arWMSRParam[0] == 0)
			m_arWMSRParam[0] = 1;
		calHistoryData();
	}
	
	private void calWMSR() {
		if (m_historyData.getRecordSize()==0)
			return; 
		
	    int iCnt = m_arWMSRParam.length; 
	    int iDataCnt = m_historyData.getRecordSize();
	    int i = 0;
	    for(i = 0; i < iCnt; i++) {
	    	// Clearing comes first because calWMSR(int) appends. Without it, values from the
	    	// previous run would stay ahead of the new ones.
	    	m_arWMSR[i].clear();
	    }
	    for(i = 0; i < iDataCnt; i++) {
		    // Records must be processed in ascending order, since each call appends the value for
		    // the next record.
		    calWMSR(i);
	    }
	}
	
	private void calWMSR(int iIdx) {
		if (m_historyData.getRecordSize() == 0)
			return;
		
		int iCnt = m_arWMSRParam.length;	
		for (int i = 0; i < iCnt; i++) {
			int j = iIdx;
			int iDays = m_arWMSRParam[i];
			// Records up to and including iDays - 1 get a neutral 50. For example, with period 9,
			// records 0..8 get 50 and record 9 is the first one computed.
			if (j == iDays - 1) {
				m_arWMSR[i].add(50d);
			} else if (j < iDays - 1) {
				m_arWMSR[i].add(50d);
			} else if (j > iDays - 1) {
				// Williams %R from period high (item 10), low (item 11) and close (item 3)
				double dbH = TaIdctUtil.getMax(10, m_historyData, j - iDays + 1, j);
				double dbL = TaIdctUtil.getMin(11, m_historyData, j - iDays + 1, j);
				double dbC = m_historyData.getDoubleValue(j, 3);
				// A flat range gives 50, which avoids dividing by zero. For example, H 20, L 10
				// and C 12 give 100*8/10 = 80.
				m_arWMSR[i].add(dbH == dbL ? 50d : 100d * (dbH - dbC) / (dbH - dbL));
			}
		}
	}
	
	
	private void calMaxMin() {
	}
	
	@Override
	public void drawXScale(Canvas canvas) {
	    if ((m_historyData.getRecordSize() == 0) || (m_vX == null)
			|| (m_vX.size() == 0)) {
	    	return;
	    }
		drawWMSRXScale(canvas);
	}
	
	protected void drawWMSRXScale(Canvas canvas) {
		if (m_bIsDisable)
			return;
	    int iUpY = getTop();
	    int iDnY = getBottom();
	    int iXL = getLeft();
	    int iXR = getRight();
	    // With top 0 and bottom 100, the guides fall at 20, 50 and 80. Each guide is labelled with
	    // the value that getTransLoc maps to its height.
	    int iY80 = (iDnY - iUpY) / 5 + iUpY;
	    int iY50 = (iDnY - iUpY) / 2 + iUpY;
	    int iY20 = (iDnY - iUpY)*4 / 5 + iUpY;
	    m_paint.reset();
	    m_paint.setAntiAlias(true);
	    m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
	    // Draws a dotted guide with one point every 10 pixels across the panel.
	    for(int j = iXL; j < iXR; j += 10) {
	    	m_paint.setColor(Color.WHITE);
	    	canvas.drawPoint(j, iY80, m_paint);
	    }
	    String strVal = "20";
	    float fTextLen = m_paint.measureText(strVal);
	    m_paint.setColor(Color.WHITE);
    	// The label is right-aligned at the panel edge, just below its guide.
    	canvas.drawText(strVal, iXR-fTextLen-1, iY80+TaDefine.TA_TEXT_SIZE()+2, m_paint);
	    for(int j = iXL; j < iXR; j += 10) {
	    	m_paint.setColor(Color.WHITE);
	    	canvas.drawPoint(j, iY50, m_paint);
	    }
	    strVal = "50";
	    fTextLen = m_paint.measureText(strVal);
	    m_paint.setColor(Color.WHITE);
    	canvas.drawText(strVal, iXR-fTextLen-1, iY50+TaDefine.TA_TEXT_SIZE()+2, m_paint);
	    for(int j = iXL; j < iXR; j += 10) {
	    	m_paint.setColor(Color.WHITE);
	    	canvas.drawPoint(j, iY20, m_paint);
	    }
	    strVal = "80";
	    fTextLen = m_paint.measureText(strVal);
	    m_paint.setColor(Color.WHITE);
    	canvas.drawText(strVal, iXR-fTextLen-1, iY20+TaDefine.TA_TEXT_SIZE()+2, m_paint);
	}

	
	@Override
	public void drawChart(Canvas canvas) {
		if ((m_historyData.getRecordSize() == 0) || (m_vX == null)
				|| (m_vX.size() == 0) || (m_arWMSR == null)) {
			return;
		}
		int iCnt = m_arWMSRParam.length;
		Rect rect = getViewRect();
		for(int i = 0; i < iCnt; i++) {
			// Uses the fixed m_iMin and m_iMax rather than a computed range.
			TaIdctDrawer.drawLine_adjust(canvas, m_paint, m_arWMSRRColor[i], rect, m_vX, m_iIdxL, m_iIdxR, m_iMin, m_iMax, m_arWMSR[i], 2.0F);
		}

	}

	
	@Override
	public void drawTrackingData(Canvas canvas, int iXIdx) {
	    if ((m_historyData.getRecordSize() == 0) || (m_vX == null)
		    || (m_vX.size() == 0) || (m_arWMSR == null)) {
	    	return;
	    }
		float fX = getTrackingDataXLoc()+3;
		float fY = getTrackingDataYLoc();
		StringBuffer strbLabel = new StringBuffer();
		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
		for(int i = 0; i < m_arWMSR.length; i++) {
			double dVal = m_arWMSR[i].getDataByIdx(m_iIdxL+iXIdx);
			// Rounds half up to two places. For example, 80 is shown as "80.00".
			BigDecimal bdecValue = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
			strbLabel.setLength(0);
			strbLabel.append("WMSR");
			strbLabel.append(m_arWMSRParam[i]);
			strbLabel.append(":");
				String strPrice = bdecValue.toString();
				m_paint.setColor(m_arWMSRRColor[i]);
		    	canvas.drawText(strbLabel.toString(), fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		    	float fStringWidth = m_paint.measureText(strbLabel.toString());
				fX += fStringWidth;
				m_paint.setColor(Color.WHITE);
		    	canvas.drawText(strPrice, fX, fY+TaDefine.TA_TEXT_SIZE(), m_paint);
		    	fStringWidth = m_paint.measureText(strPrice);
				fX += fStringWidth+3;
		}
	}
	
	@Override
	public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc) {
	    if ((m_historyData.getRecordSize() == 0) || (m_vX == null)
		    || (m_vX.size() == 0) || (m_arWMSR == null)) {
	    	return;
	    }
	    int iTop = getTop();
	    int iBottom = getBottom();
	    // Only the first series feeds the Y label.
	    double dVal = m_arWMSR[0].getDataByIdx(m_iIdxL+iIdx);
	    String strVal = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		// With min passed before max, m_iMin maps to the top. For example, top 0, bottom 100 and
		// value 20 give y 20, which lies on the guide labelled 20.
		float fY = TaIdctUtil.getTransLoc(iTop, iBottom, m_iMin, m_iMax, dVal);
		float fX = m_vX.elementAt(iIdx).floatValue();
		drawTrackingYLabel(canvas, fX, fY, strVal);
	}

}
