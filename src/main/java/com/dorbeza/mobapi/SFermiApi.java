/*
 * Wraps an SMOBClientEx behind calls that check their arguments and map the client's error codes
 * onto apidef FR_ERR values. frInitialize creates the client on first use. Until then, the calls
 * fall back to FR_ERR_DISCONNECT or a neutral value: an empty address, false, zero, or a fixed
 * socket value. Connect, publish, subscribe and unsubscribe report 0 on success and otherwise a
 * code from TransErrorCode.
 */
package com.dorbeza.mobapi;

class SFermiApi {
	
	private long					m_dwInQueueSize		= 2 * 1024 * 1024;
	private long					m_dwOutQueueSize	= 128 * 1024;
	private boolean					m_bSendNoDelay		= false;
	
	private SMOBClientEx			m_MOBClient			= null;	
	
	public SFermiApi()
	{
		
	}
	
	/**
	 * The client object is kept across calls, so a second call runs initialize again on the same
	 * instance. Only a return of 1 from it counts as success.
	 */
	public boolean frInitialize(long dwRecvQueueSize, long dwSendQueueSize)
	{
		boolean bRet = true;
		
		m_dwInQueueSize		= dwRecvQueueSize;
		m_dwOutQueueSize	= dwSendQueueSize;
		
		if (m_MOBClient == null)
		{
			m_MOBClient = new SMOBClientEx();
		}
		
		int iRet = m_MOBClient.initialize(dwRecvQueueSize, dwSendQueueSize);
		if (1 != iRet)
		{
			bRet = false;
		}
		
		return bRet;
		
	}
	
	public void frDeinitialize()
	{
		if (m_MOBClient != null)
		{
			m_MOBClient.deinitialize();
		}
	}
	
	public String frGetLocalAddress()
	{
		String szLocalAddress = "";
		if (m_MOBClient != null)
		{
			szLocalAddress = m_MOBClient.GetLocalAddress();
		}
		return szLocalAddress;
	}
	
	/**
	 * MOB_OK becomes 0, and any other result goes through TransErrorCode.
	 */
	public int frConnect(String pszIp, int iPort, boolean bSendNoDelay)
	{
		int iRet = 0;

		if (m_MOBClient != null)
		{
			m_bSendNoDelay	= bSendNoDelay;
			iRet			= m_MOBClient.Connect(pszIp, iPort, bSendNoDelay);
			
			if (Error.MOB_OK == iRet)
			{
				iRet = 0;
			}
			else
			{
				iRet = TransErrorCode(iRet);
			}
		}
		else
		{
			iRet = apidef.FR_ERR_DISCONNECT;
		}
		
		return iRet;
	}
	
	public void frDisconnect()
	{
		if (m_MOBClient != null)
		{
			m_MOBClient.DisConnect();
		}
	}
	
	/**
	 * Checks run in the order subject, length, TTL, client, so an empty subject with no client
	 * yields FR_ERR_SUBJECT_TOO_LONG rather than FR_ERR_DISCONNECT. Accepted ranges are 1 to
	 * MOB_SUBJECT_LEN (255) subject characters, 1 to FR_MAXPKTSIZE bytes, and a TTL of 0 to
	 * FR_MAXTTL.
	 */
	public int frPublishData(int wChannel, String szSubject, byte[] pszData, int iLen, int iTTL, int QOS)
	{
		int iRet = 0;
		
		if(szSubject.length() > SMsgIO.MOB_SUBJECT_LEN || szSubject.length() <= 0)
		{
			iRet = apidef.FR_ERR_SUBJECT_TOO_LONG;
			return iRet;
		}
		
		if(iLen > apidef.FR_MAXPKTSIZE || iLen <= 0)
		{
			iRet = apidef.FR_ERR_DATA_TOO_LONG;
			return iRet;
		}
		
		if(iTTL > apidef.FR_MAXTTL || iTTL < 0)
		{
			iRet = apidef.FR_ERR_TTL;
			return iRet;
		}
		
		if (m_MOBClient == null)
		{
			iRet = apidef.FR_ERR_DISCONNECT;
			return iRet;
		}
		else
		{
			iRet = m_MOBClient.WriteMOBMsg(pszData, iLen, szSubject, wChannel, QOS, 1, 0, iTTL);
			if (iRet < 0)
			{
				iRet = TransErrorCode(iRet);
			}
			else
			{
				iRet = 0;
			}
		}

		return iRet;
	}
	
	/**
	 * A negative read result is translated. Zero or a positive value is returned unchanged, so
	 * callers see the client's own result.
	 */
	public int frRecvData(SMOBPacket pPacket)
	{
		int iRet = 0;
		
		if (m_MOBClient == null)
		{
			iRet = apidef.FR_ERR_DISCONNECT;
		}
		else
		{
			iRet = m_MOBClient.ReadMOBMsg(pPacket);
			if (iRet < 0)
			{
				iRet = TransErrorCode(iRet);
			}
		}
		
		return iRet;
	}
	
