/*
 * A market status snapshot holding the status code, a simulated-match flag and its state, the
 * trade date, two flags and a retry counter.
 */
package com.midero.aBkManager.dataobj;

public class MarketStatusObj
{
    /**
     * Stays at -1 until the four-argument constructor or a caller assigns a status.
     */
    public byte m_byMarketStatus = -1;
    public boolean m_bSimMatch = false;
    public byte m_bySimMatchStatus = 0;
    public int m_iTradeDate = 0;
    public boolean m_bIs89 = false;
    public boolean m_bIs8D = false;
    public int m_iRetryClearCnt = 0;
    
    public MarketStatusObj()
    {
    }

    /**
     * Leaves both flags false and the retry counter at zero.
     */
    public MarketStatusObj(byte byStatus, byte bySimMatchStatus, boolean bSimMatch, int iTradeDate)
    {
    	m_byMarketStatus = byStatus;
    	m_bySimMatchStatus = bySimMatchStatus;
    	m_bSimMatch = bSimMatch;
    	m_iTradeDate = iTradeDate;
    }
}
