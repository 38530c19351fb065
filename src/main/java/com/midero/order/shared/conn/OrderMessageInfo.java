/*
 * Holds one queued message for OrderManager: a type code from the four constants below (default
 * -1) and an optional NotifyItem.
 */
package com.midero.order.shared.conn;

import com.midero.order.shared.com.activity.item.NotifyItem;

public class OrderMessageInfo {
    public static final int ORDER_MSG_INFO_LOGOUT = 10000;
	public static final int ORDER_MSG_INFO_CERT = 10001;
    public static final int ORDER_MSG_INFO_NOTIFY = 10002;
    public static final int ORDER_MSG_RELOGIN = 10003;	
	
    public int m_iType = -1;
    public NotifyItem  m_notifyItem = null;
    
    public OrderMessageInfo(int iType, NotifyItem notifyItem) {
    	m_iType = iType;
    	m_notifyItem = notifyItem;
	}
}
