/*
 * Turns a lower-level transport, `SFermiApi`, into a session API for clients. A client first
 * initializes receive and send queues, then connects, then logs in through a request and reply on
 * a command channel, and only then sends, subscribes and receives on typed channels. Each channel
 * type owns a range of absolute channel numbers: outgoing calls take a type and a relative channel
 * and add the type's base, and received packets are turned back into a type and a relative
 * channel. Boolean fields record whether the session is initialized, connected and logged in, and
 * most public calls check them first and return an `apidef` error code. The receive calls hold
 * back internal traffic, such as kick, multi-user notices, collector channels and service-lookup
 * replies, by matching it against a pool of hook entries. Service lookups pair `mob_getService`,
 * which sends the request, with repeated `mob_getServiceDown` calls, which collect the reply.
 */
package com.dorbeza.mobapi;

abstract class SMOBAPIPS 
{   
	/**
	 * Subject used to publish login and logoff requests, on the command base plus 80 (1024 + 80 =
	 * 1104).
	 */
	private String          ACC_ADDR = "_CMD_ACC";	
	/**
	 * Subject used to subscribe to the version and function collector channels, and registered in
	 * the hook pool so their packets are kept from callers.
	 */
	private String          API_ADDR = "_CMD_API";	

	private SFermiApi		m_FermiAPI = null;
	/**
	 * Default queue sizes; `mob_initialize` replaces both values before they reach the transport.
	 */
	private long			m_dwInQueueSize = (long)0x200000;
	private long			m_dwOutQueueSize = (long)0x20000;
	/**
	 * Session state flags; `DoDisconnect` and `mob_deinitialize` clear them together, and most
	 * public calls test them before touching the transport.
	 */
	private boolean         m_bMobInitialized = false;
	private boolean         m_bMobConnected = false;	
	private boolean         m_bMobLoginOK = false;
	private boolean         m_bMobSubscribeIDOk = false;
	
	/**
	 * Passed to `frConnect`, so `mob_setSendNodelay` only affects connections opened after it is
	 * called.
	 */
	private boolean         m_bSendNoDelay = false;
	
	/**
	 * Set by the first `mob_recv` or `mob_recvEx` after a connect; it tells `mob_getServiceDown`
	 * that service replies now land in `m_HookRecvQueue` instead of being read straight from the
	 * transport.
	 */
	private boolean			m_bCallRecv = false;
	private boolean			m_bSetGroup = false;

	private String	 		m_szUid = "";

	/**
	 * Must be 12 characters; it is embedded in the session subject built in `__login`.
	 */
	private String	 		m_szMacAddress = "";
	private SMOBLoginInfo	m_MOBLogin = null;	
	private SHookInfoPool	m_HookInfo = null;
	/**
	 * Private reply subject created by the first `mob_getService` after a connect; `mobConnect`
	 * clears it so a new connection builds a fresh one.
	 */
	private String	 	   	m_szDSP_alias = "";
	/**
	 * Holds service-lookup replies that the receive calls take out of the normal flow, until
	 * `GetServiceFromHookQueue` pops them.
	 */
	private SHookQueue	 	m_HookRecvQueue = null;
	/**
	 * Caches lookup replies that arrived for a service other than the one being polled, so a later
	 * `mob_getServiceDown` for that service finds them at once.
	 */
	private SDSPQueue	 	m_DSPQueue = null;
	/**
	 * Service name prefix of the last service-reset notice, returned by `mob_getResetServiceName`.
	 */
	private String	 		m_szCloseServiceName = "";

//MOB Protocol	
	public static final int MOB_DEFAULT_TTL = 8;
	/**
	 * Absolute channel numbers. 0x0401 = 1025 is command base 1024 + 1, and 0x0405/0x0406 are 1024
	 * + 5/6, the relative channels hooked in `mobConnect`.
	 */
	public static final int SERVICE_CHANNEL = 0x0401;
	public static final int VERSION_COLLECTOR_CHANNEL = 0x0405;
	public static final int FUNCTION_COLLECTOR_CHANNEL = 0x0406;
	public static final int GROUP_STATUS_CHANNEL = 0x0407;
	public static final int PUSH_KICK_CLIENT_CHANNEL	= 0x08;
	
	public SMOBAPIPS()	
	{
		m_FermiAPI = new SFermiApi();
		m_MOBLogin = new SMOBLoginInfo();
		m_HookInfo = new SHookInfoPool();
		m_HookRecvQueue = new SHookQueue();
		m_DSPQueue = new SDSPQueue();			
	}
	
	/**
	 * Returns false at once if the MAC string is not 12 characters long. The fields take the raw
	 * arguments first; on a first call the sizes are clamped, receive to 0x40000..0x800000 and
	 * send to 0x4000..0x40000, before `frInitialize`. For example, a receive size of 0x1000
	 * becomes 0x40000. A repeat call after a successful init returns true without reinitializing
	 * the transport.
	 */
	public boolean mob_initialize(long dwRecvQueueSize , long dwSendQueueSize ,String strMacAddress)
	{
		boolean bResult = false;	
		m_dwInQueueSize = dwRecvQueueSize;
		m_dwOutQueueSize =dwSendQueueSize;
		m_szMacAddress = strMacAddress;
		// The length check runs before the initialized check, so a bad MAC fails even after a
		// successful init.
		if ( 12 != (strMacAddress.length()) )
		{
			bResult = false;
		}
		else if ( !m_bMobInitialized )
		{
    		if ( dwRecvQueueSize < (long)0x40000 )
    			m_dwInQueueSize = (long)0x40000;
    		if ( dwRecvQueueSize > (long)0x800000 )
    			m_dwInQueueSize = (long)0x800000;    			
    		if ( dwSendQueueSize < (long)0x4000 )
    			m_dwOutQueueSize = (long)0x4000;
    		if ( dwSendQueueSize > (long)0x40000 )
    			m_dwOutQueueSize = (long)0x40000;    			
    		
    		// The initialized flag is set only when the transport accepts the sizes, so a failed
    		// call can be retried.
    		bResult = m_FermiAPI.frInitialize(m_dwInQueueSize, m_dwOutQueueSize);
    		if ( bResult )
     			m_bMobInitialized = true;    		
		}
		else
			bResult = true;
		
		return bResult;
	}

	/**
	 * Does nothing unless `mob_initialize` succeeded; otherwise it shuts down the transport and
	 * clears all session flags.
	 */
	public void mob_deinitialize()
	{
		if ( m_bMobInitialized )
		{
			m_FermiAPI.frDeinitialize();
			m_bMobInitialized = false;
			m_bMobConnected = false;	
			m_bMobLoginOK = false;
			m_bMobSubscribeIDOk = false;		
		}
	}
	
	/**
	 * Returns an empty string while not connected.
	 */
	public String mob_getLocalAddress()
	{
		String szResult="";
		if(m_bMobConnected && (m_FermiAPI != null))
		{
			szResult = m_FermiAPI.frGetLocalAddress();
		}
		
		return szResult;
	}
	
