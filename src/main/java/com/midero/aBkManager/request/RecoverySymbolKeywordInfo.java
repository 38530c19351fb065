/*
 * Keyword symbol search reply that pairs the keyword with a symbol list starting empty rather than
 * null.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

public class RecoverySymbolKeywordInfo extends BaseInfo
{
	public  String  					m_strKeyword      		= null;
	public  ArrayList<SymbolObj>		m_symbolArray 			= null;
	{ m_symbolArray = new ArrayList<SymbolObj>(); }
	
	public RecoverySymbolKeywordInfo( int iType )
	{
		super(iType);
	}
}
