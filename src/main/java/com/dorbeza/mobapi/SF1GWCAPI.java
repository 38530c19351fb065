/*
 * Acts as a client for a message gateway reached through SGTPAPI. gwc_Initialize sets up the
 * transport, connects and logs in, fills the table that maps function codes to services, and
 * starts the receive thread; gwc_Send and gwc_Recv do no work before that. gwc_Send maps each
 * function code to a send helper. On first use, a helper resolves the service name to a channel
 * and request subject through gwcGetService, subscribes a response subject on that channel plus
 * m_ChannelMask, records both in m_mapRequestInfo, and splices the reply channel and subject into
 * the XML payload before sgtp_sendto. Order sends and password updates reuse the routes that a
 * login send resolves, so a login must succeed first. RecvSGTPThread feeds packets into
 * m_dqRecvQueue for gwc_Recv and reacts to a lost connection or a reset service; gwc_ReConnect and
 * gwc_Deinitialize rebuild or discard this shared state.
 */
package com.dorbeza.mobapi;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * Gateway client: routes requests to the SGTP services and queues the packets received from them.
 */
@SuppressLint({ "UseValueOf", "DefaultLocale" })
public class SF1GWCAPI
{
	// Account kinds accepted by gwc_SubscribeAccount and gwcUnSubscribeAccount; each picks one of
	// the three order routes, and only if its matching m_bHas...Service flag was set at
	// initialization.
	public static final int ACCOUNT_EMSKStock = 1;
	public static final int ACCOUNT_Future = 2;
	public static final int ACCOUNT_Stock = 0;
	// Fixed push channels that gwc_SetPushBulletinInfo and gwc_SetCAUPLOADInfo subscribe on
	// directly. They are not offset by m_ChannelMask, because no service lookup is involved.
	private static final int CHANNEL_PUSH_Bulletin = 911;
	private static final int CHANNEL_PUSH_CertUpload = 590;
	// Each FCODE string is the decimal, unsigned-byte reading of the byte constant with the
	// matching name, where one exists. For example, FTYPE_CertTask_Apply is -32, and -32 + 256 =
	// 224; IWOW_SYS_REMAKE_PW1 is -18, and -18 + 256 = 238.
	public static final String FCODE_CertTask_Apply = "224";
	public static final String FCODE_CertTask_Query = "226";
	public static final String FCODE_CertTask_Register = "228";
	public static final String FCODE_CertTask_Renew = "225";
	public static final String FCODE_CertTask_Revoke = "227";
	public static final String FCODE_PUSH_Bulletin = "121";
	public static final String FCODE_PUSH_CertUpload = "45";
	public static final String FCODE_REQ_Bulletin = "122";
	public static final String FCODE_REQ_CloudPortfolio = "235";
	public static final String FCODE_REQ_CloudPortfolioCommit = "236";
	public static final String FCODE_REQ_Version = "118";
	public static final String FCODE_SYS_ApplyAccount = "229";
	public static final String FCODE_SYS_REMAKE_PW1 = "238";
	public static final String FCODE_SYS_REMAKE_PW2 = "239";
	public static final String FCODE_SYS_REMAKE_PW3 = "240";
	public static final String FCODE_SYS_UNLOCK_PW = "237";
	// Byte function codes become short keys and case labels by sign extension, so a byte such as
	// -32 stays -32 as a short. A caller of gwc_Send must pass the negative value, not its
	// unsigned form 224, or the code falls through to -301.
	public static final byte FTYPE_CertTask_Apply = -32;
	public static final byte FTYPE_CertTask_Query = -30;
	public static final byte FTYPE_CertTask_Register = -28;
	public static final byte FTYPE_CertTask_Renew = -31;
	public static final byte FTYPE_CertTask_Revoke = -29;
	private static final byte FTYPE_PUSH_Bulletin = 121;
	public static final byte FTYPE_REQ_BankBalance = -24;
	public static final byte FTYPE_REQ_Bulletin = 122;
	public static final byte FTYPE_REQ_CloudPortfolio = -21;
	public static final byte FTYPE_REQ_CloudPortfolioCommit = -20;
	public static final byte FTYPE_REQ_SCreditDebitInfo = 81;
	public static final byte FTYPE_REQ_Version = 118;
	public static final byte FTYPE_SYS_ApplyAccount = -27;
	// Values of 128 or more are stored here as negative bytes. For example, IWOW_REQ_STKORD is
	// -128, and gwc_Send only matches shortFunc == -128. Some codes share a number across groups,
	// as IWOW_ORDER_FUTADDORD and MBGW_SYS_UPDATE_PW do with 37.
	public static final byte IWOW_ORDER_FUTADDORD = 37;
	public static final byte IWOW_ORDER_FUTCHAORD = 16;
	public static final byte IWOW_ORDER_FUTCHAPORD = 18;
	public static final byte IWOW_ORDER_FUTDELORD = 9;
	public static final byte IWOW_ORDER_FUTNEWORD = 8;
	public static final byte IWOW_ORDER_STKORD = 1;
	public static final byte IWOW_ORDER_STKORD_ADD = 21;
	public static final byte IWOW_ORDER_STKORD_EMSK = -1;
	public static final byte IWOW_REQ_BSREPORT = 57;
	public static final byte IWOW_REQ_DEPOSITAPPLY = 119;
	public static final byte IWOW_REQ_DEPOSITQUERY = 54;
	public static final byte IWOW_REQ_DEPOSITTRAN = 52;
	public static final byte IWOW_REQ_FUTORD = 48;
	public static final byte IWOW_REQ_FUTTRD = 49;
	public static final byte IWOW_REQ_Margin = 50;
	public static final byte IWOW_REQ_OFFSETDETAIL = 66;
	public static final byte IWOW_REQ_OpenPosition = 51;
	public static final byte IWOW_REQ_POSITIONSTAT = 67;
	public static final byte IWOW_REQ_RealPrtlos = -116;
	public static final byte IWOW_REQ_RealPrtlosCustom = -25;
	public static final byte IWOW_REQ_SDeliveryMoney = -22;
	public static final byte IWOW_REQ_STKBILLTable = 86;
	public static final byte IWOW_REQ_STKHISORD = -126;
	public static final byte IWOW_REQ_STKHISTRD = -125;
	public static final byte IWOW_REQ_STKINFO = 44;
	public static final byte IWOW_REQ_STKORD = -128;
	public static final byte IWOW_REQ_STKREST = -123;
	public static final byte IWOW_REQ_STKTRD = -127;
	public static final byte IWOW_REQ_Today_TRANSCATION = 89;
	public static final byte IWOW_REQ_UnRealPrtlos = -118;
	public static final byte IWOW_REQ_UnRealPrtlosCustom = -26;
	public static final byte IWOW_REQ_UnRealPrtlosSumCustom = -23;
	public static final byte IWOW_SYS_LOGIN = 38;
	public static final byte IWOW_SYS_REMAKE_PW1 = -18;
	public static final byte IWOW_SYS_REMAKE_PW2 = -17;
	public static final byte IWOW_SYS_REMAKE_PW3 = -16;
	public static final byte IWOW_SYS_UNLOCK_PW = -19;
	public static final byte IWOW_SYS_UPDATE_PW = 39;
	// The MBGW certificate codes are the matching FCODE numbers plus 200 (224 + 200 = 424 for
	// Apply). gwc_Send routes them to gwcSendCertTask together with the FTYPE cert codes.
	public static final short MBGW_SYS_CertTask_Apply = 424;
	public static final short MBGW_SYS_CertTask_Query = 426;
	public static final short MBGW_SYS_CertTask_Register = 428;
	public static final short MBGW_SYS_CertTask_Renew = 425;
	public static final short MBGW_SYS_CertTask_Revoke = 427;
	// MBGW_SYS_LOGIN (36) and MBGW_SYS_UPDATE_PW (37) get entries in m_mapRequestInfo only when
	// gwc_Initialize was told to use the new service names.
	public static final short MBGW_SYS_LOGIN = 36;
	public static final short MBGW_SYS_UPDATE_PW = 37;
	// Service names passed to mob_getService. The channel and subject that come back are what the
	// send helpers route on.
	private static final String MBSERVICE_Certificate = "MBROKERGW_CASERVICE";
	private static final String MBSERVICE_Login = "MBROKERGW_LOGIN";
	private static final String SERVICE_CertTask = "MB_CASERVICE";
	private static final String SERVICE_REQ_BankBalance = "IWOW_BANK_BAL";
	private static final String SERVICE_REQ_Bulletin = "BULLETIN_SRV";
	private static final String SERVICE_REQ_SCreditDebitInfo = "IWOW_TWS_STKCRDB";
	private static final String SERVICE_REQ_SDELIVERYNOTICE = "TWS_DELIVERY";
	private static final String SERVICE_REQ_Version = "VERSION_CTRL";
	// Format patterns for response subjects, filled with String.format. The first %s is always the
	// part of a resolved service subject before its first '.', for example "REQ.GW1.<mac>.VERCTRL"
	// for the version service.
	private static final String SUBJECT_CertTask = "REQ.%s.%s.%s.CASERVICE";
	private static final String SUBJECT_PUSH_Bulletin = "PUBLIC";
	private static final String SUBJECT_PUSH_CertUpload = "REQ.%s.CAUPLOAD";
	private static final String SUBJECT_REQ_Bulletin = "REQ.%s.%s.BULLETIN_SRV";
	private static final String SUBJECT_REQ_Cloud = "REQ.%s.%s.CLOUD";
	private static final String SUBJECT_REQ_Version = "REQ.%s.%s.VERCTRL";
	// response channels are the request channel plus this offset
	public static final int m_ChannelMask = 60;
	// Service names for the older naming scheme. gwcInitServiceInfo registers each one under one
	// or more function codes, and the same strings are compared against reset notices in
	// RecvSGTPThread.
	private static final String m_szFUTORD = "IWOW_TWF_FUTORD";
	private static final String m_szFUTORD_0 = "IWOW_TW_FUTORD";
	private static final String m_szFUTTRD = "IWOW_TWF_FUTTRD";
	private static final String m_szLOGIN = "IWOW_TW_Login";
	private static final String m_szReqBSREPORT = "IW_TWF_BSREPORT";
	private static final String m_szReqCLOUD = "CLOUD_SYSMBOL";
	private static final String m_szReqCOMSPLIT = "IW_TWF_COMSPLIT";
	private static final String m_szReqDEPOSITAPPLY = "IW_TWF_DEPOSITA";
	private static final String m_szReqDEPOSITQUERY = "IW_TWF_DEPOSITQ";
	private static final String m_szReqDEPOSITTRAN = "IW_TWF_DEPOSITT";
	private static final String m_szReqFUTREST = "IWOW_TWF_FUTREST";
	private static final String m_szReqMARGIN = "IWOW_TWF_MARGIN";
	private static final String m_szReqOFFSET = "IW_TWF_OFFSET";
	private static final String m_szReqOFFSETDETAIL = "IWOW_TWF_OFFSETD";
	private static final String m_szReqPOSITIONSTAT = "IW_TWF_POSITIONI";
	private static final String m_szSTKHISORD = "IWOW_TWS_STKHISORD";
	private static final String m_szSTKHISTRD = "IWOW_TWS_STKHISTRD";
	private static final String m_szSTKORD = "IWOW_TW_STKORD";
	private static final String m_szSTKORD_EMSK = "IWOW_TW_STKORDS";
	private static final String m_szSTKREST = "IWOW_TWS_STKREST";
	private static final String m_szSTKSORD = "IWOW_TWS_STKORD";
	private static final String m_szSTKTRD = "IWOW_TWS_STKTRD";
	private static final String m_szSTKTWS_RealPrtloss = "TWS_RealPrtloss";
	private static final String m_szSTKTWS_Unreal = "TWS_Unreal";
	private static final String m_szSTKTW_BILLTable = "IWOW_TWS_STKSTM";
	private static final String m_szSTKTW_INFO = "IWOW_TWS_STKINFO";
	private static final String m_szSTKTW_Today_Transcation = "TWS_TDyReal";
	static final String sTag = "RDLOG";
	public static final short test = 204;

	// Connection settings kept from gwc_Initialize so that gwc_ReConnect can dial and log in again
	// without being given them.
	private int m_iPort;
	private String m_szGroup;
	private String m_szHostIP;
	private String m_szMacAddress;

