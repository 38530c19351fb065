/*
 * Builds the request that asks the server for chat buddies with new messages, and turns its JSON
 * reply into a list of string maps plus a status code. The constructor loads the stored Guid and
 * phone number, PackageBody sends them, and DecodeJSON fills m_ChatBuddys and the error fields
 * that the getters then return. The tag arrays supply every JSON key by index, so their order must
 * match the indexes used below.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IwmGETNEWMSGBUDDY
{
	private String m_dcChatBuddy_Phone = "";
	private String m_dcChatBuddy_Guid = "";

	/**
	 * Cleared and refilled in place by each DecodeJSON call; GetChatBuddys returns this same list,
	 * so a reference held by a caller sees the next decode.
	 */
	public ArrayList<HashMap<String,String>> m_ChatBuddys = new ArrayList<HashMap<String,String>>();//回應處理結果

	private String m_strErrCode = "";
	private String m_strErrMsg = "";
	
	public static String[] JSON_REQ_TAG = {
		"Guid",
		"Phone"
	};
	
	public static String[] JSON_RESP_TAG_1 = {
		"ChatBuddys", 
		"CustPhone",
		"errCode",
		"errMsg"
	};
	
	public static String[] JSON_RESP_TAG_2 = {
		"SayPhone", 
		"SayNickname",
		"SendTime",
		"LatestChatId",
		"LatestMsg",
		"UnreadCount",
		"SayImg"
	};

	public IwmGETNEWMSGBUDDY()
	{
		SharedPreferences share = IwmAppInfo.getInfo().getSharedPreferences();

		m_dcChatBuddy_Phone = share.getString("PhoneNumber", ""); 
		m_dcChatBuddy_Guid = share.getString("Guid", "");
	}
	
	public String GetErrCode()
	{
		return m_strErrCode;
	}

	public String GetErrMsg()
	{
		return m_strErrMsg;
	}

	public ArrayList<HashMap<String,String>> GetChatBuddys()
	{
		return m_ChatBuddys;
	}
	
	public JSONObject PackageBody()
	{
		JSONObject param = new JSONObject();
		
		try
		{
			param.put(JSON_REQ_TAG[0], m_dcChatBuddy_Guid);
			param.put(JSON_REQ_TAG[1], m_dcChatBuddy_Phone);
		}
		catch(JSONException e) 
		{
			e.printStackTrace();
		}
		
		return param;
	}

	public Byte DecodeJSON(JSONObject param)
	{
		// Stays at success through a JSONException, so the checks below still classify the reply.
		Byte byIsOk = IwmDefine.MSG_GETNEWMSG_BUDDYS_SUCCESS;

		JSONArray buddys;

		try 
		{
			m_strErrCode = param.getString(JSON_RESP_TAG_1[2]);
			m_strErrMsg = param.getString(JSON_RESP_TAG_1[3]);
			buddys = param.getJSONArray(JSON_RESP_TAG_1[0]);

			m_ChatBuddys.clear();

			JSONObject Jbuddys;
			
			for (int nIdx=0, nLength = buddys.length(); nIdx<nLength; nIdx++)
			{
				Jbuddys = buddys.getJSONObject(nIdx);
				
				HashMap<String, String> buddyMap = new HashMap<String, String>();
				
				// Only the first six JSON_RESP_TAG_2 keys are copied, each read as a string.
				buddyMap.put(JSON_RESP_TAG_2[0], Jbuddys.getString(JSON_RESP_TAG_2[0]));
				buddyMap.put(JSON_RESP_TAG_2[1], Jbuddys.getString(JSON_RESP_TAG_2[1]));
				buddyMap.put(JSON_RESP_TAG_2[2], Jbuddys.getString(JSON_RESP_TAG_2[2]));
				buddyMap.put(JSON_RESP_TAG_2[3], Jbuddys.getString(JSON_RESP_TAG_2[3]));
				buddyMap.put(JSON_RESP_TAG_2[4], Jbuddys.getString(JSON_RESP_TAG_2[4]));
				buddyMap.put(JSON_RESP_TAG_2[5], Jbuddys.getString(JSON_RESP_TAG_2[5]));
				
				m_ChatBuddys.add(buddyMap);
			}
		}
		catch (NullPointerException e) 
		{
			// A null reply lands here, since the first getString call throws.
			byIsOk = IwmDefine.MSG_NETWORK_ERROR;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		if(byIsOk == IwmDefine.MSG_GETNEWMSG_BUDDYS_SUCCESS)
		{
			// An empty buddy list counts as an error even when errCode is empty: errCode "" with
			// three buddies gives success, and with none gives MSG_GETNEWMSG_BUDDYS_ERROR.
			if(m_strErrCode.length() > 0 || m_ChatBuddys.size() == 0) 
			{
				byIsOk = IwmDefine.MSG_GETNEWMSG_BUDDYS_ERROR;
			}
			
			// Checked after the general rule so that "0004" overrides the buddy error.
			if(m_strErrCode.equals("0004"))
			{//驗證失敗
				byIsOk = IwmDefine.MSG_AUTH_FAILED;				
			}
		}

		return byIsOk;
	}

}
