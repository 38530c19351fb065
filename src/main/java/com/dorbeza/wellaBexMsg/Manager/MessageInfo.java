package com.dorbeza.wellaBexMsg.Manager;

// Define value of message info CLASS.
public class MessageInfo
{
	public String m_strLatestChatId;//對話ID
	
	public String m_strSayNickname;//對方暱稱
	public String m_strSayPhone;//對方手機
	public String m_strContent;
	
	public String m_strDataTime;//收到訊息時間
	public String m_strUnreadCount;//未讀訊息數
	
	/**
	 * Every field starts as an empty string, so readers see no null until a caller assigns one.
	 */
	public MessageInfo()
	{
		m_strLatestChatId = "";
		m_strSayNickname  = "";
		m_strSayPhone     = "";
		m_strContent      = "";
		m_strDataTime     = "";
		m_strUnreadCount  = "";
	}
}