	public void mob_setSendNodelay()
	{
		m_bSendNoDelay = true;
	}
	
	/**
	 * If already connected, it returns 0 without reconnecting. On a successful connect it resets
	 * the per-connection state and rebuilds the hook pool with the kick channel and the two
	 * collector channels.
	 */
	private int mobConnect(String pszIp, int iPort )
	{
		int iResult = 0;
		if ( !m_bMobConnected )
		{ 
			//	go connecting to MOB server
			iResult = m_FermiAPI.frConnect ( pszIp , iPort , m_bSendNoDelay );
			if ( 0 == iResult )
			{ 
				// Clearing the reply subject forces `mob_getService` to subscribe again on the new
				// connection.
				m_szDSP_alias = "";
				m_bMobConnected = true;	
				m_bCallRecv = false;			
				m_HookInfo.ResetHookInfo();
				// The kick notice sits on system channel 8, and system channels have base 0, so
				// its absolute number equals `PUSH_KICK_CLIENT_CHANNEL`.
				m_HookInfo.AddHookInfo( apidef.CHANNEL_TYPE_SYSTEM , PUSH_KICK_CLIENT_CHANNEL ,"Kick");
				// collector channels, relative to the channel base of type 101
				m_HookInfo.AddHookInfo( apidef.CHANNEL_TYPE_COMMAND, 5 ,API_ADDR );
				m_HookInfo.AddHookInfo( apidef.CHANNEL_TYPE_COMMAND, 6 ,API_ADDR );		
			}
		}
		return iResult;
	}
	
	public int mob_connect(String pszIp, int iPort )
	{
		return mobConnect( pszIp , iPort );
	}
	
	/**
	 * Tears the session down locally without sending a logoff: it unsubscribes the collector
	 * channels (and the group channel when that flag is set), closes the transport, clears the
	 * connected, login and subscribe flags, and empties the hook pool. The receive, send and
	 * subscribe calls use it whenever the transport reports `FR_ERR_DISCONNECT`.
	 */
	private void DoDisconnect()
	{
		m_FermiAPI.frUnsubscribe( VERSION_COLLECTOR_CHANNEL , API_ADDR );
		m_FermiAPI.frUnsubscribe( FUNCTION_COLLECTOR_CHANNEL , API_ADDR );
		if (m_bSetGroup == true)
		{
			m_FermiAPI.frUnsubscribe( GROUP_STATUS_CHANNEL , m_MOBLogin.m_szGroup );
			m_bSetGroup = false;
		}

		m_FermiAPI.frDisconnect();		
		m_bMobConnected = false;			
		m_bMobLoginOK = false;			
		m_bMobSubscribeIDOk = false;
		// Hooks are cleared so a later `mobConnect` starts from its own fixed set.
		m_HookInfo.ResetHookInfo();
	}
	
	public void mob_disconnect()
	{
		mobDisconnect();		
	}
	
	/**
	 * When connected, publishes a logoff request and then calls `DoDisconnect`. The logoff is
	 * 0x22, a flag byte, then account, password, group and session subject back to back with no
	 * length bytes. For example, account "ab", password "cd", group "g" and a 25-character subject
	 * give 2 + 2 + 2 + 1 + 25 = 32 bytes.
	 */
	private void mobDisconnect()		
	{
		if ( m_bMobConnected )
		{
			int		 iPos = 0;
			byte[]	 pData = new byte[2 + m_MOBLogin.m_szAccount.getBytes().length + m_MOBLogin.m_szPassword.getBytes().length + m_MOBLogin.m_szGroup.getBytes().length + m_szUid.length()];
			
			pData[iPos] = 0x22;	iPos++;	// 0x22=LOGOFF
			pData[iPos] = (byte) 0x00;	iPos++;	//flag //nouse			
			System.arraycopy( m_MOBLogin.m_szAccount.getBytes() , 0 , pData , iPos , m_MOBLogin.m_szAccount.getBytes().length);
			// The offset is recomputed from the account length plus the two header bytes instead
			// of being incremented.
			iPos = m_MOBLogin.m_szAccount.getBytes().length+2;
			System.arraycopy( m_MOBLogin.m_szPassword.getBytes() , 0 , pData , iPos , m_MOBLogin.m_szPassword.getBytes().length);
			iPos +=  m_MOBLogin.m_szPassword.getBytes().length;
			System.arraycopy( m_MOBLogin.m_szGroup.getBytes() , 0 , pData , iPos , m_MOBLogin.m_szGroup.getBytes().length);
			iPos +=  m_MOBLogin.m_szGroup.getBytes().length;				
			System.arraycopy( m_szUid.getBytes() , 0 , pData , iPos , m_szUid.length());
			iPos +=  m_szUid.length();				

			m_FermiAPI.frPublishData( ctypeToChannel(apidef.CHANNEL_TYPE_COMMAND)+80 , ACC_ADDR , pData , iPos , MOB_DEFAULT_TTL , 0 );
			DoDisconnect();
		}	
	}
	
