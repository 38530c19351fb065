/*
 * Holds a new ItemUnit whose validity, decimal, value, attribute and sequence fields are copied
 * from the argument, so later edits to the source leave it unchanged.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.ItemUnit;

class ItemUnitObj
{
    public ItemUnit m_ItemUnit = null;

    public ItemUnitObj(ItemUnit item)
    {
        m_ItemUnit = new ItemUnit();
        m_ItemUnit.m_bIsValid = item.m_bIsValid;
        m_ItemUnit.m_byDecimal = item.m_byDecimal;
        m_ItemUnit.m_dValue = item.m_dValue;
        m_ItemUnit.m_iAttr = item.m_iAttr;
        m_ItemUnit.m_iSeq = item.m_iSeq;
    }
}
