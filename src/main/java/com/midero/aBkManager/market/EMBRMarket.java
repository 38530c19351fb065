/*
 * Keeps a broker-ID-to-name table for this market and uses it to name the brokers listed on a
 * symbol. SetBrokerInfo fills the table and marks it ready (status 2). GetBroker answers only
 * while the table is ready. A pre-open clear empties the table and drops the status back to 0,
 * which IsRequestBroker reports as needing a new broker list.
 */
package com.midero.aBkManager.market;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.dataobj.BrokerObject;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.MemoryData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;


public class EMBRMarket extends Market
{
	private Hashtable<String , String>  m_htBroker = null ;
	/**
	 * Status 0 means the table is empty and should be requested; 2 means SetBrokerInfo has filled
	 * it.
	 */
	private int	m_iBrokerStatus = 0;
	
	public EMBRMarket(byte byServiceID)
	{
		super(byServiceID) ;
		m_htBroker = new Hashtable<String , String> ()  ;
		m_iBrokerStatus = 0 ;
	}

	@Override
	public void SetBrokerInfo(SymbolObj[] SymbolArray)
	{
		if(m_htBroker != null)
		{
			m_htBroker.clear() ;
		}
		for(int i = 0 ; i < SymbolArray.length ; i ++)
		{
			final SymbolObj obj = SymbolArray[i] ;
			
			// IDs of six characters or fewer carry no broker part and are skipped; for "XXXXXX9A"
			// the key becomes "9A".
			if(obj.m_strSymbolID.length()>6)
			{
				final String strBrokerID = obj.m_strSymbolID.substring(6) ;
				
				m_htBroker.put(strBrokerID,obj.m_strSymbolName)	;
			}
		}
		// Marked ready even when no entry qualified, so an empty table still counts as loaded.
		m_iBrokerStatus = 2 ;
	}
	
	@Override
	public BrokerObject[] GetBroker(String strSymID)
	{
		BrokerObject[] dataArray = null ;
		// Returns null until the table is loaded, and also when the symbol has no data.
		if(m_iBrokerStatus == 2)
		{
			MemoryData data = GetData(strSymID) ;
			
			if(data != null)
			{
				String strBrokerID = data.getStringValue(aBkDefine.ITEMNO_CONTRIBUTOR_LOCAL_NAME);
				
				ArrayList<BrokerObject>  BrokerArray = new ArrayList<BrokerObject> () ;
				// A missing item is read as an empty list, giving an empty array; StringTokenizer
				// skips empty fields, so "1,,2" yields two brokers.
				StringTokenizer stBroker = new StringTokenizer(strBrokerID != null ? strBrokerID : "" , ",") ;
				String strName = null ;
				
				while(stBroker.hasMoreElements())
				{
					String strID =stBroker.nextToken() ;
					strName = null ;
					// IDs unknown to the table still produce an entry, with a null name.
					if(m_htBroker.containsKey(strID))
					{
						strName = m_htBroker.get(strID) ;
					}
					BrokerObject obj = new BrokerObject(strID,strName) ;
					BrokerArray.add(obj) ;
				}
				dataArray = new BrokerObject[BrokerArray.size()] ;
				BrokerArray.toArray(dataArray) ;
				return dataArray ;
			}
		}
		return dataArray ;
	}
	public boolean IsRequestBroker()
	{
		return m_iBrokerStatus == 0 ;
	}
	
	@Override
	protected void ClearSymbolData(String strCommodityID, boolean bIsPreOpen, Market.SymbolClearListener symbolClearListener)
	{
		super.ClearSymbolData(strCommodityID, bIsPreOpen, symbolClearListener) ;
		// Only a pre-open clear resets the broker table.
		if(bIsPreOpen)
		{
			m_htBroker.clear() ;
			m_iBrokerStatus = 0 ;
		}
	}
}
