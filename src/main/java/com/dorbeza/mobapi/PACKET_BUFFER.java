/*
 * Byte buffer with a capacity and a used length; the copying constructor fills it exactly, so both
 * lengths equal iLen.
 */
package com.dorbeza.mobapi;

class PACKET_BUFFER
{
	public int m_iBufferLen;
	
	public int m_iDataLen;
	
	public byte[] m_pbyBuff;
	
	public PACKET_BUFFER(int len)
	{
		m_iBufferLen = len;
		m_iDataLen = 0;
		m_pbyBuff = new byte[len];
	}
	
	public PACKET_BUFFER(byte[] byData,int iLen)
	{
		m_iBufferLen = iLen;
		m_iDataLen   = iLen;
        m_pbyBuff = new byte[iLen];   
        System.arraycopy(byData, 0, m_pbyBuff, 0, iLen);
	}
}
