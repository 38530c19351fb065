/*
 * Background thread that drains the parent's m_sendQueue into the PS output stream while the
 * parent's status stays 5. Each queue read takes up to 71680 bytes. A count of 0 waits 100 ms, and
 * a negative count or a write exception ends the loop. On any exit it sets the status to 3.
 */
package com.midero.aF1NetApi.ShareLib;

import java.io.DataOutputStream;

class PSDataSender extends Thread {

    ClientConnect m_parent;
    byte[] m_bySendBuf;

    boolean m_bPSDataSenderRun = false;
    DataOutputStream m_outstream = null;
    int m_nLen;

    /**
     * Constructor
     */
    PSDataSender(ClientConnect parent) {
        m_parent = parent;
        m_bySendBuf = new byte[71680];
        m_nLen = 0;
        // Captured once. When it is null, data taken from the queue is neither written nor counted
        // in m_lSendBytes.
        m_outstream = m_parent.m_PSDataOut;
    }

    public void run() {
        System.out.println("PS Data sender thread started ");
        m_bPSDataSenderRun = true;

        while (m_bPSDataSenderRun) {
            if (m_parent.m_ConnectStatus != 5) {
                System.out.println("ps data sender break bcuz ps status is disconnected");
                break;
            }

            m_nLen = m_parent.m_sendQueue.read(m_bySendBuf,
                    71680);

            if (m_nLen == 0) {
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            } else if (m_nLen < 0) {
                System.out.println("ps data sender read " + m_nLen + " of data from queue");
                break;
            } else {
                try {
                    if (m_outstream != null) {
                        m_outstream.write(m_bySendBuf, 0, m_nLen);
                        m_parent.m_lSendBytes += m_nLen;
                    }
                } catch (Exception e) {
                    System.out.println("ps sender thread write " + m_nLen + " of data error");
                    e.printStackTrace();
                    break;
                }
            }
        }

        m_parent.m_ConnectStatus = 3;
        System.out.println("PS Data sender thread stopped");
    }
}
