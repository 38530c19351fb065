/*
 * Constants used only inside the library: mode flag bits, parser states, protocol markers and
 * sizes.
 */
package com.midero.aF1NetApi.ShareLib;

public interface aF1InternalDefine {
    
    /**
     * Flag bits that may be combined, taken from header byte 1 or from the packet mode.
     */
    int             NP_FL_COMPRESSION       = 0x01;
    int             NP_FL_ENCRYPTION        = 0x02;
    int             NP_FL_PACKET_END        = 0x4;
    
    
    int             PACKET_STATE_HTTP       = 0;
    int             PACKET_STATE_MSGHEADER  = 1;
    int             PACKET_STATE_MSGBODY    = 2;

    int             NP_PROTOCOL             = 153;
    int             NP_PROTOCOL_SPLIT_PKT   = 0x11;
    
    /**
     * Byte 0 holds the protocol marker and byte 1 the mode.
     */
    public static final int      MSG_HEADER_SIZE             = 8;

    /**
     * Maximum data input size.
     */
    int MAX_INDATA_SIZE        = 512 * 1024;
}
