/*
 * Hot-rank symbol name request keyed by a group number. Its symbol list is null until assigned.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

public class RequestHotRankSymbolNameRequest extends BaseInfo 
{
	public int m_iGroupKey       = 0;
	public ArrayList<SymbolObj> m_symbolArray = null;
	{ m_symbolArray = null; }
	
	public RequestHotRankSymbolNameRequest( int iType )
	{
		super( iType );
	}
}