	// Transport shared by every send, the receive thread and m_MOBSubscribeInfo, which is built
	// around this same instance in the constructor.
	public SGTPAPI m_pSGTPAPI = null;
	private boolean m_bInitialize = false;
	// Selects which login service gwcGetSysLoginAndOrderService resolves. It also decides whether
	// function code 37 means a futures add-order or a password update in gwc_Send.
	private boolean m_bISNewServiceName = false;
	// Cleared by RecvSGTPThread when sgtp_recv reports -11. While false, the thread only sleeps,
	// gwc_Send returns -11 and gwc_ReConnect does real work.
	private boolean m_bGWCConnect = false;
	private RecvSGTPThread m_pRecvSGTPThread = null;
	// True only inside gwc_ReConnect, from a successful transport login until the login and order
	// services are resolved again. gwc_Send returns -302 and gwc_Recv returns -303 while it is
	// set, and it stays set if re-resolution fails.
	private boolean m_bRecvGWClosed = false;
	private SMOBSubscribeInfo m_MOBSubscribeInfo = null;
	// Two-level table: Integer function code, then service name, then SServiceInfo. Every read or
	// write locks this table. Code 37 can hold two names at once (m_szFUTORD_0 and
	// MBSERVICE_Login) when new service names are enabled, which is why the inner level is keyed
	// by name.
	private Hashtable<Object, MAP_ServiceInfo> m_mapRequestInfo = null;
	// Set by gwc_SetCAUPLOADInfo and placed into the certificate response subject only when
	// gwcSendCertTask resolves its service for the first time. It must be set before the first
	// certificate request.
	private String m_szIDNO = "";
	
	// Set by a successful gwcGetSysLoginAndOrderService and cleared by RecvSGTPThread on -11. The
	// order and password-update senders return -302 while it is false.
	private boolean m_bGetSysLoginAndOrderServiceOK = false;
	// Login route: the channel and full subject returned for the login service. The sub link name
	// is the subject text before its first '.', for example "GW1" from "GW1.LOGIN".
	private int m_SystemLoginChannel = 0;
	private String m_szLoginLinkName = "";
	private String m_szLoginSubLinkName = "";
	// Built as "SYS.<sub link>.<mac>" by gwcSendLogin. gwcSendUpdatePwd reuses it, so a password
	// update gets replies on the subject that the login subscribed.
	private String m_szSysLoginResponseSubject = "";
	// Each order route (stock, EMSK stock, future) keeps its channel, full link name and sub link
	// name from gwcGetSysLoginAndOrderService. The m_bHas flags, set once by gwc_Initialize,
	// decide whether that route is resolved and used at all.
	private int m_OrderStockChannel = 0;
	private String m_szOrderStockLinkName = "";
	private String m_szOrderStockSubLinkName = "";
	private boolean m_bHasStockService = false;
	
	private int m_OrderEMSKStockChannel = 0; 
	private String m_szOrderEMSKStockLinkName = "";
	private String m_szOrderEMSKStockSubLinkName = "";
	private boolean m_bHasEMSKStockService = false;	
	
	private int m_OrderFutureChannel = 0;
	private String m_szOrderFutureLinkName = "";
	private String m_szOrderFutureSubLinkName = "";
	private boolean m_bHasFutureService = false;

	private int m_QuaryChannel = 0;
	private String m_szQuarySubject = "";
	// Received packets wait here until gwc_Recv reads them. Both RecvSGTPThread and gwcGetService
	// (during reconnect) push into it.
	private SF1GWCQueue m_dqRecvQueue;

	// Response subjects already subscribed per order route. They keep order sends and
	// gwc_SubscribeAccount from subscribing the same "RT.<sub link>.<bhno>.<cseq>" twice, and they
	// let a service reset re-subscribe them under a new sub link name. Each vector is locked on
	// its own.
	private Vector<String> m_vecOrderStockSubject = null;
	private Vector<String> m_vecOrderEMSKStockSubject = null;
	private Vector<String> m_vecOrderFutureSubject = null;

	
	// Builds the collaborators but starts nothing; no connection exists and the receive thread is
	// not running until gwc_Initialize succeeds.
	public SF1GWCAPI()
	{
		m_pSGTPAPI = new SGTPAPI();
		m_pRecvSGTPThread = new RecvSGTPThread();
		m_mapRequestInfo = new Hashtable<Object, MAP_ServiceInfo>();
		m_MOBSubscribeInfo = new SMOBSubscribeInfo(m_pSGTPAPI);
		m_dqRecvQueue = new SF1GWCQueue();
        m_vecOrderStockSubject = new Vector<String>();
        m_vecOrderEMSKStockSubject = new Vector<String>();
        m_vecOrderFutureSubject = new Vector<String>();
	}
	
	// Returns -25 if already initialized, -300 if the transport layer fails to initialize, the
	// gwcConnectEX code if connecting or logging in fails (after undoing the transport setup so
	// another call can retry), and 0 once the service table is filled and the receive thread is
	// started.
	public int gwc_Initialize( String szHostIP
						     , int iPort
							 , String szGroup
							 , String szMacAddress
							 , boolean bHasStockService
							 , boolean bHasFutureService
							 , boolean bHasEMSKStockService
							 , boolean bISNewServiceName
							 )
	{
		int iRet = 0;	
				
		// A second initialize is refused rather than reconnecting; gwc_Deinitialize must run
		// first.
		if (m_bInitialize)
		{
			iRet = -25;
		}
		else
		{
			boolean sgtp = m_pSGTPAPI.sgtp_initialize(8388608L, 262144L, szMacAddress);
			if (!sgtp)
			{
				return -300;
			}
			
			m_bHasStockService = bHasStockService;
			m_bHasFutureService = bHasFutureService;
			m_bHasEMSKStockService = bHasEMSKStockService;
			m_bISNewServiceName = bISNewServiceName;
			
			m_bInitialize = true;
			
			m_szHostIP = szHostIP;
			m_iPort = iPort;
			m_szGroup = szGroup;
			m_szMacAddress = szMacAddress;

			iRet = gwcConnectEX();
			
			// On failure the flag goes back to false, so a later gwc_Initialize is not rejected
			// with -25.
			if (0 != iRet)
			{
				m_pSGTPAPI.mob_deinitialize();
				m_bInitialize = false;
			}
			else
			{
				m_bGWCConnect = true;
				// The table must be filled before any send. Send helpers can only store routes for
				// function-code and service pairs registered here.
				gwcInitServiceInfo();		
				// gwc_Deinitialize drops the thread reference. A Java Thread can be started only
				// once, so a fresh instance is needed on every re-initialize.
				if (null == m_pRecvSGTPThread)
				{
					m_pRecvSGTPThread = new RecvSGTPThread();	
				}	
				m_pRecvSGTPThread.start();
				iRet = 0;
			}
		}
		
		return iRet;
	}
	
	public String gwc_getLocalAddress() 
	{
		return (null != m_pSGTPAPI ? m_pSGTPAPI.mob_getLocalAddress() : "");
	}
	
	public String gwc_getConnectSite_IP() 
	{
		return m_szHostIP;
	}
	public int gwc_getConnectSite_Port() 
	{
		return m_iPort;
	}
	
	// Connects, then logs in to the transport with up to six attempts about one second apart. It
	// returns 0 on success and -304 if the connect fails. After the last failed login it
	// disconnects and returns -305 for -11, -306 for -8, and any other login code unchanged.
	private int gwcConnectEX()
	{
		// The no-delay option is set before connecting so that it applies to this connection.
		m_pSGTPAPI.mob_setSendNodelay();
		
		int iRet = m_pSGTPAPI.mob_connect(m_szHostIP, m_iPort);
		if ( iRet == 0 )
		{	
			int iDoCount = 0;
			// iDoCount is incremented before the check, so the check trips after the sixth failed
			// login: 6 > 5. Each failure before that sleeps 1000 ms, about 5 seconds of waiting in
			// all.
			while (true)
			{
				iDoCount++;
				iRet = m_pSGTPAPI.mob_login("SGTP", "SGTP", m_szGroup);
				if (iRet == 0)
				{
					return 0; 
				}
				else 
				{
					// give up after more than 5 login attempts
					if (5 < iDoCount)
					{
						m_pSGTPAPI.mob_disconnect();
						if (iRet == -11)
						{
							iRet = -305;
						}
						else if (iRet == -8)
						{
							iRet = -306;
						}
						
						break;
					}
					// An interrupt only cuts this wait short; the loop goes on trying.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}													
				}
			}				
		}
		else
		{
			iRet = -304;
		}

		return iRet;
	}
	
	// Registers which service name each function code is sent to. The routes themselves (channel
	// and subjects) are filled in lazily by the send helpers.
	private void gwcInitServiceInfo()
	{
		gwcAddRequestInfo(IWOW_SYS_LOGIN, m_szLOGIN);
		gwcAddRequestInfo(IWOW_SYS_UPDATE_PW, m_szLOGIN);
		gwcAddRequestInfo(IWOW_SYS_UNLOCK_PW, m_szLOGIN);
		gwcAddRequestInfo(IWOW_SYS_REMAKE_PW1, m_szLOGIN);
		gwcAddRequestInfo(IWOW_SYS_REMAKE_PW2, m_szLOGIN);
		gwcAddRequestInfo(IWOW_SYS_REMAKE_PW3, m_szLOGIN);
		gwcAddRequestInfo(FTYPE_SYS_ApplyAccount, m_szLOGIN);
		
		// Stock add-orders share the regular stock order service name. The EMSK order has a
		// service of its own.
		gwcAddRequestInfo(IWOW_ORDER_STKORD, m_szSTKORD);
		gwcAddRequestInfo(IWOW_ORDER_STKORD_ADD, m_szSTKORD);
		gwcAddRequestInfo(IWOW_ORDER_STKORD_EMSK, m_szSTKORD_EMSK);
			
		gwcAddRequestInfo(IWOW_ORDER_FUTNEWORD, m_szFUTORD_0);
		gwcAddRequestInfo(IWOW_ORDER_FUTCHAORD, m_szFUTORD_0);
		gwcAddRequestInfo(IWOW_ORDER_FUTDELORD, m_szFUTORD_0);
		gwcAddRequestInfo(IWOW_ORDER_FUTCHAPORD, m_szFUTORD_0);
		gwcAddRequestInfo(IWOW_ORDER_FUTADDORD, m_szFUTORD_0);

		gwcAddRequestInfo(IWOW_REQ_STKORD, m_szSTKSORD);
		gwcAddRequestInfo((short)IWOW_REQ_STKTRD, m_szSTKTRD);
		gwcAddRequestInfo(IWOW_REQ_STKHISORD, m_szSTKHISORD);
		gwcAddRequestInfo(IWOW_REQ_STKHISTRD, m_szSTKHISTRD);
		gwcAddRequestInfo(IWOW_REQ_STKREST, m_szSTKREST);

		gwcAddRequestInfo((short)IWOW_REQ_FUTORD, m_szFUTORD);
		gwcAddRequestInfo((short)IWOW_REQ_FUTTRD, m_szFUTTRD );
		gwcAddRequestInfo((short)IWOW_REQ_Margin, m_szReqMARGIN);
		gwcAddRequestInfo((short)IWOW_REQ_OpenPosition, m_szReqFUTREST);
		gwcAddRequestInfo((short)IWOW_REQ_BSREPORT, m_szReqBSREPORT);
		gwcAddRequestInfo((short)IWOW_REQ_OFFSETDETAIL, m_szReqOFFSETDETAIL);
		gwcAddRequestInfo((short)IWOW_REQ_POSITIONSTAT, m_szReqPOSITIONSTAT);
		gwcAddRequestInfo((short)IWOW_REQ_DEPOSITAPPLY, m_szReqDEPOSITAPPLY);
		gwcAddRequestInfo((short)IWOW_REQ_DEPOSITQUERY, m_szReqDEPOSITQUERY);
		gwcAddRequestInfo((short)IWOW_REQ_DEPOSITTRAN, m_szReqDEPOSITTRAN);
		
		gwcAddRequestInfo((short)IWOW_REQ_STKINFO, m_szSTKTW_INFO);
		gwcAddRequestInfo(IWOW_REQ_STKBILLTable, m_szSTKTW_BILLTable);
		gwcAddRequestInfo(IWOW_REQ_Today_TRANSCATION, m_szSTKTW_Today_Transcation);
		gwcAddRequestInfo(IWOW_REQ_UnRealPrtlos, m_szSTKTWS_Unreal);
		gwcAddRequestInfo(IWOW_REQ_UnRealPrtlosCustom, m_szSTKTWS_Unreal);
		gwcAddRequestInfo(IWOW_REQ_UnRealPrtlosSumCustom, m_szSTKTWS_Unreal);
		gwcAddRequestInfo(IWOW_REQ_RealPrtlos, m_szSTKTWS_RealPrtloss);
		gwcAddRequestInfo(IWOW_REQ_RealPrtlosCustom, m_szSTKTWS_RealPrtloss);
		gwcAddRequestInfo(FTYPE_REQ_BankBalance, SERVICE_REQ_BankBalance);
		gwcAddRequestInfo(IWOW_REQ_SDeliveryMoney, SERVICE_REQ_SDELIVERYNOTICE);
		gwcAddRequestInfo(FTYPE_REQ_SCreditDebitInfo, SERVICE_REQ_SCreditDebitInfo); 
		
		// All five certificate codes map to one service but get separate entries, so each code
		// resolves and subscribes on its own first use.
		gwcAddRequestInfo((short)FTYPE_CertTask_Apply, SERVICE_CertTask);
		gwcAddRequestInfo((short)FTYPE_CertTask_Renew, SERVICE_CertTask);
		gwcAddRequestInfo((short)FTYPE_CertTask_Query, SERVICE_CertTask);
		gwcAddRequestInfo((short)FTYPE_CertTask_Revoke, SERVICE_CertTask);
		gwcAddRequestInfo((short)FTYPE_CertTask_Register, SERVICE_CertTask);
		
		gwcAddRequestInfo((short)FTYPE_REQ_Bulletin, SERVICE_REQ_Bulletin);
		gwcAddRequestInfo((short)FTYPE_REQ_Version, SERVICE_REQ_Version);
		
		gwcAddRequestInfo((short)FTYPE_REQ_CloudPortfolio, m_szReqCLOUD);
		gwcAddRequestInfo((short)FTYPE_REQ_CloudPortfolioCommit, m_szReqCLOUD);
		
		// Code 37 is already registered to m_szFUTORD_0 above. With new names it gains a second
		// entry for MBSERVICE_Login under the same key.
		if (m_bISNewServiceName)
		{
			gwcAddRequestInfo(MBGW_SYS_LOGIN, MBSERVICE_Login);
			gwcAddRequestInfo(MBGW_SYS_UPDATE_PW, MBSERVICE_Login);
		}
	}
	
