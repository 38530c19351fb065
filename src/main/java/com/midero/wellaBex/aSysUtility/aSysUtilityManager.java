/*
 * Process-wide holder for one UserHistory. initUserHistory replaces it with a new recorder,
 * addHistory forwards only once one exists, and syncUserHistoryData sends its data.
 */
package com.midero.wellaBex.aSysUtility;

import com.midero.wellaBex.aSysUtility.UserHistory.UserHistory;

public class aSysUtilityManager {
	private static aSysUtilityManager m_Instance = new aSysUtilityManager();
	
	UserHistory	m_UserHistory		= null;
	
	private aSysUtilityManager()
	{
		
	}
	
	public static aSysUtilityManager getInstance()
	{
		return m_Instance;
	}
	
	public void initUserHistory(String strBrokerID, String strProductID, String strDeviceID)
	{
		if( m_UserHistory != null )
		{
			m_UserHistory = null;
		}
		// Replacing the recorder drops any entries the previous one had not sent.
		m_UserHistory = new UserHistory(strBrokerID, strProductID, strDeviceID);
	}
	
	public void addHistory(String strFunctionID, String strActivityID, String strParameter)
	{
		if( m_UserHistory != null )
		{
			m_UserHistory.addHistory(strFunctionID, strActivityID, strParameter);
		}
	}
	
	public void syncUserHistoryData()
	{
		// There is no null check here, unlike addHistory, so initUserHistory must run first or
		// this throws NullPointerException.
		m_UserHistory.postData();
	}
}
