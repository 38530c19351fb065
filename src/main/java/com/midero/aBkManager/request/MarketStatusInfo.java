/*
 * Market status record that builds its own MarketStatusObj in the constructor. m_iBKUse starts at
 * -1 rather than 0.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.MarketStatusObj;

public class MarketStatusInfo extends BaseInfo
{
	public  MarketStatusObj m_StatusObj   = null;
	public	int			  	m_iBKUse = -1;

	public MarketStatusInfo( int iType )
	{
		super(iType);

		m_StatusObj = new MarketStatusObj( );
	}
}
