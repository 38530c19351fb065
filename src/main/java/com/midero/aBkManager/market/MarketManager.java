/*
 * Keeps one registry of Market objects, with a slot for each service byte, and passes bulk
 * operations to every slot filled so far. Init must run before getInstance returns anything but
 * null, and UnInit drops the instance. GetMarket creates a service's Market on its first lookup,
 * so ResetStatus, ReSubscribe, DisplayRegTable and ChangeMinute reach only services already looked
 * up. The client-to-server time difference lives in a static field shared by every instance.
 */
package com.midero.aBkManager.market;

import com.midero.aBkManager.request.BaseInfo;

import java.util.ArrayList;

public class MarketManager
{
	/**
	 * 256 slots give each byte value from 0 to 255 its own entry.
	 */
	private static final int	SERVICE_MAX			= 256;
	private static MarketManager m_instance		    = null;

	
	private static long m_TimeDiffer = 0; //客戶端與伺服器端時間差
	
	public static MarketManager getInstance( ) { return m_instance; }
	private Market 		m_arMarket[]			= null;
	
	public MarketManager()
	{
		m_arMarket			= new Market[SERVICE_MAX];
		for( int i = 0; i < SERVICE_MAX; i++)
			m_arMarket[i]   = null;
	}
	
	public static void Init( ) { if( m_instance == null ) m_instance = new MarketManager( ); }
	public static void UnInit( ) {
		if( m_instance != null )
			m_instance = null;
	}
	
	////////////////////////////////////////////////////////////////////////////
	public Market GetMarket( byte byService )
	{
		Market market = null;
		// Masking with 0xFF turns a negative byte into 0..255, so byte -1 becomes index 255
		// instead of the out-of-range -1.
		int nIndex = byService & 0xFF;
		if( m_arMarket[nIndex] != null )
			market = m_arMarket[nIndex];
		else
		{
			// service 122 is handled by the EMBR market
			if( byService == 122 )
			{
				// The first lookup fixes the subclass for that slot, and every later lookup
				// returns the cached object.
				market = new EMBRMarket( byService );
				m_arMarket[nIndex] = market;
				 
			}
			
			else
			{
				market = new Market( byService );
				m_arMarket[nIndex] = market;
			}
		}
		
		return market;
	}
	
	////////////////////////////////////////////////////////////////////////////
	public void ResetStatus( )
	{
		for( int i = 0; i < SERVICE_MAX; i++)
		{
			if( m_arMarket[i] != null )
				m_arMarket[i].ResetStatus( );
		}
	}
	public void ReSubscribe( )
	{
		for( int i = 0; i < SERVICE_MAX; i++)
		{
			if( m_arMarket[i] != null )
				m_arMarket[i].ReSubscribe( );
		}
	}
	public void DisplayRegTable( )
	{
		for( int i = 0; i < SERVICE_MAX; i++)
		{
			if( m_arMarket[i] != null )
				m_arMarket[i].DisplayRegTable( );
		}
	}
	public BaseInfo[] ChangeMinute( )
	{
		// Merges each created market's minute results into one array. A market that returns null
		// adds nothing, and with no results at all the caller gets an empty array, not null.
		ArrayList<BaseInfo> alBaseInfo = new ArrayList<BaseInfo>();
		for( int i = 0; i < SERVICE_MAX; i++)
		{
			if( m_arMarket[i] != null )
			{
				BaseInfo[] tempArray = m_arMarket[i].ChangeMinute( );
				if( tempArray != null )
				{
					for( int j = 0; j < tempArray.length; j ++)
						alBaseInfo.add( tempArray[j] );
				}
			}
		}
		
		BaseInfo[] retArray = new BaseInfo[alBaseInfo.size() ];
		alBaseInfo.toArray( retArray );
		return retArray;
	}

	public static long getTimeDiffer() {
		return m_TimeDiffer;
	}

	/**
	 * This is an instance method but it writes the static field, so the value is shared by every
	 * instance.
	 */
	public void setTimeDiffer(long TimeDiffer) {
		MarketManager.m_TimeDiffer = TimeDiffer;
	}
}
