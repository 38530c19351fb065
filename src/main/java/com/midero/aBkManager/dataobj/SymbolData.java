/*
 * Holds 84 ItemUnit slots for a symbol, each created up front so no slot is ever null.
 */
package com.midero.aBkManager.dataobj;

public class SymbolData
{
    public ItemUnit []m_itemData = null;
    
    public SymbolData()
    {
        m_itemData = new ItemUnit[84];
        for (int iIdx=0; iIdx<84; iIdx++)
        {
            m_itemData[iIdx] = new ItemUnit();
        }
    }
}
