/*
 * Sizes an ItemUnit array to the given count and leaves every slot null for the caller to fill. A
 * negative count throws NegativeArraySizeException.
 */
package com.midero.aBkManager.dataobj;

public class DataObject
{
    public ItemUnit []m_data = null;
    public int m_iItemCnt = 0;
    
    public DataObject(int iCount)
    {
        m_iItemCnt = iCount;
        m_data = new ItemUnit[m_iItemCnt];
    }
}
