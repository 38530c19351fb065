/*
 * Mutable holder passed to recvPacket, with a message buffer preallocated at 71680 bytes.
 */
package com.midero.aF1NetApi.ShareLib;

public class MsgData {
	

	public String m_szSymbolID;
    public String m_szNodeName;
    
    public byte[] m_byMsgData;
    public int m_nEntitlement;
    public int m_nServiceID;
    public int m_nMode;
    /**
     * Number of valid bytes in m_byMsgData. UncompressMsg inflates in place and sets it to the new
     * length, or to 0 on failure.
     */
    public int m_nMsgSize;
    public int m_nMsgDataSize;
    
    public int m_nMsgType;
	
	/**
	 * Constructor
	 */
	public MsgData()
    {
		m_szSymbolID = new String();
        m_szNodeName = new String();
		m_byMsgData = new byte[71680];
        m_nEntitlement = 0;
        m_nServiceID = 0;
        m_nMode = 0;
        m_nMsgSize = 0;	  		
        m_nMsgDataSize = m_byMsgData.length;
        m_nMsgType = 10000;
    }
}
