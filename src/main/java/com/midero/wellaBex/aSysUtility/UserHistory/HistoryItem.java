/*
 * One recorded user action, keyed by function, activity and parameter strings, with a use count
 * that starts at 1.
 */
package com.midero.wellaBex.aSysUtility.UserHistory;

public class HistoryItem
{
	String				m_strFunctionID;

	String				m_strActivityID;

	String				m_strParameter;

	int					m_iCount;

	public HistoryItem(String strFunctionID, String strActivityID, String strParameter)
	{
		this.m_strFunctionID = strFunctionID;
		this.m_strActivityID = strActivityID;
		this.m_strParameter = strParameter;
		this.m_iCount = 1;
	}

	/**
	 * True only when all three strings are equal; a null stored field throws NullPointerException.
	 */
	boolean isEqualItem(String strFunctionID, String strActivityID, String strParameter)
	{
		if (this.m_strFunctionID.equals(strFunctionID) &&
			this.m_strActivityID.equals(strActivityID) &&
			this.m_strParameter.equals(strParameter) )
		{
			return true;
		}
		return false;
	}
}
