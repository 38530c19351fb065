/*
 * Shared numeric constants: NPE_ error codes, the largest message body, message type codes,
 * connection states and node types. Other classes use them as plain ints, for instance in switch
 * cases and size checks.
 */
package com.midero.aF1NetApi.ShareLib;

public interface         aF1Define {

    /**
     * Error codes run from NPE_NOERROR (0) to NPE_ERROREND (49), which ends the range.
     */
    int     NPE_NOERROR                      = 0;
    int     NPE_SYMBOLLENGTH                 = 1;
    int     NPE_REINITIALISED                = 2;
    int     NPE_NOINITIALISED                = 3;
    int     NPE_SYSERROR                     = 4;
    int     NPE_UDPSOCKET                    = 5;
    int     NPE_BROADCAST                    = 6;
    int     NPE_CONNTONMCLOSED               = 7;
    int     NPE_CONNTOPSCLOSED               = 8;
    int     NPE_CONNTODBCLOSED               = 9;
    int     NPE_CONNTOACTIVECLOSED           = 10;
    int     NPE_NOCONNTODB                   = 11;
    int     NPE_SELFACTIVE                   = 12;
    int     NPE_RESPCONNCLOSED               = 13;
    int     NPE_INVALIDADDR                  = 14;
    int     NPE_NOSUCHNAME                   = 15;
    int     NPE_NAMEIPSETTING                = 16;
    int     NPE_ROLESETTING                  = 17;
    int     NPE_NODEREINIT                   = 18;
    int     NPE_NORUNNINGPS                  = 19;
    int     NPE_NORUNNINGDB                  = 20;
    int     NPE_SUBINFO                      = 21;
    int     NPE_UNSUBINFO                    = 22;
    int     NPE_SUBUNSUBINFO                 = 23;
    int     NPE_MSGSIZE                      = 24;
    int     NPE_NOMOREMSG                    = 25;
    int     NPE_RECVTIMEOUT                  = 25;
    int     NPE_INITTIMEOUT                  = 26;
    int     NPE_SUBTIMEOUT                   = 27;
    int     NPE_QUERYTIMEOUT                 = 28;
    int     NPE_CLOSETIMEOUT                 = 29;
    int     NPE_DBCONNTORNMFAIL              = 30;
    int     NPE_DBCONNTORPSLOST              = 31;
    int     NPE_DBCONNTORPSRENEW             = 32;
    int     NPE_ACTIVEDBSWITCH               = 33;
    int     NPE_OVERMAXDC                    = 34;
    int     NPE_ILLEGALLAN                   = 35;
    int     NPE_LEVEL0NODB                   = 36;
    int     NPE_LDSREINITIALISED             = 37;
    int     NPE_LDSNOINITIALISED             = 38;
    int     NPE_LDSNOENTITLEMENT             = 39;
    int     NPE_LDSNORUNNINGDS               = 40;
    int     NPE_NOCONNTOLDS                  = 41;
    int     NPE_CONNTOLDSCLOSED              = 42;
    int     NPE_CONNTORNMCLOSED              = 43;
    int     NPE_DNSRESOLVEERROR              = 44;
    int     NPE_RESETCLIENTDATA              = 45;
    int     NPE_RECONNTODB                   = 46;
    int     NPE_NOREMOTENMIP                 = 47;
    int     NPE_NOREMOTEPSGROUPNAME          = 48;
    int     NPE_ERROREND                     = 49;
    
    /**
     * 70 * 1024 = 71680 bytes; it sizes PacketHandler's body buffer and caps the message length a
     * header may declare.
     */
    int     MAX_DATA_SIZE                    = 70 * 1024;
    
    int     eUnknownMsg                      = 0x0;
    int     eClientNameResolvingMsgDC        = 0x0006;
    
    /**
     * Connection states 0 to 2; these numbers overlap the error codes, so a value's meaning
     * depends on which group it is read as.
     */
    int     NPE_CONNECTING                   = 1;
    int     NPE_CONNECTED                    = 2;
    int     NPE_DISCONNECT                   = 0;
    
    /**
     * Node type codes 0 to 3.
     */
    int     eTypeClient                      = 0;
    int     eTypeFR                          = 1;
    int     eTypePS                          = 2;
    int     eTypeDB                          = 3;
    
    /**
     * Message types read from the first two bytes of a packet; PacketHandler subtracts
     * DATA_MESSAGE_BASE from the broadcast and response types, giving 0 and 2.
     */
    int     eBroadcastDataMsg           = 10000;
    int     eRequestDataMsg             = 10001;
    int     eResponseDataMsg            = 10002;
    int     eHelloMsg                   = 10003;
    int     eSubMsg                     = 10004;
    int     eSubAckMsg                  = 10005;
    int     eUnSubMsg                   = 10006;
    int     eUnSubAckMsg                = 10007;
    int     eClientInitMsg              = 10008;
    int     eClientInitAckMsg           = 10009;
    int     eUpperRequestDataMsg        = 10044;
    
    /** AliveBeat */
    int     eClientAliveBeat            = 10077;
    
    /**
     * Name resolution values; the three error results are negative.
     */
    int     eClientNameResolvingRespMsg = 1011;
    
    int     eNameResolveOverMaxDC       = -997;
    int     eNameResolveNoRunningError  = -995;
    int     eNameResolveNoNameError     = -996;
    
    /**
     * Base value of the data message types.
     */
    int     DATA_MESSAGE_BASE           = 10000;
        
}
