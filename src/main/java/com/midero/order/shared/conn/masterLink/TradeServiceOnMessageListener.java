/*
 * Callback contract for trade-service replies: data replies with fee type and reply ID, error
 * text, certificate messages, and login replies.
 */
package com.midero.order.shared.conn.masterLink;

import java.util.Vector;

public abstract interface TradeServiceOnMessageListener
{
  public abstract void onMessage(String feeType, String replyID, Vector info);

  public abstract void onErrorMessage(String errorMsg);
  
  public abstract void onMessageCert(String certMsg);

  public abstract void onLogin(String replyID, Vector info);
}
