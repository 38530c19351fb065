/*
 * Callback receiving each decoded response, or "NETWORK_FAIL", as a string.
 */
package com.weltero.android.net;

public interface QuoteServiceOnMessageListener {
	
	public void onMessage(String respMsg);
}
