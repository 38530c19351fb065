/*
 * Holds a fixed row of seven ItemUnit slots, each created up front with decimal 2 and attribute 8.
 * Callers read and write the slots by index, and every setter marks its slot valid.
 */
package com.midero.aBkManager.dataobj;

public class HistoryObject
{
    private static final int ITEM_COUNT = 7;
    
    public ItemUnit []m_data= null;

    public HistoryObject()
    {
        m_data = new ItemUnit[ITEM_COUNT];
        for (int iIdx=0; iIdx<ITEM_COUNT; iIdx++)
        {
        	m_data[iIdx] = new ItemUnit();
        	m_data[iIdx].m_byDecimal = 2;  //default
        	m_data[iIdx].m_iAttr = 8; //default
        }
    }

    /**
     * The index must be 0 to 6, or an ArrayIndexOutOfBoundsException is thrown. The same holds for
     * the other methods.
     */
    public ItemUnit GetItemByNdx(int iNdx)
    {
        return m_data[iNdx];
    }

    public double GetValueByNdx(int iNdx)
    {
        return m_data[iNdx].m_dValue;
    }

    /**
     * Sets only the value and the valid flag. The decimal, attribute and sequence keep whatever
     * they held before.
     */
    public void SetValueByNdx(int iNdx, double dValue)
    {
        m_data[iNdx].m_bIsValid = true;
        m_data[iNdx].m_dValue = dValue;
    }
    
    /**
     * Overwrites every field except the string and marks the slot valid.
     */
    public void SetValueByNdx(int iNdx, double dValue, 
    		byte byDecimal, int iAttr, int iSeq)
    {
        m_data[iNdx].m_bIsValid = true;
        m_data[iNdx].m_dValue = dValue;
        m_data[iNdx].m_byDecimal = byDecimal; 
        m_data[iNdx].m_iAttr = iAttr; 
        m_data[iNdx].m_iSeq = iSeq; 
    }


}