	/**
	 * Sends the login request and then polls for the reply for up to 3000 ms. Non-empty packets
	 * not starting with 0xA1 are consumed and ignored. When nothing arrives, the loop sleeps 1 ms.
	 * An interrupt during that sleep restores the interrupt flag and ends the wait with
	 * `FR_ERR_TIMEOUT`. Account and password longer than 16 characters are rejected before
	 * anything is sent.
	 */
	private int __login( SMOBLoginInfo pMOBLogin )
	{
		byte[]			pData = new byte[apidef.FR_MAXPKTSIZE];

		int 			iPos = 0;
		int 			iResult = 0;

		
		if ( !m_bMobConnected )
		{
			iResult = apidef.FR_ERR_DISCONNECT;	
		}
		else if ( pMOBLogin.m_szAccount.length() > 16 )
		{
			iResult = apidef.FR_ERR_ACCOUNT;	
		}
		else if( pMOBLogin.m_szPassword.length() > 16 )
		{
			iResult = apidef.FR_ERR_PASSWORD;	
		}
		else
		{		
			//	go login MOBserver			
			pData[iPos] = 0x21;	iPos++;	// 0x21=LOGIN
			// Request layout: 0x21, flag, then account, password, group and session subject, each
			// preceded by one length byte. With account "ab", the password length byte lands at 2
			// + 3 = 5.
			pData[iPos] = (byte) 0x00;	iPos++;	//flag			
			pData[iPos] = (byte)m_MOBLogin.m_szAccount.getBytes().length;	iPos++;			
			System.arraycopy( m_MOBLogin.m_szAccount.getBytes() , 0 , pData , iPos , m_MOBLogin.m_szAccount.getBytes().length);
			iPos = m_MOBLogin.m_szAccount.getBytes().length+3;
			pData[iPos] = (byte)m_MOBLogin.m_szPassword.getBytes().length;	iPos++;			
			System.arraycopy( m_MOBLogin.m_szPassword.getBytes() , 0 , pData , iPos , m_MOBLogin.m_szPassword.getBytes().length);
			iPos +=  m_MOBLogin.m_szPassword.getBytes().length;
			pData[iPos] = (byte)m_MOBLogin.m_szGroup.getBytes().length;	iPos++;			
			System.arraycopy( m_MOBLogin.m_szGroup.getBytes() , 0 , pData , iPos , m_MOBLogin.m_szGroup.getBytes().length);
			iPos +=  m_MOBLogin.m_szGroup.getBytes().length;				

			int 	   iSocketID = m_FermiAPI.frGetSocket();
            Byte[]	   bySocketID = new Byte[4];
            
            MOBMsgBuilder.PutInt(bySocketID, 0, iSocketID);			
			// Session subject: "_CMD_" + the 12-character MAC + the four socket-ID bytes as two
			// hex digits each. `%02X` renders a negative `Byte` as its unsigned value, so each
			// byte always yields two digits and the subject is 25 characters.
			m_szUid = String.format("_CMD_%s%02X%02X%02X%02X", m_szMacAddress , bySocketID[0] , bySocketID[1] , bySocketID[2] , bySocketID[3]);
			
			pData[iPos] = (byte)m_szUid.length();	iPos++;			
			System.arraycopy( m_szUid.getBytes() , 0 , pData , iPos , m_szUid.length());
			iPos +=  m_szUid.length();				

            // The session subject on channel 1104 is subscribed only once per connection;
            // `DoDisconnect` clears the flag so the next connection subscribes again.
            if ( !m_bMobSubscribeIDOk )
            {
            	m_FermiAPI.frSubscribe( ctypeToChannel(apidef.CHANNEL_TYPE_COMMAND)+80 , m_szUid );
                m_bMobSubscribeIDOk = true;
            }
            
            m_FermiAPI.frPublishData( ctypeToChannel(apidef.CHANNEL_TYPE_COMMAND)+80 , ACC_ADDR , pData , iPos , MOB_DEFAULT_TTL , 0 );
            SMOBPacket pRecvMOBPacket = new SMOBPacket( apidef.FR_MAXPKTSIZE ) ;
            long lStartTime = System.currentTimeMillis();
            while( 3000 > System.currentTimeMillis()-lStartTime )
            {
            	pRecvMOBPacket.m_iDataLen = m_FermiAPI.frRecvData( pRecvMOBPacket );
            	if ( pRecvMOBPacket.m_iDataLen > 0 )
            	{
            		iPos = 0;
            		// Reply layout: 0xA1, then a status byte. 0 means success; 0xFF, 0xFE and 0xFC
            		// map to the account, password and group errors; 0xFD carries a redirect.
            		if ( (byte)0xA1 == pRecvMOBPacket.m_pbyBuff[iPos] )
            		{
            			iPos++;
            			if ( pRecvMOBPacket.m_pbyBuff[iPos] == 0 )
            			{
            				iResult = 0;
            				return iResult;
            			}
            			else if ( (byte)0xFF == pRecvMOBPacket.m_pbyBuff[iPos] )
            			{//User doesn't exist 
            				iResult = apidef.FR_ERR_ACCOUNT;					
            				return iResult;
            			}
            			else if ( (byte)0xFE == pRecvMOBPacket.m_pbyBuff[iPos] )
            			{//Password is wrong
            				iResult = apidef.FR_ERR_PASSWORD;					
            				return iResult;
            			}
            			else if ( (byte)0xFD == pRecvMOBPacket.m_pbyBuff[iPos] )
            			{
            				iPos++;//host
            				// Redirect body: host length at byte 2, host from byte 3, then a
            				// two-byte port. It needs 1 + 1 + 1 + hostLen + 2 bytes, hence the
            				// `hostLen + 5` bound. For example, a 9-byte host gives port offset 9
            				// + 3 = 12. A truncated redirect is ignored and polling continues.
            				int iHostLen = (int)(pRecvMOBPacket.m_pbyBuff[iPos]) & 0xFF; 
            				iPos++;
            				if ( iHostLen + 5 <= pRecvMOBPacket.m_iDataLen && iHostLen + 5 <= pRecvMOBPacket.m_pbyBuff.length )
            				{
            					pMOBLogin.m_szNewHost = MOBMsgBuilder.GetString( pRecvMOBPacket.m_pbyBuff , iPos , iHostLen );
            					iPos=iHostLen+3;//port 
            					pMOBLogin.m_iNewPort = MOBMsgBuilder.GetWORD( pRecvMOBPacket.m_pbyBuff , iPos );
            					iPos += 2;
            					iResult = apidef.FR_ERR_REDIRECT;					
            					return iResult;
            				}
            			}
            			else if ( (byte)0xFC == pRecvMOBPacket.m_pbyBuff[iPos] )
            			{//primary server is wrong
            				iResult = apidef.FR_ERR_GROUP;					
            				return iResult;
            			}
            		}
            	}
            	else if ( apidef.FR_ERR_DISCONNECT == pRecvMOBPacket.m_iDataLen )
            	{
            		iResult = apidef.FR_ERR_DISCONNECT;
            		return iResult;
            	}
            	else
            	{
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
            	}
            }
            iResult = apidef.FR_ERR_TIMEOUT;
            return iResult;
		}
		return iResult;
	}
	
	public int mob_GetSocketID()
	{
		return m_FermiAPI.frGetSocket();
	}

	/**
	 * Stores the credentials, then logs in. On a redirect it sends logoff to the current server,
	 * connects to the host and port from the reply, and logs in once more; a second redirect is
	 * returned to the caller. Success marks the session logged in and subscribes the two collector
	 * channels. A disconnect result tears down local state.
	 */
	public int mob_login( String szAccount, String szPassword, String szGroup )
	{
		int	iResult = 0;
		if ( !m_FermiAPI.frbIsConnect() )
			iResult = apidef.FR_ERR_DISCONNECT;	
		else if( !m_bMobConnected )
			iResult = apidef.FR_ERR_DISCONNECT;
		else
		{
			m_MOBLogin.m_szAccount = szAccount;
			m_MOBLogin.m_szPassword = szPassword;		
			m_MOBLogin.m_szGroup = szGroup;		
			
			iResult = __login( m_MOBLogin );
			if ( iResult ==  apidef.FR_ERR_REDIRECT )
			{
				// `mobDisconnect` clears the connected flag, which `mobConnect` needs before it
				// will open a new connection.
				mobDisconnect();
				
				iResult = mobConnect( m_MOBLogin.m_szNewHost ,  m_MOBLogin.m_iNewPort);// m_MOBLogin 's Host and Port will change to new server
				if ( 0 == iResult )
					iResult = __login( m_MOBLogin );
			}
			if ( iResult == 0 )
			{
				m_bMobSubscribeIDOk = true;
				m_bMobLoginOK = true;
				m_FermiAPI.frSubscribe(VERSION_COLLECTOR_CHANNEL, API_ADDR);
				m_FermiAPI.frSubscribe(FUNCTION_COLLECTOR_CHANNEL, API_ADDR);
			}
			if ( iResult == apidef.FR_ERR_DISCONNECT )	
			{
				DoDisconnect(); 
			}
		}	
		
		return iResult;
	}
	
