/*
 * Sends a delete request for one chat message and maps the reply to a status byte. Unlike the
 * other delete requests, the contact phone and chat ID are passed to PackageBody rather than
 * stored on the object.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class IwmDELETEMSG 
{
	private String 				m_dcDeleteMsg_Phone		= "";		//client_phone
	private String 				m_dcDeleteMsg_Guid		= "";	
	
	private String				m_strErrCode			= "";
	private String				m_strResult				= "";
	
	public IwmDELETEMSG()
	{
		//get simplify from personal
		SharedPreferences share = IwmAppInfo.getInfo().getSharedPreferences ();
		
		m_dcDeleteMsg_Phone	= share.getString ( "PhoneNumber", "" );
		m_dcDeleteMsg_Guid	= share.getString ( "Guid", "" );
	}
	
	public String GetErrCode ()
	{
		return m_strErrCode;
	}
	
	public String GetResult ()
	{
		return m_strResult;
	}
	
	public JSONObject PackageBody ( String dcDeleteMsg_ContactPhone, String dcDeleteMsg_ChatId )
	{
		JSONObject param  	= new JSONObject ();
		
		try 
		{
			param.put ( "ChatId", dcDeleteMsg_ChatId );
			param.put ( "Guid", m_dcDeleteMsg_Guid );
			param.put ( "Phone", m_dcDeleteMsg_Phone );
			param.put ( "ContactPhone", dcDeleteMsg_ContactPhone );
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace();
		}
		
		return param;
	}
	
	public Byte DecodeJSON ( JSONObject param )
	{
		Byte byReturn		= IwmDefine.MSG_DELETE_MSG_SUCCESS;
		try 
		{
			// Result is read first, so a reply without it leaves errCode unread and keeps the
			// earlier value.
			m_strResult		= param.getString ("Result");
			m_strErrCode	= param.getString ("errCode");
		} 
		catch ( NullPointerException e )
		{
			byReturn	= IwmDefine.MSG_NETWORK_ERROR;
		}
		catch ( JSONException e ) 
		{
			// A parse failure is only logged; the status is decided by the stored error code
			// below.
			e.printStackTrace();
		}
		
		if ( byReturn == IwmDefine.MSG_DELETE_MSG_SUCCESS )
		{
			if ( m_strErrCode.length () > 0 )
			{
				byReturn	= IwmDefine.MSG_DELETE_MSG_ERROR;
			}
			
			if ( m_strErrCode.equals ( "0004" ) )
	    	{
				byReturn	= IwmDefine.MSG_AUTH_FAILED;
	    	}
		}
		
		return byReturn;
	}
}
