package com.midero.aF1NetApi.ShareLib;

import java.io.ByteArrayOutputStream;

/**
 * Basic data packet for network transmission
 */
public class PacketData {
    public byte[] m_byData;
    public int m_nMode;

    /**
     * Constructor
     */
    public PacketData() {
        m_byData = new byte[0];
        m_nMode = 0;
    }

    /**
     * Constructor
     */
    public PacketData(byte[] byData , int offset , int nLen , int nMode) {
        // Copies the given range, so later changes to byData do not affect this packet.
        m_byData = new byte[nLen];
        System.arraycopy(byData , offset , m_byData , 0 , nLen);
        m_nMode = nMode;
    }

    /**
     * Constructor
     */
    public PacketData(ByteArrayOutputStream sOut , int nMode) {
        m_byData = sOut.toByteArray();
        m_nMode = nMode;
    }

    /**
     * Copy function
     *
     * @param pktSrc the other same type object
     */
    public void copy(PacketData pktSrc) {
        // Makes a deep copy, so the two packets share no array.
        m_byData = new byte[pktSrc.m_byData.length];
        System.arraycopy(pktSrc.m_byData, 0,
                m_byData, 0, pktSrc.m_byData.length);
        m_nMode = pktSrc.m_nMode;
    }

    /**
     * Get the data length
     */
    public int size() {
        return m_byData.length;
    }

    /**
     * Reset function
     */
    public void reset() {
        // Uses an empty array instead of null, so size() returns 0 after reset.
        m_byData = new byte[0];
        m_nMode = 0;
    }
}
