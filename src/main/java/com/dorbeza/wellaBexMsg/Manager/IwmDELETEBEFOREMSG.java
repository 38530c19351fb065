/*
 * Builds a request to delete messages in one chat with one contact, and reads the reply. The phone
 * and Guid come from preferences at construction, and the chat ID and contact phone come from the
 * setters. PackageBody sends all four values, and DecodeJSON maps the reply's Result and errCode
 * to a status byte.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class IwmDELETEBEFOREMSG 
{
	private static String []	JSON_REQ_TAG				= { "ChatId","Guid","Phone","ContactPhone" };
	private static String []	JSON_RESP_TAG				= { "Result","errCode" };
	
	private String 				m_dcDeleteBeforeMsg_Phone	= "";		//client_phone
	private String 				m_dcDeleteBeforeMsg_Guid	= "";	
	private String 				m_dcDeleteBeforeMsg_ChatId	= "";		//chatid
	private String 				m_dcDeleteBeforeMsg_ContactPhone	= "";		//contactphone
	
	private String				m_strErrCode				= "";
	private String				m_strResult					= "";
	
	public IwmDELETEBEFOREMSG()
	{
		//get simplify from personal
		SharedPreferences share = IwmAppInfo.getInfo().getSharedPreferences ();
		
		m_dcDeleteBeforeMsg_Phone = share.getString("PhoneNumber", "");
		m_dcDeleteBeforeMsg_Guid = share.getString("Guid", "");
	}
	
	public String GetErrCode ()
	{
		return m_strErrCode;
	}
	
	public String GetResult ()
	{
		return m_strResult;
	}
	
	public void SetContactPhone(String ContactPhone)
	{
		m_dcDeleteBeforeMsg_ContactPhone = ContactPhone;
	}
	
	public String GetContactPhone () 
	{
		return m_dcDeleteBeforeMsg_ContactPhone;
	}

	public void SetChatId(String ChatId)
	{
		m_dcDeleteBeforeMsg_ChatId = ChatId;
	}
	
	public JSONObject PackageBody ()
	{
		JSONObject param  	= new JSONObject ();
		
		try 
		{
			param.put ( JSON_REQ_TAG[0], m_dcDeleteBeforeMsg_ChatId );
			param.put ( JSON_REQ_TAG[1], m_dcDeleteBeforeMsg_Guid );
			param.put ( JSON_REQ_TAG[2], m_dcDeleteBeforeMsg_Phone );
			param.put ( JSON_REQ_TAG[3], m_dcDeleteBeforeMsg_ContactPhone );
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace();
		}
		
		return param;
	}
	
	public Byte DecodeJSON ( JSONObject param )
	{
		Byte byReturn		= IwmDefine.MSG_DELETE_BEFOREMSG_SUCCESS;
		try 
		{
			// optString gives "" for a missing errCode instead of throwing, so only a missing
			// Result reaches the JSONException branch.
			m_strErrCode	= param.optString ( JSON_RESP_TAG[1] );
			m_strResult		= param.getString ( JSON_RESP_TAG[0] );
		} 
		catch ( NullPointerException e )
		{
			byReturn	= IwmDefine.MSG_NETWORK_ERROR;
		}
		catch ( JSONException e ) 
		{
			e.printStackTrace();
			// A missing Result with no error code is an error. With an error code present, the
			// status stays at success here, and the checks below set error or auth failure.
			if ( m_strErrCode.length () == 0 )
			{
				byReturn	= IwmDefine.MSG_DELETE_BEFOREMSG_ERROR;
			}
		}
		
		if ( byReturn == IwmDefine.MSG_DELETE_BEFOREMSG_SUCCESS )
		{
			if ( m_strErrCode.length () > 0 )
			{
				byReturn	= IwmDefine.MSG_DELETE_BEFOREMSG_ERROR;
			}
			
			// Example: errCode "0004" first becomes MSG_DELETE_BEFOREMSG_ERROR and then
			// MSG_AUTH_FAILED.
			if ( m_strErrCode.equals ( "0004" ) )
	    	{
				byReturn	= IwmDefine.MSG_AUTH_FAILED;
	    	}
		}
		
		return byReturn;
	}
}
