/*
 * Category symbol reply that collects symbols in a list created empty for each instance.
 */
package com.midero.aBkManager.request;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

public class RecoverySymbolCateInfo extends BaseInfo
{
	public  String  				m_strKeyword      		= null;
	public	int						m_iType					= 0;
	public  ArrayList<SymbolObj>	m_symbolArray 			= null;
	{ m_symbolArray = new ArrayList<SymbolObj>(); }
	
	public RecoverySymbolCateInfo( int iType )
	{
		super(iType);
	}
	
	public SymbolObj[] getSymbolArray( )
	{
		// Copies into a new array sized to the list, so an empty list gives an empty array rather
		// than null.
		SymbolObj[] arRet = new SymbolObj[m_symbolArray.size( )];
		m_symbolArray.toArray( arRet );
		return arRet;
	}
}
