/*
 * Pairs a broker ID with a name, both public and freely reassignable.
 */
package com.midero.aBkManager.dataobj;

public class BrokerObject
{
    public String m_strID = null;
    public String m_strName = null;
    
    public BrokerObject(String strSymID, String strName)
    {
        m_strID = strSymID;
        m_strName = strName;
    }
}