	/**
	 * Receives one packet into the caller's buffer and rewrites its channel from absolute to type
	 * plus relative channel. Internal packets are handled here and reported as 0, or as
	 * `FR_ERR_MULTIUSER`/`FR_ERR_SERVICE_RESET`. Any other positive length is returned unchanged
	 * for the caller. A transport disconnect tears down local state and returns
	 * `FR_ERR_DISCONNECT`; without a connection it returns that code at once.
	 */
	public int mob_recv(  SMOBPacket pRecvMOBPacket )
	{
		int iResult = apidef.FR_ERR_DISCONNECT;
		if ( m_bMobConnected )
		{
			if(m_bCallRecv==false)
				m_bCallRecv = true;

			CheckSendVersionInfoCount();
			CheckSendGroupStatus();

			pRecvMOBPacket.m_iDataLen = m_FermiAPI.frRecvData( pRecvMOBPacket );
			if ( pRecvMOBPacket.m_iDataLen > 0 )
			{
				// The absolute channel is kept because the switch below matches absolute
				// constants, while the hook lookup uses the relative channel.
				int iOrgChannel = pRecvMOBPacket.m_MOBPacketInfo.m_wChannel;
				pRecvMOBPacket.m_MOBPacketInfo.m_iType = channelToCtype( pRecvMOBPacket.m_MOBPacketInfo.m_wChannel );
				pRecvMOBPacket.m_MOBPacketInfo.m_wChannel = pRecvMOBPacket.m_MOBPacketInfo.m_wChannel - ctypeToChannel( pRecvMOBPacket.m_MOBPacketInfo.m_iType );
				// Packets on the command type addressed to this session's own subject are never
				// passed on; only the multi-user notice has an effect.
				if ( pRecvMOBPacket.m_MOBPacketInfo.m_iType == apidef.CHANNEL_TYPE_COMMAND && m_szUid.equals( pRecvMOBPacket.m_MOBPacketInfo.m_szSubject ) )
				{
					if ( CheckACCMultiUser( pRecvMOBPacket.m_pbyBuff ) )
						return apidef.FR_ERR_MULTIUSER;
					else
						return 0;
				}
				// A hooked packet whose channel matches no case falls through and is returned to
				// the caller with its length.
				if( m_HookInfo.CheckInHookInfo( pRecvMOBPacket.m_MOBPacketInfo.m_iType , pRecvMOBPacket.m_MOBPacketInfo.m_wChannel , pRecvMOBPacket.m_MOBPacketInfo.m_szSubject) )
				{
					switch( iOrgChannel)
					{
						case PUSH_KICK_CLIENT_CHANNEL:	DoDisconnect();
														return 0;   
						// Replies to this session's lookup subject are queued for
						// `mob_getServiceDown`. A one-byte payload of 0 or 1 on any other subject
						// is a service-reset notice. For subject "Quote.1.5.x", the stored name is
						// "Quote".
						case SERVICE_CHANNEL:			if( m_szDSP_alias.equals( pRecvMOBPacket.m_MOBPacketInfo.m_szSubject ) )
						 	                            {																	
															m_HookRecvQueue.Push( pRecvMOBPacket );
														}
												        else if( 1 == pRecvMOBPacket.m_iDataLen && (pRecvMOBPacket.m_pbyBuff[0] == 0x00 || 0x01 == pRecvMOBPacket.m_pbyBuff[0])  )
												        {
												        	GetResetServiceNameBySubject( pRecvMOBPacket.m_MOBPacketInfo.m_szSubject ); 
												        	return apidef.FR_ERR_SERVICE_RESET;
												        }  																				            
														return 0;
						case VERSION_COLLECTOR_CHANNEL:	OpenSendVersionInfoCount( pRecvMOBPacket.m_pbyBuff , pRecvMOBPacket.m_iDataLen ); 
														return 0; 
						case FUNCTION_COLLECTOR_CHANNEL:ParseFunctionAnalyzeRequest( pRecvMOBPacket.m_pbyBuff , pRecvMOBPacket.m_iDataLen ); 													
														return 0;
						case GROUP_STATUS_CHANNEL:		UpdateGroupStatusTable( pRecvMOBPacket.m_pbyBuff , pRecvMOBPacket.m_iDataLen ); 
														return 0;						
					}
				}
			}
			if( pRecvMOBPacket.m_iDataLen == apidef.FR_ERR_DISCONNECT)
			{
				DoDisconnect();
			}
			iResult = pRecvMOBPacket.m_iDataLen;
		}
		return iResult;
	}	
	
	//用來將SMOBPacket的alias取出Format為 Len(1byt)+Alias(Nbyt)+Data
	private void getAlias(SMOBPacket pRecvMOBPacket )
	{
		// Strips the transaction prefix, a length byte and then the alias, in place: the alias
		// goes into the packet info, the remaining data moves to offset 0, and the length shrinks.
		// For example, bytes [3,'a','b','c',d1,d2] with length 6 become alias "abc" and [d1,d2]
		// with length 2. A length byte of 0x80 or above reads as negative and takes the
		// empty-alias branch.
		if(pRecvMOBPacket.m_pbyBuff[0]>0)
		{	
			// An alias longer than `FR_MAXALIASSIZE` leaves the buffer untouched and replaces the
			// length with the error code, which `mob_recvEx` then returns.
			int iAliasLen = pRecvMOBPacket.m_pbyBuff[0];
			if (apidef.FR_MAXALIASSIZE < iAliasLen)
				pRecvMOBPacket.m_iDataLen = apidef.FR_ERR_ALIAS_TOO_LONG;
			else{
					pRecvMOBPacket.m_MOBPacketInfo.m_szAlias=MOBMsgBuilder.GetString( pRecvMOBPacket.m_pbyBuff, 1, iAliasLen );
					pRecvMOBPacket.m_iDataLen = pRecvMOBPacket.m_iDataLen - 1 - pRecvMOBPacket.m_MOBPacketInfo.m_szAlias.length();
					System.arraycopy( pRecvMOBPacket.m_pbyBuff  , 1+pRecvMOBPacket.m_MOBPacketInfo.m_szAlias.length() , pRecvMOBPacket.m_pbyBuff , 0 , pRecvMOBPacket.m_iDataLen );
				}
		}
		else{
			pRecvMOBPacket.m_MOBPacketInfo.m_szAlias="";
			pRecvMOBPacket.m_iDataLen = pRecvMOBPacket.m_iDataLen-1;
			System.arraycopy( pRecvMOBPacket.m_pbyBuff  , 1 , pRecvMOBPacket.m_pbyBuff , 0 , pRecvMOBPacket.m_iDataLen );
		}
	}
	
