/*
 * Holds a packet's type, channel, TTL, QOS, subject and alias. They start as type -1, zero numbers
 * and empty strings.
 */
package com.dorbeza.mobapi;

class SMOBPacketInfo {

	public SMOBPacketInfo() {
		m_iType		= -1;
		m_wChannel	= 0;
		m_iTTL		= 0;
		m_iQOS		= 0;
		m_szSubject	= "";
		m_szAlias	= "";
	}
	
	public int		m_iType;
	public int		m_wChannel;
	public int		m_iTTL;
	public int		m_iQOS;
	public String	m_szSubject;
	public String	m_szAlias;
	
}
