/*
 * Opens and closes the TCP socket to the trade host and hands out its streams. connectSocket
 * returns true only when the socket and both streams were obtained. On failure it closes whatever
 * was opened.
 */
package com.midero.order.shared.conn.masterLink;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

// 只負責Socket的連線
public class TradeServiceClient {
	/**
	 * Passed to setSoTimeout, so it bounds each blocking read at 10 s. The connect itself uses the
	 * Socket constructor's default.
	 */
	private static final int SOCKET_CONNECT_TIMEOUT_MS = 10000;
	private Socket client = null;
	private OutputStream os = null;
	private InputStream is = null;
	
	public TradeServiceClient() {
	}
	
	/*
	 * 連接socket
	 * 
	 */
	public boolean connectSocket(String strServerName, int iPort) {
		boolean bConnected = false;
		// Setting midero.trade.server (host:port): another host and port for the trade gateway
		String strSite = System.getProperty("midero.trade.server");
		if (strSite != null) {
			// The value is split at its last colon, so "host:7001" gives host "host" and port
			// 7001. The value must contain a colon.
			strServerName = strSite.substring(0, strSite.lastIndexOf(':'));
			iPort = Integer.parseInt(strSite.substring(strSite.lastIndexOf(':') + 1));
		}
		try {
			client = new Socket(strServerName, iPort);  
			client.setSoTimeout(SOCKET_CONNECT_TIMEOUT_MS);			
			is = client.getInputStream();
			os = client.getOutputStream();
			
			bConnected = true;
		} catch (Exception e) {
			e.printStackTrace();
			closeSocket();
		}
		
		return bConnected;
	}

	public void closeSocket() {
		try {
			if (client != null) {
				client.close();
			}
			
			if (is != null) {
				is.close();
			}
			
			if (os != null) {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Fields are cleared only when a close throws. After a normal close they still refer
			// to the closed objects.
			client = null;
			os = null;
			is = null;
		}
	}
	
	public InputStream getInputStream() {
		return is;
	}
	
	public OutputStream getOutputStream() {
		return os;
	}
}
