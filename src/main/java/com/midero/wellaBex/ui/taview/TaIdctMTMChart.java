/*
 * Computes a percentage momentum series from close prices and a trailing moving average of that
 * series, then draws them as a bar chart centred on zero with a line on top, plus a hover readout
 * and a y-axis label. The constructor allocates both output series and calls ParameterChange,
 * which loads the two periods, replaces zero with one and recomputes. calHistoryData rebuilds both
 * series only when history records and x positions exist, and calMaxMin then sets a scale that is
 * symmetric around zero for the visible range m_iIdxL..m_iIdxR. calIdxChange only rescales, and
 * the average pass must run after the full momentum pass because it reads earlier momentum values.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import wellabex.object.TheApp;

import java.math.BigDecimal;

public class TaIdctMTMChart extends TaIdctBase {

    protected int DEF_PRICE_CNT = 3;
    /**
     * Vertical scale bounds. Every call to calMaxMin overwrites both, leaving m_dMin equal to
     * -m_dMax.
     */
    protected double m_dMax = 100, m_dMin = 0;
    private TaIdctDataObj[] m_arMTM = null;
    /**
     * Index 0 is the momentum lookback and index 1 is the moving-average window. The defaults of
     * 10 stay in place when no app instance exists, and the array length sets how many series the
     * constructor allocates.
     */
    private int[] m_arMTMParam = {10, 10};

    public TaIdctMTMChart() {
        super("TA_IDCT_MTM_CHART", "MTM");
        int iCnt = m_arMTMParam.length;
        m_arMTM = new TaIdctDataObj[iCnt];
        for (int i = 0; i < iCnt; i++)
            m_arMTM[i] = new TaIdctDataObj();
        // At construction there is usually no history yet, and the null and empty checks in
        // calHistoryData then skip the computation.
        ParameterChange();
    }

    @Override
    protected void calHistoryData() {
        if (!((m_historyData == null) || (m_historyData.getRecordSize() == 0) ||
            (m_vX == null) || (m_vX.size() == 0)))
        {
            calMTM();
            calMaxMin();
        }
    }

    @Override
    protected void calHistoryDataByIdx(int iIdx) {
        // iIdx is ignored, and the whole of both series is rebuilt.
        calMTM();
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
            m_arMTMParam[0] = app.getSharedPreferences().getInt("TA_IDCT_MTM_CHART", 10);
            m_arMTMParam[1] = app.getSharedPreferences().getInt("TA_IDCT_MTM_CHART_MA", 10);
        }
        // A zero average window would make iCount zero in calMTM_MA and divide by it. A zero
        // lookback would compare each close with itself.
        if (m_arMTMParam[0] == 0)
            m_arMTMParam[0] = 1;
        if (m_arMTMParam[1] == 0)
            m_arMTMParam[1] = 1;
        calHistoryData();
    }

    private void calMTM() {
        if (m_historyData.getRecordSize() == 0)
            return;
        int i;
        int iCnt = m_arMTMParam.length;
        int iDataCnt = m_historyData.getRecordSize();
        // Both series are filled with add, so they must start empty for series index i to match
        // record i.
        for (i = 0; i < iCnt; i++)
            m_arMTM[i].clear();
        for (i = 0; i < iDataCnt; i++)
            calMTM(i);
        // This pass needs every momentum value up to i, so it must follow the first loop.
        for (i = 0; i < iDataCnt; i++)
            calMTM_MA(i);
    }

    private void calMTM(int iIdx) {
        double dPreValue, dMTM;
        int iPreIndex;
        if (m_historyData.getRecordSize() == 0)
            return;

        // Early records are measured against record 0. With a lookback of 10, index 3 uses record
        // 0 and index 15 uses record 5.
        if (iIdx - m_arMTMParam[0] < 0)
            iPreIndex = 0;
        else
            iPreIndex = iIdx - m_arMTMParam[0];
        // column 3: close price
        dPreValue = m_historyData.getDoubleValue(iPreIndex, 3);
        // The result is a percentage change; for example, a previous close of 50 and a close of 55
        // give 10. A zero previous close stores 0 instead of dividing.
        if (dPreValue != 0) {
            dMTM = 100 * (m_historyData.getDoubleValue(iIdx, 3) - dPreValue) / dPreValue;
            m_arMTM[0].add(dMTM);
        } else {
            m_arMTM[0].add(0);
        }
    }

    private void calMTM_MA(int iIdx) {
        if (m_historyData.getRecordSize() == 0)
            return;

        int iPreIndex;
        // The window is the last m_arMTMParam[1] momentum values ending at iIdx, and it is
        // shortened at the start. With a window of 10, index 3 averages indices 0..3 (iCount 4),
        // while index 20 averages 11..20 (iCount 10).
        if (iIdx - m_arMTMParam[1] + 1 < 0)
            iPreIndex = 0;
        else
            iPreIndex = iIdx - m_arMTMParam[1] + 1;

        int iCount = iIdx - iPreIndex + 1;
        double dSum = 0;
        for (int i = iPreIndex; i <= iIdx; i++) {
            dSum += m_arMTM[0].getDataByIdx(i);
        }
        m_arMTM[1].add(dSum / iCount);
    }

    /**
     * Uses the larger absolute value of the visible momentum maximum and minimum as both bounds,
     * so zero stays in the middle. For example, a visible range of -3..8 gives bounds of -8..8.
     * Only the momentum series, not the average, is considered.
     */
    private void calMaxMin() {
        m_dMax = 100;
        m_dMin = 0;
        double dMax,dMin;
        dMax = TaIdctUtil.getDoubleMax(m_arMTM[0], m_iIdxL, m_iIdxR);
        dMin = TaIdctUtil.getDoubleMin(m_arMTM[0], m_iIdxL, m_iIdxR);
        if (dMax < 0)
            dMax = dMax * (-1);
        if (dMin < 0)
            dMin = dMin * (-1);
        if (dMax > dMin) {
            m_dMax = dMax;
            m_dMin = dMax * (-1);
        } else {
            m_dMax = dMin;
            m_dMin = dMin * (-1);
        }
    }

    @Override
    public void drawXScale(Canvas canvas) {
        if ((m_historyData.getRecordSize() == 0) || (m_vX == null) ||
            (m_vX.size() == 0))
            return;
        drawXScale(canvas, true, true, m_dMax, m_dMin, DEF_PRICE_CNT);
    }

    @Override
    public void drawChart(Canvas canvas) {
        if ((m_historyData.getRecordSize() == 0) || (m_vX == null) ||
            (m_vX.size() == 0) || (m_arMTM == null))
            return;

        Rect rect = getViewRect();
        TaIdctDrawer.drawMidBarChart(canvas, m_paint, 0, rect, m_vX,
                m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_arMTM[0]);
        TaIdctDrawer.drawLine(canvas, m_paint, TaDefine.IDCT_COLOR_PARAM1, rect, m_vX,
                              m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_arMTM[1], 1.8f);
    }

	@Override
	public void drawTrackingData(Canvas canvas, int iXIdx) {
        if ((m_historyData.getRecordSize() == 0) || (m_vX == null) ||
            (m_vX.size() == 0) || (m_arMTM == null))
            return;

        // The readout describes record m_iIdxL + iXIdx. Each text piece is drawn at fX, and fX
        // then advances by the measured width of that piece.
        float fX = getTrackingDataXLoc() + 3;
        float fY = getTrackingDataYLoc();
        StringBuffer strbLabel = new StringBuffer();
        m_paint.reset();
        m_paint.setAntiAlias(true);
        m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());

        double dVal = m_arMTM[0].getDataByIdx(m_iIdxL + iXIdx);
        // new BigDecimal(double) keeps the exact binary value before rounding, so a stored 1.005
        // (slightly below 1.005) becomes 1.00.
        BigDecimal bdecValueNet = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
        // 第1根
        strbLabel.setLength(0);
        strbLabel.append("MTM"); // title
        strbLabel.append(m_arMTMParam[0]);
        strbLabel.append(":");
        m_paint.setColor(Color.WHITE);
        canvas.drawText(strbLabel.toString(), fX, fY + TaDefine.TA_TEXT_SIZE(), m_paint);
        float fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;
        // num
        strbLabel.setLength(0);
        strbLabel.append(bdecValueNet.toString()); // num
        strbLabel.append("%");
        // Positive momentum is drawn in red and negative in green. Zero stays white.
        if(dVal>0)
        {
            m_paint.setColor(Color.RED);
        }
        else if(dVal<0)
        {
            m_paint.setColor(Color.GREEN);
        }
        else
        {
            m_paint.setColor(Color.WHITE);
        }
        canvas.drawText(strbLabel.toString(), fX, fY + TaDefine.TA_TEXT_SIZE(), m_paint);
        fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;
        // 第2根
        strbLabel.setLength(0);
        strbLabel.append("MTM_MA"); // title
        strbLabel.append(m_arMTMParam[1]);
        strbLabel.append(":");
        m_paint.setColor(Color.WHITE);
        canvas.drawText(strbLabel.toString(), fX, fY + TaDefine.TA_TEXT_SIZE(), m_paint);
        fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;
        // num
        dVal = m_arMTM[1].getDataByIdx(m_iIdxL + iXIdx);
        BigDecimal bdecValueNet1 = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP);
        strbLabel.setLength(0);
        strbLabel.append(bdecValueNet1.toString()); // num
        strbLabel.append("%");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
        canvas.drawText(strbLabel.toString(), fX, fY + TaDefine.TA_TEXT_SIZE(), m_paint);
    }

    @Override
    public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc) {
        if ((m_historyData.getRecordSize() == 0) || (m_vX == null) ||
            (m_vX.size() == 0) || (m_arMTM == null))
            return;
        int iTop = getTop(), iBottom = getBottom();
        // The y-axis label shows the moving-average value (series 1), not the momentum bar.
        // getTransLoc maps it between top and bottom using the current bounds.
        double dVal = m_arMTM[1].getDataByIdx(m_iIdxL + iIdx);
        String strVal = new BigDecimal(dVal).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        float fY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dVal);
        float fX = m_vX.elementAt(iIdx);
        drawTrackingYLabel(canvas, fX, fY, strVal);
    }
}
