/*
 * Holds trading sections as parallel open and close time arrays. Both constructors copy into new
 * arrays, so later edits to the source do not reach this object.
 */
package com.midero.aBkManager.dataobj;

public class ServiceSectionTime
{
    public int m_iSectionCount = 0;
    public int[] m_iOpenTime = null;
    public int[] m_iCloseTime = null; 
    
    public ServiceSectionTime()
    {
    }

    /**
     * Copies only the first iSectionCount entries, so each source array needs at least that many
     * entries. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public ServiceSectionTime(int iSectionCount, int[] arOpenTime, int[] arCloseTime)
    {
    	m_iSectionCount = iSectionCount;
    	m_iOpenTime = new int[m_iSectionCount];
    	m_iCloseTime = new int[m_iSectionCount];
    	for (int iIndex=0; iIndex < m_iSectionCount; iIndex++)
    	{
    		m_iOpenTime[iIndex] = arOpenTime[iIndex];
    		m_iCloseTime[iIndex] = arCloseTime[iIndex];
    	}
    }

    public ServiceSectionTime(ServiceSectionTime time)
    {
    	// A null source leaves the count at zero and both arrays null.
    	if (time==null)
    		return;
    	
    	m_iSectionCount = time.m_iSectionCount;
    	m_iOpenTime = new int[m_iSectionCount];
    	m_iCloseTime = new int[m_iSectionCount];
    	for (int iIndex=0; iIndex < m_iSectionCount; iIndex++)
    	{
    		m_iOpenTime[iIndex] = time.m_iOpenTime[iIndex];
    		m_iCloseTime[iIndex] = time.m_iCloseTime[iIndex];
    	}
    }
}
