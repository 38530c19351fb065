/*
 * Background thread that reads the parent's m_NMDataIn into a 71680-byte buffer and hands each
 * chunk to the shared packet handler, adding its size to m_lRecvdBytes. It handles at most two
 * non-empty chunks: the second one ends the loop. It also stops on a handler error, end of stream,
 * an exception, or a parent status of 0. On every exit it writes 0 to the parent's
 * m_ConnectStatus.
 */
package com.midero.aF1NetApi.ShareLib;

import android.util.Log;

class NMDataReceiver extends Thread {
    ClientConnect m_parent;
    byte[] byBuf;

    boolean m_bRecvInit = false;
    boolean m_bRecvInitResponse = false;

    boolean m_bNMDataReceiverRun = false;
    int m_nLen = 0;

    /**
     * Constructor
     */
    NMDataReceiver(ClientConnect parent) {
        m_parent = parent;
        byBuf = new byte[71680];
    }

    /**
     * True until a read returns -1. It is also true before the first read, since m_nLen starts at
     * 0.
     */
    public boolean isConnecting() {
        return (m_nLen >= 0);
    }

    public void run() {
        System.out.println("NM Receive thread started");
        m_bNMDataReceiverRun = true;

        while (m_bNMDataReceiverRun) {

            if (m_parent.m_ConnectStatus == 0) {
                break;
            }

            try {
                m_nLen = m_parent.m_NMDataIn.read(byBuf, 0, byBuf.length);

                if (m_nLen > 0) {
                    if (m_parent.m_pktHandler.setData(byBuf, m_nLen) < 0) {
                        Log.e("RDLOG", "[ClientConnect][NMDataReceiver run]ERR");
                        break;
                    }
                    else {
                        m_parent.m_lRecvdBytes += m_nLen;

                        if (!m_bRecvInit) {
                            //first time recv network initial packet
                            m_bRecvInit = true;
                        } else if (!m_bRecvInitResponse) {
                            // stop receiving after the initial response
                            m_bRecvInitResponse = true;
                            break;
                        }
                    }
                } else if (m_nLen == 0) {
                    try {
                        // A zero-byte read is polled again after 100 ms rather than treated as
                        // closed.
                        Thread.sleep(100L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        // Reached on every exit, including the planned stop after the second chunk.
        m_parent.m_ConnectStatus = 0;
        System.out.println("NM Receive thread stopped");
    }
}
