/*
 * Holds one decision-selection row for a symbol as strings plus a MemoryData reference; every
 * string starts empty rather than null, and m_memory starts null until a caller sets it.
 */
package com.midero.wellaBex.HttpRequester.item;

import com.midero.aBkManager.symbol.MemoryData;

public class DecisionSelectItem
{
	public String  m_symbolid;
	public String  m_trendShort;
	public String  m_trendMiddle;
	public String  m_trendLong;
	public String  m_status;
	public String  m_days;
	public String  m_buyCost;
	public String  m_last;
	public String  m_fsconvert;

  	public MemoryData m_memory;
	

	public DecisionSelectItem()
	{
		m_symbolid = "";
		m_trendShort = "";
		m_trendMiddle = "";
		m_trendLong = "";
		m_status = "";
		m_days = "";
		m_buyCost = "";
		m_last = "";
		m_fsconvert = "";
		
		m_memory=null;
	}
}
