/*
 * Tracks whether one symbol's dividend data has been requested or received, and holds the received
 * map keyed by date. The constructor runs ResetStatus, which leaves status 0 only for TWSE symbols
 * that are not indexes. Every other symbol starts at 2, so a request goes out for it only through
 * the trade-date-0 path in RequestDividend. RequestDividend queues a RequestDividendInfo on the
 * shared RequestQueue from status 0 or 3, or parks at 3 when the trade date is 0, and
 * UpdateTradeDate retries from 3. RecoveryDividend stores the reply map and marks status 2, and
 * IsExistTheDate looks dates up in that map.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.ItemUnit;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoveryDividendInfo;
import com.midero.aBkManager.request.RequestDividendInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.util.HashMap;

//====================================================================================================================================================
// 配息資料
//====================================================================================================================================================
public class DividendData
{
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// 變數宣告區
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	private String m_strSymbolID = null;
	private byte m_byServiceID = 0;
	private boolean m_bIsIndex = false;
	
    /**
     * Starts nonzero, so RequestDividend queues a request with this value unless UpdateTradeDate
     * has set another one first; only a date of 0 defers the request to status 3.
     */
    private int m_iTradeDate = 20050101;                    // 交易日期
    /**
     * Set only by RecoveryDividend and null until then, which IsExistTheDate reports as no date
     * present.
     */
    private HashMap<Integer,ItemUnit> m_mapDataMap = null;
	
	private int m_Status = 0;                               // 狀態值: 0=未請求, 1=已請求, 3=未請求(Tradedat=0), 2=已接收完資料
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// 建構/解構函式區
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	public DividendData(byte byServiceID, String strSymbolID, boolean bIsIndex) 
	{
		m_byServiceID = byServiceID;
		m_strSymbolID = strSymbolID;
		m_bIsIndex = bIsIndex;

		// ResetStatus reads the service ID and index flag, so both must be assigned before this
		// call.
		ResetStatus();
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// 方法區
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	public boolean IsExistTheDate(int iDate)
	{
		// Takes the same lock RecoveryDividend uses to replace the map, so a lookup never
		// straddles a replacement.
		synchronized(this) {
			if(m_mapDataMap == null)
				return false;
			
			Integer key = new Integer(iDate);
			if (m_mapDataMap.containsKey(key) == true)
				return true;
			else return false;
		}
	}
	
	public boolean RecoveryDividend(RecoveryDividendInfo dividendinfo)
	{
		synchronized(this)
        {
			// Set whatever the current state is, so a reply also ends a pending (1) or deferred
			// (3) request.
			m_Status = 2;
            // The reply's map object itself is kept, not a copy.
            m_mapDataMap = dividendinfo.m_mapDataMap;
            return true;
        }
	}
	
	public void RequestDividend()
	{
		synchronized(this)
		{
			if(m_iTradeDate == 0)
			{
				// 尚無交易日期，待 UpdateTradeDate 更新後再請求
				m_Status = 3;
			}
			else
			{
				// Only status 0 or 3 queues a request. Statuses 1 and 2 return without queuing, so
				// repeated calls never add a second request.
				if (m_Status == 0 || m_Status == 3)
				{
			    	RequestDividendInfo div_info = new RequestDividendInfo(BaseInfo.INFO_DIVIDEND_REQUEST);	// 配息資料請求
			    	m_Status = 1;
			    	div_info.m_byServiceID = m_byServiceID;
			    	div_info.m_strSymbolID = m_strSymbolID;
			    	div_info.m_Tradedate = m_iTradeDate;
			    	RequestQueue.getInstance().AddInfo(div_info);
				}
			}
		}
	}
	
	public boolean IsDataReady()
	{
		return (m_Status ==2) ? true : false;
	}
	
    public boolean IsDataNotReady()
    {
        // True only for status 0; statuses 1 and 3 count as neither ready nor not-ready.
        return (m_Status == 0) ? true : false;
    }
	
	public void ResetStatus()
	{
		m_Status = 0;
		
		// 只有服務編號 16 需要請求配息資料
		if (m_byServiceID != aBkDefine.SERV_TWSE)
			m_Status = 2;
		
		// Index symbols and non-TWSE services start at 2, so RequestDividend queues nothing for
		// them while the trade date is nonzero.
		if (m_bIsIndex == true)
			m_Status = 2;	//指數不做分
	}
	
	public boolean bIsIndexSymbol()
	{
		return m_bIsIndex;
	}
	
	public void UpdateTradeDate(int iDate)
	{
		m_iTradeDate = iDate;
		
		// Not locked; a deferred request is re-sent with the new date, and it is deferred again if
		// that date is also 0.
		if(m_Status == 3)
			RequestDividend();
	}
}
