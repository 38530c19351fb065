/*
 * History request with a history type and a list of integer items that starts empty.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

public class RequestHistoryInfo extends BaseInfo
{
	public int 	m_iHistoryType 			= 0;
	public ArrayList<Integer> m_itemArray	= null;
	{  m_itemArray = new ArrayList<Integer>( ); }
	

	
	public RequestHistoryInfo( int iType )
	{
		super(iType);
		
		

	}
}
