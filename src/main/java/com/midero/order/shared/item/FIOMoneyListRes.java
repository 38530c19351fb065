/*
 * Holds one row of four string fields, each null until assigned.
 */
package com.midero.order.shared.item;

public class FIOMoneyListRes {
    public String m_strDate = null;
    public String m_strBill = null;
    public String m_strType = null;	//交易別
    public String m_strCCY = null;
}