	public int frSubscribe(int wChannel, String szSubjectName)
	{
		int iRet = 0;
		
		if (m_MOBClient == null)
		{
			iRet = apidef.FR_ERR_DISCONNECT;
			return iRet; 
		}
		
		// A channel that already holds FR_MAXSUBJECTNO subjects rejects one more. This count is
		// checked before the subject length, and frUnsubscribe has no such check.
		if (m_MOBClient.GetSubscribeCnt(wChannel) + 1 > apidef.FR_MAXSUBJECTNO)
		{
			iRet = apidef.FR_ERR_SUBJECT_OVER_LIMIT;
			return iRet;
		}
		
		if(szSubjectName.length() > SMsgIO.MOB_SUBJECT_LEN || szSubjectName.length() <= 0)
		{
			iRet = apidef.FR_ERR_SUBJECT_TOO_LONG;
			return iRet;
		}
		
		// The first argument of Subscribe selects the action: 1 here subscribes, and the 0 passed
		// in frUnsubscribe unsubscribes.
		iRet = m_MOBClient.Subscribe(1, wChannel, szSubjectName);
		if (iRet < 0)
		{
			iRet = TransErrorCode(iRet);
		}
		else
		{
			iRet = 0;
		}
	
		return iRet;
	}
	
	public int frUnsubscribe(int wChannel, String szSubjectName)
	{
		int iRet = 0;
		
		if (m_MOBClient == null)
		{
			iRet = apidef.FR_ERR_DISCONNECT;
			return iRet; 
		}
		
		if(szSubjectName.length() > SMsgIO.MOB_SUBJECT_LEN || szSubjectName.length() <= 0)
		{
			iRet = apidef.FR_ERR_SUBJECT_TOO_LONG;
			return iRet;
		}
		
		iRet = m_MOBClient.Subscribe(0, wChannel, szSubjectName);
		if (iRet < 0)
		{
			iRet = TransErrorCode(iRet);
		}
		else
		{
			iRet = 0;
		}

		return iRet;
	}
	
	public boolean frbIsConnect()
	{
		boolean	bRet = false;
		
		if (m_MOBClient != null)
		{
			bRet = m_MOBClient.bIsConnect();
		}
		
		return bRet;
	}

	public int frGetSocket()
	{
		int iRet = 123456789;
		
		if (m_MOBClient != null)
		{
			iRet = m_MOBClient.GetSocketID();
		}
		
		return iRet;
	}
	
	public int frGetRecvCount()
	{
		int iRet = 0;
		
		if (m_MOBClient != null)
		{
			iRet = m_MOBClient.m_dwRecvPacketCount;
		}
		
		return iRet;
	}
	
	/**
	 * Client codes not listed here, including unknown ones, become FR_ERR_DISCONNECT. Several
	 * codes share one result; for example, both receive-buffer errors map to
	 * FR_ERR_BUFFER_OVERRUN.
	 */
	private int TransErrorCode(int iErrorCode)
	{
		int iRet;
		switch(iErrorCode)
		{
		case Error.SMOBCLIENT_CONNECTPUSH_FAILED:
			{
				iRet = apidef.FR_ERR_DISCONNECT;
			}
			break;
		case Error.SMOBCLIENT_ALREADY_DISCONNECT:
			{
				iRet = apidef.FR_ERR_DISCONNECT; 
			}
			break;
		case Error.SMOBCLIENT_GETHOSTBYNAME_FAILED:
			{ 
				iRet = apidef.FR_ERR_DISCONNECT;
			}
			break;
		case Error.SMOBCLIENT_SEND_QUEUE_FULL:
			{
				iRet = apidef.FR_ERR_SEND_QUEUE_FULL;
			}
			break;
		case Error.SMOBCLIENT_READMOBMSG_RECVBUF_INVALID:
			{
				iRet = apidef.FR_ERR_BUFFER_OVERRUN;
			}
			break;
		case Error.SMOBCLIENT_INVALID_SUBSCRIBEITEM:
			{
				iRet = apidef.FR_ERR_SUBJECT_INVALIDED;
			}
			break;
		case Error.SMOBCLIENT_WAIT_RESPONSE_TIME_OUT:
			{
				iRet = apidef.FR_ERR_TIMEOUT;
			}
			break;
		case Error.SMOBCLIENT_READMOB_RECVBUF_TOO_SMALL:
			{
				iRet = apidef.FR_ERR_BUFFER_OVERRUN;
			}
			break;
		// The already-connected and closed states fall through to the same FR_ERR_EXCEPTION_CALL.
		case Error.SMOBCLIENT_ALREADY_CONNECT:		
		case Error.SMOBCLIENT_BE_CLOSED:
			{
				iRet = apidef.FR_ERR_EXCEPTION_CALL;
			}
			break;
		case Error.SMSGIO_SMSGIO_SUBJECTNAME_INVALIDED:
			{
				iRet = apidef.FR_ERR_SUBJECT_INVALIDED;
			}
			break;
		default:		
			{
				iRet = apidef.FR_ERR_DISCONNECT;
			}
		}
		return iRet;
	}
}
