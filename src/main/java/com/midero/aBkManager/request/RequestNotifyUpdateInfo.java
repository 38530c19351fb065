/*
 * Request to update a client's notifications. The item list is null until the caller supplies one.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

// InfoName:	RequestNotifyUpdateInfo
public class RequestNotifyUpdateInfo extends BaseInfo
{
	public int m_ClientID = 0;    //根據Client ID以更新相對應的通知內容
	public ArrayList<NotifyItem> m_listNotifyItems = null;
	{ m_listNotifyItems = null; }
	
	
	public RequestNotifyUpdateInfo( int iType )
	{
		super(iType);
	}
	
}
