/*
 * Request to fetch the notification list for one client ID.
 */
package com.midero.aBkManager.request;

// InfoName:	RequestNotifyListInfo
public class RequestNotifyListInfo extends BaseInfo
{
	public int m_ClientID = 0;       //根據Client Id以取得相對應的通知內容
	public RequestNotifyListInfo( int iType )
	{
		super(iType);
	}
}
