/*
 * One data item: a numeric value with its valid flag, decimal count, attribute, sequence number
 * and an optional string.
 */
package com.midero.aBkManager.dataobj;

public class ItemUnit
{
	public int m_iSeq = 0;
    public double m_dValue = 0.0;   //itemValue
    public boolean m_bIsValid = false;
    public byte m_byDecimal = 0;
    public int m_iAttr = 0;
    public String m_strData = null;
    
    public ItemUnit()
    {
    }
    
    public ItemUnit(int iSeq, double dValue, boolean bIsValid, byte byDecimal, int iAttr, String strData)
    {
    	m_iSeq = iSeq;
    	m_dValue = dValue;
    	m_bIsValid = bIsValid;
    	m_byDecimal = byDecimal;
    	m_iAttr = iAttr;
        m_strData = strData;
    }
    
    /**
     * Copies each field, but the string reference is shared rather than duplicated. A null source
     * throws NullPointerException.
     */
    public ItemUnit(ItemUnit iuSource)
    {
    	m_iSeq = iuSource.m_iSeq;
    	m_dValue = iuSource.m_dValue;
    	m_bIsValid = iuSource.m_bIsValid;
    	m_byDecimal = iuSource.m_byDecimal;
    	m_iAttr = iuSource.m_iAttr;
        m_strData = iuSource.m_strData;
    }
    
    /**
     * Does the same field copy as the copy constructor, but into this existing instance, so every
     * holder of this reference sees the new values.
     */
    public void update(ItemUnit iuSource)
    {
    	m_iSeq = iuSource.m_iSeq;
    	m_dValue = iuSource.m_dValue;
    	m_bIsValid = iuSource.m_bIsValid;
    	m_byDecimal = iuSource.m_byDecimal;
    	m_iAttr = iuSource.m_iAttr;
        m_strData = iuSource.m_strData;
    }
}
