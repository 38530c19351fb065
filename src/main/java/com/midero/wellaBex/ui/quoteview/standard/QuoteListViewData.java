/*
 * Holds one quote-list row: a service ID and symbol ID that key the FGManager data lookup, a
 * display name, and a memory snapshot that the list adapters refill each time the row is drawn.
 */
package com.midero.wellaBex.ui.quoteview.standard;

import com.midero.aBkManager.symbol.MemoryData;

public class QuoteListViewData {
	public int 			m_iServiceID;
	public String 		m_strSymbolID;
	public String 		m_symbolName;
	public MemoryData 	m_memory;					// data for display
	
	public QuoteListViewData()
	{
		m_iServiceID = 0;
		m_strSymbolID = null;
		m_symbolName = null;
		m_memory = null;
	}
	
	public QuoteListViewData(int iServiceID, String strSymbolID, String symbolName, String shortName)
	{
		m_iServiceID = iServiceID;
		m_strSymbolID = strSymbolID;
		m_symbolName = symbolName;
		m_memory = null;
	}
	
}
