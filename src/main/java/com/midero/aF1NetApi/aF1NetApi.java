/*
 * Static entry point that holds one DataClient and forwards each call to it. Before Initialize and
 * after UnInitialize the forwarding methods return 3, IsConnected returns false and DisConnect
 * does nothing, while the getters dereference the client with no check.
 */
package com.midero.aF1NetApi;

import com.midero.aF1NetApi.ShareLib.DataClient;
import com.midero.aF1NetApi.ShareLib.MsgData;

public class aF1NetApi {
	private static DataClient m_dataClient = null;

	/**
	 * An existing client is kept, so repeated calls keep the same connection state.
	 */
	public static boolean Initialize() {
		if (m_dataClient == null)
			m_dataClient = new DataClient();
	
		return true;
	}

	/**
	 * Only drops the reference; links are not closed here, so DisConnect or CloseNetplatform must
	 * come first to close them.
	 */
	public static void UnInitialize() {
		if (m_dataClient != null) {
			m_dataClient = null;
		}
	}

	/*連結網路相關*/
	public static int InitNetplatform(String szNodeName, String szNMIP, int nPort, String szPSGroupName) {
		if (m_dataClient != null)
			return m_dataClient.InitNetPlatform(szNodeName, szNMIP, nPort, szPSGroupName);
		else
			return 3;
	}
	
	public static int InitSSLNetplatform(String szNodeName, String szNMIP, int nPort, String szPSGroupName, int nPSPort, boolean bUseSSLConnect) {
		if (m_dataClient != null)
			return m_dataClient.InitSSLNetPlatform(szNodeName, szNMIP, nPort, szPSGroupName, nPSPort, bUseSSLConnect);
		else
			return 3;
	}
	
	public static int Subscribe(byte byServiceID, String szSymbolID) {
		if (m_dataClient != null)
			return m_dataClient.subscribe(byServiceID, szSymbolID);
		else
			return 3;
	}
	
	public static int UnSubscribe(byte byServiceID, String szSymbolID) {
		if (m_dataClient != null)
			return m_dataClient.unSubscribe(byServiceID, szSymbolID);
		else
			return 3;
	}

	public static int RecvPacket(MsgData msgData) {
		if (m_dataClient != null)
			return m_dataClient.recvPacket(msgData);
		else
			return 3;
	}

	public static int SendPacket(byte byServiceID, String szSymbolID, byte[] byData, int nDataSize, boolean bEncrypt, boolean bToUpper) {
		if (m_dataClient != null)
			return m_dataClient.sendPacket(byServiceID, szSymbolID, byData, nDataSize, bEncrypt, bToUpper);
		else
			return 3;
	}

	public static boolean IsConnected() {
		if (m_dataClient != null)
			return m_dataClient.isConnected();
		else
			return false;
	}

	public static int ConnectStatus() {
		if (m_dataClient != null)
			return m_dataClient.connectStatus();
		else
			return 3;
	}

	/**
	 * 3 stands both for a missing client and for a failed reConnect.
	 */
	public static int Reconnect() {
		if (m_dataClient != null && m_dataClient.reConnect())
			return 0;
		else
			return 3;
	}

	public static void DisConnect() {
		if (m_dataClient != null)
			m_dataClient.disConnect(); 
	}
	
	/**
	 * Always returns 0, even when no client exists.
	 */
	public static int CloseNetplatform() {
		if (m_dataClient != null)
			m_dataClient.disConnect();
		
		return 0;
	}
		
	/**
	 * No null check: this and the getters below throw NullPointerException before Initialize or
	 * after UnInitialize.
	 */
	public static String sGetNodeName() {
		return m_dataClient.sGetNodeName();
	}
	
	public static String sGetNMIP() {
		return m_dataClient.sGetNMIP();
	}
	
	public static int iGetNMPort() {
		return m_dataClient.iGetNMPort();
	}
	
	public static String sGetPSGroupName() {
		return m_dataClient.sGetPSGroupName();
	}
	
	public static String sGetPSIP() {
		return m_dataClient.sGetPSIP();
	}
	
	public static int iGetPSPort() {
		return m_dataClient.iGetPSPort();
	}
	
	public static int iGetPort() {
		return m_dataClient.iGetPort();
	}
	
	public static String sGetPsGroupName() {
		return m_dataClient.sGetPsGroupName();
	}
}
