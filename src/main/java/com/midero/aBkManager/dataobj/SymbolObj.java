/*
 * Identifies a symbol by ID, name and service ID. The no-argument form leaves the ID and name null
 * and the service ID zero.
 */
package com.midero.aBkManager.dataobj;

public class SymbolObj
{
    public String m_strSymbolID = null;
    public String m_strSymbolName = null;
    public byte m_byServiceID = 0;
    
    public SymbolObj()
    {
    }

    public SymbolObj(String strSymbolID, String strSymbolName, byte byServiceID)
    {
    	m_strSymbolID = strSymbolID;
    	m_strSymbolName = strSymbolName;
    	m_byServiceID = byServiceID;
    }
}
