/*
 * Holds the inputs of a fund investment transaction on top of TranDataBase. It carries the same
 * fields as FundInvestData plus a fund company, a credit card number, a begin value and five
 * day-numbered strings.
 */
package com.weltero.mobilebank;

import com.weltero.mobilebank.DataModel.TranDataBase;

public class FundInvestmentData extends TranDataBase
{
    public String m_strDelayCode = "1";
    public int m_iAcntIndex = -1;
    public String m_strAcnt = "";
    public String m_strBizType = "";
    public String m_strFundClass = "";
    public String m_strFundType = "";
    public String m_strFundCode = "";
    public String m_strFundCompany = "";
    public String m_strFundCodeDetail = "";
    public String m_strFundPayMethod = "";
    public String m_strFundPayAmt = "";
    public String m_strFundCurrencyId = "";
    public String m_strAgentNo = "";//線上業務員
    /**
     * This field is plain text with no format check in this class.
     */
    public String m_strCreditNo = "";//信用卡號
    public String m_strBegin = "";
    public String m_strChain = "N";//"持續推廣"
    public String m_strHighMark = "N";//"高檔酬佣"
    public String m_strContractFlag = "N";//"風險告知書"
    public String m_strRiskFlag = "N";//"風險屬性"
    public String m_strREMUN = "";
    
    /**
     * Each of these five strings is named for one day number: 6, 10, 16, 20 or 26. All start as ""
     * and are independent, so any combination can be set.
     */
    public String m_6dayPerMonth = "";
    public String m_10dayPerMonth = "";
    public String m_16dayPerMonth = "";
    public String m_20dayPerMonth = "";
    public String m_26dayPerMonth = "";

}
