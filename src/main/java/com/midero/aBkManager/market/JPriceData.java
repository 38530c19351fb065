/*
 * Tracks whether the jump-price table for one service is available. Status 0 means not yet
 * requested, 1 means a request is queued, and 2 means ready. RequestJPrice queues a single request
 * from status 0. RecoveryJPrice stores the returned group set and marks it ready.
 */
package com.midero.aBkManager.market;

import com.midero.aBkManager.aBkDefine;
import com.midero.aBkManager.request.BaseInfo;
import com.midero.aBkManager.request.JPriceInfo;
import com.midero.aBkManager.request.RequestQueue;



public class JPriceData
{
	private byte		m_byServiceID	= 0 ;
	private int			m_Status		= 0 ;
	private JPriceGroupSet			m_Data		= null;

	public JPriceData(byte byServiceID)
	{
		m_byServiceID = byServiceID ;
		ResetStatus() ;
	}

	public void ResetStatus()
	{
		m_Status = 0 ;

		// These services keep status 0 so the jump prices get requested
		if		(m_byServiceID == aBkDefine.SERV_TWSE)
		{
		}
		else if	(m_byServiceID == aBkDefine.SERV_EMER)
		{
		}
		else if (m_byServiceID == aBkDefine.SERV_FUSA)
		{
		}
		else if (m_byServiceID == aBkDefine.SERV_TWOP)
		{
		}
		else if (m_byServiceID == aBkDefine.SERV_SPFU)
		{
		}
		else
		{
			// Every other service is treated as ready at once, so RequestJPrice never queues a
			// request for it.
			m_Status = 2;
		}
	}

	public boolean RecoveryJPrice(JPriceInfo info)
	{

		// Locks on the same monitor as RequestJPrice, so a queued request and its result cannot
		// interleave.
		synchronized(this)
		{
			m_Status = 2 ;
			m_Data   = info.m_JPGroupSet;
		}
		return true;
	}

	public void RequestJPrice()
	{
		synchronized(this)
		{
			if(m_Status == 0 )
			{

				JPriceInfo info = new JPriceInfo(BaseInfo.INFO_JPRICE_REQUEST) ;
				// Set before queuing, so a repeated call sees status 1 and does not enqueue a
				// second request.
				m_Status = 1;
				info.m_byServiceID = m_byServiceID;
				info.m_strSymbolID = "";
				RequestQueue.getInstance().AddInfo(info) ;
			}
		}
	}

	public boolean IsDataReady()
	{
		return m_Status == 2 ;
	}
	public boolean IsDataNotReady()
	{
		return m_Status == 0;
	}

	public JPriceGroupSet GetJPriceGroupSet()
	{
		// Null until RecoveryJPrice has run.
		return m_Data;
	}
}
