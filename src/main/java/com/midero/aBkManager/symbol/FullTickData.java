/*
 * Caches the trade dates that have full tick data for one symbol, and fetches them only when first
 * asked. GetFullTickTradeDate returns the list only at status 2. Otherwise it calls
 * RequestFullTickTradeDate, which queues one request and moves status from 0 to 1, and then
 * returns null. RecoveryFullTickTradeDate refills the list from the reply, sorts it newest first
 * and sets status 2. ResetStatus returns status to 0, so the next get sends a fresh request while
 * the old list stays in place.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.RecoveryFullTickTradeDateInfo;
import com.midero.aBkManager.request.RequestQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//====================================================================================================================================================
//完整分時資料
//====================================================================================================================================================
public class FullTickData
{
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// 變數宣告區
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	private String m_strSymbolID = null;
	private byte m_byServiceID = 0;
	
	// Status
	private int m_TradeDateStatus = 0;                          // 交易日期狀態
	
	// Trade date
	private ArrayList<Integer> m_FullTickTradeDateArrayList = null;	// 完整分時資料的交易日期
	
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// 建構/解構函式區
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	public FullTickData(byte byServiceID, String strSymbolID, boolean bIsIndex) 
	{
		m_byServiceID = byServiceID;
		m_strSymbolID = strSymbolID;
		
		// Created once and reused: RecoveryFullTickTradeDate clears and refills this same
		// instance, so a list already handed out by GetFullTickTradeDate changes with later
		// replies.
		m_FullTickTradeDateArrayList = new ArrayList<Integer>();
	}

	//----------------------------------------------------------------------------------------------------------------------------------------------------
	// 方法區
	//----------------------------------------------------------------------------------------------------------------------------------------------------
	public boolean RecoveryFullTickTradeDate(RecoveryFullTickTradeDateInfo recoveryFullTickTradeDateInfo)
	{
		synchronized(this)
		{
			m_FullTickTradeDateArrayList.clear();
			
			// A null array leaves the list empty but still sets status 2, so callers get an empty
			// list and no new request until ResetStatus.
			if(recoveryFullTickTradeDateInfo.m_TradeDate != null)
            {
            	for(int i = 0; i < recoveryFullTickTradeDateInfo.m_TradeDate.length; i++)
				{
            		// Appends to the list, emptied above.
            		m_FullTickTradeDateArrayList.add(new Integer(recoveryFullTickTradeDateInfo.m_TradeDate[i]));
				}
            	
            	// Sorts with myComparator, largest first; e.g. {3, 9, 5} becomes [9, 5, 3].
            	Collections.sort(m_FullTickTradeDateArrayList, new myComparator());
            }
			m_TradeDateStatus = 2;
			return true;
		}
	}
	
	private void RequestFullTickTradeDate()
	{
		synchronized(this)
		{
			// At status 1 or 2 nothing is queued, so repeated gets while waiting send at most one
			// request.
			if(m_TradeDateStatus == 0)
			{
				m_TradeDateStatus = 1;
				
				BaseInfo baseInfo = new BaseInfo(BaseInfo.INFO_FULLTICK_TRADEDATE_REQUEST);	// 完整分時交易日期請求
				baseInfo.m_byServiceID= m_byServiceID;
				baseInfo.m_strSymbolID = m_strSymbolID;
				RequestQueue.getInstance().AddInfo(baseInfo);
			}
		}
	}
	
	public ArrayList<Integer> GetFullTickTradeDate()
	{
		synchronized(this)
		{
		if(m_TradeDateStatus != 2)
		{
			RequestFullTickTradeDate();
			// Null means not ready yet; callers must ask again after the reply arrives.
			return null;
		}
		else
		{
			return m_FullTickTradeDateArrayList;
		}
		}
	}
	
	class myComparator implements Comparator<Integer> { 
	      @Override 
	      public int compare(Integer o1, Integer o2) { 
	      // Returns 1 when o1 is smaller, which reverses natural order; e.g. compare(3, 9) is 1,
	      // so 9 sorts before 3. Equal values compare by intValue and give 0.
	      return (o1.intValue() == o2.intValue()) ? 0 : (o1 < o2 ? 1 : -1);  // 反向排序
	      }
	   }
	
	public void ResetStatus()
	{
		// Keeps the current list but makes GetFullTickTradeDate return null and request again.
		m_TradeDateStatus = 0;
	}
}
