/*
 * Channel and link-name pair; the default channel 0xFFFFFFFF is -1 as an int.
 */
package com.dorbeza.mobapi;

class SDSPPacket
{
	public int m_wChannel;
	
	public String m_szLinkName;

	public SDSPPacket()
	{
		m_wChannel = 0xFFFFFFFF;
		m_szLinkName = "";
	}
	
	public SDSPPacket(int wChannel, String szLinkName)
	{
		m_wChannel = wChannel;
		m_szLinkName = szLinkName;
	}
}
