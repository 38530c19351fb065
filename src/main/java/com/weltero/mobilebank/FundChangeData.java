/*
 * Holds the inputs of a fund change transaction on top of TranDataBase. It has no methods, and
 * callers write the public fields directly.
 */
package com.weltero.mobilebank;

import com.weltero.mobilebank.DataModel.TranDataBase;

public class FundChangeData extends TranDataBase
{
	public String m_strDelayCode = "";
	public String m_strAccno = "";
    public String m_strActno = "";
    public String m_strAmt = "";
    public String m_strCur = "";
    /**
     * The Out and In groups are parallel: each has a company, a fund code and a fund name, so the
     * two sides can be set independently.
     */
    public String m_strOutFunCompany = "";
    public String m_strOutFund = "";
    public String m_strOutFundName = "";
    public String m_strInFunCompany = "";
    public String m_strInFund = "";
    public String m_strInFundName = "";
    public String m_strTrustp = "";
    public String m_strTrutyp = "";
    public String m_strUnit = "";
    /**
     * Defaults to "1", the partial option listed in this comment.
     */
    public String m_strChangeType = "1";//"0"全部、"1"部分
    /**
     * Defaults to "0" even though m_strChangeType defaults to partial, so a caller choosing
     * partial must also set this field.
     */
    public String m_strChangeUnit = "0";//"0"全部、"1"金額、"2"單位數
    /**
     * The three flags default to "N", so they stay "N" unless a caller sets them.
     */
    public String m_strShortTerm = "N";//"風險告知書"
    public String m_strContractFlag = "N";//"風險告知書"
    public String m_strRiskFlag = "N";//"風險屬性"
    /**
     * The three index fields start at -1, which is below any zero-based list position.
     */
    public int m_iFundClassIndex = -1;
    public int m_iAccountIndex = -1;
    public int m_iInFundIndex = -1;
    
}
