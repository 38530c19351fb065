/*
 * Holds one futures or options position row as public string fields: buy and sell quantities,
 * estimated profit and loss, and product details. Each getter returns its raw field followed by
 * one fixed hex color code. getStocknm builds the product description through
 * DataFormat.MapStocknm, bIsFUSA classifies the row from the strike price and call/put fields, and
 * toUIColor turns a returned hex code into an int through DataFormat. Nothing here parses or
 * checks the quantity strings; they are passed through as set.
 */
package com.midero.order.shared.item;

import com.midero.order.shared.com.DataFormat;

import java.util.ArrayList;

/**
 * 國內期權 部位目前損益資訊
 */
public class FPositionIndexRes {

    public String m_strCommodityID = null;    // 商品代碼
    public String m_strQuoteCommodityID = null;    // 權利金報價用代碼
    public String m_strCommodityName = null;    // 商品中文簡稱
    public String m_strYearMonth = null;    //  商品到期年月	委託年月
    public String m_strCallPut = null;    // Call/Put別	C為認購	P為認售
    public String m_strStrikePrice = null;    // 履約價
    public String m_strPrice = null;    // 即時成交價格	此欄位為市場即時最新成交價格，如果是盤前則會帶-1之值。
    public String m_strBuyPosQtyY = null;    // 買方帳戶昨未平倉量	此欄位僅在YearMonth為日資料時才有值
    public String m_strSellPosQtyY = null;    // 賣方帳戶昨未平倉量	此欄位僅在YearMonth為日資料時才有值
    public String m_strBuyResQty = null;    // 買方帳戶預約單口數
    public String m_strSellResQty = null;    // 賣方帳戶預約單口數
    public String m_strBuyDealQty = null;    // 買方帳戶交易口數/當沖口數/已平倉口/已沖銷口
    public String m_strSellDealQty = null;    // 賣方帳戶交易口數/當沖口數/已平倉口/已沖銷口
    public String m_strBuyOSTQty = null;    // 買方帳戶未交割口	此欄位僅在YearMonth為日資料時才有值	(原)帳務資料(交易+歷史) for 留倉部位
    public String m_strSellOSTQty = null;    // 賣方帳戶未交割口	此欄位僅在YearMonth為日資料時才有值	(原)帳務資料(交易+歷史) for 留倉部位
    public String m_strBuyPosQty = null;    // 買方帳戶淨留倉
    public String m_strSellPosQty = null;    // 賣方帳戶淨留倉
    public String m_strPoslos = null;    // 部位庫存預估損益	此欄位僅在YearMonth為日資料時才有值
    public String m_strBuyComQty = null;    // 買方可沖銷口數	此欄位僅在YearMonth為日資料時才有值
    public String m_strSellComQty = null;    // 賣方可沖銷口數	此欄位僅在YearMonth為日資料時才有值

    public boolean bIsFUSA() {
        // A null or empty strike always counts as true. With a strike present, only "C" or "P"
        // gives false. For example, strike "100" with call/put "C" gives false and with "F" gives
        // true. A present strike with a null call/put throws.
        if (m_strStrikePrice == null || m_strStrikePrice.length()<=0) {
            return true;
        } else {
            return !m_strCallPut.equals("C") && !m_strCallPut.equals("P");
        }
    }

    public ArrayList<String> getStocknm() {
        // Passes an empty side because a position row has no buy or sell of its own. The quote
        // code, not m_strCommodityID, is used as the product code.
        ArrayList<String> arrayList = DataFormat.MapStocknm("", m_strStrikePrice,
                m_strCallPut, m_strQuoteCommodityID, m_strCommodityName, m_strYearMonth);
        // Drops the element at index 1 of MapStocknm's list and appends a fixed hex code, so that
        // list must have at least two elements. Index 0 stays first and the new color ends up
        // last.
        arrayList.remove(1);
        arrayList.add("86F1FB");
        return  arrayList;
    }
    public ArrayList<String> getBuyPosQtyY(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strBuyPosQtyY);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getSellPosQtyY(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strSellPosQtyY);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getBuyResQty(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strBuyResQty);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getSellResQty(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strSellResQty);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getBuyDealQty(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strBuyDealQty);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getSellDealQty(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strSellDealQty);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getBuyOSTQty(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strBuyOSTQty);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getSellOSTQty(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strSellOSTQty);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getBuyPosQty(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strBuyPosQty);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getSellPosQty(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strSellPosQty);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getPoslos(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strPoslos);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getBuyComQty(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strBuyComQty);
        arrayList.add("FFD047");
        return arrayList;
    }
    public ArrayList<String> getSellComQty(){
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(m_strSellComQty);
        arrayList.add("FFD047");
        return arrayList;
    }
    public  int toUIColor(String strColor) {
        // Same conversion as in the order report: one of the hex codes above becomes an int color
        // through DataFormat.
        return DataFormat.ColorWithHexString(strColor);
    }
}
