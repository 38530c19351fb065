/*
 * Layers a fragmenting send and a reassembling receive over the SMOBAPIPS mob_ calls. Each
 * outgoing part gets a 5-byte header in the shared m_SendPacket buffer: two MAC bytes set by
 * sgtp_initialize, a send UID bumped per message, and a sequence byte. Payloads over 1195 bytes
 * are split into 1195-byte parts. sgtp_recv feeds packets from mob_recv into SSGTPRecvQueue until
 * Push reports a complete message. sgtp_initialize must run first so the MAC bytes are in the
 * header.
 */
package com.dorbeza.mobapi;

class SGTPAPI extends SMOBAPIPS {
	private SMOBPacket		m_SendPacket		= null;
	private byte[]			m_byMacAddress		= null;
	private SSGTPRecvQueue	m_RecvQueue			= null;
	private int				m_wSendUID			= 0;
	private byte			m_bySendSeq;
	public static final int SGTP_RECV_LOOP		= 1024;
	
	public SGTPAPI()
	{
		super();
		m_SendPacket	= new SMOBPacket(apidef.FR_MAXPKTSIZE);
		m_byMacAddress	= new byte[6];
		m_wSendUID		= 0;
		m_RecvQueue		= new SSGTPRecvQueue();
	}
	
	/**
	 * szMacAddress needs at least 12 hex digits with no separators, read in pairs from the left,
	 * so "0A1B2C3D4E5F" gives bytes 0x0A through 0x5F. A shorter string throws
	 * StringIndexOutOfBoundsException, and a non-hex pair throws NumberFormatException.
	 */
	public boolean sgtp_initialize(		long dwRecvQueueSize, long dwSendQueueSize, String szMacAddress)
	{
		String szSubMac = "";
		boolean bFlag	= false;
		
		for (int i = 0; i < 6; ++i)
		{
			szSubMac	= szMacAddress.substring(i * 2, i * 2 + 2); 
			m_byMacAddress[i] = (byte)Long.parseLong(szSubMac, 16);
		}
		
		// Header bytes 0 and 1 take the first and the last of the six MAC bytes.
		m_SendPacket.m_pbyBuff[0] = m_byMacAddress[0];
		m_SendPacket.m_pbyBuff[1] = m_byMacAddress[5];
		
		bFlag = mob_initialize(dwRecvQueueSize, dwSendQueueSize, szMacAddress);
		
		return bFlag;
	}
	
	public int sgtp_recv(SMOBPacket pRecvSGTPPacket)
	{
		int iRet				= -11;
		
		// Only a FrontEx result of 0 leads to reading from the network. Any other value is
		// returned as is.
		iRet = m_RecvQueue.FrontEx(pRecvSGTPPacket);
		if (0 == iRet)
		{
			// Up to SGTP_RECV_LOOP reads are tried. A read of zero or less ends the method with
			// that value. If every read is queued without Push returning 1, the method returns 0.
			for (int iRecvLoop = 0; iRecvLoop < SGTP_RECV_LOOP; ++iRecvLoop)
			{
				pRecvSGTPPacket.m_iDataLen = super.mob_recv(pRecvSGTPPacket);
				if (pRecvSGTPPacket.m_iDataLen > 0)
				{
					iRet = m_RecvQueue.Push(pRecvSGTPPacket);
					if (1 == iRet)
					{
						return m_RecvQueue.Front(pRecvSGTPPacket);
					}
				}
				else
				{
					if (-11 == pRecvSGTPPacket.m_iDataLen)
					{
						return	-11;
					}
					else
					{
						return	pRecvSGTPPacket.m_iDataLen;
					}
				}
			}
			return 0;
		}

		return iRet;
	}
	
	public int sgtp_sendto(int iType, int wChannel, String szSubject, byte[] pbyData, int iDataLen)
	{
		boolean bLast			= false;
		int	iRet				= -11;
		int iReSendCnt			= 0;
		int iTotalSendLen		= iDataLen;
		int iSendDataPos		= 0;
		int	iSendLen			= 0;
		
		// The sequence restarts at 1 for every message, while the UID keeps growing across
		// messages.
		m_bySendSeq		= 0x01;
		m_wSendUID++;
	
		// header: MAC bytes [0..1], send UID [2..3], sequence (0x80 marks the last part) [4]
		MOBMsgBuilder.PutWORD(m_SendPacket.m_pbyBuff, 2, m_wSendUID);

		// Worked case: 3000 bytes go out as parts of 1195, 1195 and 610 bytes with sequence bytes
		// 0x01, 0x02 and 0x83, the last part carrying 0x80. A payload of 1195 bytes or less goes
		// as one part with sequence 0x81.
		if (1195 >= iDataLen)
		{
			m_bySendSeq				= (byte)0x81;
			m_SendPacket.m_pbyBuff[4]		= m_bySendSeq;	
			System.arraycopy(pbyData, 0, m_SendPacket.m_pbyBuff, 5, iDataLen);
			m_SendPacket.m_iDataLen	= iDataLen + 5;

			iReSendCnt = 0; 
			// A send is retried only while it returns -20, up to 10 tries spaced 200 ms apart. If
			// it is still -20 after that, the method returns -20. An interrupt is
			// ignored.
			while( iReSendCnt < 10)
			{
				iRet = mob_sendto(iType, wChannel, szSubject, 
									m_SendPacket.m_pbyBuff, m_SendPacket.m_iDataLen, 
									16, 2);

				if (iRet != -20) 
					break;
				iReSendCnt++;	
				try {	
					Thread.sleep(200); 
				} catch (InterruptedException e) {		
				}
			}
			// Any result other than 0 ends the send, including a final -20 left after the retries.
			if (iRet != 0) return iRet;
		}
		else
		{
			iSendDataPos = 0;
			
			System.arraycopy(pbyData, iSendDataPos, m_SendPacket.m_pbyBuff, 5, 1195);
			iSendLen = 1195;

			while (bLast == false)
			{
				// Keeps the part number within 0..127 so the 0x80 last-part flag stays free; the
				// 128th part wraps to 0.
				m_bySendSeq %= 128;
				
				iTotalSendLen -= iSendLen;
				m_SendPacket.m_pbyBuff[4] = m_bySendSeq;
				if (0 == iTotalSendLen)
				{
					m_SendPacket.m_pbyBuff[4] |= (byte)0x80;
					bLast =  true;
				}
	
				iReSendCnt = 0; 
				while( iReSendCnt < 10)
				{
					iRet = mob_sendto(iType, wChannel, szSubject, 
										m_SendPacket.m_pbyBuff, iSendLen + 5, 
										16, 2);

					if (iRet != -20) 
						break;
					iReSendCnt++;	
					try {	
						Thread.sleep(200); 
					} catch (InterruptedException e) {		
					}
				}
				// A failed part aborts the rest, and parts already sent are not recalled.
				if (iRet != 0) return iRet;
		
				if ( bLast )
				{
					break;
				}
		
				iSendDataPos += iSendLen;
				m_bySendSeq++;

				if( 1195 < iTotalSendLen )
				{
					iSendLen = 1195; 
				}
				else
				{
					iSendLen = iTotalSendLen;
				}
				// Copies the next slice into the same buffer, overwriting the previous part once
				// its send has returned.
				System.arraycopy(pbyData, iSendDataPos, m_SendPacket.m_pbyBuff, 5, iSendLen);		
			}
		}
		
		return	0;
	}
	
}
