/*
 * Base TCP client whose subclass receives incoming bytes through OnReceiveData. OpenTcp marks the
 * client open and starts a ReadableChecker thread. NonBlockingConnectTcp then connects, stores the
 * streams and sets m_bConnect, which tells that thread to start reading. The thread reads up to
 * 4096 bytes per pass, passes positive reads to OnReceiveData and disconnects on a negative
 * result, and it sleeps one second per pass while unconnected. CloseTcp disconnects and stops the
 * thread, whereas DisConnectTcp alone drops only the connection and leaves the thread waiting for
 * a reconnect.
 */
package com.dorbeza.mobapi;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

abstract class STcpClient {
    private static final int TCPCLIENT_MAX_CONNECTION = 64 ;
    /**
     * Connect timeout in milliseconds; reads use a separate one-second timeout.
     */
    private static final int SOCKET_TIMEOUT_MS = 20000 ;
    private String TAG = "STcpClient" ;

    private String m_szHostIP ;
    private int m_iHostPort ;
    protected String m_szLocalIP ;
    protected int m_iLocalPort ;

    private Socket m_Socket = null ;
    private InputStream m_InputStream = null ;
    private OutputStream m_OutputStream = null ;
    private int m_iConnectionCount = 0 ;
    private boolean m_bTcpClientOpend ;
    private boolean m_bTcpClientClosed ;
    private boolean m_bConnect ;
    private ReadableChecker m_pReadableChecker = null ;

    public STcpClient(){
        m_bConnect = false ;
        m_bTcpClientOpend = false ;
        m_bTcpClientClosed = false ;
        m_szLocalIP = "" ;
    }

    public boolean bIsConnect(){
        return m_bConnect ;
    }

    /**
     * Returns -131 if the client is already open, otherwise 1. The reader thread is created only
     * when none exists, so reopening after CloseTcp starts a new one.
     */
    protected int OpenTcp(){
        if(m_bTcpClientOpend){
            return -131 ;   // Client狀態錯誤
        }else{
            m_bTcpClientClosed = false ;

            m_bTcpClientOpend = true ;
            m_Socket = null ;
            m_InputStream = null;
            m_OutputStream = null;
            if(m_pReadableChecker == null){
                m_pReadableChecker = new ReadableChecker() ;
                m_pReadableChecker.start();
            }
            return 1 ;
        }

    }

    protected int CloseTcp(){
        synchronized(this) {
            if (!m_bTcpClientOpend)
                return -130;    // Client尚未開啟
            else {
                // 完全關閉Client
                m_bTcpClientOpend = false;
                m_bTcpClientClosed = true;
                DisConnectTcp();
                if (m_pReadableChecker != null) {
                    m_pReadableChecker.m_bRun = false;  // the reader ends with the client
                    m_pReadableChecker = null;
                }
                return 1;
            }
        }
    }

    /**
     * Despite the name, connect blocks for up to SOCKET_TIMEOUT_MS. Returns the connected socket,
     * or null when resolving or connecting throws or the connection-count check fails.
     */
    protected Socket NonBlockingConnectTcp(String pszIp, int iport)	{
        Socket m_Tmp = null ;
        if (m_iConnectionCount <= TCPCLIENT_MAX_CONNECTION) {

            try {
                InetAddress serverAddr = InetAddress.getByName(pszIp);
                SocketAddress sc_add = new InetSocketAddress(serverAddr, iport);
                m_szHostIP = serverAddr.getHostAddress();
                m_iHostPort = iport;
                Log.i(TAG, "IP=" + serverAddr.getHostAddress() + ", Port=" + m_iHostPort) ;

                m_Socket = new Socket() ;
                m_Socket.connect(sc_add, SOCKET_TIMEOUT_MS);
                if(m_Socket != null && m_Socket.isConnected())
                {
                    m_InputStream = m_Socket.getInputStream() ;
                    m_OutputStream = m_Socket.getOutputStream() ;
                    m_bConnect = true ;
                    // The one-second read timeout makes ReadTcp return 0 periodically, so the
                    // reader thread can notice m_bRun turning false.
                    m_Socket.setSoTimeout(1000);
                    m_Tmp = m_Socket ;
                }


            }catch(Exception e)	{
                m_Socket = null ;
                e.printStackTrace();
            }
        }
        return m_Tmp ;
    }

    protected String ntoa(int iIP){
        byte[] b = new byte[4];
        b[0] = (byte)iIP ;
        b[1] = (byte)(iIP>>8) ;
        b[2] = (byte)(iIP>>16) ;
        b[3] = (byte)(iIP>>24) ;

        String sAddress = "" ;
        try
        {
            sAddress = InetAddress.getByAddress(b).getHostAddress();
        }
        catch(Exception ignored)
        {

        }

        return sAddress;
    }

    // 連線
    private Socket ConnectTcp(String pszIp, int iport){
        return NonBlockingConnectTcp(pszIp, iport) ;
    }

