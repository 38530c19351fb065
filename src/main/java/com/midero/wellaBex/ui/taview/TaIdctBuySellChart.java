/*
 * Draws a sub-chart from one pair of buy and sell items in basic-analysis data. It shows daily net
 * (buy minus sell) as bars around zero, with a line of the running total of net drawn over them.
 * setData resets every cached series and requests the two items. calHistoryData aligns them to the
 * history records and fills the net, running-total, buy and sell series. calMaxMin then sets
 * symmetric vertical ranges for the visible window m_iIdxL..m_iIdxR, and the drawing and tracking
 * methods read those shared series and ranges.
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

public class TaIdctBuySellChart extends TaIdctBase {
    protected int DEF_PRICE_CNT = 3;
    /**
     * Symmetric range for the net bars, set by calMaxMin to plus and minus the padded largest
     * absolute net in view.
     */
    protected double m_dMax = 0.0;
    protected double m_dMin = 0.0;

    /**
     * Separate symmetric range for the running-total line, so the line is scaled independently of
     * the bars.
     */
    protected double m_dStockMax = 1.0;
    protected double m_dStockMin = 0.0;

    /**
     * Series indexed like the history records: net is buy minus sell, and stock is the cumulative
     * net.
     */
    private TaIdctDataObj m_dataBuySellNet = new TaIdctDataObj();
    private TaIdctDataObj m_dataBuy = new TaIdctDataObj();
    private TaIdctDataObj m_dataSell = new TaIdctDataObj();
    private TaIdctDataObj m_dataStock = new TaIdctDataObj();

    /**
     * Buy and sell values aligned one per history record. Null means not yet built; calHistoryData
     * builds each one once after every setData.
     */
    private ArrayList<Double> m_arrayBuyArrayList = null;
    private ArrayList<Double> m_arraySellArrayList = null;

    /**
     * Basic-analysis item numbers requested and read for buy and sell, chosen by the constructors.
     */
    private int m_itemBuy, m_itemSell;

    /**
     * Uses the same ID, title and item pair as the first branch of the String constructor, but
     * does not call setDecimal(0).
     */
    public TaIdctBuySellChart() {
        super("TA_IDCT_FOREIGN_BUY_SELL_CHART", "外資買賣");
        m_itemBuy = 1769;
        m_itemSell = 1770;
    }

    /**
     * Maps a chart ID to a title and an item pair. Any ID not matched by the first four branches,
     * including an unknown one, gets the last pair.
     */
    public TaIdctBuySellChart(String chartID) {
        super("", "");
        setDecimal(0);
        String title;
        if (chartID.equals("TA_IDCT_FOREIGN_BUY_SELL_CHART")) {
            title = "外資買賣";
            m_itemBuy = 1769;
            m_itemSell = 1770;
        } else if (chartID.equals("TA_IDCT_INVESTMENT_BUY_SELL_CHART")) {
            title = "投信買賣";
            m_itemBuy = 1784;
            m_itemSell = 1785;
        } else if (chartID.equals("TA_IDCT_DEALER_BUY_SELL_CHART")) {
            title = "自營商買賣";
            m_itemBuy = 1780;
            m_itemSell = 1781;
        } else if (chartID.equals("TA_IDCT_FINANCE_BUY_SELL_CHART")) {
            title = "融資買賣";
            m_itemBuy = 1728;
            m_itemSell = 1729;
        } else {
            title = "融券買賣";
            m_itemBuy = 1733;
            m_itemSell = 1734;
        }
        setIDAndName(chartID, title);
    }

    /**
     * Drops the cached aligned lists and all four series so calHistoryData rebuilds them for the
     * new data. Then it decides whether the chart applies at all.
     */
    public void setData(HistoryData historyData, BasicANData basicAnData, DividendData dvivdendData) {
        super.setData(historyData, basicAnData, dvivdendData);
        if (m_arrayBuyArrayList != null) {
            m_arrayBuyArrayList.clear();
            m_arrayBuyArrayList = null;
        }
        if (m_arraySellArrayList != null) {
            m_arraySellArrayList.clear();
            m_arraySellArrayList= null;
        }
        m_dataBuySellNet.clear();
        m_dataStock.clear();
        m_dataBuy.clear();
        m_dataSell.clear();

        m_bIsDisable = false;
        if (basicAnData != null) {
            // True only for a non-index symbol on the TWSE market. Any other symbol, or a null
            // basicAnData, disables the chart instead of requesting data.
            if (!(basicAnData.bIsIndexSymbol() || !basicAnData.isTWSE_Market())) {
                m_basicAnData.RequestBasicANByItem(m_itemBuy);
                m_basicAnData.RequestBasicANByItem(m_itemSell);
            } else {
                m_bIsDisable = true;
            }
        } else {
            m_bIsDisable = true;
        }
    }

    /**
     * Each guard returns and leaves the series empty, so drawChart draws nothing until a later
     * call finds history, both items and x positions present.
     */
    protected void  calHistoryData() {
        if (m_bIsDisable)     return;
        if (m_historyData.getRecordSize() == 0)
            return;

        if (m_basicAnData.getSize(m_itemBuy) == 0 || m_basicAnData.getSize(m_itemSell) == 0)
            return;

        if (m_vX == null || m_vX.size() == 0)
            return;

        // Alignment results are cached, so repeat calls reuse them until setData clears them.
        if (m_arrayBuyArrayList == null)
            m_arrayBuyArrayList = syncBasicANAndHistoryData(m_itemBuy, true);
        if (m_arraySellArrayList == null)
            m_arraySellArrayList = syncBasicANAndHistoryData(m_itemSell, true);

        if (m_arrayBuyArrayList == null || m_arraySellArrayList == null)
            return;

        int size = m_historyData.getRecordSize();
        // The loop below assumes one buy and one sell value per history record, so a length
        // mismatch skips the whole calculation.
        if (size != m_arrayBuyArrayList.size() || size != m_arraySellArrayList.size())
            return;

        calBuySellNet();
        calMaxMin();
    }

    protected void calIdxChange() {
        calMaxMin();
    }

    /**
     * Walks every record once. Buy 100, 50 with sell 40, 80 gives net 60, -30 and running total
     * 60, 30. Buy and sell series are not cleared here; they rely on the clearing in setData.
     */
    private void calBuySellNet(){
        m_dataBuySellNet.clear();
        m_dataStock.clear();
        int iDateSize = m_historyData.getRecordSize();
        double stockCal = 0;
        for (int iIdx = 0; iIdx < iDateSize; iIdx++) {
            double dBuy = m_arrayBuyArrayList.get(iIdx);
            double dSell = m_arraySellArrayList.get(iIdx);
            double net = dBuy - dSell;
            m_dataBuySellNet.add(net);

            // running total of the net buy/sell
            stockCal  = stockCal + net;
            m_dataStock.add(stockCal);
            m_dataBuy.add(dBuy);
            m_dataSell.add(dSell);
        }
    }

    /**
     * Also runs through calIdxChange when the visible window moves, so both ranges cover only
     * indices m_iIdxL..m_iIdxR. A window index outside the data leaves the previous ranges as they
     * were.
     */
    private void calMaxMin() {
        if (m_bIsDisable)     return;
        if (m_dataBuySellNet.getDataSize() == 0)   return;

        double buysellMax = 0, buysellMin = 0;
        int iDataCnt = m_historyData.getRecordSize();

        if (m_iIdxL > iDataCnt - 1 || m_iIdxL < 0)         return;
        if (m_iIdxR > iDataCnt - 1 || m_iIdxR < 0)         return;

        buysellMax = TaIdctUtil.getDoubleMax(m_dataBuySellNet, m_iIdxL, m_iIdxR);
        buysellMin = TaIdctUtil.getDoubleMin(m_dataBuySellNet, m_iIdxL, m_iIdxR);
        // Makes the range symmetric about zero using the larger magnitude. With visible net
        // between -50 and 30 the half-range becomes 50, is padded to 55, and gives m_dMax 55 and
        // m_dMin -55.
        if (Math.abs(buysellMin) > buysellMax)
            buysellMax = Math.abs(buysellMin);
        // Small magnitudes get a fixed 0.1 margin instead of 10 percent, so an all-zero window
        // still yields a nonzero range of plus or minus 0.1.
        if (buysellMax < 1.0)
            buysellMax += 0.1;
        else
            buysellMax *= 1.1;
        m_dMax = 1.0 * buysellMax;
        m_dMin = -1.0 * buysellMax;

        double stockMax = 0, stockMin = 0;

        // Same symmetric padding for the running total; totals from 10 to 200 give plus or minus
        // 220.
        stockMax = TaIdctUtil.getDoubleMax(m_dataStock, m_iIdxL, m_iIdxR);
        stockMin = TaIdctUtil.getDoubleMin(m_dataStock, m_iIdxL, m_iIdxR);
        if (Math.abs(stockMin) > stockMax)
            stockMax = Math.abs(stockMin);
        if (stockMax < 1.0)
            stockMax += 0.1;
        else
            stockMax *= 1.1;
        m_dStockMax = 1.0 * stockMax;
        m_dStockMin = -1.0 * stockMax;

    }

    /**
     * Scales the axis with the net-bar range, not the running-total range.
     */
    public void drawXScale(Canvas canvas) {
        if (m_historyData.getRecordSize() == 0)     return;

        if (m_vX == null || m_vX.size() == 0)       return;

        drawXScale(canvas, true, true, m_dMax, m_dMin, DEF_PRICE_CNT);
    }

    public void drawChart(Canvas canvas)  {
        if (m_bIsDisable)   return;
        if (m_dataBuySellNet.getDataSize() == 0)   return;
        if (m_vX == null || m_vX.size() == 0)    return;

        Rect r = getViewRect();
        // Bars use 0.0 as their baseline. The running total is drawn afterwards, over the bars,
        // with its own range and a 1.8 width argument.
        TaIdctDrawer.drawMidBarChart(canvas, m_paint, 0.0, r, m_vX, m_iIdxL, m_iIdxR, m_dMax, m_dMin, m_dataBuySellNet);

        TaIdctDrawer.drawLine(canvas, m_paint, TaDefine.IDCT_COLOR_PARAM1, r, m_vX, m_iIdxL, m_iIdxR, m_dStockMax, m_dStockMin, m_dataStock, 1.8f);
    }

    /**
     * iIdx is relative to the visible window: it indexes m_vX directly, but the net series at
     * m_iIdxL + iIdx.
     */
    public void drawTrackingYLine(Canvas canvas, int iIdx, float fYLoc) {
        if (m_historyData.getRecordSize() == 0)     return;
        if (m_vX == null || m_vX.size() == 0)       return;
        if (m_dataBuySellNet.getDataSize() == 0)     return;

        int iTop = getTop(), iBottom = getBottom();
        double dVal = m_dataBuySellNet.getDataByIdx(m_iIdxL + iIdx);
        BigDecimal bdecVal = new BigDecimal(dVal);
        int dec = 0;
        // Rounds to whole units with half-up, which rounds ties away from zero: 1234.5 shows as
        // 1235 and -2.5 as -3.
        bdecVal = bdecVal.setScale(dec, BigDecimal.ROUND_HALF_UP);
        String strVal = bdecVal.toString();
        // Uses the same value and net range as the bars, so the label is placed on the bars'
        // vertical scale.
        float fY =  TaIdctUtil.getTransLoc(iTop, iBottom, m_dMax, m_dMin, dVal);
        float fX =  m_vX.elementAt(iIdx).floatValue();

        drawTrackingYLabel(canvas, fX, fY, strVal);
    }

    /**
     * Lays out one text line from left to right: each caption or value is drawn, then its measured
     * width moves fX so the next piece follows it.
     */
    public void drawTrackingData(Canvas canvas, int iXIdx) {
        if (m_historyData.getRecordSize() == 0)     return;
        if (m_vX == null || m_vX.size() == 0)       return;
        if (m_dataBuySellNet.getDataSize() == 0)     return;

        float fX = getTrackingDataXLoc() + 3.0F;
        float fY = getTrackingDataYLoc();
        StringBuffer strbLabel = new StringBuffer();
        m_paint.reset();
        m_paint.setAntiAlias(true);
        m_paint.setTextSize(TaDefine.TA_TEXT_SIZE());
        // Read at the absolute index m_iIdxL + iXIdx and rounded to whole units like the tracking
        // Y label.
        double dVal = m_dataBuy.getDataByIdx(m_iIdxL + iXIdx);               //buy
        BigDecimal bdecValueNet = new BigDecimal(dVal);
        int dec = 0;
        bdecValueNet = bdecValueNet.setScale(dec, BigDecimal.ROUND_HALF_UP);
        strbLabel.setLength(0);
        strbLabel.append("買進:");
        m_paint.setColor(Color.RED);
        canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
        float fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;
        strbLabel.setLength(0);
        strbLabel.append(bdecValueNet.toString());
        m_paint.setColor(Color.WHITE);
        canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
        fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;

        dVal = m_dataSell.getDataByIdx(m_iIdxL + iXIdx);
        bdecValueNet = new BigDecimal(dVal);
        bdecValueNet = bdecValueNet.setScale(0, BigDecimal.ROUND_HALF_UP);
        strbLabel.setLength(0);
        strbLabel.append("賣出:");
        // The sell caption is green and the buy caption red, while both numbers are white.
        m_paint.setColor(Color.GREEN);
        canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
        fStringWidth = m_paint.measureText(strbLabel.toString());
        fX += fStringWidth;
        strbLabel.setLength(0);
        strbLabel.append(bdecValueNet.toString());
        m_paint.setColor(Color.WHITE);
        canvas.drawText(strbLabel.toString(), fX, TaDefine.TA_TEXT_SIZE() + fY, m_paint);
    }


}
