/*
 * Holds a login reply: sequence number, authentication type, a numeric response code and optional
 * server text. These become an error flag and a readable message.
 */
package com.midero.aBkManager.request;

public class LoginInfo extends BaseInfo
{
  public  String  m_strResponse   		= null;
  public  int 		m_iAuthType 		= 0;
  public  short 	m_sSeqID 			= 0;
	public 	byte 		m_byResponseCode = 0;
	/////////////////////////////////////////////////////////////////////
	public boolean bLoginError( )
	{
		// Only auth type 2 counts as a failure. The response code plays no part in this check.
		return m_iAuthType == 2;
	}
	public String getResponseCode( )
	{
		// Non-empty server text takes priority over the code table. Null or empty text falls
		// through to the numeric mapping below.
		if( m_strResponse != null && m_strResponse.length() != 0 )
			return m_strResponse;
		
		// Codes 0 to 18 map to fixed labels. Any other value, including a negative byte, comes
		// back bracketed, so code 20 gives "[20]".
		if( m_byResponseCode == 0 )
			return "一般客戶";
		else if( m_byResponseCode == 1 )
			return "DEMO客戶";
		else if( m_byResponseCode == 2 )
			return "一般客戶，距到期日不到一週";
		else if( m_byResponseCode == 3 )
			return "DEMO客戶，距到期日不到一週";
		else if( m_byResponseCode == 4 )
			return "一般客戶，距到期日不到兩週";
		else if( m_byResponseCode == 5 )
			return "DEMO客戶，距到期日不到兩週";
		else if( m_byResponseCode == 6 )
			return "一般客戶，距到期日不到四週";
		else if( m_byResponseCode == 7 )
			return "DEMO客戶，距到期日不到四週";
		else if( m_byResponseCode == 8 )
			return "未開通";
		else if( m_byResponseCode == 9 )
			return "帳號停用";
		else if( m_byResponseCode == 10 )
			return "帳號斷線";
		else if( m_byResponseCode == 11 )
			return "帳號無效";
		else if( m_byResponseCode == 12 )
			return "密碼無效";
		else if( m_byResponseCode == 13 )
			return "帳號過期";
		else if( m_byResponseCode == 14 )
			return "重覆登入";
		else if( m_byResponseCode == 15 )
			return "產品別錯誤";
		else if( m_byResponseCode == 16 )
			return "DB ERROR";
		else if( m_byResponseCode == 17 )
			return "帳號狀態異常";
		else if( m_byResponseCode == 18 )
			return "該帳號連線已達上限";
		else
			return "[" + m_byResponseCode + "]";
	}
	/////////////////////////////////////////////////////////////////////
	public LoginInfo( int iType )
	{
		super(iType);
	}
}
