/*
 * Holds a keep-alive message's sequence number, command type and command code, and turns them into
 * an error flag and a readable label.
 */
package com.midero.aBkManager.request;

public class AliveInfo extends BaseInfo
{
	public short 		m_sSeqID 			= 0;
	public byte 		m_byCommandCode 	= 0;
	public byte 		m_byCommandType 	= 0;

	public boolean bAliveError( )
	{
		//m_byCommandType	m_byCommandCode
		//---------------------------------------------
		//82	強迫斷線
		//					1	帳號到期
		//					2	強制斷線
		//					3	重複登入
		return m_byCommandType == (byte)82 || m_byCommandCode == 1 || m_byCommandCode == 2 || m_byCommandCode == 3;
	}
	
	public String getAliveErrorCode( )
	{
		// A part that is not recognised falls back to its number, so type 5 with code 2 gives
		// "[5,強制斷線]".
		String strType = String.valueOf( m_byCommandType );
		if( m_byCommandType == 82 )
			strType = "強迫斷線";
		
		String strCode = String.valueOf( m_byCommandCode );
		if( m_byCommandCode == 1 )
			strCode = "帳號到期";
		else if( m_byCommandCode == 2 )
			strCode = "強制斷線";
		else if( m_byCommandCode == 3 )
			strCode = "重複登入";
		
		return "[" + strType + "," + strCode + "]";
	}
	
	public AliveInfo( int iType )
	{
		super(iType);
	}
}
