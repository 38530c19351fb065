/*
 * Notification list reply. The item list starts null, so readers must check it before iterating.
 */
package com.midero.aBkManager.request;

import java.util.ArrayList;

// InfoName:	RecoveryNotifyListInfo
public class RecoveryNotifyListInfo extends BaseInfo
{
	
	public ArrayList<NotifyItem> m_listNotifyItems = null;
	{ m_listNotifyItems = null; }
	
	
	public RecoveryNotifyListInfo( int iType )
	{
		super(iType);
	}
	
}