	/**
	 * Same flow as `mob_recv`, except transaction-type packets skip the hook check and come back
	 * with their alias prefix removed by `getAlias`.
	 */
	public int mob_recvEx(  SMOBPacket pRecvMOBPacket )
	{
		int iResult = apidef.FR_ERR_DISCONNECT;
		if ( m_bMobConnected )
		{
			if(m_bCallRecv==false)
				m_bCallRecv = true;

			CheckSendVersionInfoCount();
			CheckSendGroupStatus();

			pRecvMOBPacket.m_iDataLen = m_FermiAPI.frRecvData( pRecvMOBPacket );
			if ( pRecvMOBPacket.m_iDataLen > 0 )
			{
				int iOrgChannel = pRecvMOBPacket.m_MOBPacketInfo.m_wChannel;
				pRecvMOBPacket.m_MOBPacketInfo.m_iType = channelToCtype( pRecvMOBPacket.m_MOBPacketInfo.m_wChannel );
				pRecvMOBPacket.m_MOBPacketInfo.m_wChannel = pRecvMOBPacket.m_MOBPacketInfo.m_wChannel - ctypeToChannel( pRecvMOBPacket.m_MOBPacketInfo.m_iType );
				if ( pRecvMOBPacket.m_MOBPacketInfo.m_iType == apidef.CHANNEL_TYPE_COMMAND && m_szUid.equals( pRecvMOBPacket.m_MOBPacketInfo.m_szSubject ) )
				{
					if ( CheckACCMultiUser( pRecvMOBPacket.m_pbyBuff ) )
						return apidef.FR_ERR_MULTIUSER;
					else
						return 0;
				}
				// Checked after the session-subject test but before the hooks, so transaction
				// packets always reach the caller.
				if( pRecvMOBPacket.m_MOBPacketInfo.m_iType == apidef.CHANNEL_TYPE_TRANSACTION )					
				{
					getAlias( pRecvMOBPacket );
					return pRecvMOBPacket.m_iDataLen;					
				}
				if( m_HookInfo.CheckInHookInfo( pRecvMOBPacket.m_MOBPacketInfo.m_iType , pRecvMOBPacket.m_MOBPacketInfo.m_wChannel , pRecvMOBPacket.m_MOBPacketInfo.m_szSubject) )
				{
					switch( iOrgChannel)
					{
						case PUSH_KICK_CLIENT_CHANNEL:	DoDisconnect();
														return 0;   
						case SERVICE_CHANNEL:			if( m_szDSP_alias.equals( pRecvMOBPacket.m_MOBPacketInfo.m_szSubject ) )
						 	                            {																	
															m_HookRecvQueue.Push( pRecvMOBPacket );
														}
												        else if( 1 == pRecvMOBPacket.m_iDataLen && (pRecvMOBPacket.m_pbyBuff[0] == 0x00 || 0x01 == pRecvMOBPacket.m_pbyBuff[0])  )
												        {
												        	GetResetServiceNameBySubject( pRecvMOBPacket.m_MOBPacketInfo.m_szSubject ); 
												        	return apidef.FR_ERR_SERVICE_RESET;
												        }  																				            
														return 0;
						case VERSION_COLLECTOR_CHANNEL:	OpenSendVersionInfoCount( pRecvMOBPacket.m_pbyBuff , pRecvMOBPacket.m_iDataLen ); 
														return 0; 
						case FUNCTION_COLLECTOR_CHANNEL:ParseFunctionAnalyzeRequest( pRecvMOBPacket.m_pbyBuff , pRecvMOBPacket.m_iDataLen ); 													
														return 0;
						case GROUP_STATUS_CHANNEL:		UpdateGroupStatusTable( pRecvMOBPacket.m_pbyBuff , pRecvMOBPacket.m_iDataLen ); 
														return 0;						
					}
				}
			}
			if( pRecvMOBPacket.m_iDataLen == apidef.FR_ERR_DISCONNECT)
			{
				DoDisconnect();
			}
			iResult = pRecvMOBPacket.m_iDataLen;
		}
		return iResult;
	}	
	
	private void CheckSendVersionInfoCount()
	{
		
	}
	
	private void CheckSendGroupStatus()
	{
				
	}
	
	/**
	 * Treats the buffer as a multi-user notice when it starts with 0x23 followed by 0xFB (-5 as a
	 * signed byte). In that case it disconnects locally and returns true; the buffer needs at
	 * least two bytes.
	 */
	private boolean CheckACCMultiUser( byte[] byBuf )
	{
		boolean bResult = true;
		if( byBuf[0] == 0x23 && byBuf[1] == -5 ) // 0xFB
			DoDisconnect();
		else
			bResult = false;
		return bResult;	
	}
	
	private void OpenSendVersionInfoCount( byte[] byBuf , int iLen )
	{
		
	}	
	
	private void ParseFunctionAnalyzeRequest( byte[] byBuf , int iLen ) 
	{
		
	}
	
	private void UpdateGroupStatusTable( byte[] byBuf , int iLen ) 
	{
		
	}	
	
	/**
	 * Keeps the text before the first '.', the service name in subjects built by
	 * `SubscribeServiceAPClose`. A subject with no '.' makes `substring` throw.
	 */
	private void GetResetServiceNameBySubject( String szSubject )	
	{
		int iPos = szSubject.indexOf( "."  );
		m_szCloseServiceName = szSubject.substring( 0, iPos ); 
		
	}	
	
	/**
	 * Writes a transaction payload as one alias-length byte, the alias, then the data, and returns
	 * the total length. For example, alias "ab" with 3 data bytes gives 1 + 2 + 3 = 6. An alias
	 * over `FR_MAXALIASSIZE` returns the error code and writes nothing.
	 */
	private int txdata(byte[] byBuf ,  String szAlias , byte[] pbyData , int iDataLen )
	{
		int iPos = 0;
		int iResult;
		if( szAlias.length() > apidef.FR_MAXALIASSIZE )
		{
			iResult = apidef.FR_ERR_ALIAS_TOO_LONG;
		}
		else
		{
			byBuf[iPos] =(byte)szAlias.length();
			iPos++;
			MOBMsgBuilder.PutString(byBuf , iPos ,szAlias);
			iPos = szAlias.length()+1;
			System.arraycopy( pbyData  , 0 , byBuf , iPos ,iDataLen );
			iResult = szAlias.length()+1+iDataLen;
		}
		return iResult;
	}
	
