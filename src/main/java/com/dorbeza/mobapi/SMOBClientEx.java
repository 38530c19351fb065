package com.dorbeza.mobapi;

import java.util.HashSet;
import java.util.Set;

/**
 * The MOB frame client under SFermiApi. One frame on the TCP stream is a MOBPSHead (little-endian:
 * WORD data size, WORD channel, TTL, QOS, encrypt, compress, DWORD checksum = sum of the data bytes,
 * subject length), then the subject, then the data. Subscriptions travel as frames on
 * Channel.MOB_SUBSCRIBE_CHANNEL whose subject is the subscribed one and whose data is
 * [SMsgIO._SUBSCRIBE_ or _UN_SUBSCRIBE_][WORD channel]. Received frames wait in an SStreamQueue
 * until ReadMOBMsg takes them. Results: 1 (Error.MOB_OK) or a length on success, an Error code
 * otherwise.
 */
class SMOBClientEx extends STcpClient {
	private static final int HEAD_SIZE = 13;

	public int m_dwRecvPacketCount = 0;

	private SStreamQueue m_RecvQueue = null;
	private long m_dwSendQueueSize = 0;
	private byte[] m_byCarry = new byte[0];
	private byte[] m_byPending = null;
	private final byte[] m_byReadBuf = new byte[HEAD_SIZE + 255 + 0xFFFF];
	private final Set<String> m_setSubscribe = new HashSet<String>();

	public int initialize(long dwRecvQueueSize, long dwSendQueueSize) {
		m_RecvQueue = new SStreamQueue(dwRecvQueueSize);
		m_dwSendQueueSize = dwSendQueueSize;
		return (OpenTcp() == 1) ? Error.MOB_OK : Error.SMOBCLIENT_ALREADY_OPEND;
	}

	public void deinitialize() {
		DisConnect();
		CloseTcp();
	}

	public String GetLocalAddress() {
		return m_szLocalIP;
	}

	/**
	 * The setting mobapi.gateway.server ("host:port") replaces the host and port that the caller
	 * names; without it the caller's are used.
	 */
	public int Connect(String pszIp, int iPort, boolean bSendNoDelay) {
		if (bIsConnect())
			return Error.SMOBCLIENT_ALREADY_CONNECT;
		String szServer = System.getProperty("mobapi.gateway.server");
		if (szServer != null) {
			int iPos = szServer.lastIndexOf(':');
			pszIp = szServer.substring(0, iPos);
			iPort = Integer.parseInt(szServer.substring(iPos + 1));
		}
		synchronized (this) {
			m_byCarry = new byte[0];
			m_byPending = null;
			m_RecvQueue.Clear();
			m_setSubscribe.clear();
		}
		if (NonBlockingConnectTcp(pszIp, iPort) == null)
			return Error.SMOBCLIENT_CONNECTPUSH_FAILED;
		if (bSendNoDelay)
			DisableNagle();
		GetSockAddr();
		return Error.MOB_OK;
	}

	public int DisConnect() {
		if (!bIsConnect())
			return Error.SMOBCLIENT_ALREADY_DISCONNECT;
		DisConnectTcp();
		return Error.MOB_OK;
	}

	public int WriteMOBMsg(byte[] pbyData, int iLen, String szSubject, int wChannel, int iQOS, int iMsgType, int iCompress, int iTTL) {
		if (!bIsConnect())
			return Error.SMOBCLIENT_ALREADY_DISCONNECT;
		byte[] bySubject = szSubject.getBytes();
		if (bySubject.length > SMsgIO.MOB_SUBJECT_LEN)
			return Error.SMSGIO_SUBJECTNAME_TOO_LONG;
		int iFrameLen = HEAD_SIZE + bySubject.length + iLen;
		if (m_dwSendQueueSize > 0 && iFrameLen > m_dwSendQueueSize)
			return Error.SMOBCLIENT_SEND_QUEUE_FULL;

		MOBPSHead head = new MOBPSHead();
		head.m_wDataSize = iLen;
		head.m_wChannel = wChannel;
		head.m_byTTL = (byte) iTTL;
		head.m_byQOS = (byte) iQOS;
		head.m_byCompress = (byte) iCompress;
		head.m_dwCheckSuum = checksum(pbyData, 0, iLen);
		head.m_bySubjectLen = (byte) bySubject.length;
		byte[] byFrame = new byte[iFrameLen];
		head.Packet(byFrame);
		System.arraycopy(bySubject, 0, byFrame, HEAD_SIZE, bySubject.length);
		System.arraycopy(pbyData, 0, byFrame, HEAD_SIZE + bySubject.length, iLen);

		int iSent;
		synchronized (this) {
			iSent = WriteTcp(byFrame, iFrameLen);
		}
		if (iSent != iFrameLen) {
			DisConnectTcp();
			return Error.SMOBCLIENT_ALREADY_DISCONNECT;
		}
		return iLen;
	}

