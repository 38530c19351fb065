/*
 * Minute-data reply with an item array that is null until set, plus its record count and trade
 * date.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.ItemUnit;

public class RecoveryMinInfo extends BaseInfo
{
	public ItemUnit []	m_ItemArray   = null;      
	{	m_ItemArray   = null; }
	public int 			m_iRecordCount	= 0;
	public int 			m_iTradeDate 	= 0;

	public RecoveryMinInfo( int iType )
	{
		super( iType );
	}
}
