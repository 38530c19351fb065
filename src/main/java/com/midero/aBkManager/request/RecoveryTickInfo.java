/*
 * Tick reply carrying a record count, a record size and a trade date. Its item list stays null
 * until assigned.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.ItemUnit;

import java.util.ArrayList;

public class RecoveryTickInfo extends BaseInfo
{
	public  ArrayList<ItemUnit>	m_alItemArray   	= null;         
	{  m_alItemArray = null; }
	public int 			m_iRecordCount				= 0;
	public int 			m_iTradeDate 				= 0;
	public int 			m_iRecordSize				= 0;

	public RecoveryTickInfo( int iType )
	{
		super( iType );
	}
}
