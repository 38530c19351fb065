/*
 * Carries SQL request parameters, which RequestProcess sends through RequestSQL and registers with
 * TimeoutObj.
 */
package com.midero.aBkManager.request;

public class RequestSQLInfo extends BaseInfo
{
	public byte m_byType = 0x00;
	public byte m_byVersion = 0x00;
	public int m_iIdentify = 0;
	public String m_strExTableName = null;
	public java.lang.String []m_KeyArray = null;
	public int[] m_PosArray = null;
	
	public RequestSQLInfo(int iType)
	{
		super(iType);
	}
}
