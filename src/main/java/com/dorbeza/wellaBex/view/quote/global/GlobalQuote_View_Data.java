/*
 * Holds one global quote entry: service id, symbol id, display name and an int image reference,
 * with a MemoryData slot that the constructor leaves null.
 */
package com.dorbeza.wellaBex.view.quote.global;

import com.midero.aBkManager.symbol.MemoryData;

public class GlobalQuote_View_Data
{
	public int m_iServiceID = 0;
	public String m_strSymbolID = null;
	public int m_symbolImage = 0;
	public String m_symbolName = null;
	public MemoryData m_memory = null;

	public GlobalQuote_View_Data(int symbolImage, int serviceID, String strSymbolID, String symbolName, String shortName)
	{
		m_iServiceID = serviceID;
		m_strSymbolID = strSymbolID;
		m_symbolImage = symbolImage;
		m_symbolName = symbolName;
		m_memory = null;
	}
}
