/*
 * Callbacks through which a network service reports quote and trade login results, network
 * failures, and incoming messages as raw strings, packet vectors or JSON.
 */
package com.weltero.android.net;

import java.util.Vector;

import org.json.JSONObject;

public interface ServiceOnMessageListener { 

	void onLoginSuccessQuota(Vector packetVec);
	void onLoginSuccessTrade(String cmd);
	void onLoginFailTrade(String cmd);
	void onNetworkFailTrade();
	void onNetworkFailQuota();
	void onLoginFailQuota(Vector packetVec);
	void onMessage(String cmd);
	void onMessage(String respMsg, Vector packetVec);
	void onMessage(String respMsg, JSONObject dataObj);
	
}