	/**
	 * Fills the packet's channel, subject, TTL and QOS and copies the data into its buffer. Returns
	 * the data length, 0 when nothing is waiting, SMOBCLIENT_READMOB_RECVBUF_TOO_SMALL (the frame
	 * stays for the next call) or SMOBCLIENT_ALREADY_DISCONNECT once the connection is gone and the
	 * queue is empty.
	 */
	public int ReadMOBMsg(SMOBPacket pPacket) {
		byte[] byFrame;
		synchronized (this) {
			byFrame = m_byPending;
			m_byPending = null;
		}
		if (byFrame == null) {
			if (m_RecvQueue.Empty())
				return bIsConnect() ? 0 : Error.SMOBCLIENT_ALREADY_DISCONNECT;
			synchronized (m_byReadBuf) {
				int iLen = m_RecvQueue.Read(m_byReadBuf, m_byReadBuf.length);
				if (iLen <= 0)
					return 0;
				byFrame = new byte[iLen];
				System.arraycopy(m_byReadBuf, 0, byFrame, 0, iLen);
			}
		}
		MOBPSHead head = new MOBPSHead(byFrame);
		if (pPacket.m_pbyBuff == null || pPacket.m_pbyBuff.length < head.m_wDataSize) {
			synchronized (this) {
				m_byPending = byFrame;
			}
			return Error.SMOBCLIENT_READMOB_RECVBUF_TOO_SMALL;
		}
		System.arraycopy(byFrame, HEAD_SIZE + (head.m_bySubjectLen & 0xFF), pPacket.m_pbyBuff, 0, head.m_wDataSize);
		pPacket.m_MOBPacketInfo.m_wChannel = head.m_wChannel;
		pPacket.m_MOBPacketInfo.m_szSubject = head.m_szSubject;
		pPacket.m_MOBPacketInfo.m_iTTL = head.m_byTTL;
		pPacket.m_MOBPacketInfo.m_iQOS = head.m_byQOS;
		pPacket.m_iDataLen = head.m_wDataSize;
		m_dwRecvPacketCount++;
		return head.m_wDataSize;
	}

	/** iFlag 1 subscribes and 0 unsubscribes. */
	public int Subscribe(int iFlag, int wChannel, String szSubject) {
		if (iFlag != 0 && iFlag != 1)
			return Error.SMOBCLIENT_INVALID_SUBSCRIBETYPE;
		if (szSubject.length() == 0 || szSubject.length() > SMsgIO.MOB_SUBJECT_LEN)
			return Error.SMSGIO_SMSGIO_SUBJECTNAME_INVALIDED;
		byte[] byData = new byte[3];
		byData[0] = (byte) (iFlag == 1 ? SMsgIO._SUBSCRIBE_ : SMsgIO._UN_SUBSCRIBE_);
		MOBMsgBuilder.PutWORD(byData, 1, wChannel);
		int iRet = WriteMOBMsg(byData, byData.length, szSubject, Channel.MOB_SUBSCRIBE_CHANNEL, 0, SMsgIO._MOB_CLIENT_, 0, 1);
		if (iRet < 0)
			return iRet;
		synchronized (m_setSubscribe) {
			if (iFlag == 1)
				m_setSubscribe.add(wChannel + "," + szSubject);
			else
				m_setSubscribe.remove(wChannel + "," + szSubject);
		}
		return Error.MOB_OK;
	}

	public int GetSubscribeCnt(int wChannel) {
		int iCnt = 0;
		synchronized (m_setSubscribe) {
			for (String szKey : m_setSubscribe)
				if (szKey.startsWith(wChannel + ","))
					iCnt++;
		}
		return iCnt;
	}

	/** Splits the stream into frames; a frame whose checksum does not match is dropped. */
	@Override
	protected void OnReceiveData(byte[] byData, int iDataLen) {
		byte[] byAll = new byte[m_byCarry.length + iDataLen];
		System.arraycopy(m_byCarry, 0, byAll, 0, m_byCarry.length);
		System.arraycopy(byData, 0, byAll, m_byCarry.length, iDataLen);
		int iPos = 0;
		while (byAll.length - iPos >= HEAD_SIZE) {
			int iSize = MOBMsgBuilder.GetWORD(byAll, iPos);
			int iDataOff = HEAD_SIZE + (byAll[iPos + 12] & 0xFF);
			int iFrameLen = iDataOff + iSize;
			if (byAll.length - iPos < iFrameLen)
				break;
			if (checksum(byAll, iPos + iDataOff, iSize) == MOBMsgBuilder.GetDWORD(byAll, iPos + 8)) {
				byte[] byFrame = new byte[iFrameLen];
				System.arraycopy(byAll, iPos, byFrame, 0, iFrameLen);
				m_RecvQueue.Write(byFrame, iFrameLen);
			}
			iPos += iFrameLen;
		}
		byte[] byRest = new byte[byAll.length - iPos];
		System.arraycopy(byAll, iPos, byRest, 0, byRest.length);
		m_byCarry = byRest;
	}

	static int checksum(byte[] buf, int iOff, int iLen) {
		int iSum = 0;
		for (int i = 0; i < iLen; i++)
			iSum += buf[iOff + i] & 0xFF;
		return iSum;
	}
}
