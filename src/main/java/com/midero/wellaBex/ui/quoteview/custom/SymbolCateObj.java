/*
 * Stores one list entry: a service ID, the symbol ID used as a search key, and a display name. The
 * no-argument form leaves both strings null and the ID 0.
 */
package com.midero.wellaBex.ui.quoteview.custom;

public class SymbolCateObj {
	public int m_iServiceID;
	public String m_strSymbolID = null;
	public String m_strSymbolName = null;

	public SymbolCateObj() {
		this.m_strSymbolID = null;
		this.m_strSymbolName = null;
		this.m_iServiceID = 0;
	}

	public SymbolCateObj(int ServiceID, String SymbolID, String SymbolName) {
		this.m_iServiceID = ServiceID;
		this.m_strSymbolID = SymbolID;
		this.m_strSymbolName = SymbolName;
	}
}
