/*
 * One-shot thread that changes the parent's status from 1 to 0 or from 4 to 3, leaving other
 * values as they are. It then sleeps 3 seconds and logs.
 */
package com.midero.aF1NetApi.ShareLib;

class OnCheckConnectStatus extends Thread {
    ClientConnect m_parent;

    /**
     * Constructor
     */
    OnCheckConnectStatus(ClientConnect parent) {
        m_parent = parent;
    }

    public void run() {
        if (m_parent.m_ConnectStatus == 1) {
            m_parent.m_ConnectStatus = 0;
        } else if (m_parent.m_ConnectStatus == 4) {
            m_parent.m_ConnectStatus = 3;
        }

        try {
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Check connect status");
    }
}
