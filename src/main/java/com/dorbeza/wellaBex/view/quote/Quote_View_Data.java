/*
 * Holds one quote entry: service id, symbol id and display name, with a MemoryData slot that both
 * constructors leave null; all fields are public and set directly.
 */
package com.dorbeza.wellaBex.view.quote;

import com.midero.aBkManager.symbol.MemoryData;

public class Quote_View_Data
{
	public int m_iServiceID = 0;
	public String m_strSymbolID = null;
	public String m_symbolName = null;
	public MemoryData m_memory = null;
	
	public Quote_View_Data()
	{
		
	}

	public Quote_View_Data(int serviceID, String strSymbolID, String symbolName, String shortName)
	{
		m_iServiceID = serviceID;
		m_strSymbolID = strSymbolID;
		m_symbolName = symbolName;
		m_memory = null;
	}
}
