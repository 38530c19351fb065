/*
 * Pairs a byte buffer and its used length with an SMOBPacketInfo of header fields. Every
 * constructor creates the info object.
 */
package com.dorbeza.mobapi;

public class SMOBPacket {
	public SMOBPacketInfo m_MOBPacketInfo = null;
	public byte[] m_pbyBuff = null;
	public int m_iDataLen = 0;

	public int m_iBufLen = 0;
	
	public SMOBPacket() {
		m_MOBPacketInfo = null;
		m_pbyBuff		= null;
		m_iDataLen		= 0;
		m_iBufLen		= 0;
		
		if (m_MOBPacketInfo == null)
		{
			m_MOBPacketInfo = new SMOBPacketInfo();
		}
	}
	
	/**
	 * Allocates iLen bytes and counts all of them as data, so m_iDataLen starts equal to the
	 * capacity rather than 0.
	 */
	public SMOBPacket(int iLen) {
		m_pbyBuff		= new byte[iLen];
		m_iDataLen		= iLen;
		m_iBufLen		= iLen;
		
		if (m_MOBPacketInfo == null)
		{
			m_MOBPacketInfo = new SMOBPacketInfo();
		}
	}
	
	/**
	 * Copies the first iLen bytes of pbyData into a new buffer of exactly that size, so pbyData
	 * must hold at least iLen bytes.
	 */
	public SMOBPacket(int iType, int wChannel, String szSubject, byte[] pbyData, int iLen) {
		if (m_MOBPacketInfo == null)
		{
			m_MOBPacketInfo = new SMOBPacketInfo();
		}
		m_MOBPacketInfo.m_iType = iType;
		m_MOBPacketInfo.m_wChannel = wChannel;
		m_MOBPacketInfo.m_szSubject = szSubject;
		m_pbyBuff = new byte[iLen];
		System.arraycopy(pbyData, 0, m_pbyBuff, 0, iLen);
		m_iDataLen	=	iLen;
		m_iBufLen	=	iLen;
	}
	
	public SMOBPacket(byte[] pbyData, int iLen) {
		m_pbyBuff		= new byte[iLen];
		System.arraycopy(pbyData, 0, m_pbyBuff, 0, iLen);
		m_iDataLen		= iLen;
		m_iBufLen		=	iLen;
		
		if (m_MOBPacketInfo == null)
		{
			m_MOBPacketInfo = new SMOBPacketInfo();
		}
	}
	
}