	// Adds one service-name entry under a function code, creating the inner map when the code is
	// new. A pair that is already present is left untouched, so calling this twice keeps the
	// existing route and flags.
	private void gwcAddRequestInfo(short shortServiceID, String szServiceName)
	{
		synchronized(m_mapRequestInfo)
		{
			// Keys are boxed ints, so byte and short callers with the same numeric value (for
			// example 37) land on the same entry.
			Integer intService = new Integer(shortServiceID);
			MAP_ServiceInfo pMapServiceInfo = m_mapRequestInfo.get(intService);
			
			if (null == pMapServiceInfo)
			{
				SServiceInfo pServiceInfo = new SServiceInfo(szServiceName);
				pMapServiceInfo = new MAP_ServiceInfo();
				pMapServiceInfo.m_mapServiceInfo.put(szServiceName, pServiceInfo);
				m_mapRequestInfo.put(new Integer(shortServiceID), pMapServiceInfo);
			}
			else 
			{
				SServiceInfo pServiceInfo = pMapServiceInfo.m_mapServiceInfo.get(szServiceName);
				if (null == pServiceInfo)
				{
					SServiceInfo pServiceInfo1 = new SServiceInfo(szServiceName);
					pMapServiceInfo.m_mapServiceInfo.put(szServiceName, pServiceInfo1);
				}
			}			
		}
	}

	// Always returns 0. The connection part runs only when initialized, but the tables,
	// subscriptions, queue and reconnect flag are cleared in every case, so an uninitialized call
	// still leaves a clean state.
	public int gwc_Deinitialize()
	{			
		if (m_bInitialize)
		{
			if (null != m_pRecvSGTPThread)
			{
				// The thread stops at its next loop check; it is not joined, and the reference is
				// dropped so gwc_Initialize creates a new one.
				m_pRecvSGTPThread.m_bStart = false;
				m_pRecvSGTPThread = null;
			}				
			
			m_pSGTPAPI.mob_disconnect();
			m_pSGTPAPI.mob_deinitialize();
			m_bInitialize = false;
			m_bGWCConnect = false;
		}		
		// Dropping the whole table means gwcInitServiceInfo must run again, which the next
		// successful gwc_Initialize does.
		gwcClearRequestInfo();
		gwcClearOrderSubjects();
		m_MOBSubscribeInfo.ClearAllSubscribeInfo();
		m_dqRecvQueue.Clear();
		m_bRecvGWClosed = false;
		return 0;
	}
	
	// Checks run in this order: -25 when not initialized, -11 when disconnected, -302 during a
	// reconnect, then dispatch. Unknown codes give -301. Otherwise the result is the send
	// helper's, usually the sgtp_sendto or setup error code.
	public int gwc_Send(byte[] pbyData, int iLen, short shortFunc)
	{
		int iRet = -25;   		

		if (m_bInitialize)
		{
			if (!m_bGWCConnect)
			{
				iRet = -11;
			}
			else if (m_bRecvGWClosed)
			{
				iRet = -302;
			}
			else 
			{
				// shortFunc is compared with sign-extended byte constants. For example, the bank
				// balance request matches only -24.
				switch (shortFunc)
				{	
				case IWOW_REQ_STKORD:
				{
					iRet = gwcSendQuery(IWOW_REQ_STKORD, m_szSTKSORD, pbyData, iLen);
				}
					break;
				case IWOW_REQ_STKTRD:
				{
					iRet = gwcSendQuery(IWOW_REQ_STKTRD, m_szSTKTRD, pbyData, iLen);
				}
					break;
				case IWOW_REQ_STKHISORD:
				{
					iRet = gwcSendQuery(IWOW_REQ_STKHISORD, m_szSTKHISORD, pbyData, iLen);
				}
					break;
				case IWOW_REQ_STKHISTRD:
				{
					iRet = gwcSendQuery(IWOW_REQ_STKHISTRD, m_szSTKHISTRD, pbyData, iLen);
				}
					break;
				case IWOW_REQ_STKREST:
				{
					iRet = gwcSendQuery(IWOW_REQ_STKREST, m_szSTKREST, pbyData, iLen);
				}	
					break;
				// Several report variants share one service; passing shortFunc keeps a separate
				// route entry per variant.
				case IWOW_REQ_UnRealPrtlos:
				case IWOW_REQ_UnRealPrtlosCustom:
				case IWOW_REQ_UnRealPrtlosSumCustom:
				{
					iRet = gwcSendQuery(shortFunc, m_szSTKTWS_Unreal, pbyData, iLen);
				}
					break;
				case IWOW_REQ_RealPrtlos:
				case IWOW_REQ_RealPrtlosCustom:
				{
					iRet = gwcSendQuery(shortFunc, m_szSTKTWS_RealPrtloss, pbyData, iLen);
				}
					break;
				// Both code families go to the same helper, which always uses the certificate
				// service name.
				case FTYPE_CertTask_Apply:
				case FTYPE_CertTask_Renew:
				case FTYPE_CertTask_Query:
				case FTYPE_CertTask_Revoke:
				case FTYPE_CertTask_Register:
				case MBGW_SYS_CertTask_Apply:
				case MBGW_SYS_CertTask_Renew:
				case MBGW_SYS_CertTask_Query:
				case MBGW_SYS_CertTask_Revoke:
				case MBGW_SYS_CertTask_Register:
					{
						iRet = gwcSendCertTask(shortFunc, pbyData, iLen);
						Log.i(sTag, "\u6191\u8b49" + iRet);
					}
					break;
				case FTYPE_SYS_ApplyAccount:
				{
					iRet = gwcSendApplyAccount(FTYPE_SYS_ApplyAccount, m_szLOGIN, pbyData, iLen);
				}
					break;
				case FTYPE_REQ_BankBalance:
				{
					iRet = gwcSendQuery(shortFunc, SERVICE_REQ_BankBalance, pbyData, iLen);
				}
					break;
				case IWOW_REQ_SDeliveryMoney:
				{
					iRet = gwcSendQuery(shortFunc, SERVICE_REQ_SDELIVERYNOTICE, pbyData, iLen);
				}
					break;
				case FTYPE_REQ_CloudPortfolio:
				case FTYPE_REQ_CloudPortfolioCommit:
				{
					iRet = gwcSendQuery_Cloud(shortFunc, pbyData, iLen);
				}
					break;
				case IWOW_SYS_UNLOCK_PW:
				case IWOW_SYS_REMAKE_PW1:
				case IWOW_SYS_REMAKE_PW2:
				case IWOW_SYS_REMAKE_PW3:
				{
					iRet = gwcSendLogin(shortFunc, m_szLOGIN, pbyData, iLen);
				}
					break;
				case IWOW_ORDER_STKORD_EMSK:
				{
					iRet = gwcSendOrderEMSKStock(IWOW_ORDER_STKORD_EMSK, m_szSTKORD_EMSK, pbyData, iLen);					
				}
					break;
				case IWOW_ORDER_STKORD:
				{
					iRet = gwcSendOrderStock(IWOW_ORDER_STKORD, m_szSTKORD, pbyData, iLen);			
				}
					break;
				case IWOW_ORDER_FUTNEWORD:
				case IWOW_ORDER_FUTDELORD:
				case IWOW_ORDER_FUTCHAORD:
				case IWOW_ORDER_FUTCHAPORD:
				{	
					iRet = gwcSendOrderFuture(shortFunc, m_szFUTORD_0, pbyData, iLen);
				}
					break;
				case IWOW_ORDER_STKORD_ADD:
				{	
					iRet = gwcSendOrderStock(IWOW_ORDER_STKORD_ADD, m_szFUTORD_0, pbyData, iLen);
				}
					break;
				case MBGW_SYS_LOGIN:
				{
					iRet = gwcSendLogin(MBGW_SYS_LOGIN, MBSERVICE_Login, pbyData, iLen);
				}
					break;
				// 37 is both the futures add-order and the new-service password update
				case MBGW_SYS_UPDATE_PW:
				{
					if (!m_bISNewServiceName)
					{
						iRet = gwcSendOrderFuture(IWOW_ORDER_FUTADDORD, m_szFUTORD_0, pbyData, iLen);
					}
					else
					{
						iRet = gwcSendUpdatePwd(MBGW_SYS_UPDATE_PW, MBSERVICE_Login, pbyData, iLen);
					}
				}
					break;
				case IWOW_SYS_LOGIN:
				{
					iRet = gwcSendLogin(IWOW_SYS_LOGIN, m_szLOGIN, pbyData, iLen);
				}
					break;
				case IWOW_SYS_UPDATE_PW:
				{
					iRet = gwcSendUpdatePwd(IWOW_SYS_UPDATE_PW, m_szLOGIN, pbyData, iLen);
				}
					break;
				case IWOW_REQ_STKINFO:
				{
					iRet = gwcSendQuery(IWOW_REQ_STKINFO, m_szSTKTW_INFO, pbyData, iLen);
				}
				break;
				case IWOW_REQ_FUTORD:
				{
					iRet = gwcSendQuery(IWOW_REQ_FUTORD, m_szFUTORD, pbyData, iLen);
				}
					break;
				case IWOW_REQ_FUTTRD:
				{
					iRet = gwcSendQuery(IWOW_REQ_FUTTRD, m_szFUTTRD, pbyData, iLen);
				}
					break;
				case IWOW_REQ_Margin:
				{
					iRet = gwcSendQuery(IWOW_REQ_Margin, m_szReqMARGIN, pbyData, iLen);
				}
					break;
				case IWOW_REQ_OpenPosition:
				{
					iRet = gwcSendQuery(IWOW_REQ_OpenPosition, m_szReqFUTREST, pbyData, iLen);
				}
					break;
				case IWOW_REQ_DEPOSITTRAN:
				{
					iRet = gwcSendQuery(IWOW_REQ_DEPOSITTRAN, m_szReqDEPOSITTRAN, pbyData, iLen);
				}
					break;
				case IWOW_REQ_DEPOSITQUERY:
				{
					iRet = gwcSendQuery(IWOW_REQ_DEPOSITQUERY, m_szReqDEPOSITQUERY, pbyData, iLen);
				}
					break;
				case IWOW_REQ_BSREPORT:
				{
					iRet = gwcSendQuery(IWOW_REQ_BSREPORT, m_szReqBSREPORT, pbyData, iLen);
				}
					break;
				case IWOW_REQ_OFFSETDETAIL:
				{
					iRet = gwcSendQuery(IWOW_REQ_OFFSETDETAIL, m_szReqOFFSETDETAIL, pbyData, iLen);
				}
					break;
				case IWOW_REQ_POSITIONSTAT:
				{
					iRet = gwcSendQuery(IWOW_REQ_POSITIONSTAT, m_szReqPOSITIONSTAT, pbyData, iLen);
				}
					break;
				case FTYPE_REQ_SCreditDebitInfo:
				{
					iRet = gwcSendQuery(shortFunc, SERVICE_REQ_SCreditDebitInfo, pbyData, iLen);
				}
					break;
				case IWOW_REQ_STKBILLTable:
				{
					iRet = gwcSendQuery(IWOW_REQ_STKBILLTable, m_szSTKTW_BILLTable, pbyData, iLen);
				}
					break;
				case IWOW_REQ_Today_TRANSCATION:
				{
					iRet = gwcSendQuery(IWOW_REQ_Today_TRANSCATION, m_szSTKTW_Today_Transcation, pbyData, iLen);
				}
					break;
				case FTYPE_REQ_Version:
					{
						iRet = gwcSendQuery_Version(pbyData, iLen);
					}
						break;
				case IWOW_REQ_DEPOSITAPPLY:
				{
					iRet = gwcSendQuery(IWOW_REQ_DEPOSITAPPLY, m_szReqDEPOSITAPPLY, pbyData, iLen);
				}
					break;
				case FTYPE_REQ_Bulletin:
					{
						iRet = gwcSendQuery_Bulletin(pbyData, iLen);
					}
						break;
				default:
					iRet = -301;
					break;
				}
			}
		}
			
		return iRet;
	}


