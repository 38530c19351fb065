/*
 * Keeps one TCP connection to a push server and turns its byte stream into listener callbacks.
 * buildConnection resolves the address and calls reconnect, which opens the socket, has
 * loginServer set the state to CONNECTED and send the listener's login bytes, and then starts
 * DataReceiverThread. That thread reads chunks, and isReceiveFinish gathers them in m_recvBuffer
 * until a chunk ends in 0x0A. onDataReceive then dispatches on the buffer's first byte.
 * m_connectStatus is shared by the caller's thread, the receiver and AliveBeatThread, and both
 * loops run only while it is CONNECTED; disconnect sets it to DISCONNECT and closes the socket.
 */
package com.midero.order.shared.conn;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.util.ByteArrayBuffer;

public class OrderConnect {
	
	/**
	 * Controls only the System.out start and stop messages in the receiver; the Log calls
	 * elsewhere print in every case.
	 */
	private static final boolean DBG = true;
	private static final String TAG = "OrderConnect";
	public static final int SOCKET_TIMEOUT_MS = 30000;
	private static final int PUSH_REPLY_MESSAGE = 0x0B;
	private static final int ALIVE_MESSAGE = 0xF2;
	private static final int DO_CLIENT_ALIVE_BEAT = 0xA2;
	private static final int HANDLE_NEW_LOGIN_MESSAGE = 0xA1;
	/**
	 * 60 * 1000 = 60,000 ms between keep-alive sends in AliveBeatThread.
	 */
	public static final int ALIVE_TIME_INTERVAL = 60 * 1000 ;
	private Socket m_socket = null;
	private String m_strAddr = null;
	private int m_iPort = 0;
	/**
	 * Updated only by the receiver thread: one packet per positive read, and the bytes by the
	 * length of each read.
	 */
	long m_lRecvdPackets = 0;
	long m_lRecvdBytes = 0;	
	/**
	 * Starts at 0, which is STATUS_DISCONNECT, so the first reconnect goes ahead.
	 */
	int m_connectStatus;
	DataInputStream m_dataIn = null;
	DataOutputStream m_dataOut = null;
	DataReceiverThread m_dataReceiverThread;
	static final int STATUS_DISCONNECT = 0;
	static final int STATUS_CONNECTING = 1;
	static final int STATUS_CONNECTED = 2;
	/**
	 * Holds the bytes of the message being assembled across reads; null means the next chunk
	 * starts a new message.
	 */
	byte[] m_recvBuffer = null;
	AliveBeatThread m_aliveBeatThread = null;
	
	private OrderConnetListener m_orderConnetListener;
	
	public OrderConnect(OrderConnetListener orderConnetListener){
		m_orderConnetListener = orderConnetListener;
	}
	
 /**
  * Returns a new array of the same length. Each byte is masked to 0..255 and cast back, which
  * restores its value (0xFF masks to 255 and casts back to -1), so the result equals the input
  * element by element.
  */
 byte[] convertByteArray2Unsigned(byte[] byData){
	  			
	  	byte[] byRtnData = new byte[byData.length]; 
	  
	  	for (int i = 0; i < byData.length;i++){
	  			int iTempChar = byData[i] & 0xFF;
	  			byRtnData[i] = (byte)iTempChar;
	  	}
	  
	  	return byRtnData;	  
 }
  
	/**
	 * Reads from m_dataIn into a 700 * 1024 = 716,800-byte buffer and hands each chunk to
	 * isReceiveFinish; after MAX_CONTINUOUS_TASK (200) chunks it pauses for a second.
	 */
	class DataReceiverThread extends Thread {
		int m_nLen = 0;
		byte [] m_byBuf = new byte[700 * 1024]; 
	    private static final int MAX_CONTINUOUS_TASK = 200;

