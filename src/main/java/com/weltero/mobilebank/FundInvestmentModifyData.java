/*
 * Holds the inputs of a fund investment modification on top of TranDataBase. Most current-value
 * fields have a "ch"-prefixed counterpart, and five boolean checkbox states sit alongside them.
 * Callers write the public fields directly.
 */
package com.weltero.mobilebank;

import com.weltero.mobilebank.DataModel.TranDataBase;

public class FundInvestmentModifyData extends TranDataBase
{
    public String m_strDelayCode = "1";
    public int m_iAcntIndex = -1;
    public String m_strAcnt = "";
    public String m_strAcntDisplay = "";
    public String m_strActno = "";
    public String m_strBizType = "";
    public String m_strFundClass = "";
    public String m_strFundType = "";
    public String m_strFundCode = "";
    /**
     * This is the "ch" counterpart of m_strFundCode. The pairs follow the same pattern:
     * m_strFundPayAmt with m_strchFundPayAmt, and m_strFundCurrencyId with m_strchFundCurrencyId.
     */
    public String m_strchFundCode = "";
    public String m_strFundCodeDetail = "";
    public String m_strFundCompany = "";
    /**
     * The stop begin and stop end strings, and m_strchbegin, have no unprefixed partner in this
     * class.
     */
    public String m_strchstopbegin = "";
    public String m_strchstopend = "";
    public String m_strchbegin = "";
    public String m_strFundPayMethod = "";
    public String m_strFundPayAmt = "";
    public String m_strchFundPayAmt = "";
    public String m_strFundCurrencyId = "";
    public String m_strchFundCurrencyId = "";
    public String m_strAgentNo = "";//線上業務員
    /**
     * The field name is spelled m_strStauts, and callers must use that spelling.
     */
    public String m_strStauts = "";
    public String m_strChain = "N";//"持續推廣"
    public String m_strHighMark = "N";//"高檔酬佣"
    public String m_strContractFlag = "N";//"風險告知書"
    public String m_strRiskFlag = "N";//"風險屬性"
    public String m_strREMUN = "";
    /**
     * These five day-numbered strings mirror the m_ch fields below them one for one, so
     * m_6dayPerMonth pairs with m_ch6dayPerMonth.
     */
    public String m_6dayPerMonth = "";
    public String m_10dayPerMonth = "";
    public String m_16dayPerMonth = "";
    public String m_20dayPerMonth = "";
    public String m_26dayPerMonth = "";
    public String m_ch6dayPerMonth = "";
    public String m_ch10dayPerMonth = "";
    public String m_ch16dayPerMonth = "";
    public String m_ch20dayPerMonth = "";
    public String m_ch26dayPerMonth = "";
    
    /**
     * All five checkbox states start false, and nothing in this class keeps them mutually
     * exclusive.
     */
    public boolean m_CheckBox_NormalMoney = false;
    public boolean m_CheckBox_StopMoney = false;
    public boolean m_CheckBox_RecoveryMoney = false;
    public boolean m_CheckBox_StopForEverMoney = false;
    public boolean m_CheckBox_AllMoney = false;

}