    protected void DisableNagle()	{
        if ( m_Socket != null ) {
            try {
                m_Socket.setTcpNoDelay(true);
            }catch(Exception e)	{	// io, socket exception
                e.printStackTrace();
            }
        }
    }

    /**
     * Call only after a successful connect, because m_Socket is used here without a null check.
     */
    protected void GetSockAddr(){
        m_iLocalPort = m_Socket.getLocalPort();

        InetAddress LocalAddr = m_Socket.getLocalAddress();
        m_szLocalIP = LocalAddr.getHostAddress();
    }

    /**
     * Returns the local port recorded by GetSockAddr, or 0 before that method has run.
     */
    public int GetSocketID(){
        return m_iLocalPort;
    }

    // 關閉連線
    protected void DisConnectTcp(){
        synchronized(this) {
            // Cleared first so the reader thread stops calling ReadTcp; the finally blocks null
            // every handle even when a close throws. CloseTcp calls this method while already
            // holding the same lock, which Java monitors allow.
            m_bConnect = false;
            if (m_Socket != null) {
                try {
                    m_Socket.close();
                    if(m_InputStream != null) {
                        m_InputStream.close() ;
                        m_InputStream = null ;
                    }
                    if(m_OutputStream != null) {
                        m_OutputStream.close() ;
                        m_OutputStream = null ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    m_Socket = null;
                    m_InputStream = null;
                    m_OutputStream = null;
                }
            }else{
                try {
                    if(m_InputStream != null) {
                        m_InputStream.close() ;
                        m_InputStream = null ;
                    }
                    if(m_OutputStream != null) {
                        m_OutputStream.close() ;
                        m_OutputStream = null ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    m_Socket = null ;
                    m_InputStream = null;
                    m_OutputStream = null;
                }
            }
        }
    }

    // 傳送資料
    protected int WriteTcp(byte[] pszSendBuf, int iSendDataLen){
        // Returns iSendDataLen on success, 0 if the write throws and -1 when no connection is
        // open; OutputStream.write returns only after writing all bytes or throwing.
        int nSendDatalen = iSendDataLen ;
        if (m_Socket != null && m_OutputStream != null)	{
                try {
                    if(m_OutputStream != null) {
                        m_OutputStream.write(pszSendBuf,0,iSendDataLen);
                    }

                } catch (Exception e) {
                    System.out.println("write "+iSendDataLen+" of data error");
                    nSendDatalen = 0;
                    e.printStackTrace();
                }
        } else {
            nSendDatalen = -1;
        }

        return nSendDatalen;
    }

    // 讀取資料
    private int ReadTcp(byte[] pszRecvBuf, int iRecvBufLen){
        // Returns the number of bytes read, or 0 on a read timeout while the socket still reports
        // connected. Returns -1 on end of stream, on any other exception, or when the socket or
        // stream is missing; the reader thread treats -1 as a disconnect.
        int nRecvDatalen = 0 ;
        if (m_Socket != null && m_InputStream != null)	{
            try{
                if(m_InputStream != null && pszRecvBuf!=null) {
                    nRecvDatalen = m_InputStream.read(pszRecvBuf,0,iRecvBufLen) ;
                }
                else if(m_InputStream == null) {
                    Log.i(TAG,"m_InputStream = null");
                }
                else if(pszRecvBuf == null) {
                    Log.i(TAG,"pszRecvBuf = null");
                }
            } catch (Exception e) {
                // 逾時且連線仍在則回傳0，其他例外則回傳-1
                if (!(e instanceof SocketTimeoutException) || m_Socket == null || m_Socket.isConnected() == false) {
                    nRecvDatalen = -1;
                }
            }
        } else {
            if(m_Socket == null)
                Log.i(TAG,"m_Socket = null");
            if(m_InputStream == null)
                Log.i(TAG,"m_InputStream = null");
            nRecvDatalen = -1 ;
        }
        return nRecvDatalen ;
    }

    /**
     * Polling reader for one client; m_bRun is volatile so the stop request from CloseTcp is seen
     * by this thread.
     */
    private class ReadableChecker extends Thread
    {
        private int m_iLen ;
        private volatile boolean		m_bRun ;
        /**
         * Reused for every read, so OnReceiveData must finish with the data before returning.
         */
        private byte[] m_byBuff ;

        public ReadableChecker(){
            m_bRun = false ;
            m_byBuff = new byte[4096] ;
        }

        @Override
        public void run(){
            m_bRun = true ;
            while (m_bRun) {
                if(m_bConnect){
                    m_iLen = ReadTcp(m_byBuff, 4096) ;
                    if(m_iLen > 0){
                        OnReceiveData(m_byBuff, m_iLen) ;
                    }else if(m_iLen < 0){
                        DisConnectTcp() ;   // the peer closed the connection
                    }
                }
                else{
                    try {
                        Thread.sleep(1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An interrupt during the sleep ends the thread; another is created only
                        // by an OpenTcp that follows CloseTcp.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Called on the reader thread; byData holds valid data only in its first iDataLen bytes and
     * only until the call returns.
     */
    protected abstract void OnReceiveData(byte[] byData, int iDataLen);

};
