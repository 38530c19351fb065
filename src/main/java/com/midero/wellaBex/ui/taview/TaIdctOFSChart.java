/*
 * Charts a per-record count fetched as basic-analysis item 1719 and aligned to the history
 * records. The chart ID chooses the form: bars of the raw count, or a line of that count divided
 * by the volume column. setData resets the cached data and disables the chart unless the symbol is
 * a non-index TWSE-market symbol, in which case it requests item 1719. calHistoryData builds the
 * aligned list once per data set, then calProcess fills both series and calMaxMin scales from zero
 * up to the visible maximum. The calculation and drawChart paths return early while disabled,
 * while the tracking and scale methods check only the data preconditions.
 */
package com.midero.wellaBex.ui.taview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.BasicANData;
import com.midero.aBkManager.symbol.DividendData;
import com.midero.aBkManager.symbol.HistoryData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TaIdctOFSChart extends TaIdctBase {

    protected int DEF_PRICE_CNT = 5;
    private TaIdctDataObj m_dataOFS = new TaIdctDataObj();
    private TaIdctDataObj m_dataOFSRatio = new TaIdctDataObj();
    private double m_dMax = 0, m_dMin = 0;
    // column 2: volume
    private int m_iItemNo = 2;
    /**
     * 0 draws bars of m_dataOFS, and 1 draws a line of m_dataOFSRatio.
     */
    private int m_showType = 0;
    /**
     * Sets the rounding scale of the y-axis label. The no-argument constructor leaves this at 0
     * and m_showType at 0.
     */
    private int m_Decimal;
    /**
     * Cached result of syncBasicANAndHistoryData. Null means it must be rebuilt on the next
     * calHistoryData.
     */
    private ArrayList<Double> m_arrayOFSArrayList = null;

    public TaIdctOFSChart() {
        super("TA_IDCT_OFS_CHART", "當沖張數");
    }

    public TaIdctOFSChart(String chartID)
    {   super("", "");
        String name = "";
        // Any other ID, whatever its value, selects ratio mode with three decimals.
        if (chartID.equals("TA_IDCT_OFS_CHART")) {
            m_Decimal = 0;
            m_showType = 0;
            name = "當沖張數";
        } else {
            m_Decimal = 3;
            m_showType = 1;
            name = "當沖比";
        }

        setDecimal(m_Decimal);
        setIDAndName(chartID, name);
    }

    @Override
    public void setData(HistoryData historyData, BasicANData basicANData, DividendData dvivdendData) {
        super.setData(historyData, basicANData, dvivdendData);
        // Dropping the cached list forces calHistoryData to resync it against the new history.
        if (m_arrayOFSArrayList != null) {
            m_arrayOFSArrayList.clear();
            m_arrayOFSArrayList = null;
        }
        m_dataOFS.clear();
        m_dataOFSRatio.clear();
        m_bIsDisable = false;
        if ((basicANData != null)) {
            // Item 1719 is only requested here. calHistoryData returns early until getSize(1719)
            // is nonzero.
            if (!basicANData.bIsIndexSymbol() && basicANData.isTWSE_Market()) {
                m_basicAnData.RequestBasicANByItem(1719);
            } else
                m_bIsDisable = true;
        } else
            m_bIsDisable = true;
    }

    @Override
    protected void calHistoryData() {
        if (m_bIsDisable)
            return;
        // Nothing is computed until history records, item 1719 data and x positions all exist.
        if ((m_historyData.getRecordSize() == 0) || (m_basicAnData.getSize(1719) == 0) ||
            (m_vX == null) || (m_vX.size() == 0)) {
            return;
        }
        if (m_arrayOFSArrayList == null) {
            // calProcess reads one list entry per history record, so the synced list must be at
            // least as long as the history.
            m_arrayOFSArrayList = syncBasicANAndHistoryData(1719, true);
        }
        calProcess();
        calMaxMin();
    }

    private void calProcess() {
        double dOFS, dVol, dRatio;
        m_dataOFS.clear();
        m_dataOFSRatio.clear();
        int size = m_historyData.getRecordSize();
        for (int i = 0; i < size; i++) {
            dOFS = m_arrayOFSArrayList.get(i);
            m_dataOFS.add(dOFS);
            dVol = m_historyData.getDoubleValue(i, m_iItemNo);
            // For example, a count of 300 with a volume of 1500 gives 0.2. Zero volume stores 0 so
            // the ratio series stays aligned with the records.
            if (dVol != 0) {
                dRatio = dOFS / dVol;
                m_dataOFSRatio.add(dRatio);
            } else
                m_dataOFSRatio.add(0);
        }
    }

    @Override
    protected void calHistoryDataByIdx(int iIdx) {
        if (m_bIsDisable)
            return;
        calMaxMin();
    }

    @Override
    protected void calIdxChange() {
        if (m_bIsDisable)
            return;
        calMaxMin();
    }

    private void calMaxMin() {
        int iCnt = m_historyData.getRecordSize();
        // If the visible indices fall outside the records, the previous bounds are kept.
        if (m_iIdxL > (iCnt - 1) || m_iIdxL < 0 || m_iIdxR > (iCnt - 1) || m_iIdxR < 0)
            return;
        if (m_showType == 0) {
            double max = TaIdctUtil.getDoubleMax(m_dataOFS, m_iIdxL, m_iIdxR);
            // Raw-count mode adds headroom: a maximum below 1 gets +0.1 (0.5 becomes 0.6), and
            // larger values get 10% (200 becomes 220). Ratio mode adds 5% (0.4 becomes 0.42). The
            // minimum is always 0.
            if (max < 1)
                max += 0.1;
            else
                max = max * 1.1;
            m_dMax = max * 1.0;
            m_dMin = 0;
        } else {
            m_dMax = TaIdctUtil.getDoubleMax(m_dataOFSRatio, m_iIdxL, m_iIdxR)
                        * 1.05 * 1.0;
            m_dMin = 0;
        }
    }

    @Override
    public void drawXScale(Canvas canvas) {
        if ((m_historyData.getRecordSize() == 0) || (m_vX == null) ||
            (m_vX.size() == 0))
            return;
        // This is not gated by m_bIsDisable, so the scale is drawn even for disabled symbols,
        // using the last bounds.
        drawXScale(canvas, false, false, m_dMax, m_dMin, DEF_PRICE_CNT);
    }

    @Override
    public void drawChart(Canvas canvas) {
        if (m_bIsDisable)
            return;
        if ((m_historyData.getRecordSize() == 0) || (m_vX == null) ||
            (m_vX.size() == 0))
            return;

        Rect rect = getViewRect();
        if (m_showType == 0)
            TaIdctDrawer.drawBarChart(canvas, m_paint, m_vX, m_iIdxL, m_iIdxR,
                    rect, m_dMax, m_dMin, m_dataOFS, m_historyData);
        else
            TaIdctDrawer.drawLine_adjust(canvas, m_paint,
                                         TaDefine.IDCT_COLOR_PARAM1, rect, m_vX, m_iIdxL, m_iIdxR,
                                         m_dMax, m_dMin, m_dataOFSRatio, 2.6f);

    }

    @Override
    public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc) {
        if ((m_historyData.getRecordSize() == 0) || (m_vX == null) ||
            (m_vX.size() == 0))
            return;
        int iTop = getTop(), iBottom = getBottom();
        String strVal;
        double dVal;
        // The label follows the active mode and is rounded to m_Decimal places.
        if (m_showType == 0)
            dVal = m_dataOFS.getDataByIdx(m_iIdxL + iIdx);
        else
            dVal = m_dataOFSRatio.getDataByIdx(m_iIdxL + iIdx);
        BigDecimal bdecValue = new BigDecimal(dVal);
        strVal = bdecValue.setScale(m_Decimal, BigDecimal.ROUND_HALF_UP).toString();
        float fY = TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dVal);
        float fX = m_vX.elementAt(iIdx);
        drawTrackingYLabel(canvas, fX, fY, strVal);
    }

    @Override
    public void drawTrackingData(Canvas canvas, int iXIdx) {
        // The ratio series stays empty while the chart is disabled or before calProcess runs, so
        // the readout is skipped then.
        if ((m_historyData.getRecordSize() == 0) || (m_vX == null) ||
            (m_vX.size() == 0) || (m_dataOFSRatio.getDataSize() == 0))
            return;

        float fX = getTrackingDataXLoc() + 3;
        float fY = getTrackingDataYLoc();
        double dVal;
        StringBuffer strbLabel = new StringBuffer();
        BigDecimal bdecValueNet;
        String strVal;
        m_paint.reset();
        m_paint.setAntiAlias(true);
        m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());

        // In both modes the readout shows the count rounded to 0 decimals, the ratio rounded to 3,
        // and the volume.
        dVal = m_dataOFS.getDataByIdx(m_iIdxL + iXIdx);
        bdecValueNet = new BigDecimal(dVal)
                .setScale(0, BigDecimal.ROUND_HALF_UP);
        // 第1根
        strbLabel.setLength(0);
        strbLabel.append("當沖:");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
        canvas.drawText(strbLabel.toString(), fX, fY + TaDefine.TA_TEXT_SIZE(), m_paint);
        float fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;
        // num
        strbLabel.setLength(0);
        strbLabel.append(bdecValueNet.toString());
        m_paint.setColor(Color.WHITE);
        canvas.drawText(strbLabel.toString(), fX, fY + TaDefine.TA_TEXT_SIZE(), m_paint);
        fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;
        // 第2根
        strbLabel.setLength(0);
        strbLabel.append("比:");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
        canvas.drawText(strbLabel.toString(), fX, fY + TaDefine.TA_TEXT_SIZE(), m_paint);
        fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;
        // num
        dVal = m_dataOFSRatio.getDataByIdx(m_iIdxL + iXIdx);
        bdecValueNet = new BigDecimal(dVal).setScale(3, BigDecimal.ROUND_HALF_UP);
        strbLabel.setLength(0);
        strbLabel.append(bdecValueNet.toString()); // num
        m_paint.setColor(Color.WHITE);
        canvas.drawText(strbLabel.toString(), fX, fY + TaDefine.TA_TEXT_SIZE(), m_paint);
        fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;
        // 第3根
        strbLabel.setLength(0);
        strbLabel.append("總量:");
        m_paint.setColor(TaDefine.IDCT_COLOR_PARAM1);
        canvas.drawText(strbLabel.toString(), fX, fY + TaDefine.TA_TEXT_SIZE(), m_paint);
        fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;
        // num
        strVal = m_historyData.getDoubleAsString(m_iIdxL + iXIdx, 2);
        strbLabel.setLength(0);
        strbLabel.append(strVal);
        m_paint.setColor(Color.WHITE);
        canvas.drawText(strbLabel.toString(), fX, fY + TaDefine.TA_TEXT_SIZE(), m_paint);
    }
}
