/*
 * Holds one closed futures or options position with both its closing and opening trade fields.
 * Most getters return a two-element list of the display text followed by a hex colour string. The
 * caller turns that colour into an int with toUIColor. Symbol-name and buy/sell lists come from
 * DataFormat, and the price getters take their colour from the buy/sell mapping.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

public class FClosePositionMobRes {
    public String m_strStockId = "";
    public String m_strStockName = "";
    public String m_strStockYearMonth = "";
    public String m_strStockPrice = "";
    public String m_strStockCallPut = "";
    public String m_strPositionQuantity_Close = "";
    public String m_strPositionProfitAndLoss_Close = "";
    public String m_strBuySellType_Close = "";
    public String m_strTransactionPrice_Close = "";
    public String m_strTransactionDate_Close = "";
    public String m_strEntrustSequence_Close = "";
    public String m_strBuySellType_Open = "";
    public String m_strTransactionPrice_Open = "";
    public String m_strTransactionDate_Open = "";
    public String m_strEntrustSequence_Open = "";


    /**
     * True only for exactly "B". Lowercase "b", "S" and empty all give false.
     */
    public boolean bIsBuySell_Close() {
        return m_strBuySellType_Close.equals("B");
    }

    /**
     * The closing side's buy/sell code goes to MapStocknm together with price, call/put, id, name
     * and year-month.
     */
    public ArrayList<String> getStockName() {
        return DataFormat.MapStocknm(m_strBuySellType_Close, m_strStockPrice, m_strStockCallPut, m_strStockId, m_strStockName, m_strStockYearMonth);
    }

    /**
     * Neutral fields such as quantity, dates and sequence numbers use colour "CCEAEE", while
     * profit and loss uses "FFD047".
     */
    public ArrayList<String> getPositionQuantity_Close() {
        ArrayList<String> result = new ArrayList<>();
        result.add(m_strPositionQuantity_Close);
        result.add("CCEAEE");
        return result;
    }

    public ArrayList<String> getPositionProfitAndLoss_Close() {

        ArrayList<String> result = new ArrayList<>();
        result.add(m_strPositionProfitAndLoss_Close);
        result.add("FFD047");
        return result;
    }

    public ArrayList<String> getBuySellType_Close() {
        return DataFormat.MapPs(m_strBuySellType_Close);
    }

    /**
     * Reuses the colour at index 1 of MapPs for the closing side. For example, a close of "B" at
     * price "123" gives ["123", the colour MapPs assigns to "B"]. This relies on MapPs returning
     * at least two elements.
     */
    public ArrayList<String> getTransactionPrice_Close() {

        ArrayList<String> result = new ArrayList<>();
        result.add(m_strTransactionPrice_Close);
        ArrayList<String> arrTmp = getBuySellType_Close();
        result.add(arrTmp.get(1));
        return result;
    }

    public ArrayList<String> getTransactionDate_Close() {
        ArrayList<String> result = new ArrayList<>();
        result.add(m_strTransactionDate_Close);
        result.add("CCEAEE");
        return result;
    }

    public ArrayList<String> getEntrustSequence_Close() {
        ArrayList<String> result = new ArrayList<>();
        result.add(m_strEntrustSequence_Close);
        result.add("CCEAEE");
        return result;
    }

    public ArrayList<String> getBuySellType_Open() {
        return DataFormat.MapPs(m_strBuySellType_Open);
    }

    /**
     * Same as the closing price, but uses the opening side's buy/sell code for the colour.
     */
    public ArrayList<String> getTransactionPrice_Open() {
        ArrayList<String> result = new ArrayList<>();
        result.add(m_strTransactionPrice_Open);
        ArrayList<String> ret = getBuySellType_Open();
        result.add(ret.get(1));
        return result;
    }

    public ArrayList<String> getTransactionDate_Open() {
        ArrayList<String> result = new ArrayList<>();
        result.add(m_strTransactionDate_Open);
        result.add("CCEAEE");
        return result;
    }

    public ArrayList<String> getEntrustSequence_Open() {
        ArrayList<String> result = new ArrayList<>();
        result.add(m_strEntrustSequence_Open);
        result.add("CCEAEE");
        return result;
    }

    /**
     * Converts a hex string such as "CCEAEE" from the getters into an int colour through
     * DataFormat.ColorWithHexString.
     */
    public int toUIColor(String strS) {
        return DataFormat.ColorWithHexString(strS);
    }
}