	/**
	 * Publishes on the transaction range at absolute channel 10240 + `wChannel` with QoS 2, after
	 * checking the connection, the login, the channel limit and the data size. The returned value
	 * is the transport's result, or an `apidef` error code.
	 */
	public int mob_txsend(int wChannel , String szSubject, String szAlias , byte[] pbyData, int iDataLen )
	{
		int iTXDataLen;
		if( !m_FermiAPI.frbIsConnect() )
			iTXDataLen = apidef.FR_ERR_DISCONNECT;	
		else if( !m_bMobConnected )
			iTXDataLen = apidef.FR_ERR_DISCONNECT;
		else if( !m_bMobLoginOK )
			iTXDataLen = apidef.FR_ERR_UNAUTHORIZED;	
		else if( apidef.CNO_TRANSACTION <= wChannel )
			iTXDataLen = apidef.FR_ERR_INVALID_CHANNEL;
		else if( apidef.FR_MAXTXSIZE < iDataLen )
			iTXDataLen = apidef.FR_ERR_DATA_TOO_LONG;
		else
		{		
			
			// The buffer has the full packet size, so the length byte and alias fit beside data up
			// to `FR_MAXTXSIZE`.
			byte[] byTXData = new byte[apidef.FR_MAXPKTSIZE];
			iTXDataLen= txdata( byTXData , szAlias , pbyData , iDataLen );

			// A positive length means `txdata` succeeded; an error code is returned without
			// publishing.
			if( iTXDataLen > 0 )
			{
				iTXDataLen = m_FermiAPI.frPublishData( ctypeToChannel(apidef.CHANNEL_TYPE_TRANSACTION) + wChannel , szSubject , byTXData , iTXDataLen , MOB_DEFAULT_TTL , 2 );
				if( iTXDataLen == apidef.FR_ERR_DISCONNECT)
				{
					DoDisconnect();
				}
			}

		}
		return iTXDataLen;
	}
	
	/**
	 * Only session, local, public and user types may be sent here; other types return
	 * `FR_ERR_INVALID_CTYPE`. TTL must be 1..31. The relative channel must be below that type's
	 * limit, and channel errors return directly from the switch.
	 */
	public int mob_sendto( int iType, int wChannel, String szSubject, byte[]  pbyData, int iDataLen, int iTTL, int iQOS )
	{
		int iResult;		
		if( !m_FermiAPI.frbIsConnect() )
			iResult = apidef.FR_ERR_DISCONNECT;	
		else if( !m_bMobConnected )
			iResult = apidef.FR_ERR_DISCONNECT;
		else if( !m_bMobLoginOK )
			iResult = apidef.FR_ERR_UNAUTHORIZED;	
		else if( iTTL >= 32 || iTTL < 1 )
			iResult = apidef.FR_ERR_TTL;	
		else
		{
			switch( iType )
			{
				case apidef.CHANNEL_TYPE_SESSION:
				{
					if( wChannel >= apidef.CNO_SESSION )	
						return apidef.FR_ERR_INVALID_CHANNEL;
				}
				break;
				case apidef.CHANNEL_TYPE_LOCAL:
				{
					if( wChannel >= apidef.CNO_LOCAL )	
						return apidef.FR_ERR_INVALID_CHANNEL;
					// Local-type packets are always sent with TTL 1, whatever the caller asked
					// for.
					iTTL = 1;
				}
				break;
				case apidef.CHANNEL_TYPE_PUBLIC:
				{
					if( wChannel >= apidef.CNO_PUBLIC )	
						return apidef.FR_ERR_INVALID_CHANNEL;
				}
				break;
				case apidef.CHANNEL_TYPE_USER:
				{
					if( wChannel >= apidef.CNO_USER )	
						return apidef.FR_ERR_INVALID_CHANNEL;
				}
				break;
				default:
					return apidef.FR_ERR_INVALID_CTYPE;
			}
			iResult = m_FermiAPI.frPublishData( ctypeToChannel(iType)+wChannel , szSubject , pbyData , iDataLen , iTTL , iQOS );
			if( iResult == apidef.FR_ERR_DISCONNECT)
			{
				DoDisconnect();
			}
		}
		return iResult;
	}	
	
	/**
	 * Subscribes to a type and relative channel after `CheckInvalidChannel` passes. The subject
	 * must be 1..`FR_MAXSUBJECTSIZE` characters. A disconnect reported by the transport tears down
	 * local state.
	 */
	public int mob_subscribe( int iType , int wChannel , String szSubject )
	{	
		int iResult = apidef.FR_ERR_INVALID_CHANNEL;
		if( !m_FermiAPI.frbIsConnect() )
			iResult = apidef.FR_ERR_DISCONNECT;	
		else if( !m_bMobConnected )
			iResult = apidef.FR_ERR_DISCONNECT;
		else if( !m_bMobLoginOK )
			iResult = apidef.FR_ERR_UNAUTHORIZED;	
		else if( 0 == (iResult = CheckInvalidChannel( iType, wChannel )) )
		{
			int iSubjectLen = szSubject.length();
			if( iSubjectLen  <= 0 )
				iResult = apidef.FR_ERR_SUBJECT_INVALIDED;
			else if( iSubjectLen > apidef.FR_MAXSUBJECTSIZE )
				iResult = apidef.FR_ERR_SUBJECT_TOO_LONG;
			else
			{
				iResult = m_FermiAPI.frSubscribe( ctypeToChannel(iType)+wChannel , szSubject );
				if( iResult == apidef.FR_ERR_DISCONNECT)
				{
					DoDisconnect();
				}
			}
		}		
		
		return iResult;
	}
	
	/**
	 * Same checks as `mob_subscribe` except that the subject length is not tested.
	 */
	public int mob_unsubscribe( int iType , int wChannel , String szSubject )
	{	
		int iResult = apidef.FR_ERR_INVALID_CHANNEL;
		if( !m_FermiAPI.frbIsConnect() )
			iResult = apidef.FR_ERR_DISCONNECT;	
		else if( !m_bMobConnected )
			iResult = apidef.FR_ERR_DISCONNECT;
		else if( !m_bMobLoginOK )
			iResult = apidef.FR_ERR_UNAUTHORIZED;	
		else if( 0 == (iResult = CheckInvalidChannel( iType, wChannel )) )
		{
			iResult = m_FermiAPI.frUnsubscribe( ctypeToChannel(iType)+wChannel , szSubject );
			if( iResult == apidef.FR_ERR_DISCONNECT)
			{
				DoDisconnect();
			}
		}

		
		return iResult;
	}	