	    public void run() {
	        if (DBG) {
	            System.out.println("Data receiver thread started");
	        }
	        int iCount = 0;
	        try {
	            while(STATUS_CONNECTED == m_connectStatus) {
	                if (m_connectStatus == STATUS_DISCONNECT) {
	                	System.out.println("Data receiver break because connect status is disconnected");
	                    break;
	                }
	                // read blocks until data arrives, the stream ends or the socket fails; closing
	                // the socket in disconnect makes it throw, so control reaches the outer catch
	                // and the thread ends.
	                if ((m_nLen = m_dataIn.read(m_byBuf, 0, m_byBuf.length)) > 0) {
	                	Log.e("DataReceiver","Data receiver alive, m_nLen = '" + m_nLen +"', m_recvBuffer = '" + String.format("%02x", m_byBuf[0]) + "'");
	                	iCount ++;
	                	// A true result means a full message was dispatched, so the buffer is
	                	// cleared for the next one; false keeps the partial bytes so the next
	                	// chunk is appended.
	                	if (isReceiveFinish(m_byBuf, m_nLen)){
        					m_recvBuffer = null;
	                	}
	                    // iCount counts chunks since the last pause: the 200th chunk causes a
	                    // one-second sleep and resets it to 0.
	                    if (iCount == MAX_CONTINUOUS_TASK) {
	                    	iCount = 0;
	                    	try{
	                    		Thread.sleep(1000);
	                    	}catch(Exception e){
	                    		e.printStackTrace();
	                    		break;
	                    	}
	                    }
	                    m_lRecvdPackets++;
	                    m_lRecvdBytes += m_nLen;
	                } else {
	                	// A result of 0 waits a second and reads again; end of stream (-1) ends
	                	// the thread.
	                	if (m_nLen == 0){
	                		try{
		                		Thread.sleep(1000);
		                		continue;
		                	}catch(Exception e){		                		
		                		e.printStackTrace();
		                	}	                	
	                	}else{
	                		System.out.println("Receiver reveive length < 0 error");
	                	}	                   
	                	break;
	                }
	            }        
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        // Reached on every exit, normal or by exception, so the alive-beat loop, which also
	        // checks for CONNECTED, stops as well.
	        m_connectStatus = STATUS_DISCONNECT;

	        if (DBG) {
	            System.out.println("Data Receiver thread stopped");
	        }
	    }
	}
	
	/**
	 * Sends a keep-alive at once and then every ALIVE_TIME_INTERVAL while the status stays
	 * CONNECTED; an interrupt only cuts the sleep short, and the loop checks the status again.
	 */
	class AliveBeatThread extends Thread{
		
