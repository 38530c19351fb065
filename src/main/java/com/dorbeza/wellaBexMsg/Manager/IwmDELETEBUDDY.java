/*
 * Builds the request that removes one buddy, sending the phone set through SetBuddyPhone with the
 * stored Guid and phone, and turns the reply into a status byte. The reply's errCode is read
 * before Result.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class IwmDELETEBUDDY 
{
	private static String []	JSON_REQ_TAG	= { "Guid","Phone","BuddyPhone" };
	private static String []	JSON_RESP_TAG	= { "Result","errCode" };
	
	private String 				m_dcDeleteBuddySimplify_Phone		= "";		//client_phone
	private String 				m_dcDeleteBuddySimplify_Guid		= "";		//uuid
	private String 				m_dcDeleteBuddySimplify_BuddyPhone	= "";		//buddy_phone
	
	private String				m_strErrCode				= "";
	private String				m_strResult					= "";
	
	public IwmDELETEBUDDY ()
	{
		//get simplify from personal
		SharedPreferences share = IwmAppInfo.getInfo().getSharedPreferences ();
		
		m_dcDeleteBuddySimplify_Phone	= share.getString ( "PhoneNumber", "" );
		m_dcDeleteBuddySimplify_Guid	= share.getString ( "Guid", "" );
	}
	
	public String GetErrCode ()
	{
		return m_strErrCode;
	}
	
	public String GetResult ()
	{
		return m_strResult;
	}
	
	public void SetBuddyPhone ( String phone )
	{
		m_dcDeleteBuddySimplify_BuddyPhone	= phone;
	}
	
	public String GetBuddyPhone ()
	{
		return m_dcDeleteBuddySimplify_BuddyPhone;
	}
	
	public JSONObject PackageBody ( )
	{
		JSONObject param  	= new JSONObject ();
		
		try 
		{
			param.put ( JSON_REQ_TAG[0], m_dcDeleteBuddySimplify_Guid );
			param.put ( JSON_REQ_TAG[1], m_dcDeleteBuddySimplify_Phone );
			param.put ( JSON_REQ_TAG[2], m_dcDeleteBuddySimplify_BuddyPhone );
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace();
		}
		
		return param;
	}
	
	public Byte DecodeJSON ( JSONObject param )
	{
		Byte byReturn	= IwmDefine.MSG_DELETE_BUDDY_SUCCESS;
		try 
		{
			// If errCode is missing, the JSONException leaves Result unread and the status at
			// success, so the outcome then depends on the error code already stored.
			m_strErrCode	= param.getString ( JSON_RESP_TAG[1] );
			m_strResult		= param.getString ( JSON_RESP_TAG[0] );
		} 
		catch ( NullPointerException e )
		{
			// Reached when the reply object is null.
			byReturn	= IwmDefine.MSG_NETWORK_ERROR;
		}
		catch ( JSONException e ) 
		{
			e.printStackTrace();
		}
		
		if ( byReturn == IwmDefine.MSG_DELETE_BUDDY_SUCCESS )
		{
			// Any non-empty code counts as an error; "0004" is then narrowed to an auth failure.
			if ( m_strErrCode.length () > 0 )
			{
				byReturn	= IwmDefine.MSG_DELETE_BUDDY_ERROR;
			}
			
			if ( m_strErrCode.equals ( "0004" ) )
	    	{
				byReturn	= IwmDefine.MSG_AUTH_FAILED;
	    	}
		}
		
		return byReturn;
	}
}
