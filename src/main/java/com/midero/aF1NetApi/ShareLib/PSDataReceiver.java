/*
 * Background thread that reads the PS input stream captured at construction and feeds each
 * non-empty chunk to the shared packet handler, counting bytes in m_lRecvdBytes. Unlike the NM
 * receiver, it keeps reading until the parent status is 3, a read returns -1, the handler fails or
 * an exception is thrown. Whatever the exit, it then sets the parent's status to 3.
 */
package com.midero.aF1NetApi.ShareLib;

import android.util.Log;

import java.io.DataInputStream;

class PSDataReceiver extends Thread {

    ClientConnect m_parent;
    byte[] m_byBuf;

    boolean m_bPSDataReceiverRun = false;
    DataInputStream m_instream = null;
    int m_nLen = 0;
    /**
     * Accepted chunks between forced 100 ms pauses: the 200th, 400th and so on each trigger a
     * sleep.
     */
    private static final int MAX_CONTINUOUS_TASK = 200;

    /**
     * Constructor
     */
    PSDataReceiver(ClientConnect parent) {
        m_parent = parent;
        m_byBuf = new byte[71680];
        // Reads use this reference, so a later change to m_PSDataIn does not reach a receiver that
        // is already running.
        m_instream = m_parent.m_PSDataIn;
    }

    public boolean isConnecting() {
        return (m_nLen >= 0);
    }

    public void run() {
        System.out.println("PS Data Receiver thread started");
        m_bPSDataReceiverRun = true;

        int iCount = 0;
        while (m_bPSDataReceiverRun) {
            if (m_parent.m_ConnectStatus == 3) {
                Log.e("RDLOG", "[ClientConnect][PSDataReceiver run]ERR");
                System.out.println("ps data receiver break bcuz ps status is disconnected");
                break;
            }

            try {
                m_nLen = m_instream.read(m_byBuf, 0, m_byBuf.length);

                if (m_nLen > 0) {
                    if (m_parent.m_pktHandler.setData(m_byBuf, m_nLen) >= 0) {
                        ++iCount;
                        if (iCount == MAX_CONTINUOUS_TASK) {
                            iCount = 0;
                            try {
                                Thread.sleep(100L);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        // Counted only for chunks the handler accepted, after any pause.
                        m_parent.m_lRecvdBytes += m_nLen;
                    }
                    else {
                        System.out.println("ps receiver set data error");
                        Log.e("RDLOG", "[ClientConnect][PSDataReceiver run]ERR");
                        break;
                    }
                } else if (m_nLen == 0) {//0表示目标不回复
                    // An empty read is retried, so the loop keeps polling every 150 ms; end of
                    // stream (-1) ends the loop below.
                    try {
                        Thread.sleep(150L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                else {
                    System.out.println("ps receiver recv len < 0 error");
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        m_parent.m_ConnectStatus = 3;
        System.out.println("PS Data Receiver thread stopped");
    }
}
