/*
 * Sends one chat message and decodes the server's reply into ChatInfo bubbles with a status code.
 * The constructor reads the sender's Guid and phone number from shared preferences, the setters
 * add recipient, content, chat ID and unique ID, and PackageBody turns them into the request body.
 * HttpRequester posts that body and returns the reply as a JSONObject or null. DecodeJSON maps the
 * reply to a status while refilling m_Chats for GetChatInfo. A null from HttpRequester reaches
 * DecodeJSON as a network error, and DecodeJSON still leaves a local bubble when the reply holds
 * no chats.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IwmSENDMSG
{
	/**
	 * Read from preferences in the constructor; the m_dcChat_ fields are what PackageBody sends.
	 */
	private String	m_dcChat_Guid		= "";
	private int		m_dcChat_ChatID		= 0;
	private String	m_dcChat_UniqueId	= "";

	private String	m_dcChat_SayPhone	= "";
	private String	m_dcChat_ToPhone	= "";
	private String	m_dcChat_Content	= "";

	/**
	 * The fields below are overwritten from each reply by DecodeJSON.
	 */
	private String	m_ChatID			= "";
	private String	m_CustPhone			= "";
	private String	m_MessageId			= "";
	private String	m_UniqueId			= "";
	private String	m_errCode			= "";
	private String	m_errMsg			= "";

	private ArrayList<HashMap<String,String>> m_ChatSendResults = new ArrayList<HashMap<String,String>>();
	/**
	 * The same list object is returned by GetChatInfo and cleared at the start of every DecodeJSON
	 * call.
	 */
	private ArrayList<ChatInfo> m_Chats = new ArrayList<ChatInfo>();

	private Queue<JSONObject> quePreSend = new ConcurrentLinkedQueue<JSONObject>();
	private Queue<JSONObject> quePreDecode = new ConcurrentLinkedQueue<JSONObject>();
	
	public IwmSENDMSG()
	{
		SharedPreferences sharedPreferences = IwmAppInfo.getInfo().getSharedPreferences();
		
		m_dcChat_Guid = sharedPreferences.getString("Guid", "");
		m_dcChat_SayPhone = sharedPreferences.getString("PhoneNumber", "");
	}
	
	public void SetToPhone(String phone)
	{
		m_dcChat_ToPhone = phone;
	}
	
	public void SetContent(String Content)
	{
		m_dcChat_Content = Content;		
	}
	
	/**
	 * Sent as a JSON number, unlike the other request fields.
	 */
	public void SetChatId(int nChatId)
	{
		m_dcChat_ChatID = nChatId;
	}
	
	public void SetUniqueId(String UniqueId)
	{
		m_dcChat_UniqueId = UniqueId;
	}
	
	public String GetUniqueId()
	{
		return m_dcChat_UniqueId;
	}
	
	public String GetErrorCode()
	{
		return m_errCode;
	}
	
	public String GetErrorMsg()
	{
		return m_errMsg;
	}

	public void SetErrorMsg(String msg)
	{
		m_errMsg = msg;
	}

	public ArrayList<ChatInfo> GetChatInfo()
	{
		return m_Chats;
	}

	public JSONObject PackageBody()
	{
		JSONObject param = new JSONObject();

		try
		{
			param.put("Guid", m_dcChat_Guid);
			param.put("ChatID", m_dcChat_ChatID);
			param.put("UniqueId", m_dcChat_UniqueId);
			param.put("SayPhone", m_dcChat_SayPhone);
			param.put("ToPhone", m_dcChat_ToPhone);
			param.put("Content", m_dcChat_Content);
		}
		catch(JSONException e) 
		{
			e.printStackTrace();
		}

		return param;
	}

	/**
	 * Null param gives MSG_NETWORK_ERROR, a non-empty errCode gives MSG_SENDMSG_ERROR, and "0004"
	 * gives MSG_AUTH_FAILED. A JSONException keeps the chats parsed so far and gives
	 * MSG_SENDMSG_ERROR.
	 */
	public Byte DecodeJSON(JSONObject param)
	{
		Byte byIsOk = IwmDefine.MSG_SENDMSG_SUCCESS;
		ChatInfo tempchat;
		// Cleared before the try, so even a null reply never returns chats from an earlier decode.
		m_Chats.clear();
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
			m_ChatSendResults.clear();

			for (int nIdx=0, nLength = SendResult.length(); nIdx<nLength; nIdx++)
			{
				JSONObject obj = SendResult.getJSONObject(nIdx);

				HashMap<String,String>result = new HashMap<String, String>();

				result.put("ChatID",obj.getString("ChatID"));
				result.put("ResultCode", obj.getString("ResultCode"));

				m_ChatSendResults.add(result);
			}

			JSONArray Chats = param.getJSONArray("Chats");

			for (int nIdx=0, nLength = Chats.length(); nIdx<nLength; nIdx++)
			{
				JSONObject obj = Chats.getJSONObject(nIdx);

				tempchat = new ChatInfo();

				tempchat.m_nChatId 		= obj.getInt("ChatID");
				tempchat.m_strContent 	= obj.getString("Content");
				tempchat.m_strDataTime 	= obj.getString("DataTime");
				tempchat.m_strMessageId = obj.getString("MessageID");
				tempchat.m_strSayPhone 	= obj.getString("SayPhone");
				tempchat.m_strUniqueId 	= obj.getString("UniqueId");

				// CustPhone in the reply marks the other party, so a chat whose SayPhone matches
				// it is shown as received and any other chat as sent by this user.
				if(m_CustPhone.equals(tempchat.m_strSayPhone))
				{//對方送的, false
					tempchat.m_bIsMySpeaker = false;
				}
				else
				{
					tempchat.m_bIsMySpeaker = true;
				}
				//無錯誤代碼為"2", 否則為"1"
				tempchat.m_strIsSuccess = ((obj.getString("errCode")).length() == 0)?"2":"1";      
				m_Chats.add(tempchat);
			}
		}
		catch (NullPointerException e) 
		{
			byIsOk = IwmDefine.MSG_NETWORK_ERROR;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			byIsOk = IwmDefine.MSG_SENDMSG_ERROR;
		}
		
		/*
			錯誤代碼如下:
			0004：驗證失敗
			9999：Message Server 錯誤
		*/
		if(byIsOk == IwmDefine.MSG_SENDMSG_SUCCESS)
		{
			if(m_errCode.length() > 0) 
			{
				// Any non-empty code is an error first; the branches below then refine it.
				byIsOk = IwmDefine.MSG_SENDMSG_ERROR;
			}

			if(m_errCode.equals("0004"))
			{//驗證失敗
				byIsOk = IwmDefine.MSG_AUTH_FAILED;				
			}
			else if(m_errCode.equals("9999"))
			{
				// The status stays MSG_SENDMSG_ERROR here; only the message text is replaced.
				m_errMsg = "Message Server 發生錯誤!";
			}
		}

		// Checked after every outcome, including network and parse errors, so the caller always
		// gets at least one bubble. It is built from the content and recipient set before sending
		// and flagged "1", the unsuccessful value.
		if(m_Chats.size() == 0)
		{//避免伺服器錯誤沒建立顯示泡泡
			ChatInfo chat = new ChatInfo();
	
			chat.m_strContent = m_dcChat_Content;
			chat.m_bIsMySpeaker = true;
			chat.m_bIsReaded = false;
			chat.m_strIsSuccess = "1";
			chat.m_strToPhone = m_dcChat_ToPhone;
	
			m_Chats.add(chat);
		}

		return byIsOk;
	}

	public JSONObject HttpRequester(String strURL, JSONObject Body)
	{
		// A new client is created for each call and its connection manager is shut down in
		// finally, so nothing is reused between requests.
		HttpPost httpPost = new HttpPost(strURL);
		HttpResponse httpResponse;
		JSONObject jsonData = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		try
		{
			// The body is sent as UTF-8 JSON, and the reply body is also read as UTF-8.
			StringEntity se = new StringEntity(Body.toString(), "UTF-8");

			se.setContentType("application/json");
			httpPost.setEntity(se);
			httpResponse = httpClient.execute(httpPost);

			String strDecode = URLDecoder.decode(URLEncoder.encode(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"), "UTF-8"), "UTF-8");

			jsonData = new JSONObject(strDecode);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		finally
		{
			httpClient.getConnectionManager().shutdown();
		}

		// Null when any caught exception occurred, including a reply that is not a JSON object.
		return jsonData;
	} 

}