		public void run() {
			while (m_connectStatus == STATUS_CONNECTED){
				
				sendClientAliveMsg();
				
				try {
					sleep(ALIVE_TIME_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
   
	/**
	 * Asks the listener for fresh keep-alive bytes on each call and writes them to the socket; a
	 * write failure is printed and otherwise ignored.
	 */
	void sendClientAliveMsg(){
		byte[] byData;
		
		Log.v(TAG,"Send client alive msg");
		
		if (STATUS_CONNECTED == m_connectStatus){				
			byData = convertByteArray2Unsigned(m_orderConnetListener.onSendKeepAliveMessage());
			try {
				m_dataOut.write(byData, 0, byData.length);
			} catch (IOException e) {					
				e.printStackTrace();
			}
				
			}
	}	
		
	/**
	 * Only drops the reference; the running thread ends by itself once the status leaves
	 * CONNECTED, after its current sleep.
	 */
	void stopClientAliveBeat(){
		if (m_aliveBeatThread != null){				
						
			m_aliveBeatThread = null;
		}		
	}
	
	/**
	 * Triggered on the receiver thread by a DO_CLIENT_ALIVE_BEAT message, and does nothing unless
	 * the status is CONNECTED.
	 */
	void doClientAliveBeat(){
		Log.v(TAG,"Do client alive beat");
	
		if (m_connectStatus == STATUS_CONNECTED){			
			stopClientAliveBeat();
	
			m_aliveBeatThread = new AliveBeatThread();
	           
			m_aliveBeatThread.start();				
		}	
	}
	
	/**
	 * Builds dotted decimal text from the first four address bytes, each masked to 0..255 (a byte
	 * of -1 prints as 255); if the name cannot be resolved, it returns the empty string.
	 */
	String resolveIPString(String strHostName){		
		String strIP = "";	
		try {					
			InetAddress host = InetAddress.getByName(strHostName);
			
			byte[] bytes = host.getAddress();
			int[] fourBytes = new int[bytes.length];

			for (int i = 0, n = bytes.length; i < n; ++i){
				fourBytes[i] = bytes[i] & 0xff;
			}				
			
			strIP = new StringBuilder().append(fourBytes[0]).append(".")
							.append(fourBytes[1]).append(".")
							.append(fourBytes[2]).append(".")
							.append(fourBytes[3]).toString();			
			
		} catch (UnknownHostException e) {	
			e.printStackTrace();
		}
			
		return strIP;
	}
	
	/**
	 * The setting order.push.server ("host:port") replaces the push server's address; without it the
	 * given one is used.
	 */
	boolean buildConnection(String strAddr, int iPort){
		
		boolean bStatus = false;
		String strServer = System.getProperty("order.push.server");
		if (strServer != null) {
			// Splits at the last ':', so "h:5000" gives host "h" and port 5000. A value without
			// ':' makes substring throw, and a non-numeric port throws NumberFormatException.
			strAddr = strServer.substring(0, strServer.lastIndexOf(':'));
			iPort = Integer.parseInt(strServer.substring(strServer.lastIndexOf(':') + 1));
		}
		m_strAddr = resolveIPString(strAddr);
		m_iPort = iPort;	
		 
		if (m_strAddr != null){					
			bStatus = reconnect();
		}
		
		return bStatus;
	}

	/**
	 * Does nothing and returns true unless the status is DISCONNECT; otherwise it first calls
	 * disconnect to close any old socket. A true result means the socket connected and the login
	 * bytes were written, not that the server accepted the login.
	 */
	boolean reconnect() {
		boolean rcStatus = true;

		if (m_connectStatus == STATUS_DISCONNECT) {
        disconnect();
        
			try {
				m_socket = new Socket (m_strAddr,m_iPort);
				m_dataIn = new DataInputStream (m_socket.getInputStream());
				m_dataOut = new DataOutputStream (m_socket.getOutputStream());
				m_dataReceiverThread= new DataReceiverThread();
				m_connectStatus = STATUS_CONNECTING;				
			} catch (UnknownHostException e) {
				rcStatus = false;
                e.printStackTrace();
                m_orderConnetListener.onFailConnectPushServer("Failed Connect PushServer");
			} catch (IOException e) {
				rcStatus = false;
				e.printStackTrace();
				m_orderConnetListener.onFailConnectPushServer("Failed Connect PushServer");
			}
			
			// If the connect failed, m_socket is null here because disconnect cleared it before
			// the attempt.
			if (m_socket!= null && m_socket.isConnected()){
				loginServer();
				// Started once loginServer has set CONNECTED: the thread reads only while the
				// status is CONNECTED and sets DISCONNECT when it ends.
				if (m_dataReceiverThread != null)
					m_dataReceiverThread.start();
			}else{
				rcStatus = false;
				m_orderConnetListener.onFailConnectPushServer("Failed Connect PushServer");
			}
		}
        
		return rcStatus;
    }	
	
	/**
	 * Sets DISCONNECT only when a socket exists, then closes it, which unblocks the receiver's
	 * read. The thread fields are just cleared; both threads stop by seeing the status change.
	 */
	void disconnect() {

		if (m_socket != null) {
			m_connectStatus = STATUS_DISCONNECT;
			try {			    
			    m_socket.close();
			} catch (IOException e) {				
				e.printStackTrace();
			} finally {
				m_socket = null;
			}
		}
		
		if (m_dataReceiverThread != null){
			m_dataReceiverThread = null;
		}	
		
		stopClientAliveBeat();
	}	

	/**
	 * CONNECTED is set before the write so the receiver and the alive-beat loop see it; if the
	 * write fails, the error is printed and the status stays CONNECTED.
	 */
	void loginServer(){
		
		m_connectStatus = STATUS_CONNECTED;
		
		byte[] byData = convertByteArray2Unsigned(m_orderConnetListener.onSendLoginServerMessage());
		try {
			m_dataOut.write(byData, 0, byData.length);
		} catch (IOException e) {			
			e.printStackTrace();
		}		
	}
	
	/**
	 * Runs on the receiver thread. disconnect sets DISCONNECT, so the receiver's loop ends once
	 * this dispatch returns; the listener is told only after the socket is closed.
	 */
	void procHandleNewLoginMessage(byte[] byData){
		Log.v(TAG,"Process HandleNewLoginMessage");
		
		disconnect();
		
		m_orderConnetListener.onReceiveUserLoginMessage();			
	}

	void procPushReplyMessage(byte[] byData){
		Log.v(TAG,"Process PushReplyMessage");
		
		m_orderConnetListener.onReceivePushReplyMessage(getContent(byData));
	}
	
	/**
	 * Alive messages from the server are only logged.
	 */
	void procAliveMessage(byte[] byData){
		Log.v(TAG,"Proc AliveMessage");
	}	
	
	// Layout: [type][digit count][length as decimal digits][content]
	String getContent(byte[] byData){
		
		// For {type, 2, '1', '2', then 12 content bytes}, it reads the digit count 2, parses "12"
		// and returns the next 12 bytes as a string. Null or too-short input, or a length past the
		// end of the array, returns ""; non-digit length text makes parseInt throw.
		int iTempPos = 1;
		if (byData == null || byData.length <= iTempPos) {
			return "";
		}
		// The count byte is signed, so a value above 127 reads as negative and returns "".
		int iStrLen = byData[iTempPos++];
		if (iStrLen < 0 || iStrLen > byData.length - iTempPos) {
			return "";
		}
		byte[] tempByData = new byte[iStrLen];
		
		for (int i = 0; i <iStrLen;i++,iTempPos++){
			tempByData[i] = byData[iTempPos];			
		}
		
		String strContent = new String(tempByData);
		
		iStrLen = Integer.parseInt(strContent);		
		if (iStrLen < 0 || iStrLen > byData.length - iTempPos) {
			return "";
		}
		
		tempByData = new byte[iStrLen];
		
		for (int i = 0; i <iStrLen;i++,iTempPos++){				
			tempByData[i] = byData[iTempPos];
		}		
		
		return new String(tempByData);
	}
	
	/**
	 * Needs iLength of at least 1, which the receiver ensures by passing only positive lengths.
	 * Only the chunk's last byte is tested, so a message is complete when a read ends in 0x0A, and
	 * the whole accumulated buffer is then dispatched.
	 */
	boolean isReceiveFinish(byte[] byData, int iLength){
		boolean bFinish = true;		
		byte pByte = byData[iLength - 1];
		Log.e(TAG,"End byte:'" + String.format("%02x", pByte) + "'");		
		if (m_recvBuffer == null){
			ByteArrayBuffer byteArrayBuffer  = new ByteArrayBuffer(iLength);
			byteArrayBuffer.append(byData, 0, iLength);
			m_recvBuffer = byteArrayBuffer.toByteArray();				
		}else{
			appendRecvBuffer(byData, iLength);			
		}	
		Log.v(TAG,"recvbuffer length:" + m_recvBuffer.length);
		if (pByte == 0x0A){
			onDataReceive();					
        }else {
			bFinish = false;
		}

		return bFinish;
	}	
	
	/**
	 * Makes a new array with the old bytes followed by the first iLength bytes of byData, so each
	 * chunk copies the whole buffer again.
	 */
	void appendRecvBuffer(byte[] byData, int iLength){
		
		ByteArrayBuffer byteArrayBuffer  = new ByteArrayBuffer(m_recvBuffer.length + iLength);
		
		byteArrayBuffer.append(m_recvBuffer, 0, m_recvBuffer.length);
		byteArrayBuffer.append(byData, 0, iLength);
		
		m_recvBuffer = byteArrayBuffer.toByteArray();
	}
	
	/**
	 * Dispatches on the buffer's first byte. The constants are cast to byte because values above
	 * 0x7F are negative as bytes; unknown types are ignored, and handlers run on the receiver
	 * thread.
	 */
	void onDataReceive(){

		byte byType = m_recvBuffer[0];
		Log.i(TAG, "onDataReceive");

		switch(byType){				
			case (byte) DO_CLIENT_ALIVE_BEAT:
				doClientAliveBeat();
				break;
			case (byte) ALIVE_MESSAGE:
				procAliveMessage(m_recvBuffer);
				break;
			case (byte) HANDLE_NEW_LOGIN_MESSAGE:
				Log.i(TAG, "HANDLE_NEW_LOGIN_MESSAGE");
				procHandleNewLoginMessage(m_recvBuffer);
				break;
			case PUSH_REPLY_MESSAGE:
				Log.i(TAG, "PUSH_REPLY_MESSAGE");
				procPushReplyMessage(m_recvBuffer);
				break;					
		 }		
	}	
}
