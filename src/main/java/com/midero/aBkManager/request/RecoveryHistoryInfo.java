/*
 * History reply that carries a history type, a record count and a record size. Its item list stays
 * null until filled.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.ItemUnit;

import java.util.ArrayList;

public class RecoveryHistoryInfo extends BaseInfo
{
	public int 					m_ihistoryType 	= 0;
	public ArrayList<ItemUnit> 	m_alItemArray 	= null;
	{  m_alItemArray = null; }
	
	public int m_iRecordCount 	= 0;
	public int m_iRecordSize	= 0;
	
	public RecoveryHistoryInfo( int iType )
	{
		super(iType);
	}
}
