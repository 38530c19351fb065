/*
 * Connects a client first to a name server (NM), learns from its reply which second server (PS) to
 * use, then opens and handshakes the PS link that later packets travel over. reConnect drives the
 * whole chain synchronously: it opens the NM socket and sends an HTTP-style preamble. If the reply
 * matches, it sends a name-resolve message, and on success drops the NM link and calls connToPS,
 * which repeats the preamble and an init exchange on the PS socket. m_ConnectStatus records the
 * stage and is consulted by readPacket and recvPacket. disConnect tears down both links and clears
 * the run flags of their threads, and outgoing packets are framed by createSendBuf and put in
 * m_sendQueue rather than written directly.
 */
package com.midero.aF1NetApi.ShareLib;

import android.annotation.SuppressLint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class ClientConnect {
	/**
	 * Compile-time true, so every println guarded by it runs.
	 */
	public static final boolean DEBUG = true;
	/*連NM跟PS相關*/
	private static final String FirstHeaderResponse = "HTTP/1.1 200 OK\r\n"
											+ "Content-Type: text/plain\r\n"
											+ "Server: SysWareF1NetV1\r\n\r\n";
	
	/**
	 * Written raw as the very first bytes on each new NM or PS socket, before any framed message.
	 */
	private static final String FirstHeaderRequest = "POST / HTTP/1.1\r\n"
											+ "Content-Type: text/plain\r\n"
											+ "User-Agent: SysWareF1NetV1\r\n"
											+ "Content-Length: 0\r\n\r\n";
	
	/**
	 * Put ahead of the group name in the name-resolve message.
	 */
	private static final String NewDCKey = "NewDCDKey";
	/**
	 * Read timeout set on both the NM and PS sockets; a blocking socket read that waits longer
	 * throws SocketTimeoutException.
	 */
	private static final int SOCKET_TIMEOUT_MS = 30000;
	
	/**
	 * PS & NM connection status
	 */
	public static final int STATUS_NMDISCONNECT = 0;
	public static final int STATUS_NMCONNECTING = 1;
	public static final int STATUS_NMCONNECTED = 2;
	/**
	 * Values 0 to 2 track the NM stage and 3 to 5 the PS stage; getStatus folds each pair that
	 * share a stage into 0, 1 or 2.
	 */
	public static final int STATUS_PSDISCONNECT = 3;
	public static final int STATUS_PSCONNECTING = 4;
	public static final int STATUS_PSCONNECTED = 5;
	
	/**
	 * Socket between Client and Nm or Ps
	 */
	private Socket m_sock = null;
	/**
	 * NM Socket
	 */
	private Socket m_NMSock = null;
	
	/**
	 * Current connection status
	 */
	public int m_ConnectStatus = STATUS_NMDISCONNECT;
	/**
	 * NM IP
	 */
	private String m_szNMAddr = null;
	/**
	 * NM Port
	 */
	private int m_nNMPort = 443;
	/**
	 * PS Group Name
	 */
	private String m_szPSGroupName = null;
	/**
	 * PS IP
	 */
	private String m_szPSAddr = null;
	/**
	 * PS Port
	 */
	private int m_nPSPort = 443;
	/**
	 * Client Name
	 */
	private String m_szNodeName = null;
	/**
	 * 使否需要透過SSL連線
	 */
	private boolean m_bUseSSLConnect = false;
	/**
	 * Number of packet sent from Client
	 */
	private long m_lSendPackets = 0;
	/**
	 * Number of data sent from Client
	 */
	public long m_lSendBytes = 0;
	/**
	 * Number of packet received to Client
	 */
	private long m_lRecvdPackets = 0;
	/**
	 * Number of data received to Client
	 */
	public long m_lRecvdBytes = 0;
		
	/**
	 * Read or Write data with NM
	 */
	public DataInputStream m_NMDataIn = null;
	/**
	 * Written only by this class: the preamble in doInitToNM and the name-resolve message;
	 * disConnect closes and nulls it.
	 */
	private DataOutputStream m_NMDataOut = null;
	/**
	 * Read or Write data with PS
	 */
	public DataInputStream m_PSDataIn = null;
	/**
	 * Set only by connToPS and nulled by disConnect; carries the PS preamble and init message.
	 */
	public DataOutputStream m_PSDataOut = null;
	/**
	 * Thread for receive data from NM
	 */
	private NMDataReceiver m_NMDataReceiver = null;
	/**
	 * Thread for receive data from PS
	 */
	private PSDataReceiver m_PSDataReceiver = null;
	/**
	 * Thread for send data to PS
	 */
	private PSDataSender m_PSDataSender = null;
	/**
	 * 送出資料的暫存區
	 */
	public Queue m_sendQueue = null;
	/**
	 * Packet Handler
	 */
	public PacketHandler m_pktHandler = null;
	/**
	 * One reusable buffer for every incoming packet, shared by the handshake reads and recvPacket;
	 * disConnect calls reset on it before a new connection reuses it.
	 */
	private PacketData m_pktRead = null;
	
	/**
	 * The queue, handler and read buffer are created once here; disConnect never nulls them, so
	 * they are reused across reconnects.
	 */
	public ClientConnect()
	{
		m_sendQueue = new Queue();
		m_pktHandler = new PacketHandler();
		m_pktRead = new PacketData();
	}
	
	/**
	 * Only stores the NM target, group and node name; no socket opens until reConnect, and the PS
	 * port and SSL setting keep their earlier values (443 and false by default).
	 */
	boolean InitNetPlatform(String szHost, int nPort,
								String szPSGroupName, String szNodeName) {
		m_szNMAddr = szHost;
		m_nNMPort = nPort;
		m_szNodeName = szNodeName;
		m_szPSGroupName = szPSGroupName;
		return true;
	}
	
	/**
	 * The NM socket stays plain either way; bUseSSL affects only how connToPS opens the PS socket.
	 */
	boolean InitSSLNetPlatform(String szHost, int nPort, String szPSGroupName, String szNodeName, int nPSPort, boolean bUseSSL)
	{
		m_szNMAddr = szHost;
		m_nNMPort = nPort;
		m_szNodeName = szNodeName;
		m_szPSGroupName = szPSGroupName;
		m_nPSPort = nPSPort;
		m_bUseSSLConnect = bUseSSL;
		return true;
	}
	
	/**
	 * Null until a successful NM reply fills it in handleNMInitResp.
	 */
	public String sGetPSIP() {
		return m_szPSAddr;
	}
	
	public int iGetPSPort() {
		return m_nPSPort;
	}
	
	/**
	 * m_sock is assigned only by connToPS, so this reports the PS link, and it is already true
	 * before the PS acknowledges init.
	 */
	boolean isConnected()
	{
		return m_sock != null ? m_sock.isConnected() : false;
	}
	
	int connectStatus()
	{
		return this.getStatus();
	}
	
	// 0: disconnected, 1: connecting, 2: connected
	private int getStatus() {
		int nRet = 0;
		// STATUS_PSCONNECTING (4) matches the second branch and yields 1; any value outside 0 to 5
		// falls to the last else and yields 0.
		if (m_ConnectStatus == STATUS_NMDISCONNECT
				|| m_ConnectStatus == STATUS_PSDISCONNECT)
			nRet = 0;
		else if (m_ConnectStatus == STATUS_NMCONNECTING
				|| m_ConnectStatus == STATUS_PSCONNECTING)
			nRet = 1;
		else if (m_ConnectStatus == STATUS_NMCONNECTED
				|| m_ConnectStatus == STATUS_PSCONNECTED)
			nRet = 2;
		else
			nRet = 0;

		return nRet;
	}
	
	/**
	 * Returns true without doing anything unless the status is one of the two disconnected values,
	 * so calling it while connecting or connected leaves the links alone.
	 */
	boolean reConnect()
	{
		if (m_ConnectStatus == STATUS_NMDISCONNECT
				|| m_ConnectStatus == STATUS_PSDISCONNECT) {
			if(DEBUG)
				System.out.println("Reconnect");
			
			// Clears leftover sockets, threads and read state before the new attempt.
			this.disConnect();
			
			try {
				// Setting chb.quote.server ("host:port"): the name server is reached there instead of
				// the site's, and the price server it names on that port, without TLS.
				String szServer = System.getProperty("chb.quote.server");
				if (szServer != null) {
					// Splitting at the last colon, "somehost:9000" gives host "somehost" and port
					// 9000; a value with no colon makes substring(0, -1) throw, and the catch
					// below returns false.
					m_szNMAddr = szServer.substring(0, szServer.lastIndexOf(':'));
					m_nNMPort = Integer.parseInt(szServer.substring(szServer.lastIndexOf(':') + 1));
					m_nPSPort = m_nNMPort;
					m_bUseSSLConnect = false;
				}
				if (DEBUG)
					System.out.println("Connecting to NM " + m_szNMAddr
							+ ", " + m_nNMPort);
				m_NMSock = new Socket(m_szNMAddr, m_nNMPort);
				m_NMSock.setSoTimeout(SOCKET_TIMEOUT_MS);
				m_NMDataIn = new DataInputStream(m_NMSock.getInputStream());
				m_NMDataOut = new DataOutputStream(m_NMSock.getOutputStream());
				m_NMDataReceiver = new NMDataReceiver(this);
				// disConnect may have left STATUS_PSDISCONNECT, which would make readPacket return
				// -5 throughout the NM exchange, so the status changes before any read.
				m_ConnectStatus = STATUS_NMCONNECTING;
				m_NMDataReceiver.start();

				// Its return value is not used; success is judged from the sockets below, because
				// a full exchange ends with the NM socket closed and m_sock opened by connToPS.
				this.doInitToNM();

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			
			// Returns false when an NM socket still exists but is not connected, or when the NM
			// link was closed without a PS link being opened.
			if (m_NMSock != null ? !m_NMSock.isConnected() : m_sock == null)
				return false;
			return true;
		}
		
		return true;
	}
	
	/**
	 * Each block runs only when its object exists, so a repeated call only resets the read buffer.
	 * Threads are not joined: their run flags are cleared and the references dropped at once.
	 */
	void disConnect() {
		if (m_NMSock != null) {
			// When both links exist, the PS branch below overwrites this, leaving
			// STATUS_PSDISCONNECT.
			m_ConnectStatus = STATUS_NMDISCONNECT;
			
			try {
				m_NMDataIn.close();
				m_NMDataOut.close();
				
				m_NMSock.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// References are nulled even when a close throws, so the next call skips this
				// block.
				m_NMDataIn = null;
				m_NMDataOut = null;
				m_NMSock = null;
			}
			
			if (DEBUG)
				System.out.println("Disconnect to NM");
		}

		if (m_NMDataReceiver != null) {
			m_NMDataReceiver.m_bNMDataReceiverRun = false; //透過Flag告訴執行緒該停止運行
			m_NMDataReceiver = null;
		}

		if (m_sock != null) {
			m_ConnectStatus = STATUS_PSDISCONNECT;
			try {
				m_PSDataIn.close();
				m_PSDataOut.close();
				
				m_sock.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				m_PSDataIn = null;
				m_PSDataOut = null;
				m_sock = null;
			}
			
			if (DEBUG)
				System.out.println("Disconnect to PS");
		}

		if (m_PSDataSender != null) {
			m_PSDataSender.m_bPSDataSenderRun = false;
			m_PSDataSender = null;
		}

		if (m_PSDataReceiver != null) {
			m_PSDataReceiver.m_bPSDataReceiverRun = false;
			m_PSDataReceiver = null;
		}
		
		m_pktRead.reset();
	}
	
	private boolean doInitToNM() {
		
		try {
			// The bypass flag is set only around the read of the plain-text preamble reply and
			// cleared before the comparison.
			m_pktHandler.setBypassPacket(true);

			byte[] byHeaderBuf = ClientConnect.FirstHeaderRequest.getBytes();
			m_NMDataOut.write(byHeaderBuf, 0, byHeaderBuf.length);

			// A result of 0 or less, including -5 from readPacket, is reported as a timeout and
			// nothing more is sent.
			int nLen = readPacket(m_pktRead, 8000); //ReadTimeOut
			m_pktHandler.setBypassPacket(false);
			
			if (nLen > 0) {
				byte[] byHeaderRespBuf = ClientConnect.FirstHeaderResponse.getBytes();

				// 判斷回應
				boolean isMatch = MsgBuilder.ByteCompare(m_pktRead.m_byData, byHeaderRespBuf, nLen);
				if (isMatch) {
					this.sendClientNameResolveMsg();
				}
			} else
				System.out.println("Wait NM handshake response timeout!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private void sendClientNameResolveMsg()
	{
		// Body is type 6, the NewDCKey string, then the PS group name; createSendBuf then wraps it
		// in the 0x99 frame.
		ByteArrayOutputStream sOut = new ByteArrayOutputStream();
		MsgBuilder.PutShort(sOut, 6);
		MsgBuilder.PutStr(sOut, NewDCKey);
		MsgBuilder.PutStr(sOut, m_szPSGroupName);
		byte[] sendBuf = sOut.toByteArray();
		
		//set iSendBufLength
		int nlen = sendBuf.length;

		// Scratch buffer; a frame longer than 71696 bytes makes System.arraycopy in createSendBuf
		// throw.
		byte[] byData = new byte[71696];
		nlen = this.createSendBuf(byData, sendBuf, nlen, (byte) 0);
		
		byte[] iTempSendBuf = new byte[nlen];
		
		// Copies the frame's first nlen bytes into an exactly sized array; masking with 0xFF and
		// casting back leaves each byte unchanged.
		for (int i = 0; i < nlen; i++) {
			int iTempChar = byData[i] & 0xFF;
			iTempSendBuf[i] = (byte) iTempChar;
		}

		try {
			m_NMDataOut.write(iTempSendBuf, 0, iTempSendBuf.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The frame always holds at least its header, so nlen is positive and the reply is read
		// even if the write above failed.
		if (nlen > 0)
			handleNMInitResp();
	}
	
	/**
	 * Parses m_pktRead.m_byData field by field whatever the read returned; a wrong message type is
	 * only logged and parsing goes on. Result 1 leads to the PS, anything else reads a reason code
	 * and disconnects.
	 */
	private void handleNMInitResp() { // 判斷回應
		/* suppose to be msgClientNameResolvingResp... */
		this.readPacket(m_pktRead, 5000);

		ByteArrayInputStream byarIn = new ByteArrayInputStream(
				m_pktRead.m_byData, 0, m_pktRead.m_byData.length);
		int nMsgType = MsgBuilder.GetShort(byarIn);
		byte byInitResult = MsgBuilder.GetByte(byarIn);

		if (nMsgType != 1011) {
			if (DEBUG)
				System.out
						.println("Recvd unknown msg from NM! suppose to be ClientNameResolvingRespMsg!");
		}

		if (byInitResult == 1) {
			// 這邊開始取PS資訊
			long lPSIP = MsgBuilder.GetDWord(byarIn);
			// Only the address is taken from the reply; m_nPSPort keeps the value configured
			// earlier (443 by default).
			m_szPSAddr = IP2Long.LongToIP(lPSIP);

			if (DEBUG)
				System.out.println("Receive PS info from NM with PSIP in 'long' : \""
						+ lPSIP
						+ "\", in 'String' : \""
						+ m_szPSAddr + "\"");

			// PS port and reserved field, not used
			MsgBuilder.GetInt(byarIn);
			MsgBuilder.GetInt(byarIn);
			
			Byte byHasPSDNS;
			byHasPSDNS = MsgBuilder.GetByte(byarIn);
			
			// The DNS name, when present, is only printed; connToPS uses the numeric address.
			if (1 == byHasPSDNS) {
				String szTmp = MsgBuilder.GetStr(byarIn);
				if (DEBUG)
					System.out.println(szTmp);
			}

			// disConnect closes the NM link, sets STATUS_NMDISCONNECT and resets m_pktRead before
			// connToPS sets STATUS_PSCONNECTING.
			this.disConnect();
			this.connToPS();
		} else {
			int nReason = MsgBuilder.GetInt(byarIn);

			switch (nReason) {
			case -995: // 沒有這個群組PS待命
				if (DEBUG)
					System.out
							.println("No running PS in the provided PSGroup!");
				break;
			case -996:
				if (DEBUG)
					System.out.println("Incorrect PS GroupName!");
				break;
			case -997:
				if (DEBUG)
					System.out.println("NM response Max DC capacity reached!");
				break;
			default:
				if (DEBUG)
					System.out.println("Init to NM failed! reason unknown..");
				break;
			}

			this.disConnect();
		}
	}
	
	/**
	 * Opens the PS socket, plain or TLS, sets the timeout and streams, starts the receiver, then
	 * runs the preamble handshake. Any exception, including a failed host name check, is caught
	 * and printed; m_sock then stays null, so reConnect returns false.
	 */
	@SuppressLint("TrulyRandom")
	private void connToPS()
	{
		try {
			if (DEBUG)
				System.out.println("Connecting to PS with " + "PSIP : \""
					+ m_szPSAddr + "\" and PSPort : \"" + m_nPSPort + "\"");
			
			if(m_bUseSSLConnect)
			{
	            // Null key and trust managers make init use the platform defaults, so the PS
	            // certificate is checked against the default trust store, and its name against the PS host.
	            SSLContext sslContext = SSLContext.getInstance("TLS");
	            sslContext.init(null, null, new SecureRandom());
		        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
		            
				SSLSocket sslSock = (SSLSocket) sslSocketFactory.createSocket(m_szPSAddr, m_nPSPort);
				// getSession completes the TLS handshake if it has not run; the default verifier
				// then checks the certificate against m_szPSAddr, which is the address string
				// built from the NM reply.
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(m_szPSAddr, sslSock.getSession())) {
					sslSock.close();
					throw new SSLPeerUnverifiedException(m_szPSAddr);
				}
				m_sock = sslSock;
			}
			else
				m_sock = new Socket(m_szPSAddr, m_nPSPort);
			
			m_sock.setSoTimeout(SOCKET_TIMEOUT_MS);
			
			m_PSDataIn = new DataInputStream(m_sock.getInputStream());
			m_PSDataOut = new DataOutputStream(m_sock.getOutputStream());
			m_PSDataReceiver = new PSDataReceiver(this);
			// Created here but started only in handlePSInitResp, once the PS acknowledges init.
			m_PSDataSender = new PSDataSender(this);

			m_ConnectStatus = STATUS_PSCONNECTING;
			
			m_PSDataReceiver.start();
			
			if (m_sock.isConnected()) {
				if (DEBUG)
				{
					System.out.println("PS Connecting");
				}
				
				this.doPSHandshake();
			}
			else
			{
				if (DEBUG)
					System.out.println("PS Connect failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same preamble exchange as doInitToNM, on the PS streams; a match leads to sendClientInitMsg.
	 */
	private boolean doPSHandshake() {

		try {
			m_pktHandler.setBypassPacket(true);

			byte[] byHeaderBuf = ClientConnect.FirstHeaderRequest.getBytes();
			
			m_PSDataOut.write(byHeaderBuf, 0, byHeaderBuf.length);

			int nlen = readPacket(m_pktRead, 8000); //ReadTimeOut
			m_pktHandler.setBypassPacket(false);
			
			if (nlen > 0) {
				byte[] byHeaderRespBuf = ClientConnect.FirstHeaderResponse.getBytes();

				boolean isMatch = MsgBuilder.ByteCompare(m_pktRead.m_byData, byHeaderRespBuf, nlen);
				if (isMatch) 
				{
					this.sendClientInitMsg();
				}
			} else
				System.out.println("Wait PS handshake response timeout!");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Body is type 10008, the node name, the local address as a DWord, then two zero bytes.
	 */
	private void sendClientInitMsg() {
		ByteArrayOutputStream sOut = new ByteArrayOutputStream();

		MsgBuilder.PutShort(sOut, 10008);
		MsgBuilder.PutStr(sOut, m_szNodeName);
		
		String szFullLocalAddress = m_sock.getLocalAddress().toString();
		
		// InetAddress.toString gives "hostname/address", which is "/address" when no host name is
		// set; substring(1) drops the first character.
		String szlocalAddress = szFullLocalAddress.substring(1, szFullLocalAddress.toString().length());
		
		// Stays 0 when StrToIP throws, and 0 is then sent in place of the address.
		long lLocalAddress = 0;
		try {
			lLocalAddress = IP2Long.StrToIP(szlocalAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		MsgBuilder.PutDWord(sOut, lLocalAddress);
		MsgBuilder.PutByte(sOut, (byte)0x00);
		MsgBuilder.PutByte(sOut, (byte)0x00);

		byte[] sendBuf = sOut.toByteArray();
		
		//set iSendBufLength
		int nlen = sendBuf.length;

		byte[] byData = new byte[71696];
		nlen = this.createSendBuf(byData, sendBuf, nlen, (byte) 0);
		
		byte[] iTempSendBuf = new byte[nlen];
		
		for (int i = 0; i < nlen; i++) {
			int iTempChar = byData[i] & 0xFF;
			iTempSendBuf[i] = (byte) iTempChar;
		}

		try {
			
			m_PSDataOut.write(iTempSendBuf, 0, iTempSendBuf.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (nlen > 0)
			handlePSInitResp();
	}
	
	/**
	 * Only type 10009 moves to STATUS_PSCONNECTED and starts the sender; any other type leaves
	 * STATUS_PSCONNECTING and the sender unstarted.
	 */
	private void handlePSInitResp() {
		this.readPacket(m_pktRead, 5000);

		ByteArrayInputStream byarIn = new ByteArrayInputStream(
				m_pktRead.m_byData, 0, m_pktRead.m_byData.length);
		int nMsgType = MsgBuilder.GetShort(byarIn);
		if (nMsgType == 10009) 
		{
			m_ConnectStatus = STATUS_PSCONNECTED;
			m_PSDataSender.start();
			
			if (DEBUG)
				System.out.println("PS Connected!!!!!!");
		} 
		else
		{
			if (DEBUG)
				System.out.println("Recvd unknown msg from PS! suppose to be eClientInitAckMsg!");
		}
	}
	
	/**
	 * Writes into sendBuf a frame of byte 0x99, the mode byte, a checksum over the first nlen
	 * bytes of byData, the length nlen, then that payload, and returns the frame length.
	 */
	private int createSendBuf(byte[] sendBuf, byte[] byData, int nlen,
			byte byMode) {
		ByteArrayOutputStream sOut = new ByteArrayOutputStream();

		// write(int) keeps the low 8 bits, so -103 goes out as 153.
		sOut.write(-103); // packet id 0x99
		sOut.write(byMode);
		long lChecksum = MsgBuilder.CheckSum(byData, 0, nlen);
		MsgBuilder.PutShort(sOut, (int) lChecksum);
		MsgBuilder.PutDWord(sOut, nlen);
		sOut.write(byData, 0, nlen);
		byte[] byBuf = sOut.toByteArray();
		System.arraycopy(byBuf, 0, sendBuf, 0, byBuf.length);
		
		return byBuf.length;
	}
	
	/**
	 * The packet counter rises only when the queue write returns a positive value, yet the frame
	 * length is returned either way.
	 */
	int sendData(byte[] byData, int nlen, byte byMode) {
		byte[] sendBuf = new byte[71696];
		
		int nSendLen = this.createSendBuf(sendBuf, byData, nlen, byMode);
		if (m_sendQueue.write(sendBuf, nSendLen) > 0)
			m_lSendPackets += 1;

		return nSendLen;
	}
	
	/**
	 * Returns -2 when the PS socket is absent or unconnected, otherwise 0 after queuing, whatever
	 * sendData reports.
	 */
	int sendPacket(int byServiceID, String szSymbolID, byte[] byData,
			int nDataSize, boolean bEncrypt, boolean bToUpper) {
		if (!isConnected())
			return -2;

		ByteArrayOutputStream sOut = new ByteArrayOutputStream();

		// Type 10001 for a normal send, 10044 when bToUpper is set.
		if (!bToUpper)
			MsgBuilder.PutShort(sOut, 10001);
		else
			MsgBuilder.PutShort(sOut, 10044);

		MsgBuilder.PutShort(sOut, 0);

		// The service ID is narrowed to a byte and written twice in a row.
		sOut.write((byte) byServiceID & 0xFF);
		sOut.write((byte) byServiceID & 0xFF);

		MsgBuilder.PutStr(sOut, szSymbolID);
		sOut.write(0); // null terminator

		byte byMode = 0;
		// Encryption runs on this copy, not the caller's array; nDataSize above byData.length
		// makes arraycopy throw.
		byte[] bufTmp = new byte[byData.length];

		System.arraycopy(byData, 0, bufTmp, 0, nDataSize);

		if (bEncrypt) {
			// Mode 2 goes into the frame header for an encrypted payload; otherwise it stays 0.
			byMode = (byte) 2;
			m_pktHandler.m_encrypt.DoEncryption(bufTmp, nDataSize);
		}

		MsgBuilder.PutDWord(sOut, nDataSize);
		sOut.write(bufTmp, 0, nDataSize);

		byte[] byBuf = sOut.toByteArray();
		sendData(byBuf, byBuf.length, byMode);

		return 0;
	}
	
	/**
	 * Returns 8 without reading unless the status is STATUS_PSCONNECTED; otherwise clears the
	 * message size, reads once with a wait of 0, and returns the handler's result for a
	 * positive-length read, or 0.
	 */
	int recvPacket(MsgData msgData) {
		int nRet = 0;

		if (m_ConnectStatus == STATUS_PSCONNECTED) {
			msgData.m_nMsgSize = 0;
			
			int nlen = this.readPacket(m_pktRead, 0L);
			
			if (nlen > 0)
				nRet = m_pktHandler.retrievePacket(m_pktRead, msgData);
		}
		else
			nRet = 8;

		return nRet;
	}
	
	/**
	 * Returns -5 without reading only in STATUS_PSDISCONNECT; in every other state, NM stages
	 * included, it delegates and counts positive-length reads.
	 */
	private int readPacket(PacketData pktRead, long lWait) {
		int nlen;
		if (m_ConnectStatus == STATUS_PSDISCONNECT)
			nlen = -5; // PS lost
		else {
			nlen = m_pktHandler.readPacket(pktRead, lWait);
			if (nlen > 0)
				m_lRecvdPackets += 1;
		}

		return nlen;
	}
}
