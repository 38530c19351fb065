/*
 * Holds one hook slot for SHookInfoPool: an in-use flag plus the type, channel and subject it
 * matches.
 */
package com.dorbeza.mobapi;

class SHookInfo {
	public SHookInfo() 
	{
		m_bCheck	= false;
		m_iType		= -1;
		m_wChannel	= 0;
		m_szSubject	= "";
	}
	
	public boolean	m_bCheck;
	public int		m_iType;
	public int		m_wChannel;
	public String 	m_szSubject;

}
