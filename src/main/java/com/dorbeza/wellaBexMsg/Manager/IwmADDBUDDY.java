/*
 * Builds the add-buddy request and parses the server's reply. The constructor copies the stored
 * phone number and Guid from the preferences held by IwmAppInfo, so SetSharedPreferences must
 * already have run there. Callers set the contacts with SetContactInfo and send the object from
 * PackageBody. They then pass the reply to DecodeJSON, which fills the buddy list and the error
 * fields and returns a status byte. The getters read those results afterwards.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IwmADDBUDDY 
{
	/**
	 * Order matters: indexes 0 to 2 name the top-level request keys, and 3 to 4 name the keys
	 * inside each contact.
	 */
	private static String []	JSON_REQ_TAG			= { "CustPhone","Guid","Buddys","Phone","Nickname" };
	/**
	 * Decoding reads indexes 0, 2, 3, 10 and 11; indexes 10 and 11 give "errCode" and "errMsg".
	 */
	private static String []	JSON_RESP_TAG			= { "Buddys","ClientID","Phone","Nickname","Status","isBusy","errCode","errMsg","CustPhone","Guid","errCode","errMsg" };
	
	private String 				m_dcBuddySimplify_CustPhone			= "";		//client_phone
	private String 				m_dcBuddySimplify_Guid				= "";		//uuid
	private ArrayList<BuddySimplify> m_dcBuddySimplify_Buddy		= null;	//buddyslist
	
	private ArrayList<HashMap<String,String>>	m_Buddys	= new ArrayList<HashMap<String,String>>();
	private String				m_strCustPhone			= "";
	private String				m_strGuid				= "";
	private String				m_strErrCode			= "";
	private String				m_strErrMsg				= "";
	
	public IwmADDBUDDY ()
	{
		//get simplify from personal
		SharedPreferences setting	= IwmAppInfo.getInfo().getSharedPreferences ();
		
		m_dcBuddySimplify_CustPhone	= setting.getString ( "PhoneNumber", "" );
		m_dcBuddySimplify_Guid		= setting.getString ( "Guid", "" );
	}
	
	public String GetErrCode ()
	{
		return m_strErrCode;
	}
	
	public void SetErrMsg ( String strErrMsg )
	{
		m_strErrMsg	= strErrMsg;
	}
	
	public String GetErrMsg ()
	{
		return m_strErrMsg;
	}
	
	public ArrayList<HashMap<String,String>> GetBuddys ()
	{
		return m_Buddys;
	}
	
	public void SetContactInfo ( ArrayList<BuddySimplify> ContactInfoList )
	{
		m_dcBuddySimplify_Buddy	= ContactInfoList;
	}
	
	public JSONObject PackageBody ( )
	{
		JSONObject param  	= new JSONObject();
		JSONArray buddyArray= new JSONArray();
		
		try {
			// A null contact list becomes an empty one, so the request still carries an empty
			// Buddys array.
			if ( m_dcBuddySimplify_Buddy == null )
			{
				m_dcBuddySimplify_Buddy	= new ArrayList<BuddySimplify> ();
			}
			
			int nSize = m_dcBuddySimplify_Buddy.size ();
			
			for ( int nIdx = 0; nIdx < nSize; nIdx ++ )
			{
				JSONObject Buddys	= new JSONObject ();
				
				Buddys.put( JSON_REQ_TAG[3], m_dcBuddySimplify_Buddy.get ( nIdx ).GetPhone () );
				Buddys.put( JSON_REQ_TAG[4], m_dcBuddySimplify_Buddy.get ( nIdx ).GetNickName () );
				
				buddyArray.put ( Buddys );
			}
			
			param.put( JSON_REQ_TAG[0], m_dcBuddySimplify_CustPhone );
			param.put( JSON_REQ_TAG[1], m_dcBuddySimplify_Guid );
			param.put( JSON_REQ_TAG[2], buddyArray );
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace();
		}
		
		return param;
	}
	
	public Byte DecodeJSON ( JSONObject param )
	{
		int nIdx	= 0;
		Byte byReturn		= IwmDefine.MSG_ADD_BUDDYS_SUCCESS;
		try 
		{
			// Reset first, so an exception on the next read leaves an empty error code, which the
			// JSONException branch treats as a network error.
			m_strErrCode	= "";
			m_strErrMsg		= "";
			m_strErrCode	= param.getString ( JSON_RESP_TAG[10] );
			m_strErrMsg		= param.getString ( JSON_RESP_TAG[11] );
			
			JSONArray buddys	= param.getJSONArray ( JSON_RESP_TAG[0] );
			HashMap<String,String>		buddyMap;
			
			// Cleared only after Buddys was found. If that key is missing, the list is cleared
			// below.
			m_Buddys.clear ();
			
			int nLength			= buddys.length ();
			
			for ( nIdx = 0; nIdx < nLength; nIdx ++ )
			{
				JSONObject Jbuddys				= buddys.getJSONObject ( nIdx );
				
				buddyMap				= new HashMap<String,String>();
				buddyMap.put ( "Phone", Jbuddys.getString ( JSON_RESP_TAG[2] ) );
				buddyMap.put ( "Nickname", Jbuddys.getString ( JSON_RESP_TAG[3] ) );
				// These status values are fixed here and are not copied from the reply.
				buddyMap.put ( "State", "W" );
				buddyMap.put ( "isBusy", "N" );
				
				m_Buddys.add ( buddyMap );
			}
		} 
		catch ( NullPointerException e )
		{
			// Reached when the reply object itself is null.
			byReturn	= IwmDefine.MSG_NETWORK_ERROR;
		}
		catch ( JSONException e ) 
		{
			e.printStackTrace();
			m_Buddys.clear ();
			// If an error code was read before the failure, the status stays at success for now,
			// and the checks below turn it into an error or an auth failure.
			if ( m_strErrCode.length () == 0 )
			{
				byReturn	= IwmDefine.MSG_NETWORK_ERROR;
			}
		}
		
		if ( byReturn == IwmDefine.MSG_ADD_BUDDYS_SUCCESS )
		{
			if ( m_strErrCode.length () > 0 )
			{
				byReturn	= IwmDefine.MSG_ADD_BUDDYS_ERROR;
			}
			else if ( m_Buddys.size () == 0 )
			{
				// Example: errCode "" with an empty Buddys array gives MSG_ADD_BUDDYS_ERROR plus a
				// fixed message.
				byReturn	= IwmDefine.MSG_ADD_BUDDYS_ERROR;
				m_strErrMsg	= "聯絡人尚未註冊挖友!";
			}
			
			// "0004" is non-empty, so it first becomes an error and is then narrowed to
			// MSG_AUTH_FAILED.
			if ( m_strErrCode.equals ( "0004" ) )
	    	{
				byReturn	= IwmDefine.MSG_AUTH_FAILED;
	    	}
		}
		
		return byReturn;
	}
}
