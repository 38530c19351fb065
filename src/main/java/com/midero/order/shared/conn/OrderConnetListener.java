/*
 * Callback contract for OrderConnect: it supplies the login and keep-alive bytes to send, and
 * receives connection failures, new-login notices and push reply text.
 */
package com.midero.order.shared.conn;

public interface OrderConnetListener {
	
  	public  abstract void onReConnectPushServer();
  	public  abstract void onFailConnectPushServer(String strMessage);	
	public  abstract byte[] onSendLoginServerMessage();
	public  abstract byte[] onSendKeepAliveMessage();
	public  abstract void onReceiveUserLoginMessage();
	public  abstract void onReceivePushReplyMessage(String strMessage); 
}
