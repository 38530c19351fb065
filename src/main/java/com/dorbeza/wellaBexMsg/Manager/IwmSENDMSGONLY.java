/*
 * Sends a message without expecting chat bubbles back, and reports only a status code and error
 * fields. The constructor loads the stored Guid and phone number, SetToPhone and SetContent fill
 * in the rest, and PackageBody builds the four-field request. DecodeJSON reads the reply's IDs,
 * error fields and send results. Unlike the chat sender, a parse failure is rescued when the reply
 * still carries an errCode.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IwmSENDMSGONLY
{
	private String	m_dcMsg_Guid		= "";
	private String	m_dcMsg_SayPhone	= "";
	private String	m_dcMsg_ToPhone		= "";
	private String	m_dcMsg_Content		= "";

	private String	m_ChatID			= "";
	private String	m_CustPhone			= "";
	private String	m_MessageId			= "";
	private String	m_UniqueId			= "";
	private String	m_errCode			= "";
	private String	m_errMsg			= "";

	private ArrayList<HashMap<String,String>> m_ChatSendResults = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String,String>> m_Chats = new ArrayList<HashMap<String,String>>();

	public IwmSENDMSGONLY()
	{
		SharedPreferences sharedPreferences = IwmAppInfo.getInfo().getSharedPreferences();
		
		m_dcMsg_Guid 	= sharedPreferences.getString("Guid", "");
		m_dcMsg_SayPhone 	= sharedPreferences.getString("PhoneNumber", "");
	}
	
	public void SetToPhone(String phone)
	{
		m_dcMsg_ToPhone = phone;
	}
	
	public void SetContent(String Content)
	{
		m_dcMsg_Content = Content;		
	}
	
	public String GetErrorCode()
	{
		return m_errCode;
	}
	
	public String GetErrorMsg()
	{
		return m_errMsg;
	}

	public JSONObject PackageBody()
	{
		JSONObject param = new JSONObject();

		try
		{
			param.put("Guid", m_dcMsg_Guid);
			param.put("SayPhone", m_dcMsg_SayPhone);
			param.put("ToPhone", m_dcMsg_ToPhone);
			param.put("Content", m_dcMsg_Content);
		}
		catch(JSONException e) 
		{
			e.printStackTrace();
		}

		return param;
	}

	/**
	 * Null param maps to MSG_NETWORK_ERROR. Parsing stops at the first missing field and errCode
	 * decides the status; a reply that fails to parse and has no errCode maps to MSG_SENDMSG_ONLY_ERROR.
	 */
	public Byte DecodeJSON(JSONObject param)
	{
		Byte byReturn = IwmDefine.MSG_SENDMSG_ONLY_SUCCESS;
		
		try 
		{
			m_ChatID 		= param.getString("ChatID");
			m_CustPhone 	= param.getString("CustPhone");//回傳的手機號碼
			m_MessageId 	= param.getString("MessageId");
			m_UniqueId 		= param.getString("UniqueId");
			m_errCode 		= param.getString("errCode");
			m_errMsg 		= param.getString("errMsg");

			JSONArray SendResult = param.getJSONArray("ChatSendResults");

			//a sub json for SendResult

			for (int nIdx=0, nLength = SendResult.length(); nIdx<nLength; nIdx++)
			{
				JSONObject obj = SendResult.getJSONObject(nIdx);

				HashMap<String,String>result = new HashMap<String, String>();

				result.put("ChatID",obj.getString("ChatID"));
				result.put("ResultCode", obj.getString("ResultCode"));

				m_ChatSendResults.add(result);
			}
		}
		catch (NullPointerException e) 
		{
			byReturn = IwmDefine.MSG_NETWORK_ERROR;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// param is non-null here, since a null reply throws NullPointerException at the first
			// getString.
			if(!param.has("errCode"))
			{
				byReturn = IwmDefine.MSG_SENDMSG_ONLY_ERROR;
			}
			else
			{
				// The status stays success, so the checks below classify the reply by this code: a
				// reply holding only errCode "0004" gives MSG_AUTH_FAILED, and one with an empty
				// errCode gives success.
				m_errCode = param.optString("errCode");
			}
		}
		
		if(byReturn == IwmDefine.MSG_SENDMSG_ONLY_SUCCESS)
		{
			// Any non-empty code marks failure; "0004" is then narrowed to an authentication
			// failure.
			if(m_errCode.length() > 0) 
			{
				byReturn = IwmDefine.MSG_SENDMSG_ONLY_ERROR;
			}

			if(m_errCode.equals("0004"))
			{//驗證失敗
				byReturn = IwmDefine.MSG_AUTH_FAILED;				
			}
		}

		return byReturn;
	}

}
