/*
 * Dividend reply whose map of item units, keyed by integer, stays null until a reader assigns one.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.ItemUnit;

import java.util.HashMap;

public class RecoveryDividendInfo extends BaseInfo
{
	public HashMap<Integer,ItemUnit> m_mapDataMap = null;
	{ m_mapDataMap = null; }
	
	public RecoveryDividendInfo( int iType )
	{
		super(iType);
	}
}