	// Returns true when the code and name pair has no entry or its m_bFirstCall is set. The send
	// helpers treat that as "resolve and subscribe before sending".
	private boolean gwcCheckFirstCall(short shServiceID, String szServiceName)
	{
		boolean bCall = true;
		
		synchronized(m_mapRequestInfo)
		{
			Integer intService = new Integer(shServiceID);		
			MAP_ServiceInfo pMapServiceInfo = m_mapRequestInfo.get(intService);
			
			if (pMapServiceInfo != null)
			{
				SServiceInfo pServiceInfo = pMapServiceInfo.m_mapServiceInfo.get(szServiceName);
				if (null != pServiceInfo)
				{	
					bCall = pServiceInfo.m_bFirstCall;
				}
			}
		}
		
		return bCall;
	}
	
	// Returns the live entry, not a copy, or null when the pair was never registered. Callers read
	// its channel and subjects after the lock is released.
	private SServiceInfo gwcGetTXSubjectAndChannel(short shortServiceID, String szServiceName)
	{	
		synchronized(m_mapRequestInfo)
		{
			Integer intService = new Integer(shortServiceID);		
			MAP_ServiceInfo pMapServiceInfo = m_mapRequestInfo.get(intService);
			
			if (pMapServiceInfo != null)
			{
				SServiceInfo pServiceInfo = pMapServiceInfo.m_mapServiceInfo.get(szServiceName);
				if (null != pServiceInfo)
				{	
					return pServiceInfo;
				}
			}
		}		
		
		return null;
	}
	
	// Always returns 0 and silently does nothing for an unregistered pair. While the entry is
	// still in its first-call state, it stores the route and sets the flag to bFirstCall. After
	// that, it only appends a response subject that is not in m_vecResponse yet, so repeated sends
	// for one account add it once.
	private int gwcSetServiceInfo(short shServiceID, String szServiceName, int wChannel, String szRequestSubject, String szResponseSubject, boolean bFirstCall)
	{
		synchronized(m_mapRequestInfo)
		{
			Integer intService = new Integer(shServiceID);		
			MAP_ServiceInfo pMapServiceInfo = m_mapRequestInfo.get(intService);
			
			if (pMapServiceInfo != null)
			{
				SServiceInfo pServiceInfo = pMapServiceInfo.m_mapServiceInfo.get(szServiceName);
				if (null != pServiceInfo)
				{	
					// Once set up, the request subject and channel are never overwritten here.
					// Only gwcResetRequestInfo or a service reset can change the route.
					if (!pServiceInfo.m_bFirstCall)
					{
						boolean bFind = false;
						for (int i=0; i<pServiceInfo.m_vecResponse.size(); i++)
						{
							if (pServiceInfo.m_vecResponse.get(i).equals(szResponseSubject))
							{
								bFind = true;
								break;
							}
						}
						if (!bFind)
						{
							pServiceInfo.m_vecResponse.add(szResponseSubject);
						}
					}
					else 
					{
						pServiceInfo.m_wChannel = wChannel;
						pServiceInfo.m_szRequestSubject = szRequestSubject;
						pServiceInfo.m_szResponseSubject = szResponseSubject;
						pServiceInfo.m_bFirstCall = bFirstCall;
						pServiceInfo.m_vecResponse.add(szResponseSubject);
					}					
				}
			}
		}	
		
		return 0;
	}
	
	// Flips only the first-call flag. Callers clear it after the response subscription succeeds,
	// so a failed Subscribe leaves the flag set and the next send retries the whole setup.
	private void gwcSetFirstCall(short shServiceID, String szServiceName, boolean bFirstCall)
	{
		synchronized(m_mapRequestInfo)
		{
			Integer intService = new Integer(shServiceID);		
			MAP_ServiceInfo pMapServiceInfo = m_mapRequestInfo.get(intService);
			
			if (pMapServiceInfo != null)
			{
				SServiceInfo pServiceInfo = pMapServiceInfo.m_mapServiceInfo.get(szServiceName);
				if (null != pServiceInfo)
				{	
					pServiceInfo.m_bFirstCall = bFirstCall;
				}
			}
		}		
	}
	
	/*
	 * Collects the response subjects of every entry for the service and resets those entries.
	 */
	private void gwcSetFirstCall(String szServiceName, Vector<SServiceInfo> vecServiceInfo)
	{
		// Scans every function code, because several codes can map to the reset service name (for
		// example all five certificate codes).
		synchronized(m_mapRequestInfo)
		{
			Enumeration<MAP_ServiceInfo> e = m_mapRequestInfo.elements();
			// The output vector is emptied first, so it holds only this call's results.
			vecServiceInfo.clear();
			
			while(e.hasMoreElements())
			{
				MAP_ServiceInfo info = e.nextElement();
				SServiceInfo pServiceInfo = info.m_mapServiceInfo.get(szServiceName);
				if (null != pServiceInfo)
				{						
					for (int i=0; i<pServiceInfo.m_vecResponse.size(); i++)
					{
						// Each copy carries the channel and one response subject. The live entry
						// is reset right after, so the caller needs the copies to unsubscribe the
						// old subjects.
						SServiceInfo pServiceInfoEx = new SServiceInfo();
						pServiceInfoEx.m_wChannel = pServiceInfo.m_wChannel;
						pServiceInfoEx.m_szResponseSubject = pServiceInfo.m_vecResponse.get(i);
						vecServiceInfo.add(pServiceInfoEx);
					}
					pServiceInfo.Reset();	
				}
			}
		}		
	}
	
	// Removes every code and name entry; sends fail to find routes until gwcInitServiceInfo
	// registers them again.
	private void gwcClearRequestInfo()
	{
		synchronized(m_mapRequestInfo)
		{
			m_mapRequestInfo.clear();
		}
	}
	
	// Keeps all registered code and name keys but calls Reset on each entry. This is the lighter
	// counterpart of gwcClearRequestInfo, used on reconnect and unsubscribe-all.
	private void gwcResetRequestInfo()
	{
		synchronized(m_mapRequestInfo)
		{
			Enumeration<MAP_ServiceInfo> e = m_mapRequestInfo.elements();
			while(e.hasMoreElements())
			{
				MAP_ServiceInfo info = e.nextElement();
				Enumeration<SServiceInfo> eInfo = info.m_mapServiceInfo.elements();
				while(eInfo.hasMoreElements())
				{
					SServiceInfo ssinfo = eInfo.nextElement();
					ssinfo.Reset();
				}
			}
		}		
	}
	
	// inserts the response channel and subject right after the </fcode> tag
    private byte[] PacketGWC(byte[] pbyData, int iLen, int wChannel, String szResponseSubject)
    {
    	Log.d(sTag, "[SF1GWCAPI] Channel\uff1a" + wChannel + " Subject\uff1a" + szResponseSubject);
    	
    	// For example, channel 65 and subject "SYS.GW1.<mac>" give
    	// "<channel>65</channel><subject>SYS.GW1.<mac></subject>".
    	String szAdd = String.format("<channel>%d</channel><subject>%s</subject>", wChannel, szResponseSubject);
    	String szData = new String(pbyData);
    	int iPos = szData.indexOf("</fcode>");
    	// 8 is the length of "</fcode>", so iPos points just past the closing tag. The payload
    	// must contain that tag.
    	iPos += 8;
    	 
    	String szDataEx = szData.substring(0, iPos) + szAdd + szData.substring(iPos, szData.length());
    	
    	// Decoding and re-encoding use the platform default charset, and the result length is
    	// taken from the new array, not from iLen.
    	return szDataEx.getBytes();
    }
    
    // Like PacketGWC, but it accepts either closing tag, preferring "</functioncode>" (15
    // characters) over "</fcode>" (8). When neither is present, it logs and returns the payload
    // without the reply tags.
    private byte[] PacketGWCEx(byte[] pbyData, int iLen, int wChannel, String szResponseSubject)
    {
    	
    	Log.d(sTag, "[SF1GWCAPI] Channel\uff1a" + wChannel + " Subject\uff1a" + szResponseSubject);
    	
    	String szAdd = String.format("<channel>%d</channel><subject>%s</subject>", wChannel, szResponseSubject);
    	String szData = new String(pbyData);
    	int iPos = 0;
    	
    	if (szData.indexOf("</functioncode>") != -1)
    	{
    		iPos = szData.indexOf("</functioncode>");
        	iPos += 15;
    	}
    	else if (szData.indexOf("</fcode>") != -1)
    	{
    		iPos = szData.indexOf("</fcode>");
        	iPos += 8;	
    	}
    	else 
    	{
    		Log.d(sTag, "[SF1GWCAPI] PacketGWCEx Error, function code not fond");
    		return szData.getBytes();
    	}
    	 
    	String szDataEx = szData.substring(0, iPos) + szAdd + szData.substring(iPos, szData.length());
    	
    	return szDataEx.getBytes();
    }
    		
	// Resolves the login and order routes on every call, not just the first. On the pair's first
	// use, it also subscribes "SYS.<sub link>.<mac>" on the login channel plus m_ChannelMask. The
	// payload is sent to the login link name as its subject, so with a login channel of 5 the
	// reply tags name channel 65.
	private int gwcSendLogin(short shService, String szServiceName, byte[] byData, int iLen)
	{
		int iRet = gwcGetSysLoginAndOrderService(false);
		
		if (iRet == 0)
		{
			// The route is stored with bFirstCall true, and the flag is cleared only after
			// Subscribe succeeds. A failed subscription makes the next login repeat the setup.
			if (gwcCheckFirstCall(shService, szServiceName))
			{
				// The response subject is kept in a field, not only in the table, because
				// gwcSendUpdatePwd needs it without a function code of its own being set up.
				m_szSysLoginResponseSubject = String.format("SYS.%s.%s", m_szLoginSubLinkName, m_szMacAddress);	
				gwcSetServiceInfo(shService, szServiceName, m_SystemLoginChannel, m_szLoginLinkName, m_szSysLoginResponseSubject, true);
				
				iRet = m_MOBSubscribeInfo.Subscribe(m_SystemLoginChannel+m_ChannelMask, m_szSysLoginResponseSubject);
				if (0 != iRet)
				{
					return iRet;
				}
				
				gwcSetFirstCall(shService, szServiceName, false);
			}
			
			byte[] byDataEx = PacketGWC(byData, iLen, m_SystemLoginChannel+m_ChannelMask, m_szSysLoginResponseSubject);
			
			showTestLog(shService, szServiceName, byDataEx);
			
			iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, m_SystemLoginChannel, m_szLoginLinkName, byDataEx, byDataEx.length);
		}
		
