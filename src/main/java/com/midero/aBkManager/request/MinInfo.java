/*
 * Minute-data request that names a trade date and says whether the symbol is an index.
 */
package com.midero.aBkManager.request;

public class MinInfo extends BaseInfo 
{
	

	public MinInfo( int iType )
	{
		super( iType );
	}
	
	public int 		m_iTradeDate 	= 0;
	public boolean 	m_bIsIndex 		= false;
}