	/**
	 * Returns 0 when the type is one of the seven accepted here and the relative channel is below
	 * that type's `CNO_` limit. Any other type gets `FR_ERR_INVALID_CTYPE`, so system and command
	 * channels cannot be reached through subscribe or unsubscribe.
	 */
	private int CheckInvalidChannel( int iType, int wChannel )
	{
		int iResult = apidef.FR_ERR_INVALID_CHANNEL;
		switch( iType )
		{
			case apidef.CHANNEL_TYPE_BROADCAST:
			{
				if( wChannel >= apidef.CNO_BROADCAST )
					return iResult;
			}
			break;
			case apidef.CHANNEL_TYPE_TRANSACTION:
			{	
				if( wChannel >= apidef.CNO_TRANSACTION )
					return iResult;
			}					
			break;
			case apidef.CHANNEL_TYPE_SESSION:
			{								
				if( wChannel >= apidef.CNO_SESSION )
					return iResult;
			}										
			break;
			case apidef.CHANNEL_TYPE_LOCAL:
			{															
				if( wChannel >= apidef.CNO_LOCAL )
					return iResult;
			}															
			break;
			case apidef.CHANNEL_TYPE_PUBLIC:
			{					
				if( wChannel >= apidef.CNO_PUBLIC )
					return iResult;
			}					
			break;
			case apidef.CHANNEL_TYPE_USER:
			{															
				if( wChannel >= apidef.CNO_USER )
					return iResult;						 				
			}					
			break;
			case apidef.CHANNEL_TYPE_RESERVED:
			{														
				if( wChannel >= apidef.CNO_RESERVED )
					return iResult;						
			}					
			break;
			default:
				return apidef.FR_ERR_INVALID_CTYPE;	
		}
		return 0;	
	}
	
	/**
	 * Sends a lookup request for a service name of at most 19 characters to the lookup service on
	 * `SERVICE_CHANNEL`. The reply is not read here; callers poll `mob_getServiceDown`.
	 */
	public int mob_getService( String szService )
	{
		int iResult = apidef.FR_ERR_DISCONNECT;
		if ( m_FermiAPI.frbIsConnect() && m_bMobConnected )
		{
			if ( !m_bMobLoginOK )
				iResult = apidef.FR_ERR_UNAUTHORIZED;	
			else if ( szService.length() > 19 )
				iResult = apidef.FR_ERR_SERVICE_LEN;
			else
			{
				// The first lookup on a connection builds "_DSP_" + the session subject without
				// its "_CMD_" prefix, subscribes to it, and hooks command relative channel 1
				// (absolute 0x0401), so the receive calls divert the replies.
				if ( m_szDSP_alias.length()==0 )
				{
					m_szDSP_alias = "_DSP_" + m_szUid.substring(5);
					int rc = m_FermiAPI.frSubscribe( SERVICE_CHANNEL , m_szDSP_alias );
					if( rc == apidef.FR_ERR_DISCONNECT)
					{
						DoDisconnect();
					}
					m_HookInfo.AddHookInfo( apidef.CHANNEL_TYPE_COMMAND , 1 ,"" );
				}
				byte[] byBuf = new byte[apidef.FR_MAXPKTSIZE];
				int    iLen = 0;
				
				// Request layout: alias length, alias, type byte, request byte, a two-byte zero,
				// the service name with no length prefix, then a zero message byte. `PutString`'s
				// return value is added as the number of bytes written.
				byBuf[iLen] = (byte)m_szDSP_alias.length();
				iLen++;
				iLen += MOBMsgBuilder.PutString( byBuf , iLen , m_szDSP_alias );//uid
				byBuf[iLen] = 0x02;//MSG_TYPE_CLIENT_GET_SERVICE     0x00000002  // C-S 從DSP取得service name or 取得UID             
				iLen++;
				byBuf[iLen] = 0x01;//1：取得service
				iLen++;
				iLen += MOBMsgBuilder.PutWORD( byBuf , iLen , 0 );//0x00~0xFF：無指定回報方式，由DSP設定	
				iLen += MOBMsgBuilder.PutString( byBuf , iLen , szService );//service name
				byBuf[iLen] = 0;//msg
				iLen++;
				
				iResult = m_FermiAPI.frPublishData( SERVICE_CHANNEL, "_DSP_00000", byBuf, iLen , MOB_DEFAULT_TTL , 0);
			}
		}
		return iResult;
	}
	
	/**
	 * Polls for the reply to an earlier `mob_getService`. It checks the cache of replies for other
	 * services first, then reads at most one packet. It returns 0 with the info filled in and a
	 * close-notice subscription made, or 1 while the reply has not arrived.
	 */
	public int mob_getServiceDown(String szServiceName, SMOBPacketInfo pMOBPacketInfo)
	{
		int iRet = 0;
		if(!m_FermiAPI.frbIsConnect() )
			iRet=apidef.FR_ERR_DISCONNECT;
		else if(!m_bMobLoginOK)
			iRet=apidef.FR_ERR_UNAUTHORIZED;	
		else if(m_DSPQueue.Find(szServiceName, pMOBPacketInfo))
		{
			iRet=0;
			pMOBPacketInfo.m_iType=channelToCtype(pMOBPacketInfo.m_wChannel);
			pMOBPacketInfo.m_wChannel=pMOBPacketInfo.m_wChannel-ctypeToChannel(pMOBPacketInfo.m_iType);

			SubscribeServiceAPClose(szServiceName, pMOBPacketInfo);
		}
		else
		{
			// After a receive call has run, replies are already diverted into the hook queue;
			// before that, the packet is read straight from the transport.
			iRet=1;
			if(m_bCallRecv==true)
			{
				if(GetServiceFromHookQueue(szServiceName, pMOBPacketInfo))
				{
					iRet=0;
				}
			}
			else
			{
				if(GetServiceFromfrRecvData( szServiceName, pMOBPacketInfo))
				{
					iRet=0;
				}
			}

			if(iRet==0)
			{

				// The reply's channel is absolute; it is split into type and relative channel the
				// same way the receive calls do.
				pMOBPacketInfo.m_iType=channelToCtype(pMOBPacketInfo.m_wChannel);
				pMOBPacketInfo.m_wChannel=pMOBPacketInfo.m_wChannel-ctypeToChannel(pMOBPacketInfo.m_iType);
				SubscribeServiceAPClose(szServiceName, pMOBPacketInfo);
			}

		}
		return iRet; 
	}
	
	/**
	 * Subscribes `SERVICE_CHANNEL` to "service.type.channel.subject", for example
	 * "Quote.5.3.feed1". Reset notices on that subject are then recognized by the receive calls.
	 */
	private void SubscribeServiceAPClose( String szServiceName,SMOBPacketInfo pMOBPacketInfo)
	{
		String szSubject=String.format("%s.%d.%d.%s", szServiceName, pMOBPacketInfo.m_iType, pMOBPacketInfo.m_wChannel, pMOBPacketInfo.m_szSubject);
		m_FermiAPI.frSubscribe( SERVICE_CHANNEL, szSubject );
	}