		return iRet;
				
	}	
	
	// Needs a prior successful login resolution (-302 otherwise). It does not subscribe anything;
	// replies come back on the login response subject and channel that gwcSendLogin subscribed.
	private int gwcSendUpdatePwd(short shService, String szServiceName, byte[] byData, int iLen)
	{
		int iRet = 0;
		
		if (!m_bGetSysLoginAndOrderServiceOK)
		{
			return -302;
		}
		
		byte[] byDataEx = PacketGWC(byData, iLen, m_SystemLoginChannel+m_ChannelMask, m_szSysLoginResponseSubject);
		
		showTestLog(shService, szServiceName, byDataEx);
		
		iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, m_SystemLoginChannel, m_szLoginLinkName, byDataEx, byDataEx.length);
		
				
		return iRet;
				
	}
	
	// Unlike login, it does not depend on the login routes; it resolves m_szLOGIN on its own
	// through gwcGetService and keeps the route in its own table entry. A gwcGetService result of
	// 1 becomes -302.
	private int gwcSendApplyAccount(short shService, String szServiceName, byte[] byData, int iLen)
	{			
		int iRet = 0;	
		
		if (gwcCheckFirstCall(shService, szServiceName))
		{			
			SMOBPacketInfo pMOBPacketInfo = new SMOBPacketInfo();
			
			iRet = gwcGetService(szServiceName, pMOBPacketInfo, false);
			if ( iRet != 0 )
			{
				if (1 == iRet)
				{
					iRet = -302;
				}
				return iRet;
			}
			
			// The resolved subject must contain a '.'; its text before the first dot is the sub
			// link name.
			int iPos = pMOBPacketInfo.m_szSubject.indexOf('.');
			String szSubLinkName = pMOBPacketInfo.m_szSubject.substring(0, iPos);
			String szResponseSubject = String.format("SYS.%s.%s", szSubLinkName, m_szMacAddress);
			
			iRet = m_MOBSubscribeInfo.Subscribe(pMOBPacketInfo.m_wChannel+m_ChannelMask, szResponseSubject);
			if (0 != iRet)
			{
				return iRet;
			}			
			
			gwcSetServiceInfo(shService, szServiceName, pMOBPacketInfo.m_wChannel, pMOBPacketInfo.m_szSubject, szResponseSubject, false);
			gwcSetFirstCall(shService, szServiceName, false);
		}
			
		// After the first-call block this entry is filled, so the send below uses the stored
		// channel and the response subject from the first call.
		SServiceInfo pServiceInfo = gwcGetTXSubjectAndChannel(shService, szServiceName);
		
		byte[] byDataEx = PacketGWC(byData, iLen, pServiceInfo.m_wChannel+m_ChannelMask, pServiceInfo.m_szResponseSubject);
		
		showTestLog(shService, szServiceName, byDataEx);
		
		iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, pServiceInfo.m_wChannel, pServiceInfo.m_szRequestSubject, byDataEx, byDataEx.length);
	
				
		return iRet;
				
	}
	
	// Stores the ID for later certificate subjects and subscribes "REQ.<id>.CAUPLOAD" on fixed
	// channel 590. It returns the Subscribe result unchanged.
	public int gwc_SetCAUPLOADInfo(String szIDNO)
	{	
		m_szIDNO = szIDNO;
		
		String szCAUploadSubject = String.format(SUBJECT_PUSH_CertUpload, m_szIDNO);
		int iRet = m_MOBSubscribeInfo.Subscribe(CHANNEL_PUSH_CertUpload, szCAUploadSubject);
		if (0 == iRet)
		{
			iRet = 0;
		}
		
		return iRet;
	}

	// Subscribes the fixed subject "PUBLIC" on channel 911 and returns the Subscribe result.
	public int gwc_SetPushBulletinInfo()
	{			
		int iRet = m_MOBSubscribeInfo.Subscribe(CHANNEL_PUSH_Bulletin, SUBJECT_PUSH_Bulletin);
		if (0 == iRet)
		{
			iRet = 0;
		}
		
		return iRet;
	}
	
	// Resolves the login service, then each enabled order service, in that order, and stops at the
	// first failure with that code (1 becomes -302). Only when all of them resolve does it set
	// m_bGetSysLoginAndOrderServiceOK and return 0. bReConnect is passed through so gwcGetService
	// queues packets while it waits.
	private int gwcGetSysLoginAndOrderService(boolean bReConnect)
	{		
		int iRet = 0;
		
		// One SMOBPacketInfo is reused for every lookup; each gwcGetService call overwrites it
		// before its fields are copied out.
		SMOBPacketInfo pMOBPacketInfo = new SMOBPacketInfo();
		if(m_bISNewServiceName)
			iRet = gwcGetService(MBSERVICE_Login, pMOBPacketInfo, bReConnect);
		else
			iRet = gwcGetService(m_szLOGIN, pMOBPacketInfo, bReConnect);
		
		if ( iRet != 0 )
		{
			if (1 == iRet)
			{
				iRet = -302;
			}
		}
		else 
		{
			m_SystemLoginChannel = pMOBPacketInfo.m_wChannel;
			m_szLoginLinkName = pMOBPacketInfo.m_szSubject;		
			// A subject without '.' would make substring(0, -1) throw, so resolved subjects are
			// expected to contain a dot.
			int iPos = m_szLoginLinkName.indexOf('.');
			m_szLoginSubLinkName = m_szLoginLinkName.substring(0, iPos);
			
			if (m_bHasStockService)
			{
				iRet = gwcGetService(m_szSTKORD, pMOBPacketInfo, bReConnect);
				if (iRet != 0)
				{
					if (1 == iRet)
					{
						iRet = -302;
					}
					return iRet;
				}
				else 
				{
					m_OrderStockChannel = pMOBPacketInfo.m_wChannel;
					m_szOrderStockLinkName = pMOBPacketInfo.m_szSubject;
					iPos = m_szOrderStockLinkName.indexOf('.');
					m_szOrderStockSubLinkName = m_szOrderStockLinkName.substring(0, iPos);
				}
			}
			
			if (m_bHasFutureService)
			{
				iRet = gwcGetService(m_szFUTORD_0, pMOBPacketInfo, bReConnect);
				if (iRet != 0)
				{
					if (1 == iRet)
					{
						iRet = -302;
					}
					return iRet;
				}
				else 
				{
					m_OrderFutureChannel = pMOBPacketInfo.m_wChannel;
					m_szOrderFutureLinkName = pMOBPacketInfo.m_szSubject;		
					iPos = m_szOrderFutureLinkName.indexOf('.');
					m_szOrderFutureSubLinkName = m_szOrderFutureLinkName.substring(0, iPos);
				}
			}		
			
			if (m_bHasEMSKStockService)
			{
				iRet = gwcGetService(m_szSTKORD_EMSK, pMOBPacketInfo, bReConnect);
				if (iRet != 0)
				{
					if (1 == iRet)
					{
						iRet = -302;
					}
					return iRet;
				}
				else 
				{
					m_OrderEMSKStockChannel = pMOBPacketInfo.m_wChannel;
					m_szOrderEMSKStockLinkName = pMOBPacketInfo.m_szSubject;
					iPos = m_szOrderEMSKStockLinkName.indexOf('.');
					m_szOrderEMSKStockSubLinkName = m_szOrderEMSKStockLinkName.substring(0, iPos);
				}				
			}
			// Reached only after every enabled route resolved; disabled routes keep their old or
			// empty values.
			m_bGetSysLoginAndOrderServiceOK = true;
			iRet = 0;
		}
		
		return iRet;
	}
	
	/*
	 * Requests the service and waits up to 10 seconds for its channel and subject.
	 * While reconnecting, packets received in the meantime are kept in the receive queue.
	 */
	private int gwcGetService(String szServiceName, SMOBPacketInfo pMOBPacketInfo, boolean bReConnect)
	{
		// A nonzero result from the request itself is returned at once, without waiting.
		int iRet = m_pSGTPAPI.mob_getService(szServiceName);
	
		if (0 != iRet)
		{
			return iRet;
		}
		
		// The loop polls mob_getServiceDown about once per millisecond. After 10000 ms without
		// success, it returns the last nonzero result, which callers map to -302 when it is 1.
		long lStartTime = System.currentTimeMillis();
		int iBufLen = 1200;
		SMOBPacket pSGTPPacket = new SMOBPacket(iBufLen);
		
		while(10000L > (System.currentTimeMillis()-lStartTime))
		{	
			// Packets are read here only when reconnecting, because RecvSGTPThread idles while
			// m_bGWCConnect is false and would otherwise leave them unread.
			if (bReConnect)
			{
				pSGTPPacket.m_iDataLen = m_pSGTPAPI.sgtp_recv(pSGTPPacket);
				
				if (0 < pSGTPPacket.m_iDataLen)
				{
					m_dqRecvQueue.Push(pSGTPPacket.m_pbyBuff, pSGTPPacket.m_iDataLen);
				}
				else if (-4 == pSGTPPacket.m_iDataLen)
				{
					// buffer too small
					iBufLen = iBufLen + iBufLen;
					// The buffer doubles each time, for example 1200, then 2400, then 4800, and
					// the loop skips the poll and sleep to read again at once.
					pSGTPPacket = new SMOBPacket(iBufLen);
					continue;
				}
			}

			iRet = m_pSGTPAPI.mob_getServiceDown(szServiceName, pMOBPacketInfo);			
			if(0 == iRet)
			{	
				return 0;
			}
			
			try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
			}
		}
		
		return iRet;
	}
	
	// Returns -302 before login resolution and -301 when the stock route is disabled; otherwise it
	// returns the sgtp_sendto result. Each (bhno, cseq) pair gets one response subscription
	// "RT.<sub link>.<bhno>.<cseq>" on the stock channel plus m_ChannelMask, tracked in
	// m_vecOrderStockSubject.
	private int gwcSendOrderStock(short shService, String szServiceName, byte[] byData, int iLen)
	{

		int iRet = -301;
		
		if (!m_bGetSysLoginAndOrderServiceOK)
		{
			return -302;
		}
		else 
		{
			if (m_bHasStockService)
			{
				int iStartPos = 0;
				int iEndPos = 0;
				
				// The payload must contain both <bhno>...</bhno> and <cseq>...</cseq>; if a tag is
				// missing, indexOf gives -1 and substring throws.
				String szData = new String(byData);
				iStartPos = szData.indexOf("<bhno>") + 6;
				iEndPos = szData.indexOf("</bhno>");
				String szCOMPANY = szData.substring(iStartPos, iEndPos);
				
				iStartPos = szData.indexOf("<cseq>") + 6;
				iEndPos = szData.indexOf("</cseq>");
				String szCSEQ = szData.substring(iStartPos, iEndPos);
				
				// For example, sub link "GW2", bhno "9A00" and cseq "1234567" give
				// "RT.GW2.9A00.1234567".
				String szResponseSubject = String.format("RT.%s.%s.%s", m_szOrderStockSubLinkName, szCOMPANY, szCSEQ);
				
				boolean bFind = false;
				// The check and the add happen under one lock, so two threads sending for the same
				// account subscribe only once.
				synchronized(m_vecOrderStockSubject)
				{
					for(int idx = 0; idx < m_vecOrderStockSubject.size(); idx++)
					{
						if (szResponseSubject.equals(m_vecOrderStockSubject.get(idx)))
						{
							bFind = true;
						}
					}
					
					if (!bFind)
					{
						m_MOBSubscribeInfo.Subscribe(m_OrderStockChannel+m_ChannelMask, szResponseSubject);
						m_vecOrderStockSubject.add(szResponseSubject);
					}
				}

				byte[] byDataEx = PacketGWC(byData, iLen, m_OrderStockChannel+m_ChannelMask, szResponseSubject);
				
				showTestLog(shService, szServiceName, byDataEx);
				
				// The order goes to the stock link name, not to a per-account subject; the
				// per-account subject only tells the gateway where to reply.
				iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, m_OrderStockChannel, m_szOrderStockLinkName, byDataEx, byDataEx.length);
			}
		}
		
		return iRet;
	}
	
	// Same flow as gwcSendOrderStock, using the EMSK stock route, flag and subject vector. It
	// returns -302 before login resolution and -301 when that route is disabled.
	private int gwcSendOrderEMSKStock(short shService, String szServiceName, byte[] byData, int iLen)
	{
		int iRet = -301;
		
		if (!m_bGetSysLoginAndOrderServiceOK)
		{
			return -302;
		}
		else 
		{
			if (m_bHasEMSKStockService)
			{
				int iStartPos = 0;
				int iEndPos = 0;
				
				String szData = new String(byData);
				iStartPos = szData.indexOf("<bhno>") + 6;
				iEndPos = szData.indexOf("</bhno>");
				String szCOMPANY = szData.substring(iStartPos, iEndPos);
				
				iStartPos = szData.indexOf("<cseq>") + 6;
				iEndPos = szData.indexOf("</cseq>");
				String szCSEQ = szData.substring(iStartPos, iEndPos);
				
				String szResponseSubject = String.format("RT.%s.%s.%s", m_szOrderEMSKStockSubLinkName, szCOMPANY, szCSEQ);
				
				boolean bFind = false;
				synchronized(m_vecOrderEMSKStockSubject)
				{
					for(int idx = 0; idx < m_vecOrderEMSKStockSubject.size(); idx++)
					{
						if (szResponseSubject.equals(m_vecOrderEMSKStockSubject.get(idx)))
						{
							bFind = true;
						}
					}				
					
					if (!bFind)
					{
						m_MOBSubscribeInfo.Subscribe(m_OrderEMSKStockChannel+m_ChannelMask, szResponseSubject);
						m_vecOrderEMSKStockSubject.add(szResponseSubject);
					}
				}

				byte[] byDataEx = PacketGWC(byData, iLen, m_OrderEMSKStockChannel+m_ChannelMask, szResponseSubject);
				
				showTestLog(shService, szServiceName, byDataEx);
				
				iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, m_OrderEMSKStockChannel, m_szOrderEMSKStockLinkName, byDataEx, byDataEx.length);
			}	
		}
		
		return iRet;			
	}
	
	// Same flow as gwcSendOrderStock, using the futures route. gwc_Send also sends code 37 here as
	// IWOW_ORDER_FUTADDORD when new service names are off.
	private int gwcSendOrderFuture(short shService, String szServiceName, byte[] byData, int iLen)
	{
		int iRet = -301;
		
		if (!m_bGetSysLoginAndOrderServiceOK)
		{
			return -302;
		}
		else 
		{
			if (m_bHasFutureService)
			{
				int iStartPos = 0;
				int iEndPos = 0;
				
				String szData = new String(byData);
				iStartPos = szData.indexOf("<bhno>") + 6;
				iEndPos = szData.indexOf("</bhno>");
				String szCOMPANY = szData.substring(iStartPos, iEndPos);
				
				iStartPos = szData.indexOf("<cseq>") + 6;
				iEndPos = szData.indexOf("</cseq>");
				String szCSEQ = szData.substring(iStartPos, iEndPos);
				
				String szResponseSubject = String.format("RT.%s.%s.%s", m_szOrderFutureSubLinkName, szCOMPANY, szCSEQ);
				
				boolean bFind = false;
				synchronized(m_vecOrderFutureSubject)
				{
					for(int idx = 0; idx < m_vecOrderFutureSubject.size(); idx++)
					{
						if (szResponseSubject.equals(m_vecOrderFutureSubject.get(idx)))
						{
							bFind = true;
						}
					}					
					
					if (!bFind)
					{
						m_MOBSubscribeInfo.Subscribe(m_OrderFutureChannel+m_ChannelMask, szResponseSubject);
						m_vecOrderFutureSubject.add(szResponseSubject);
					}
				}

				byte[] byDataEx = PacketGWC(byData, iLen, m_OrderFutureChannel+m_ChannelMask, szResponseSubject);
				
				showTestLog(shService, szServiceName, byDataEx);
				
				iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, m_OrderFutureChannel, m_szOrderFutureLinkName, byDataEx, byDataEx.length);
			}	
		}
		
		return iRet;
	}
	
	// General query path. The first use of a code and name pair resolves the service and
	// subscribes "REQ.<sub link>.<bhno>.<cseq>.<mac>"; every call then subscribes the subject for
	// the current account too. The payload's reply tags are built with PacketGWCEx.
	private int gwcSendQuery(short shService, String szServiceName, byte[] byData, int iLen)
	{
		int iRet = 0;
		
		int iStartPos = 0;
		int iEndPos = 0;
		
		// bhno and cseq are parsed before anything else, so every query payload must carry both
		// tags, or substring throws.
		String szData = new String(byData);
		iStartPos = szData.indexOf("<bhno>") + 6;
		iEndPos = szData.indexOf("</bhno>");
		String szCOMPANY = szData.substring(iStartPos, iEndPos);
		
		iStartPos = szData.indexOf("<cseq>") + 6;
		iEndPos = szData.indexOf("</cseq>");
		String szCSEQ = szData.substring(iStartPos, iEndPos);		
		
		if (gwcCheckFirstCall(shService, szServiceName))
		{
			SMOBPacketInfo pMOBPacketInfo = new SMOBPacketInfo();
			iRet = gwcGetService(szServiceName, pMOBPacketInfo, false);
			if ( iRet != 0 )
			{
				if (1 == iRet)
				{
					iRet = -302;
				}				
				return iRet;
			}			
			
			int iPos = pMOBPacketInfo.m_szSubject.indexOf('.');
			String szSubLinkName = pMOBPacketInfo.m_szSubject.substring(0, iPos);
			String szResponseSubject = String.format("REQ.%s.%s.%s.%s", szSubLinkName, szCOMPANY, szCSEQ, m_szMacAddress);
			
			iRet = m_MOBSubscribeInfo.Subscribe(pMOBPacketInfo.m_wChannel+m_ChannelMask, szResponseSubject);
			if (0 != iRet)
			{
				return iRet;
			}			
			
			// Passing false stores the route and leaves the first-call state in one step, so this
			// helper has no separate gwcSetFirstCall call.
			gwcSetServiceInfo(shService, szServiceName, pMOBPacketInfo.m_wChannel, pMOBPacketInfo.m_szSubject, szResponseSubject, false);
		}
		
		// Null here means the pair was never registered in gwcInitServiceInfo.
		SServiceInfo pServiceInfo = gwcGetTXSubjectAndChannel(shService, szServiceName);
		
		int iPos = pServiceInfo.m_szRequestSubject.indexOf('.');
		String szSubLinkName = pServiceInfo.m_szRequestSubject.substring(0, iPos);
		// Rebuilt per call because bhno and cseq can differ between calls. For example, the same
		// service queried for two accounts yields two REQ subjects that both stay in
		// m_vecResponse.
		String szResponseSubject = String.format("REQ.%s.%s.%s.%s", szSubLinkName, szCOMPANY, szCSEQ, m_szMacAddress);

		// The subject is added to the entry only if Subscribe returns 0. A service reset later
		// unsubscribes exactly these recorded subjects.
		if (0 == m_MOBSubscribeInfo.Subscribe(pServiceInfo.m_wChannel+m_ChannelMask, szResponseSubject))
		{
			gwcSetServiceInfo(shService, szServiceName, pServiceInfo.m_wChannel, pServiceInfo.m_szRequestSubject, szResponseSubject, false);			
		}
		
		// With the old service names, the reply tags in the payload carry "IWOW.<sub link>.<mac>"
		// instead of the per-account REQ subject. The subscription made above is not changed.
		if(!m_bISNewServiceName)
		{
			if (pServiceInfo.m_szRequestSubject != "")
			{
				iPos = pServiceInfo.m_szRequestSubject.indexOf('.');
				szSubLinkName = pServiceInfo.m_szRequestSubject.substring(0, iPos);
				szResponseSubject = String.format("IWOW.%s.%s", szSubLinkName, m_szMacAddress);
			}
		}
		
		byte[] byDataEx = PacketGWCEx(byData, iLen, pServiceInfo.m_wChannel+m_ChannelMask, szResponseSubject);	
		
		showTestLog(shService, szServiceName, byDataEx);
		
		iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, pServiceInfo.m_wChannel, pServiceInfo.m_szRequestSubject, byDataEx, byDataEx.length);
		
		return iRet;
	}
	
	// Handles every certificate code with the certificate service. On the first use of the code,
	// it subscribes "REQ.<sub link>.<IDNO>.<mac>.CASERVICE" and then reuses that stored subject
	// for all later sends of the code.
	private int gwcSendCertTask(short shService, byte[] byData, int iLen)
	{
		int iRet = 0;
		String szServiceName = SERVICE_CertTask;
		if (gwcCheckFirstCall(shService, szServiceName))
		{
			
			SMOBPacketInfo pMOBPacketInfo = new SMOBPacketInfo();
			iRet = gwcGetService(szServiceName, pMOBPacketInfo, false);
			if ( iRet != 0 )
			{
				if (1 == iRet)
				{
					iRet = -302;
				}
				return iRet;
			}
			
			int iPos = pMOBPacketInfo.m_szSubject.indexOf('.');
			String szSubLinkName = pMOBPacketInfo.m_szSubject.substring(0, iPos);
			// m_szIDNO is read only here, so changing it later through gwc_SetCAUPLOADInfo does
			// not change the subject of a code that is already set up.
			String szResponseSubject = String.format(SUBJECT_CertTask, szSubLinkName, m_szIDNO, m_szMacAddress);
			

			iRet = m_MOBSubscribeInfo.Subscribe(pMOBPacketInfo.m_wChannel+m_ChannelMask, szResponseSubject);
			if (0 != iRet)
			{
				return iRet;
			}			
			
			gwcSetServiceInfo(shService, szServiceName, pMOBPacketInfo.m_wChannel, pMOBPacketInfo.m_szSubject, szResponseSubject, false);
			gwcSetFirstCall(shService, szServiceName, false);
		}
		
		SServiceInfo pServiceInfo = gwcGetTXSubjectAndChannel(shService, szServiceName);		
		byte[] byDataEx = PacketGWC(byData, iLen, pServiceInfo.m_wChannel+m_ChannelMask, pServiceInfo.m_szResponseSubject);
		showTestLog(shService, szServiceName, byDataEx);		
		iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, pServiceInfo.m_wChannel, pServiceInfo.m_szRequestSubject, byDataEx, byDataEx.length);
		
		return iRet;
	}	
	// Same first-call pattern for the bulletin service, with response subject "REQ.<sub
	// link>.<mac>.BULLETIN_SRV". The byte code 122 widens to the same short key that
	// gwcInitServiceInfo registered.
	private int gwcSendQuery_Bulletin(byte[] byData, int iLen)
	{
		int iRet = 0;
		byte byService = FTYPE_REQ_Bulletin;
		String szServiceName = SERVICE_REQ_Bulletin;
		
		if (gwcCheckFirstCall(byService, szServiceName))
		{
			
			SMOBPacketInfo pMOBPacketInfo = new SMOBPacketInfo();
			iRet = gwcGetService(szServiceName, pMOBPacketInfo, false);
			if ( iRet != 0 )
			{
				if (1 == iRet)
				{
					iRet = -302;
				}
				return iRet;
			}
			
			int iPos = pMOBPacketInfo.m_szSubject.indexOf('.');
			String szSubLinkName = pMOBPacketInfo.m_szSubject.substring(0, iPos);
			String szResponseSubject = String.format(SUBJECT_REQ_Bulletin, szSubLinkName, m_szMacAddress);
			

			iRet = m_MOBSubscribeInfo.Subscribe(pMOBPacketInfo.m_wChannel+m_ChannelMask, szResponseSubject);
			if (0 != iRet)
			{
				return iRet;
			}			
			
			gwcSetServiceInfo(byService, szServiceName, pMOBPacketInfo.m_wChannel, pMOBPacketInfo.m_szSubject, szResponseSubject, false);
			gwcSetFirstCall(byService, szServiceName, false);
		}
		
		SServiceInfo pServiceInfo = gwcGetTXSubjectAndChannel(byService, szServiceName);		
		byte[] byDataEx = PacketGWC(byData, iLen, pServiceInfo.m_wChannel+m_ChannelMask, pServiceInfo.m_szResponseSubject);
		showTestLog(byService, szServiceName, byDataEx);		
		iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, pServiceInfo.m_wChannel, pServiceInfo.m_szRequestSubject, byDataEx, byDataEx.length);
		
		return iRet;
	}
		
	// Same first-call pattern for the version service, with response subject "REQ.<sub
	// link>.<mac>.VERCTRL" stored once and reused.
	private int gwcSendQuery_Version(byte[] byData, int iLen)
	{
		int iRet = 0;
		byte byService = FTYPE_REQ_Version;
		String szServiceName = SERVICE_REQ_Version;
		
		if (gwcCheckFirstCall(byService, szServiceName))
		{
			
			SMOBPacketInfo pMOBPacketInfo = new SMOBPacketInfo();
			iRet = gwcGetService(szServiceName, pMOBPacketInfo, false);
			if ( iRet != 0 )
			{
				if (1 == iRet)
				{
					iRet = -302;
				}
				return iRet;
			}
			
			int iPos = pMOBPacketInfo.m_szSubject.indexOf('.');
			String szSubLinkName = pMOBPacketInfo.m_szSubject.substring(0, iPos);
			String szResponseSubject = String.format(SUBJECT_REQ_Version, szSubLinkName, m_szMacAddress);
			

			iRet = m_MOBSubscribeInfo.Subscribe(pMOBPacketInfo.m_wChannel+m_ChannelMask, szResponseSubject);
			if (0 != iRet)
			{
				return iRet;
			}			
			
			gwcSetServiceInfo(byService, szServiceName, pMOBPacketInfo.m_wChannel, pMOBPacketInfo.m_szSubject, szResponseSubject, false);
			gwcSetFirstCall(byService, szServiceName, false);
		}
		
		SServiceInfo pServiceInfo = gwcGetTXSubjectAndChannel(byService, szServiceName);		
		byte[] byDataEx = PacketGWC(byData, iLen, pServiceInfo.m_wChannel+m_ChannelMask, pServiceInfo.m_szResponseSubject);
		showTestLog(byService, szServiceName, byDataEx);		
		iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, pServiceInfo.m_wChannel, pServiceInfo.m_szRequestSubject, byDataEx, byDataEx.length);
		
		return iRet;
	}
	
	// Both cloud codes share one service name, but each code has its own entry, so each resolves
	// and subscribes "REQ.<sub link>.<mac>.CLOUD" on its own first use.
	private int gwcSendQuery_Cloud(short shService, byte[] byData, int iLen)
	{
		int iRet = 0;
		String szServiceName = m_szReqCLOUD;
		if (gwcCheckFirstCall(shService, szServiceName))
		{
			
			SMOBPacketInfo pMOBPacketInfo = new SMOBPacketInfo();
			iRet = gwcGetService(szServiceName, pMOBPacketInfo, false);
			if ( iRet != 0 )
			{
				if (1 == iRet)
				{
					iRet = -302;
				}
				return iRet;
			}
			
			int iPos = pMOBPacketInfo.m_szSubject.indexOf('.');
			String szSubLinkName = pMOBPacketInfo.m_szSubject.substring(0, iPos);
			String szResponseSubject = String.format(SUBJECT_REQ_Cloud, szSubLinkName, m_szMacAddress);
			

			iRet = m_MOBSubscribeInfo.Subscribe(pMOBPacketInfo.m_wChannel+m_ChannelMask, szResponseSubject);
			if (0 != iRet)
			{
				return iRet;
			}			
			
			// With false as the last argument, this call also ends the first-call state, as in
			// gwcSendQuery.
			gwcSetServiceInfo(shService, szServiceName, pMOBPacketInfo.m_wChannel, pMOBPacketInfo.m_szSubject, szResponseSubject, false);
		}
		
		SServiceInfo pServiceInfo = gwcGetTXSubjectAndChannel(shService, szServiceName);		
		byte[] byDataEx = PacketGWC(byData, iLen, pServiceInfo.m_wChannel+m_ChannelMask, pServiceInfo.m_szResponseSubject);
		showTestLog(shService, szServiceName, byDataEx);		
		iRet = m_pSGTPAPI.sgtp_sendto(apidef.CHANNEL_TYPE_USER, pServiceInfo.m_wChannel, pServiceInfo.m_szRequestSubject, byDataEx, byDataEx.length);
		
		return iRet;
	}	

	// Logs the route stored for the code and name pair. The response channel is computed as
	// request channel plus m_ChannelMask, matching what the senders put in the payload.
	private void showTestLog(short shService, String szServiceName, byte[] byData)
	{
		Log.d(sTag, "[SF1GWCAPI]=======Test Log Start========");
		
		SServiceInfo pServiceInfo = gwcGetTXSubjectAndChannel(shService, szServiceName);
		
		if (null == pServiceInfo)
		{
			Log.d(sTag, "[SF1GWCAPI] Not Find SServiceInfo Service\uff1a" + shService + " ServiceName\uff1a" + szServiceName);
		}
		else 
		{
			Log.d(sTag, "[SF1GWCAPI] Function Code\uff1a" + shService);
			Log.d(sTag, "[SF1GWCAPI] Service Name\uff1a" + szServiceName);
			Log.d(sTag, "[SF1GWCAPI] Request Channel\uff1a" + pServiceInfo.m_wChannel);
			Log.d(sTag, "[SF1GWCAPI] Request Subject\uff1a" + pServiceInfo.m_szRequestSubject);
			Log.d(sTag, "[SF1GWCAPI] Response Channel\uff1a" + (pServiceInfo.m_wChannel + m_ChannelMask));
			Log.d(sTag, "[SF1GWCAPI] Response Subject\uff1a" + pServiceInfo.m_szResponseSubject);
			// the request body may carry login credentials, so only its size is logged
			Log.d(sTag, "[SF1GWCAPI] XML length\uff1a" + byData.length);
		}

		Log.d(sTag, "[SF1GWCAPI]=======Test Log End========");
	}
	
	// Returns -25, -11 or -303 for the first failing state check, 0 when nothing is queued, and
	// otherwise whatever m_dqRecvQueue.Front gives for the caller's buffer and length.
	public int gwc_Recv(byte[] byBuf, int iBufLen)
	{
		if (!m_bInitialize)
		{
			return -25;
		}
		
		if (!m_bGWCConnect)
		{
			return -11;
		}		
		
		if (m_bRecvGWClosed)
		{
			return -303;
		}
		
		if (0 == m_dqRecvQueue.Size())
		{
			return 0;
		}
		else
		{	
			return m_dqRecvQueue.Front(byBuf, iBufLen);
		}
	}
	
	// Returns -25 when not initialized and 0 without doing anything while still connected.
	// Otherwise it reconnects, discards old routes and subscriptions, and re-resolves the login
	// and order services. A transport connect or login failure returns its code unchanged; any
	// later failure returns -11.
	public int gwc_ReConnect()
	{
		int iRet = 0;
		if (!m_bInitialize)
		{
			return -25;
		}
		
		if (m_bGWCConnect)
		{
			return 0;
		}
		
		// Packets left from the old connection are dropped before anything new can be queued.
		m_dqRecvQueue.Clear();
		
		iRet = gwcConnectEX();
		
		if (0 != iRet)
		{
			return iRet;
		}
		
		// Set right after the transport login succeeds, so sends and receives are refused until
		// the routes below are resolved.
		m_bRecvGWClosed = true;
		gwcResetRequestInfo();
		gwcClearOrderSubjects();
		m_MOBSubscribeInfo.ClearAllSubscribeInfo();
		
		// With bReConnect true, packets that arrive during each service wait go into the queue,
		// because the receive thread is idle while m_bGWCConnect is false.
		iRet = gwcGetSysLoginAndOrderService(true);
		if (0 != iRet)
		{
			if (-11 == iRet)
			{
				iRet = -11;
				m_bGWCConnect = false;
			}
			else 
			{
				// For any other failure the transport is disconnected; m_bGWCConnect is already
				// false, and the caller sees -11 either way.
				m_pSGTPAPI.mob_disconnect();
				iRet = -11;
			}
		}
		else 
		{
			// Only full success clears the reconnect block and marks the link connected, which
			// also wakes RecvSGTPThread.
			m_bRecvGWClosed = false;
			m_bGWCConnect = true;
			iRet = 0;
		}
		
		return iRet;
	}

	// Re-resolves the login and order routes with packet queueing and clears the tracked order
	// subjects on success.
	private int gwcGetServiceByReConnect()
	{
		int iRet = gwcGetSysLoginAndOrderService(true);
		if(0 == iRet)
		{
			gwcClearOrderSubjects();
			iRet = 0;
		}
		
		return iRet;
	}
	
	private int gwcGetServiceByGWClosed()
	{
		return 0;
	}
	
	// Subscribes the fixed subject "iWOW" on user channel 0.
	private void gwcSubscribeGWMonitor()
	{
		m_pSGTPAPI.mob_subscribe(apidef.CHANNEL_TYPE_USER, 0, "iWOW");
	}
	
	private void gwcSendConnectIPToGWMonitor()
	{		
	}
	
	// Subscribes the reply subject "RT.<sub link>.<company>.<cseq>" for one account on the chosen
	// order route's channel plus m_ChannelMask. The subject is recorded in that route's vector if
	// it is not already there, so later order sends do not subscribe it again. It returns -25 when
	// not initialized or when the account type's route is disabled, otherwise the Subscribe
	// result.
	public int gwc_SubscribeAccount(int iAccountType, String szCompany, String szCSeq)
	{	
		int iRet = 0;		
		
		if (!m_bInitialize)
		{
			iRet = -25;
		}
		else 
		{
			int wChannel;
			String szSubject;			
			
			// The link names are set by gwcGetSysLoginAndOrderService; before any login has
			// resolved them they are empty, and indexOf('.') on them gives -1.
			if (iAccountType == ACCOUNT_Stock && m_bHasStockService)
			{			
				wChannel = m_OrderStockChannel;	
				int iPos = m_szOrderStockLinkName.indexOf('.');
				szSubject = String.format("RT.%s.%s.%s", m_szOrderStockLinkName.substring(0, iPos), szCompany, szCSeq);
			}
			else if (ACCOUNT_EMSKStock == iAccountType && m_bHasEMSKStockService)
			{				
				wChannel = m_OrderEMSKStockChannel;				
				int iPos = m_szOrderEMSKStockLinkName.indexOf('.');
				szSubject = String.format("RT.%s.%s.%s", m_szOrderEMSKStockLinkName.substring(0, iPos), szCompany, szCSeq);
			}
			else if (ACCOUNT_Future == iAccountType && m_bHasFutureService)
			{
				wChannel = m_OrderFutureChannel;
				int iPos = m_szOrderFutureLinkName.indexOf('.');
				szSubject = String.format("RT.%s.%s.%s", m_szOrderFutureLinkName.substring(0, iPos), szCompany, szCSeq);
			}
			else 
			{
				return -25;
			}
			
			// Subscribe runs before the vector check, so a subject that is already tracked is
			// still passed to m_MOBSubscribeInfo.
			iRet = m_MOBSubscribeInfo.Subscribe(wChannel+m_ChannelMask, szSubject);
			if (iRet == 0)
			{
				if (ACCOUNT_Stock == iAccountType)
				{
					synchronized(m_vecOrderStockSubject)
					{
						for (int i=0; i<m_vecOrderStockSubject.size(); i++)
						{
							if (szSubject.equals(m_vecOrderStockSubject.get(i)))
							{
								return 0;
							}
						}
						m_vecOrderStockSubject.add(szSubject);
					}
				}
				else if (ACCOUNT_EMSKStock == iAccountType)
				{
					synchronized(m_vecOrderEMSKStockSubject)
					{
						for (int i=0; i<m_vecOrderEMSKStockSubject.size(); i++)
						{
							if (szSubject.equals(m_vecOrderEMSKStockSubject.get(i)))
							{
								return 0;
							}
						}
						m_vecOrderEMSKStockSubject.add(szSubject);
					}
				}
				else if (ACCOUNT_Future == iAccountType)
				{
					synchronized(m_vecOrderFutureSubject)
					{
						synchronized(m_vecOrderFutureSubject)
						{
							for (int i=0; i<m_vecOrderFutureSubject.size(); i++)
							{
								if (szSubject.equals(m_vecOrderFutureSubject.get(i)))
								{
									return 0;
								}
							}
							m_vecOrderFutureSubject.add(szSubject);
						}
					}
				}
			}
		}

		return iRet;
	}
	
	// Unsubscribes an account's reply subject on the route's channel plus m_ChannelMask and
	// removes the subject from the tracked vector. It returns -25 when not initialized or the
	// route is disabled, otherwise the UnSubscribe result.
	private int gwcUnSubscribeAccount(int iAccountType, String szCompany, String szCSeq)
	{
		int iRet = -25;
		
		if (m_bInitialize)
		{
			int wChannel;
			String szSubject;			
			
			if (iAccountType == ACCOUNT_Stock && m_bHasStockService)
			{			
				wChannel = m_OrderStockChannel;				
				szSubject = String.format("RT.%s.%s.%s", m_szOrderStockLinkName.substring(0, 1), szCompany, szCSeq);
			}
			else if (ACCOUNT_EMSKStock == iAccountType && m_bHasEMSKStockService)
			{				
				wChannel = m_OrderEMSKStockChannel;				
				szSubject = String.format("RT.%s.%s.%s", m_szOrderEMSKStockLinkName.substring(0, 1), szCompany, szCSeq);
			}
			else if (ACCOUNT_Future == iAccountType && m_bHasFutureService)
			{
				wChannel = m_OrderFutureChannel;
				szSubject = String.format("RT.%s.%s.%s", m_szOrderFutureLinkName.substring(0, 1), szCompany, szCSeq);
			}
			else 
			{
				return iRet;
			}
			
			// The vector is changed only when UnSubscribe returns 0.
			iRet = m_MOBSubscribeInfo.UnSubscribe(wChannel+m_ChannelMask, szSubject);
			if (iRet == 0)
			{
				if (ACCOUNT_Stock == iAccountType)
				{
					synchronized(m_vecOrderStockSubject)
					{
						for (int i=0; i<m_vecOrderStockSubject.size(); i++)
						{
							if (szSubject.equals(m_vecOrderStockSubject.get(i)))
							{
								m_vecOrderStockSubject.remove(i);
								return 0;
							}
						}
					}
				}
				else if (ACCOUNT_EMSKStock == iAccountType)
				{
					synchronized(m_vecOrderEMSKStockSubject)
					{
						for (int i=0; i<m_vecOrderEMSKStockSubject.size(); i++)
						{
							if (szSubject.equals(m_vecOrderEMSKStockSubject.get(i)))
							{
								m_vecOrderEMSKStockSubject.remove(i);
								return 0;
							}
						}						
					}
				}
				else if (ACCOUNT_Future == iAccountType)
				{
					synchronized(m_vecOrderFutureSubject)
					{
						for (int i=0; i<m_vecOrderFutureSubject.size(); i++)
						{
							if (szSubject.equals(m_vecOrderFutureSubject.get(i)))
							{
								m_vecOrderFutureSubject.remove(i);
								return 0;
							}
						}
					}
				}
			}
		}		
		
		return iRet;
	}
	
	// Locks each vector separately and never holds two locks at once, matching the single-lock use
	// elsewhere.
	private void gwcClearOrderSubjects()
	{
		synchronized(m_vecOrderStockSubject)
		{
			m_vecOrderStockSubject.clear();
		}
		
		synchronized(m_vecOrderEMSKStockSubject)
		{
			m_vecOrderEMSKStockSubject.clear();
		}
		
		synchronized(m_vecOrderFutureSubject)
		{
			m_vecOrderFutureSubject.clear();
		}
	}
	
	// Keeps the connection and route table keys, but resets every entry, forgets the tracked order
	// subjects and drops all subscriptions. The next send for each service then goes through its
	// setup path again.
	public int gwc_UnSubscribeAllInfo()
	{
		if (!m_bInitialize)
		{
			return -25;
		}
		
		gwcResetRequestInfo();
		gwcClearOrderSubjects();
		m_MOBSubscribeInfo.UnSubscribeAllInfo();
	
		return 0;
	}
	
	// Background reader: it owns the only sgtp_recv call outside reconnects and is stopped by
	// clearing m_bStart.
	class RecvSGTPThread extends Thread
	{
		/**
		 * Result of the service lookup made while handling a reset.
		 */
		int iRet;
		boolean m_bStart = false;
		SMOBPacket pPacket = null;
		/**
		 * Starts at 65536 bytes and doubles on -4, for example to 131072, and never shrinks.
		 */
		int iBufLen = 65536;
		
		/**
		 * Loops until m_bStart is cleared. While disconnected it only polls the flag every
		 * millisecond; reconnecting is left to gwc_ReConnect.
		 */
		@Override
		public void run()
		{ 
			m_bStart = true;
			pPacket = new SMOBPacket(iBufLen);
			
			while(m_bStart)
			{	
				if (!m_bGWCConnect)
				{ 
					// An interrupted sleep ends the thread, because the catch breaks out of the
					// loop.
					try
					{
						Thread.sleep(1);
                       	continue;
					}
                       catch (Exception e)
					{
                       	e.printStackTrace(); 
                       	break;
					}	
				}
				
				pPacket.m_iDataLen = m_pSGTPAPI.sgtp_recv(pPacket);
				
				// -11: connection lost
				if (-11 == pPacket.m_iDataLen)
			    {
			    	// Also forces the next login send to resolve the routes again before order
			    	// sends are accepted.
			    	m_bGWCConnect = false;
			    	m_bGetSysLoginAndOrderServiceOK = false;
			    }
			    else if (0 < pPacket.m_iDataLen) 
			    {		
			        Log.d(sTag, "[SF1GWCAPI][RecvSGTPThread] GWC PushQ CID=" + pPacket.m_MOBPacketInfo.m_wChannel + " SID=" + pPacket.m_MOBPacketInfo.m_szSubject);
			    	// Only the filled part of the buffer is queued, using m_iDataLen as the
			    	// length.
			    	m_dqRecvQueue.Push(pPacket.m_pbyBuff, pPacket.m_iDataLen);
			    }
			    else if (0 == pPacket.m_iDataLen) 
			    {	
			        try
			        {
			        	Thread.sleep(1);	
			        	continue;
					}
			        catch (Exception e)
					{
					    e.printStackTrace();
					    break;
					}
			    }
			    // -27: a service was reset; fetch it again and restore its subscriptions
			    else if (-27 == pPacket.m_iDataLen)
			    {
			        SMOBPacketInfo pMOBPacketInfo = new SMOBPacketInfo();
			        // Fills m_szSubject with the name of the service that was reset, which is
			        // compared below against the service name constants.
			        m_pSGTPAPI.mob_getResetServiceName(pMOBPacketInfo);
			        // Resets of either login service are ignored here; those routes are resolved
			        // again by the next login send or reconnect.
			        if (!pMOBPacketInfo.m_szSubject.equals(m_szLOGIN) && !pMOBPacketInfo.m_szSubject.equals(MBSERVICE_Login))
			        {
				        if (pMOBPacketInfo.m_szSubject.equals(m_szSTKORD))
				        {
				            // Subjects are copied and unsubscribed under the old channel while the
				            // lock is held, and the vector is emptied before the service is looked
				            // up again.
				            Vector<String> vecSubject = new Vector<String>();
				            synchronized(m_vecOrderStockSubject)
				            {
				            for(int i = 0; i < m_vecOrderStockSubject.size(); i++)
				            {
				                m_MOBSubscribeInfo.UnSubscribe(m_OrderStockChannel+m_ChannelMask, m_vecOrderStockSubject.elementAt(i));
				                vecSubject.add(m_vecOrderStockSubject.elementAt(i));
				            }

				            m_vecOrderStockSubject.clear();			            				     
				            
				            }
				            // While this lookup waits, up to 10 seconds, this thread reads no
				            // packets, because bReConnect is false.
				            iRet = gwcGetService(m_szSTKORD, pMOBPacketInfo, false);
				            if (iRet == 0)
				            {				            		
	                            m_OrderStockChannel = pMOBPacketInfo.m_wChannel;
	                            m_szOrderStockLinkName = pMOBPacketInfo.m_szSubject;
	                            int iPos = m_szOrderStockLinkName.indexOf('.');
	                            m_szOrderStockSubLinkName = m_szOrderStockLinkName.substring(0, iPos);
	                            
	                            for(int i = 0; i < vecSubject.size(); i++)
	                            {
	                            	String szSubject = vecSubject.elementAt(i);

	                            	// Strips "RT." and the old sub link to keep "<bhno>.<cseq>".
	                            	// For example, "RT.GW2.9A00.1234567" becomes "9A00.1234567",
	                            	// then "RT.GW3.9A00.1234567" if the new sub link is "GW3".
	                            	iPos = szSubject.indexOf('.');
	                            	String szCompanyCSeq = szSubject.substring(iPos + 1, szSubject.length());
	                            	
	                            	iPos = szCompanyCSeq.indexOf('.');
	                            	szCompanyCSeq = szCompanyCSeq.substring(iPos + 1, szCompanyCSeq.length());
	                            	
	                            	szSubject = String.format("RT.%s.%s", m_szOrderStockSubLinkName, szCompanyCSeq);
	                            	
	                            	m_MOBSubscribeInfo.Subscribe(m_OrderStockChannel+m_ChannelMask, szSubject);			            		
	                            }
	                        }
				        }
				        else if (pMOBPacketInfo.m_szSubject.equals(m_szSTKORD_EMSK))
				        {
				            Vector<String> vecSubject = new Vector<String>();
				            synchronized(m_vecOrderEMSKStockSubject)
				            {
				            for(int i = 0; i < m_vecOrderEMSKStockSubject.size(); i++)
				            {
				            	m_MOBSubscribeInfo.UnSubscribe(m_OrderEMSKStockChannel+m_ChannelMask, m_vecOrderEMSKStockSubject.elementAt(i));
				            	vecSubject.add(m_vecOrderEMSKStockSubject.elementAt(i));
				            }

				            m_vecOrderEMSKStockSubject.clear();
				            }
				            
				            // Same re-resolve and re-subscribe steps as the stock route, for the
				            // EMSK stock service and its vector.
				            iRet = gwcGetService(m_szSTKORD_EMSK, pMOBPacketInfo, false);
				            if (iRet == 0)
				            {
	                            m_OrderEMSKStockChannel = pMOBPacketInfo.m_wChannel;
	                            m_szOrderEMSKStockLinkName = pMOBPacketInfo.m_szSubject;
	                            int iPos = m_szOrderEMSKStockLinkName.indexOf('.');
	                            m_szOrderEMSKStockSubLinkName = m_szOrderEMSKStockLinkName.substring(0, iPos);
	                            
	                            for(int i = 0; i < vecSubject.size(); i++)
	                            {
	                            	String szSubject = vecSubject.elementAt(i);

	                            	iPos = szSubject.indexOf('.');
	                            	String szCompanyCSeq = szSubject.substring(iPos + 1, szSubject.length());
	                            	
	                            	iPos = szCompanyCSeq.indexOf('.');
	                            	szCompanyCSeq = szCompanyCSeq.substring(iPos + 1, szCompanyCSeq.length());
	                            	
	                            	szSubject = String.format("RT.%s.%s", m_szOrderEMSKStockSubLinkName, szCompanyCSeq);
	                            	
	                            	m_MOBSubscribeInfo.Subscribe(m_OrderEMSKStockChannel+m_ChannelMask, szSubject);			
	                            }				            	
	                        }
				        }
				        else if (pMOBPacketInfo.m_szSubject.equals(m_szFUTORD_0))
				        {
				            Vector<String> vecSubject = new Vector<String>();
				            synchronized(m_vecOrderFutureSubject)
				            {
				            for(int i = 0; i < m_vecOrderFutureSubject.size(); i++)
				            {
				            	m_MOBSubscribeInfo.UnSubscribe(m_OrderFutureChannel+m_ChannelMask, m_vecOrderFutureSubject.elementAt(i));
				            	vecSubject.add(m_vecOrderFutureSubject.elementAt(i));
				            }

				            m_vecOrderFutureSubject.clear();
				            }
				            
				            // Same steps for the futures order service.
				            iRet = gwcGetService(m_szFUTORD_0, pMOBPacketInfo, false);
				            if (iRet == 0)
				            {
				            	m_OrderFutureChannel = pMOBPacketInfo.m_wChannel;
				            	m_szOrderFutureLinkName = pMOBPacketInfo.m_szSubject;
	                            int iPos = m_szOrderFutureLinkName.indexOf('.');
	                            m_szOrderFutureSubLinkName = m_szOrderFutureLinkName.substring(0, iPos);
	                            
	                            for(int i = 0; i < vecSubject.size(); i++)
	                            {
	                            	String szSubject = vecSubject.elementAt(i);

	                            	iPos = szSubject.indexOf('.');
	                            	String szCompanyCSeq = szSubject.substring(iPos + 1, szSubject.length());
	                            	
	                            	iPos = szCompanyCSeq.indexOf('.');
	                            	szCompanyCSeq = szCompanyCSeq.substring(iPos + 1, szCompanyCSeq.length());
	                            	
	                            	szSubject = String.format("RT.%s.%s", m_szOrderFutureSubLinkName, szCompanyCSeq);
	                            	
	                            	m_MOBSubscribeInfo.Subscribe(m_OrderFutureChannel+m_ChannelMask, szSubject);			
	                            }				            	
	                        }
				        }
				        else 
				        {
				        	// For any other service, every entry under that name is reset and its
				        	// recorded response subjects are unsubscribed using the copies
				        	// gwcSetFirstCall returned.
				        	Vector<SServiceInfo> vecServiceInfo = new Vector<SServiceInfo>();
				        	gwcSetFirstCall(pMOBPacketInfo.m_szSubject, vecServiceInfo);
				        	for (int i=0; i<vecServiceInfo.size(); i++)
				        	{
				        		m_MOBSubscribeInfo.UnSubscribe(vecServiceInfo.get(i).m_wChannel+m_ChannelMask, vecServiceInfo.get(i).m_szResponseSubject);
				        	}
				        }
			        }
			    }
			    // -4: receive buffer too small
			    else if (-4 == pPacket.m_iDataLen)
			    {
			    	// Doubles the buffer so the next sgtp_recv call has room for a larger packet.
			    	iBufLen += iBufLen;
			    	pPacket = new SMOBPacket(iBufLen);
			    }
			}		
		} 
		 
	}

}
