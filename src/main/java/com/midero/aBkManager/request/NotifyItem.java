/*
 * Plain holder for one notification rule: the target service and symbol, a comparison code and the
 * value to compare against.
 */
package com.midero.aBkManager.request;

public class NotifyItem
{
    public  short   m_NotifyID;
    public  byte    m_ServiceID;
    public  String  m_SymbolID;
    public  String  m_SymbolName;
    public  byte    m_Comparsion;
    public  float  	m_CompareValue;
}
