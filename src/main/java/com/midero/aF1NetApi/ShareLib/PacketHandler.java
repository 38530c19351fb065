/*
 * Cuts an incoming byte stream into framed messages and turns queued packets into MsgData records.
 * setData runs each byte through a two-state machine: it gathers a header of MSG_HEADER_SIZE
 * bytes, then a body of the length that header declares. Each whole body is checked and put on
 * m_rawPackets, except split fragments, which wait in m_splitPktQueue until a fragment carries the
 * packet-end flag. readPacket takes packets off m_rawPackets, polling until a timeout if asked to.
 * retrievePacket then parses one packet by its message type, decrypting and decompressing the
 * payload as its mode flags say.
 */
package com.midero.aF1NetApi.ShareLib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class PacketHandler {

    public static final boolean DEBUG = true;

    public static final String TAG = "Packet Handler";

    /**
     * Parser state for the next byte. It starts in the header state, and resetState puts it back
     * there after each whole message.
     */
    byte                                m_byMsgState            = aF1InternalDefine.PACKET_STATE_MSGHEADER;
    /**
     * Header bytes gathered so far, the body bytes gathered so far, and the body length the header
     * declares.
     */
    int                                 m_nMsgHeaderSize        = 0;
    int                                 m_nRecvdMsgLen          = 0;
    int                                 m_nPacketLen            = 0;
    byte []                             m_szMsgHeader           = new byte [aF1InternalDefine.MSG_HEADER_SIZE];
    /**
     * Body buffer of MAX_DATA_SIZE (71680) bytes; filterMsgHeader rejects any declared length
     * above it.
     */
    byte []                             m_szMsgBody             = new byte [aF1Define.MAX_DATA_SIZE];
    /**
     * Finished packets waiting for readPacket; the split queue holds the fragments of one split
     * message in arrival order.
     */
    PacketQueue                         m_rawPackets            = new PacketQueue();
    PacketQueue                         m_splitPktQueue         = new PacketQueue();
    /**
     * One-shot flag read by the next setData call.
     */
    boolean                             m_bBypassPacket         = false;
    public Encrypt                      m_encrypt               = new Encrypt();
    
    /**
     * Clears only the counters and state, not the buffers; the next header and body overwrite them
     * from index 0.
     */
    void    resetState()
    {
        m_byMsgState        = aF1InternalDefine.PACKET_STATE_MSGHEADER;
        m_nPacketLen        = 0;
        m_nMsgHeaderSize    = 0;
        m_nRecvdMsgLen      = 0;
    }

    /**
     * The 2-byte type has already been read by retrievePacket. What follows is entitlement byte,
     * service byte, symbol string, 4-byte size, then the payload. m_nMsgType is stored relative to
     * DATA_MESSAGE_BASE, giving 0. The payload is copied only when the declared size equals the
     * bytes left exactly, so 5 bytes left with a declared 5 is copied, while a declared 6 sets
     * m_nMsgSize to 0 as the failure marker.
     */
    void    handleBroadcastData( ByteArrayInputStream byarIn, MsgData msg )
    {
        msg.m_nMsgType              = aF1Define.eBroadcastDataMsg - aF1Define.DATA_MESSAGE_BASE;
        msg.m_nEntitlement          = byarIn.read();
        msg.m_nServiceID            = byarIn.read();
        msg.m_szSymbolID            = MsgBuilder.GetStr( byarIn );
        msg.m_nMsgSize              = ( int ) MsgBuilder.GetDWord( byarIn );
        int nRest                   = byarIn.available();

        /** True packet length is expected. */
        if ( msg.m_nMsgSize == nRest )
        {
            for (int i=0; i< nRest; i++) {
                msg.m_byMsgData[i] = (byte)byarIn.read();
            }
            
            // m_nMode was copied from the packet's mode by retrievePacket.
            if ( (msg.m_nMode & aF1InternalDefine.NP_FL_COMPRESSION) > 0 )
            {
                MsgBuilder.UncompressMsg( msg );
            }
            
            // Taken from the array length, not from m_nMsgSize.
            msg.m_nMsgDataSize      = msg.m_byMsgData.length;
        }
        else
            msg.m_nMsgSize          = 0;
    }
    
    /**
     * Like handleBroadcastData, but it skips a 2-byte field first and reads a node name after the
     * symbol; the stored type is 2.
     */
    void    handleResposeData( ByteArrayInputStream byarIn, MsgData msg )
    {
        msg.m_nMsgType              = aF1Define.eResponseDataMsg - aF1Define.DATA_MESSAGE_BASE;
        MsgBuilder.GetShort( byarIn );  /** value is skipped */
        msg.m_nEntitlement          = byarIn.read();
        msg.m_nServiceID            = byarIn.read();
        msg.m_szSymbolID            = MsgBuilder.GetStr( byarIn );
        msg.m_szNodeName            = MsgBuilder.GetStr( byarIn );
        msg.m_nMsgSize              = ( int ) MsgBuilder.GetDWord( byarIn );
        int nRest                   = byarIn.available();

        if ( msg.m_nMsgSize == nRest )
        {
            for (int i=0; i< nRest; i++) {
                msg.m_byMsgData[i] = (byte)byarIn.read();
            }
            
            // Decryption runs before decompression, so the decompressor is given plain bytes.
            if ( (msg.m_nMode & aF1InternalDefine.NP_FL_ENCRYPTION) > 0 )
                m_encrypt.DoDecryption( msg.m_byMsgData, msg.m_nMsgSize );
            
            if ( (msg.m_nMode & aF1InternalDefine.NP_FL_COMPRESSION) > 0 )
                MsgBuilder.UncompressMsg( msg );
            
            msg.m_nMsgDataSize      = msg.m_byMsgData.length;
        }
        else
            msg.m_nMsgSize          = 0;
    }
    
    /**
     * Makes the next setData call queue its whole chunk as one packet with mode 0, skipping the
     * framing; setData then clears the flag.
     */
    void    setBypassPacket( boolean bBypass )
    {
        m_bBypassPacket     = bBypass;
    }
    
    /**
     * 
     * @param byData
     * @param nlen
     * @return bytes left in byData, -1 on a malformed message
     */
    int    setData( byte [] byData, int nlen )
    {
        byte                            cData;
        
        // A bypassed chunk returns 0. A parsed chunk returns nlen, and the first rejected byte
        // returns -1 at once, leaving the rest of the chunk unread. Parser state lives in fields,
        // so one message may span several calls and one call may finish several messages.
        if ( m_bBypassPacket )
        {
            m_bBypassPacket             = false;
            m_rawPackets.write( byData, 0, nlen, 0 );
            nlen                        = 0;
        }
        else
        {
            for ( int i = 0; i < nlen; ++i )
            {
                cData                   = byData[ i ];
                switch ( m_byMsgState )
                {
                    case    aF1InternalDefine.PACKET_STATE_MSGHEADER:
                    {
                        if ( !filterMsgHeader( cData ) )
                        {
                            nlen        = -1;
                            return nlen;
                        }
                        
                        break;
                    }
                    case    aF1InternalDefine.PACKET_STATE_MSGBODY  :
                    {
                        if ( !filterMsgBody( cData ) )
                        {
                            nlen        = -1;
                            return nlen;
                        }
                            
                        break;
                    }
                    // Any other state value drops the byte.
                    default :
                    {
                        break;
                    }
                }
            }
        }
        
        return nlen;
    }

    /**
     * Always returns 0; callers must check msgData.m_nMsgSize, which stays 0 for unknown types and
     * failed payloads. Data types are rebased (10000 gives 0, 10002 gives 2), but
     * eClientInitAckMsg keeps its raw type 10009.
     */
    public int    retrievePacket( PacketData pktData, MsgData msgData )
    {
        int                             nRtn;
        ByteArrayInputStream            byarIn;
        
        nRtn                            = 0;
        msgData.m_nMsgSize              = 0;
        // The first two bytes of the packet are its message type.
        byarIn                          = new ByteArrayInputStream( pktData.m_byData, 0, pktData.m_byData.length );
        msgData.m_nMode                 = pktData.m_nMode;
        msgData.m_nMsgType              = MsgBuilder.GetShort( byarIn );
        
        switch ( msgData.m_nMsgType )
        {
            case    aF1Define.eBroadcastDataMsg     :
            {
                handleBroadcastData( byarIn, msgData );
                break;
            }
            case    aF1Define.eResponseDataMsg      :
            {
                handleResposeData( byarIn, msgData );
                break;
            }
            case    aF1Define.eClientInitAckMsg     :
            {
                /** No payload is carried. */
                msgData.m_nMsgSize      = 0;
                break;
            }
            default :
            {
                break;
            }
            
        }   /** switch ( msgData.m_nMsgType ) */
        
        return nRtn;
    }
    
    /**
     * With lWait > 0 it polls the raw queue in a loop with no sleep. It returns the packet size,
     * or READ_ERROR (-3) once more than lWait ms have passed. With lWait <= 0 it makes one read,
     * which returns 0 when the queue is empty.
     */
    int     readPacket( PacketData pktRead, long lWait )
    {
        
        int                             nRtn;
        long                            lCurr;
        
        nRtn                            = 0;
        if ( lWait > 0 )
        {
            lCurr                       = System.currentTimeMillis();
            while ( true )
            {
                if ( ( System.currentTimeMillis() - lCurr ) > lWait )
                {
                    nRtn                = Queue.READ_ERROR;
                    break;
                }
                
                nRtn                    = m_rawPackets.read( pktRead );
                if ( nRtn > 0 )
                {
                    if ( pktRead == null )
                        nRtn            = 0;
                    else
                        nRtn            = pktRead.size();
                    
                    break;
                }
            }
        }
        else
            nRtn                        = m_rawPackets.read( pktRead );
        
        return nRtn;
    }
    
    /**
     * The first two bytes are a little-endian sequence number that must equal the count of
     * fragments already queued, so fragments must come as 0, 1, 2 and so on. For example, bytes
     * 0x01, 0x00 give 1, which is accepted only while one fragment waits. A mismatch throws away
     * the gathered fragments and returns -1.
     */
    int     assembleTxPacket( byte [] data, int nMsgSize, int nMode )
    {
        int                             i, nRtn;
        int                             nSeq;
        ByteArrayOutputStream           sOut;
        PacketData                      pktData;
        
        nRtn                            = 0;
        i                               = 0;
        nSeq                            = MsgBuilder.Unsigned( data[ i++ ] ) + MsgBuilder.Unsigned( data[ i++ ] ) * 256;
        // The two sequence bytes are left out of the stored fragment.
        nMsgSize                        -= 2;
        if ( nSeq != ( int ) m_splitPktQueue.getQueue() )
        {
            /** Reset the split packet queue. */
            m_splitPktQueue.reset();
            nRtn                        = -1;
        }
        else
        {
            m_splitPktQueue.write( data, i, nMsgSize, nMode );
            // On the end flag the fragments are joined in order into one raw packet that carries
            // the last fragment's mode, and the split queue is cleared for the next message.
            if ( ( nMode & aF1InternalDefine.NP_FL_PACKET_END ) > 0 )
            {
                sOut                    = new ByteArrayOutputStream();
                pktData                 = new PacketData();
                
                while ( m_splitPktQueue.read( pktData ) > 0 )
                    sOut.write( pktData.m_byData, 0, pktData.size() );
                
                m_splitPktQueue.reset();
                nRtn                    = m_rawPackets.write( sOut, nMode );
            }
        }
        
        return nRtn;
    }
    
    /**
     * On the eighth byte it switches to the body state and reads the declared length; a length
     * above MAX_DATA_SIZE returns false so setData gives -1.
     */
    boolean    filterMsgHeader( byte byData )
    {
        boolean                         bOk;
        
        bOk                             = false;
        if ( m_nMsgHeaderSize < aF1InternalDefine.MSG_HEADER_SIZE )
        {
            m_szMsgHeader[ m_nMsgHeaderSize++ ] = byData;
            if ( m_nMsgHeaderSize == aF1InternalDefine.MSG_HEADER_SIZE )
            {
                m_byMsgState            = aF1InternalDefine.PACKET_STATE_MSGBODY;
                m_nPacketLen            = MsgBuilder.GetMsgSize( m_szMsgHeader, aF1InternalDefine.MSG_HEADER_SIZE );
                if ( m_nPacketLen > aF1Define.MAX_DATA_SIZE )
                    return    bOk;  /** message longer than allowed, stop this message */
            }

            bOk                         = true;
        }
        
        return bOk;
    }
    
    /**
     * Once the count reaches the declared length, the message must pass ValidateMsg and the mode
     * check before it is routed, and only then is the state reset.
     */
    boolean    filterMsgBody( byte byData )
    {
        boolean                         bOk;
        int                             nMode, nRtn;
        
        bOk                             = false;
        if ( m_nRecvdMsgLen < aF1Define.MAX_DATA_SIZE )
        {
            m_szMsgBody[ m_nRecvdMsgLen++ ] = byData;
            if ( m_nRecvdMsgLen == m_nPacketLen )
            {
                if ( !MsgBuilder.ValidateMsg( m_szMsgHeader, m_szMsgBody, m_nPacketLen ) )
                    return bOk;
                
                // Header byte 1 holds the mode flags and header byte 0 the protocol marker.
                nMode                   = MsgBuilder.Unsigned( m_szMsgHeader[ 1 ] );
                
                // A mode passes if it is 0 or has at least one of bits 1, 2 or 4 set; 8 is
                // rejected and 9 is accepted.
                if ( ( nMode != 0 ) && ( ( nMode & 1 ) == 0 ) && ( ( nMode & 2 ) ==  0 ) && ( ( nMode & 4 ) == 0x0 ) )
                    return    bOk;
                
                // Marker 0x11 (NP_PROTOCOL_SPLIT_PKT) sends the body to reassembly instead of
                // straight to the raw queue.
                if ( m_szMsgHeader[ 0 ] == aF1InternalDefine.NP_PROTOCOL_SPLIT_PKT )
                    nRtn                = assembleTxPacket( m_szMsgBody, m_nRecvdMsgLen, nMode );
                else
                    nRtn                = m_rawPackets.write( m_szMsgBody, 0, m_nRecvdMsgLen, nMode );

                // A full raw queue (-2) or a sequence mismatch (-1) rejects the byte that finished
                // the message.
                if ( nRtn < 0 )
                    return    bOk;
                
                /**
                 * Reset the state; a packet has been found.
                 */
                resetState();
            }
            
            bOk                         = true;
        }
        
        return bOk;
    }
    
}