	/**
	 * Pops one queued reply. A match for the requested service fills the channel and link name. A
	 * reply for another service is moved into `m_DSPQueue`, and the call returns false.
	 */
	private boolean GetServiceFromHookQueue( String szServiceName,  SMOBPacketInfo pMOBPacketInfo )
	{
	
		boolean bMatch=true; 
		SMOBPacket pMOBPacket = new SMOBPacket( apidef.FR_MAXPKTSIZE );
		// `mob_recv` already rewrote queued packets to command type, relative channel 1, so the
		// pop key is (COMMAND, 1) rather than 0x0401.
		pMOBPacket.m_iDataLen=m_HookRecvQueue.PopFront( apidef.CHANNEL_TYPE_COMMAND, 1, m_szDSP_alias, pMOBPacket );
		if( pMOBPacket.m_iDataLen>0 )
		{
			// Reply layout: absolute channel as a WORD at 3, a fixed 17-byte service name at 5,
			// link-name length at 22, link name from 23.
			pMOBPacketInfo.m_wChannel=MOBMsgBuilder.GetWORD(pMOBPacket.m_pbyBuff,3); 
			int iPos=5;//3.4:Channel 5~21:ServiceName 22:LinkName length 23~:LinkName
			String szMsgServiceName = MOBMsgBuilder.GetStringEx(pMOBPacket.m_pbyBuff,iPos,17);
			iPos=22;
			int iLinkNameLen=(int)(pMOBPacket.m_pbyBuff[iPos])&0xFF;
			pMOBPacketInfo.m_szSubject=MOBMsgBuilder.GetString(pMOBPacket.m_pbyBuff,iPos+1,iLinkNameLen);
			if( szMsgServiceName.equals(szServiceName) )
				return bMatch;
			else
			{
				m_DSPQueue.Push( szMsgServiceName, pMOBPacketInfo.m_wChannel,pMOBPacketInfo.m_szSubject );
			}
		}
	
		return false;
	}

	/**
	 * Reads one packet straight from the transport; the channel here is still absolute, so it is
	 * compared with 0x0401. A packet that is not a lookup reply is consumed and not handed to any
	 * caller.
	 */
	private boolean GetServiceFromfrRecvData( String szServiceName, SMOBPacketInfo pMOBPacketInfo  ) 
	{
			SMOBPacket pMOBPacket = new SMOBPacket( apidef.FR_MAXPKTSIZE );
			pMOBPacket.m_iDataLen=m_FermiAPI.frRecvData(pMOBPacket);
			if( pMOBPacket.m_iDataLen>0 &&
			    SERVICE_CHANNEL==pMOBPacket.m_MOBPacketInfo.m_wChannel&& 
				pMOBPacket.m_MOBPacketInfo.m_szSubject.equals(m_szDSP_alias) 
				)
			{
					pMOBPacketInfo.m_wChannel=MOBMsgBuilder.GetWORD(pMOBPacket.m_pbyBuff,3); 
					int iPos=5;//3.4:Channel 5~21:ServiceName 22:LinkName length 23~:LinkName
					String szMsgServiceName = MOBMsgBuilder.GetStringEx(pMOBPacket.m_pbyBuff,iPos,17);
					iPos=22;
					int iLinkNameLen=(int)(pMOBPacket.m_pbyBuff[iPos])&0xFF;
					pMOBPacketInfo.m_szSubject=MOBMsgBuilder.GetString(pMOBPacket.m_pbyBuff,iPos+1,iLinkNameLen);
					if( szMsgServiceName.equals(szServiceName) )
					{
						return true;
					}
					else
					{
						// A reply for another service is cached so a later `mob_getServiceDown`
						// for that service finds it via `m_DSPQueue`.
						m_DSPQueue.Push( szMsgServiceName, pMOBPacketInfo.m_wChannel,pMOBPacketInfo.m_szSubject );
					}
			 }
			return false;
	}	
	

	/**
	 * Returns the service name recorded by the last reset notice in the subject field. It needs a
	 * live transport and a login, and leaves the name in place, so repeat calls return the same
	 * value.
	 */
	public int mob_getResetServiceName( SMOBPacketInfo pMOBPacketInfo  ) 
	{
		int iResult=apidef.FR_ERR_DISCONNECT;
		if( m_FermiAPI.frbIsConnect())
		{
			if ( !m_bMobLoginOK )
				iResult = apidef.FR_ERR_UNAUTHORIZED;	
			else if( m_bMobConnected )
			{	 
				if ( !m_bMobLoginOK )
					iResult = apidef.FR_ERR_UNAUTHORIZED;	
				else
				{
					pMOBPacketInfo.m_szSubject = m_szCloseServiceName;
					iResult =0;
				}
			}
		}
		return iResult;
	}
	
	/**
	 * Gives the base absolute channel of each type; any type value not listed maps to 43008. The
	 * bases are 0, 1024, 2048, 10240, 18432, 22528, 26624 and 34816, so a relative channel added
	 * to a base stays in range only while below that type's width.
	 */
	private int ctypeToChannel( int chtype )
	{
		int iResult;
		switch( chtype )
		{
		case apidef.CHANNEL_TYPE_SYSTEM:
			iResult = 0;
			break;
		case apidef.CHANNEL_TYPE_COMMAND:
			iResult = 1024;
			break;
		case apidef.CHANNEL_TYPE_BROADCAST:
			iResult = 2048;
			break;
		case apidef.CHANNEL_TYPE_TRANSACTION:
			iResult = 10240;
			break;
		case apidef.CHANNEL_TYPE_SESSION:
			iResult = 18432;
			break;
		case apidef.CHANNEL_TYPE_LOCAL:
			iResult = 22528;
			break;
		case apidef.CHANNEL_TYPE_PUBLIC:
			iResult = 26624;
			break;
		case apidef.CHANNEL_TYPE_USER:
			iResult = 34816;
			break;
		default:
			iResult = 43008;
			break;
		}
		return iResult;
	}
	
	/**
	 * Inverse of `ctypeToChannel` by range. For example, 10250 falls in 10240..18431, so it is
	 * transaction type, and subtracting the base gives relative channel 10.
	 */
	private int channelToCtype( int wchannel )
	{
		if( wchannel < 1024 )
			return apidef.CHANNEL_TYPE_SYSTEM;
		else if( wchannel < 2048 )
			return apidef.CHANNEL_TYPE_COMMAND;
		else if( wchannel < 10240 )
			return apidef.CHANNEL_TYPE_BROADCAST;
		else if( wchannel < 18432 )
			return apidef.CHANNEL_TYPE_TRANSACTION;
		else if( wchannel < 22528 )
			return apidef.CHANNEL_TYPE_SESSION;
		else if( wchannel < 26624 )
			return apidef.CHANNEL_TYPE_LOCAL; 
		else if( wchannel < 34816 )
			return apidef.CHANNEL_TYPE_PUBLIC;                     
		else if( wchannel < 43008 )
			return apidef.CHANNEL_TYPE_USER;  
		return apidef.CHANNEL_TYPE_RESERVED;
	}

	
	/**
	 * Returns 0 when no transport object exists; otherwise it passes through the transport's
	 * receive count.
	 */
	public int GetRecvCount()
	{
		int iResult=0;
		if(m_FermiAPI!=null)
		{
			iResult=m_FermiAPI.frGetRecvCount();
		}
		return iResult;
	}
}
