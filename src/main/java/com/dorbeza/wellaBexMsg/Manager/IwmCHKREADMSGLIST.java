/*
 * Asks the server which of the user's sent messages have been read, and writes the answer back to
 * the local database. GetUnReadMsgList fills the chat ID list from the table. PackageBody sends
 * those IDs with the stored phone and Guid. DecodeJSON turns the reply into result maps and a
 * status byte, and UpdateUnReadMsgList hands those results to the database. The ID list and the
 * results are shared instance state, so the calls must run in that order on one object.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;
import android.database.Cursor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IwmCHKREADMSGLIST 
{
	private String		m_dcReadListSimplify_SayPhone		= "";	//say_phone
	private String		m_dcReadListSimplify_Guid			= "";	//uuid
	/**
	 * Filled by GetUnReadMsgList and cleared at the start of each call to it.
	 */
	private ArrayList<Integer> dcReadListSimplify_ChatIDList = new ArrayList<Integer> ();	//"[{\'ChatID\':1},{\'ChatID\':2},{\'ChatID\':3}]
	
	/**
	 * Each map holds ChatID as a string, isReaded as a Boolean, and errCode.
	 */
	private ArrayList<HashMap<String,Object>> 	m_Results	= new ArrayList<HashMap<String,Object>> ();
	private String				m_strBuddyPhone				= "";
	private String				m_strErrCode				= "";
	private String				m_strErrMsg					= "";
	
	/**
	 * Throws if IwmAppInfo holds no preferences yet, because getString is called on the returned
	 * object.
	 */
	public IwmCHKREADMSGLIST ()
	{
		//get simplify from personal
		SharedPreferences share = IwmAppInfo.getInfo().getSharedPreferences ();
		
		m_dcReadListSimplify_SayPhone	= share.getString( "PhoneNumber", "" );
		m_dcReadListSimplify_Guid		= share.getString( "Guid", "" );
	}
	
	public String GetBuddyPhone ()
	{
		return m_strBuddyPhone;
	}
	
	public String GetErrCode ()
	{
		return m_strErrCode;
	}
	
	public String GetErrMsg ()
	{
		return m_strErrMsg;
	}
	
	public ArrayList<Integer> GetChatIDList ()
	{
		return dcReadListSimplify_ChatIDList;
	}
	
	public ArrayList<HashMap<String,Object>> GetResults ()
	{
		return m_Results;
	}
	
	public JSONObject PackageBody ( )
	{
		JSONObject param  	= new JSONObject();
		
		try 
		{
			JSONArray chatlist  = new JSONArray();
			int nSize			= dcReadListSimplify_ChatIDList.size ();
			
			for ( int nIdx = 0; nIdx < nSize; nIdx ++ )
			{
				JSONObject obj = new JSONObject();
				
				// Each ID becomes its own object; for example, IDs 1 and 2 give
				// [{"ChatID":1},{"ChatID":2}].
				obj.put ( "ChatID", dcReadListSimplify_ChatIDList.get ( nIdx ) );
				chatlist.put(obj);
			}
			
			param.put ( "ChatIDList", chatlist );
			param.put ( "Guid", m_dcReadListSimplify_Guid );
			param.put ( "SayPhone", m_dcReadListSimplify_SayPhone );
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace();
		}
		
		return param;
	}
	
	public byte DecodeJSON ( JSONObject param )
	{
		byte byIsOK	= IwmDefine.MSG_CHKREAD_SUCCESS;
	
		try 
		{
			HashMap<String,Object> obj;
			m_strBuddyPhone		= param.getString ( "BuddyPhone" );
			m_strErrCode		= param.getString ( "errCode" );
			m_strErrMsg			= param.getString ( "errMsg" );
						
			// Cleared on each decode, so the results never mix two replies.
			m_Results.clear ();
			
			JSONArray results	= param.getJSONArray ( "Results" );
			int nLength			= results.length ();
			for ( int nIdx = 0; nIdx < nLength; nIdx ++ )
			{
				JSONObject jsonObject	= results.getJSONObject ( nIdx );
				obj 					= new HashMap  <String,Object> ();
				
				obj.put ( "ChatID", jsonObject.getString ( "ChatID" ) );
				// True only when the reply's Result is exactly the string "true"; any other text
				// gives false.
				obj.put ( "isReaded", jsonObject.getString ( "Result" ).equals ( "true" ) );
				obj.put ( "errCode", jsonObject.getString ( "errCode" ) );
				
				String errcode = jsonObject.getString ("errCode");
				// Entries that carry their own error code are dropped, so only entries with an
				// empty code reach the database update.
				if (errcode.length()==0)
				{
					m_Results.add ( obj );
				}
			}
		}
		catch ( NullPointerException e )
		{
			byIsOK	= IwmDefine.MSG_NETWORK_ERROR;
		}
		catch ( JSONException e ) 
		{
			e.printStackTrace();
			m_Results.clear ();
			byIsOK	= IwmDefine.MSG_CHKREAD_ERROR;
		}
		
		// A JSONException has already set MSG_CHKREAD_ERROR, but this check still runs, so a reply
		// whose errCode "0004" was read before the failure ends as MSG_AUTH_FAILED.
		if ( byIsOK != IwmDefine.MSG_NETWORK_ERROR )
		{
			if ( m_strErrCode.length () > 0 )
			{
				byIsOK	= IwmDefine.MSG_CHKREAD_ERROR;
			}
			
			if ( m_strErrCode.equals ( "0004" ) )
	    	{
				byIsOK	= IwmDefine.MSG_AUTH_FAILED;
	    	}
		}
		
		return byIsOK;
	}
	
	public Boolean GetUnReadMsgList ( IWMSGDatabase db, String strTable)
	{
		//read from db (isReaded = 0 and isMySpeaking = 1)
		dcReadListSimplify_ChatIDList.clear ();
		// Selects the rows the user sent that are not yet marked read.
		String selection = "isReaded = '0' and isMySpeaking = '1'";
		
		Cursor cursor = db.select(strTable, null, selection, null, null, null, null);
		
		int	nCount	= cursor.getCount ();
		// The loop runs by count, so an empty result adds nothing and the method returns false.
		cursor.moveToFirst ();
		for ( int nIdx = 0; nIdx < nCount; nIdx ++ )
		{
			int nColum = cursor.getColumnIndex("ChatID");
			cursor.getInt(nColum);
			
			dcReadListSimplify_ChatIDList.add ( cursor.getInt(cursor.getColumnIndex("ChatID")) );
			cursor.moveToNext ();
		}
		cursor.close ();
		
		// True when at least one unread ID was found, which means there is something to ask the
		// server about.
		return dcReadListSimplify_ChatIDList.size () > 0 ? true : false;
	}
	
	public Boolean UpdateUnReadMsgList ( IWMSGDatabase db, String strTable ) throws SQLException
	{
		// Passes only the entries that DecodeJSON kept, so call this after a decode.
		return db.UpdateUnReadMsgList ( strTable, m_Results );
	}
}
