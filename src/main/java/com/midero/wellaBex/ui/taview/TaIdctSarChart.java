/*
 * Draws a price chart of bars with parabolic SAR dots and a background gradient, and shows SAR and
 * acceleration-factor values in its tracking text. ParameterChange loads the period, step and cap,
 * then calHistoryData runs calData, which builds the SAR, extreme-point and AF series over every
 * record, and calMaxMin, which sets the vertical range from the visible prices. Every draw method
 * widens that range by the same half step, so bars, dots, scale and tracking label line up.
 * calData reads each series at iIdx-1, so it must fill all three in record order.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import java.math.BigDecimal;

public class TaIdctSarChart extends TaIdctBase {
	private int m_iPeriodParam = 6;
	/**
	 * Step and cap are fractions; ParameterChange stores them as integer hundredths.
	 */
	private double m_dStepParam = 0.02;
	private double m_dAfMaxParam = 0.2;
	private TaIdctDataObj m_SARValue = null;
	private TaIdctDataObj m_EPValue = null;
	private TaIdctDataObj m_AFValue = null;
	protected int m_iSARColor = TaDefine.IDCT_COLOR_PARAM1;
	protected int m_iAFColor = TaDefine.IDCT_COLOR_PARAM2;
	protected int DEF_PRICE_CNT = 5;
	protected double m_dMax = 0;
	protected double m_dMin = 0;

	public TaIdctSarChart() {
		super("TA_IDCT_SAR_CHART", "SAR");
		ParameterChange();
	}

	public TaIdctSarChart(String strIdctID, String strIdctName) {
		super(strIdctID, strIdctName);
		ParameterChange();
	}

	@Override
	protected void calHistoryData() {
		if (m_historyData == null || m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0) return;
		calData();
		calMaxMin();
	}

	@Override
	protected void calHistoryDataByIdx(int iIdx) {
		calData();
		calMaxMin();
	}

	@Override
	protected void calIdxChange() {
		calMaxMin();
	}

	@Override
	public void ParameterChange() {
		TheApp app = TheApp.getTheApp();
		int iStepParam = 2;
		int iAfMaxParam = 20;
		if(app != null){
			// The period keeps its current value as the default; step and cap default to 2 and 20,
			// which become 0.02 and 0.2 after dividing by 100.
			m_iPeriodParam = app.getSharedPreferences().getInt("TA_IDCT_SAR_CHART", m_iPeriodParam);
			iStepParam = app.getSharedPreferences().getInt("TA_IDCT_SAR_CHART_STEP", iStepParam);
			iAfMaxParam = app.getSharedPreferences().getInt("TA_IDCT_SAR_CHART_MAX", iAfMaxParam);

			m_dStepParam = iStepParam / 100.0;
			m_dAfMaxParam = iAfMaxParam / 100.0;
		}
		calHistoryData();
	}

	/**
	 * Columns 10 and 11 are read as high and low. The flag bIsDown marks the state where the SAR
	 * trails below and EP follows highs, and clearing it switches to SAR above with EP following
	 * lows. Each run replaces all three series with fresh objects.
	 */
	private void calData() {
		// Resets always use this fixed 0.02 rather than m_dStepParam.
		double dAFS = 0.02;
		boolean bIsDown = false;
		m_SARValue = new TaIdctDataObj();
		m_EPValue = new TaIdctDataObj();
		m_AFValue = new TaIdctDataObj();

		int iDataCnt = m_historyData.getRecordSize();
		for (int iIdx = 0; iIdx < iDataCnt; iIdx++) {
			double dLow = m_historyData.getDoubleValue(iIdx, 11);
			double dHigh = m_historyData.getDoubleValue(iIdx, 10);
			double dAF = 0.f;

			if (iIdx == 0) {
				bIsDown = false;
				m_SARValue.add(0);
				m_EPValue.add(0);
				dAF = dAFS;
			} else if (iIdx == 1) {
				double dPrvLow = m_historyData.getDoubleValue(iIdx - 1, 11);
				double dPrvHigh = m_historyData.getDoubleValue(iIdx - 1, 10);

				// If the second low did not fall, the series starts in the flag-true state with
				// the SAR at the previous low and EP at the current high; otherwise it starts at
				// the previous high with EP at the current low.
				if (dLow >= dPrvLow) {
					bIsDown = true;
					m_SARValue.add(dPrvLow);
					m_EPValue.add(dHigh);
					dAF = dAFS;
				} else {
					bIsDown = false;
					m_SARValue.add(dPrvHigh);
					m_EPValue.add(dLow);
					dAF = dAFS;
				}
			} else {
				double dPrvLow = m_historyData.getDoubleValue(iIdx - 1, 11);
				double dPrvHigh = m_historyData.getDoubleValue(iIdx - 1, 10);

				double dSarPrvVal = m_SARValue.getDataByIdx(iIdx - 1);
				double dSarPrvEp = m_EPValue.getDataByIdx(iIdx - 1);
				double dAfPrv = m_AFValue.getDataByIdx(iIdx - 1);
				dAF = dAfPrv;

				// The else further down binds to this outer if, so the first branch is the
				// flag-true state and the second is the flag-false state.
				if (bIsDown)
					if (dSarPrvVal > dPrvLow) {
						bIsDown = false;

						m_SARValue.add(dSarPrvEp);
						m_EPValue.add(dLow);

						dAF = dAFS;
					} else {

						// A period of 0 keeps a running extreme; otherwise EP is the column-10
						// maximum over the last period bars, shortened near the start, for example
						// 3 bars at index 2 when the period is 6.
						if (0 == m_iPeriodParam) {
							if (dHigh > dSarPrvEp){
								m_EPValue.add(dHigh);
							}else{
								m_EPValue.add(dSarPrvEp);
							}
						}
						else {
							int iPeriod = (m_iPeriodParam < (iIdx + 1)) ? m_iPeriodParam : (iIdx + 1);
							double dMax = TaIdctUtil.getMax(10, m_historyData, iIdx -iPeriod + 1, iIdx);
							m_EPValue.add(dMax);
						}
						// The SAR moves toward the previous EP by AF times the gap, for example
						// SAR 10, EP 12, AF 0.02 gives 10.04.
						m_SARValue.add((dSarPrvEp - dSarPrvVal) * dAF + dSarPrvVal);

						// AF grows by one step only when a new high beats the previous EP, and it
						// is capped at m_dAfMaxParam; the new AF is used for the next bar.
						if (dHigh > dSarPrvEp) {
							dAF += m_dStepParam;
						}

						if (dAF > m_dAfMaxParam) {
							dAF = m_dAfMaxParam;
						}
					}
				else
					if (dSarPrvVal < dPrvHigh) {
						bIsDown = true;

						m_SARValue.add(dSarPrvEp);
						m_EPValue.add(dHigh);
						dAF = dAFS;
					} else {
						if (0 == m_iPeriodParam) {
							if (dLow < dSarPrvEp)
								m_EPValue.add(dLow);
							else
								m_EPValue.add(dSarPrvEp);
						} else {
							int iPeriod = (m_iPeriodParam < (iIdx + 1)) ? m_iPeriodParam : (iIdx + 1);
							double dMin = TaIdctUtil.getMin(11, m_historyData, iIdx -iPeriod + 1, iIdx);
							m_EPValue.add(dMin);
						}

						// This mirrors the rising case: the SAR moves down toward the previous EP,
						// for example SAR 12, EP 10, AF 0.02 gives 11.96.
						m_SARValue.add(dSarPrvVal - (dSarPrvVal - dSarPrvEp) * dAF);

						if (dLow < dSarPrvEp) {
							dAF += m_dStepParam;
						}

						if (dAF > m_dAfMaxParam) {
							dAF = m_dAfMaxParam;
						}
					}
			}

			// One AF entry is added per record, keeping all three series the same length as the
			// history.
			m_AFValue.add(dAF);
		}
	}

	private void calMaxMin() {
		int iCnt = m_historyData.getRecordSize();
		// The range is left unchanged unless both window edges are valid record indices.
		if (m_iIdxL > iCnt - 1 || m_iIdxL < 0 || m_iIdxR > iCnt - 1 || m_iIdxR < 0)
			return;

		double dMax = TaIdctUtil.getMax(10, m_historyData, m_iIdxL, m_iIdxR);
		double dMin = TaIdctUtil.getMin(11, m_historyData, m_iIdxL, m_iIdxR);

		// The range covers only the column-10 and column-11 prices, padded by 1/20 of their span.
		// For example, a max of 110 and a min of 90 give 111 and 89.
		double dDef = dMax - dMin;

		m_dMax = Math.abs(dMax + dDef / 20);
		m_dMin = Math.abs(dMin - dDef / 20);
	}
	
	protected void drawKChart(Canvas canvas){
		double dbUpV = m_dMax;
		double dbDnV = m_dMin;
    	// Each edge is pushed out by half of one fifth of the range, for example 111..89 becomes
    	// 113.2..86.8; the same padding is repeated in every draw method.
    	double dbDfV = (dbUpV - dbDnV) / DEF_PRICE_CNT;
    	dbDnV -= dbDfV / 2;
    	dbUpV += dbDfV / 2;
    	
    	Rect rect = getViewRect();
		TaIdctDrawer.drawKChart(canvas, m_paint, rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, m_historyData, m_dividendData);
	}
	
	private void drawMAChart(Canvas canvas) {
		Rect rect = getViewRect();
		
		double dbUpV = m_dMax;
		double dbDnV = m_dMin;
    	double dbDfV = (dbUpV - dbDnV) / DEF_PRICE_CNT;
    	dbDnV -= dbDfV / 2;
    	dbUpV += dbDfV / 2;
    	
		// draw sar data
		TaIdctDrawer
				.drawDot(canvas, m_paint, m_iSARColor, rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, m_SARValue, 2.0f);
	}

	@Override
	public void drawGradient(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 ) return;
		
		double dbUpV = m_dMax;
		double dbDnV = m_dMin;
    	double dbDfV = (dbUpV - dbDnV) / DEF_PRICE_CNT;
    	dbDnV -= dbDfV / 2;
    	dbUpV += dbDfV / 2;
    	
    	Rect rect = getViewRect();
    	int[] gradient;
    	// The service ID picks the gradient: 16 uses the second gradient for indexes and the
    	// default otherwise, 122 and 22 have their own gradients, and any other value uses the
    	// default.
    	if(m_byServiceID.byteValue() == 16) {
        	if (m_bIsIndex) gradient = TaDefine.TA_GRADIENT2;
        	else gradient = TaDefine.TA_GRADIENT;
        } else if(m_byServiceID.byteValue() == 122) {// emerging
        	gradient = TaDefine.TA_GRADIENT_EMER;
        } else if(m_byServiceID.byteValue() == 22) {// HK
        	gradient = TaDefine.TA_GRADIENT_HK;
        } else {
        	gradient = TaDefine.TA_GRADIENT;
        }
		TaIdctDrawer.drawKChartGradient(canvas, m_paint, gradient, rect, m_vX, m_iIdxL, m_iIdxR, dbUpV, dbDnV, m_historyData);

	}

	@Override
	public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc) {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_SARValue == null || m_EPValue == null || m_AFValue == null) return;

		int iTop = getTop();
		int iBottom = getBottom();

		double dbUpV = m_dMax;
		double dbDnV = m_dMin;
    	double dbDfV = (dbUpV - dbDnV) / DEF_PRICE_CNT;
    	dbDnV -= dbDfV / 2;
    	dbUpV += dbDfV / 2;
    	
		// The label shows the column-3 value of the tracked bar, not the SAR, placed on the same
		// padded scale as the bars.
		double dCloseVal = m_historyData.getDoubleValue(m_iIdxL + iIdx, 3);
		String strCloseVal = m_historyData.getDoubleAsString(m_iIdxL + iIdx, 3);

		float fY = TaIdctUtil.getTransLoc(iTop, iBottom, dbUpV, dbDnV, dCloseVal);
		float fX = m_vX.elementAt(iIdx).floatValue();
		drawTrackingYLabel(canvas, fX, fY, strCloseVal);
	}

	@Override
	public void drawXScale(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_SARValue == null || m_EPValue == null || m_AFValue == null) return;
		double dbDfV = (m_dMax - m_dMin) / DEF_PRICE_CNT;
		
		// The padded bounds passed here equal those used when plotting, so the scale ticks match
		// the bars.
		drawXScale(canvas, false, false, dbDfV / 2 + m_dMax, m_dMin - dbDfV / 2, DEF_PRICE_CNT);
	}

	@Override
	public void drawChart(Canvas canvas) {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_SARValue == null || m_EPValue == null || m_AFValue == null) return;
		// Bars are drawn first so that the SAR dots appear on top of them.
		drawKChart(canvas);
		drawMAChart(canvas);
	}

	@Override
	public void drawTrackingData(Canvas canvas, int iXIdx) {
		if (m_historyData.getRecordSize() == 0 || m_vX == null || m_vX.size() == 0 || m_SARValue == null || m_EPValue == null || m_AFValue == null) return;
		float fX = getTrackingDataXLoc() + 3;
		float fY = getTrackingDataYLoc();

		StringBuffer strbLabel = new StringBuffer();

		m_paint.reset();
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());

		// sar
		double dVal = m_SARValue.getDataByIdx(m_iIdxL + iXIdx);
		BigDecimal bdecValue = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
		String strPrice = "";
		strbLabel.setLength(0);
		strbLabel.append("SAR");
		strbLabel.append("" + m_iPeriodParam);
		strbLabel.append(":");
		strPrice = bdecValue.toString();
		m_paint.setColor(m_iSARColor);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		float fStringWidth = m_paint.measureText(strbLabel.toString());
		fX = fX + fStringWidth;

		m_paint.setColor(Color.WHITE);
		canvas.drawText(strPrice, fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strPrice);
		fX = fX + fStringWidth + 3;

		// af
		dVal = m_AFValue.getDataByIdx(m_iIdxL + iXIdx);
		BigDecimal bdecValue1 = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
		strPrice = "";
		strbLabel.setLength(0);
		strbLabel.append("AF");
		strbLabel.append(":");
		strPrice = bdecValue1.toString();
		m_paint.setColor(m_iAFColor);
		canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strbLabel.toString());
		fX = fX + fStringWidth;

		m_paint.setColor(Color.WHITE);
		canvas.drawText(strPrice, fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
		fStringWidth = m_paint.measureText(strPrice);
		fX = fX + fStringWidth + 3;
	}
}
