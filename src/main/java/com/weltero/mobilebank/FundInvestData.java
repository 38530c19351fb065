/*
 * Holds the inputs of a fund investment transaction on top of TranDataBase. Every string starts
 * non-null and callers fill the public fields.
 */
package com.weltero.mobilebank;

import com.weltero.mobilebank.DataModel.TranDataBase;

public class FundInvestData extends TranDataBase
{
	/**
	 * Defaults to "1", unlike FundChangeData and FundRedeemData, which default this field to "".
	 */
	public String m_strDelayCode = "1";
	public int m_iAcntIndex = -1;
    public String m_strAcnt = "";
    public String m_strBizType = "";
    public String m_strFundClass = "";
    public String m_strFundType = "";
    public String m_strFundCode = "";
    public String m_strFundCodeDetail = "";
    public String m_strFundPayMethod = "";
    public String m_strFundPayAmt = "";
    public String m_strFundCurrencyId = "";
    public String m_strAgentNo = "";//線上業務員
    /**
     * The four flags default to "N". m_strREMUN stays "" until a caller sets it.
     */
    public String m_strChain = "N";//"持續推廣"
    public String m_strHighMark = "N";//"高檔酬佣"
    public String m_strContractFlag = "N";//"風險告知書"
    public String m_strRiskFlag = "N";//"風險屬性"
    public String m_strREMUN = "";

}
