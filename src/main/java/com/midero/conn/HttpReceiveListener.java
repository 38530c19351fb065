/*
 * Callbacks from HttpReceive's worker thread: response text with request type, or failure.
 */
package com.midero.conn;

public interface HttpReceiveListener {
	
	public abstract void onReceiveResponseData(String strResponseData, int iReqType);
	public abstract void onRequestFailed();
}
