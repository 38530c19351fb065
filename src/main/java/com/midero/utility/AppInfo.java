package com.midero.utility;

public class AppInfo 
{
	public String				m_strAppID = null;
	public String				m_strAppName = null;
	public String				m_strVersion = null;
	public String				m_strNewVersion = "N";
	public String				m_strAuthorize = null;
	public String				m_strTradesVersion = "N";
	public String				m_strReleaseNotes = null;
	
	
	public Boolean isNewVersion()
	{
		return m_strNewVersion.equals("Y");
	}
	
	public Boolean isTradesVersion()
	{
		return m_strTradesVersion.equals("Y");
	}
}
