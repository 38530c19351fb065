/*
 * Holds the inputs of a fund redemption on top of TranDataBase. It has no methods, and callers
 * write the public fields directly.
 */
package com.weltero.mobilebank;

import com.weltero.mobilebank.DataModel.TranDataBase;

public class FundRedeemData extends TranDataBase
{
	public String m_strDelayCode = "";
	public String m_strAccno = "";
    public String m_strActno = "";
    public String m_strAmt = "";
    public String m_strCur = "";
    public String m_strFunCompany = "";
    public String m_strFund = "";
    public String m_strFundName = "";
    public String m_strTrustp = "";
    public String m_strTrutyp = "";
    public String m_strUnit = "";
    /**
     * Defaults to "1" (partial), while m_strRedeemUnit defaults to "0", so a partial redemption
     * needs the unit set as well.
     */
    public String m_strRedeemType = "1";//"0"全部、"1"部分
    /**
     * This field allows four codes, 0 to 3, where FundChangeData's unit field allows three.
     */
    public String m_strRedeemUnit = "0";//"0"全部、"1"受益權單位數、"2"金額、"3"信託本金
    public String m_strShortTerm = "N";//"風險告知書"
    public String m_strContractFlag = "N";//"風險告知書"
    public String m_strRiskFlag = "N";//"風險屬性"
    /**
     * Both indexes start at -1. Unlike FundChangeData, there is no incoming-fund index.
     */
    public int m_iFundClassIndex = -1;
    public int m_iAccountIndex = -1;
}
