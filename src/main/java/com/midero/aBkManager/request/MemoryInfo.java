/*
 * Quote request that lists the item numbers to fetch. They are added one at a time through
 * AddItemNo and read back by position.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class MemoryInfo extends BaseInfo
{
	public ArrayList<Integer> m_alItemNo = null;
	{  m_alItemNo = new ArrayList<Integer>( ); }
	
	public int 		m_iBKUse	= 0;
	public String 	m_strNearID = null;
	
	public MemoryInfo( int iType )
	{
		super(iType);
	}
	
	public void AddItemNo( int iNo )
	{
		m_alItemNo.add( iNo );
	}
	
	public int ItemSize( ) { return m_alItemNo == null ? 0 : m_alItemNo.size(); }
	/**
	 * An index outside 0..ItemSize()-1 throws from ArrayList.get.
	 */
	public int ItemAt( int iIndex ) { return m_alItemNo.get( iIndex ).intValue(); }
}
