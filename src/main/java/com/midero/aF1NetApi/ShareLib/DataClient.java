/*
 * Wraps a ClientConnect and remembers the settings given to InitNetPlatform or InitSSLNetPlatform,
 * so reConnect can drop the old connection, build a new one with the same settings and connect
 * again. subscribe and unSubscribe return 3 and send nothing unless connectStatus() reports 2.
 * Otherwise they encode a short request and pass it to sendData: a two-byte little-endian code,
 * one service-ID byte, then a length-prefixed UTF-8 symbol. Packet, status and PS address calls go
 * straight to the current connection object.
 */
package com.midero.aF1NetApi.ShareLib;

import java.io.ByteArrayOutputStream;

public class DataClient {
    private ClientConnect m_mClient = null;
    private String m_strNodeName = null;
    private String m_strNMIP = null;
    private int m_iPort = 80;
    private int m_iPSPort = 443;
    /**
     * Decides which init call reConnect replays, and only InitSSLNetPlatform sets it.
     */
    private boolean m_bUseSSLConnect = false;
    private String m_strPSGroupName = null;

    public DataClient(){
        m_mClient = new ClientConnect();
    }

    public int InitNetPlatform( String strNodeName, String strNMIP, int iNMPort, String strPSGroupName) {
        m_strNodeName = strNodeName;
        m_strNMIP = strNMIP;
        m_iPort = iNMPort;
        m_strPSGroupName = strPSGroupName;
        m_mClient.InitNetPlatform(strNMIP, iNMPort, strPSGroupName, strNodeName);
        return 0;
    }

    public int InitSSLNetPlatform( String strNodeName, String strNMIP, int iNMPort, String strPSGroupName,int iPSPort, boolean bUseSSL) {
        m_strNodeName = strNodeName;
        m_strNMIP = strNMIP;
        m_iPort = iNMPort;
        m_strPSGroupName = strPSGroupName;
        m_iPSPort = iPSPort;
        m_bUseSSLConnect = bUseSSL;
        m_mClient.InitSSLNetPlatform(strNMIP , iNMPort , strPSGroupName , strNodeName, iPSPort, bUseSSL);
        return 0;
    }

    public String sGetNodeName() {
        return m_strNodeName;
    }

    public String sGetNMIP() {
        return m_strNMIP;
    }

    public int iGetNMPort() {
        return m_iPort;
    }

    public String sGetPSGroupName() {
        return m_strPSGroupName;
    }

    /**
     * The PS address and port are read back from the connection object, not from fields here;
     * m_iPSPort only feeds the SSL init calls.
     */
    public String sGetPSIP() {
        return m_mClient.sGetPSIP();
    }

    public int iGetPSPort() {
        return m_mClient.iGetPSPort();
    }

    /**
     * Returns 3 for any status other than 2; otherwise returns whatever sendData returns.
     */
    public int subscribe(int byServiceID, String strSymbolID) {
        if (2 != connectStatus())
            return 3;

        return buildAndSendSubItemMsg(byServiceID, strSymbolID, true);
    }

    public int unSubscribe(int byServiceID, String strSymbolID) {
        if (2 != connectStatus())
            return 3;

        return buildAndSendSubItemMsg(byServiceID, strSymbolID, false);
    }



    public int recvPacket(MsgData MsgData) {
        return m_mClient!= null? m_mClient.recvPacket(MsgData) : 3;
    }

    public int sendPacket(int byServiceID, String strSymbolID, byte[] byData, int iDataSize, boolean bEncrypt, boolean bToUpper) {
        return m_mClient != null? m_mClient.sendPacket(byServiceID, strSymbolID, byData, iDataSize, bEncrypt, bToUpper) : 3;
    }


    public int connectStatus() {
        return m_mClient != null? m_mClient.connectStatus() : 0;
    }

    public boolean isConnected() {
        return m_mClient != null? m_mClient.isConnected() : false;
    }

    /**
     * Always replaces the connection object. It replays init from the stored fields, then
     * reconnects, and the result is the new object's isConnected().
     */
    public boolean reConnect() {
        if( m_mClient != null)
        {
            m_mClient.disConnect();
            m_mClient = null;
        }
        m_mClient = new ClientConnect();
        if (m_bUseSSLConnect)
            m_mClient.InitSSLNetPlatform(m_strNMIP, m_iPort, m_strPSGroupName, m_strNodeName, m_iPSPort, m_bUseSSLConnect);
        else
            m_mClient.InitNetPlatform(m_strNMIP, m_iPort, m_strPSGroupName, m_strNodeName);
        m_mClient.reConnect();
        return isConnected();
    }

    public void disConnect() {
        if (m_mClient != null)
            m_mClient.disConnect();
    }

    /**
     * Example: subscribe(5, "AB") writes 14 27 05 02 41 42. That is the low byte of 0x2714 first,
     * the service ID cut to one byte, then the length byte and the UTF-8 text.
     */
    private int buildAndSendSubItemMsg(int byServiceID, String szSymbolID, boolean bSubscribe) {
        ByteArrayOutputStream sOut = new ByteArrayOutputStream();
        if (bSubscribe)
            MsgBuilder.PutShort(sOut, 0x2714);
        else
            MsgBuilder.PutShort(sOut, 0x2716);
        sOut.write((byte) byServiceID);
        MsgBuilder.PutStr(sOut, szSymbolID);
        byte[] byBuf = sOut.toByteArray();
        return m_mClient.sendData(byBuf, byBuf.length, (byte) 0);
    }

    /**
     * Returns the same field as iGetNMPort.
     */
    public int iGetPort() {
            return m_iPort;
    }

    /**
     * Returns the same field as sGetPSGroupName.
     */
    public String sGetPsGroupName()
    {
        return m_strPSGroupName;
    }
}
