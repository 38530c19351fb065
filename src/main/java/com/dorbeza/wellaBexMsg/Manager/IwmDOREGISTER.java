/*
 * Builds a registration request from the phone, nickname, gender and age set through
 * SetRegisterInfo, and maps the reply to a status byte. It reads no stored preferences, so it does
 * not depend on a saved phone or Guid.
 */
package com.dorbeza.wellaBexMsg.Manager;

import org.json.JSONException;
import org.json.JSONObject;

public class IwmDOREGISTER 
{
	/**
	 * The response's error key at index 4 is "errcode" in lower case.
	 */
	private static final String []	JSON_TAG		= { "Phone","Sex","Age","Result","errcode" };
	
	private  String 			m_dcCustomerP_Phone = "";
	private  String 			m_dcCustomerP_NickName = "";
	private  int 			m_dcCustomerP_Gender = 0;
	private  int 			m_dcCustomerP_Age = 0;

	private String				m_strResult			= "";
	private String				m_strErrCode		= "";
	
	public IwmDOREGISTER ()
	{
		
	}
	
	public void SetRegisterInfo ( String strPhone, String strNickName, int nGender, int nAge )
	{
		m_dcCustomerP_Phone		= strPhone;
		m_dcCustomerP_NickName	= strNickName;
		m_dcCustomerP_Gender	= nGender;
		m_dcCustomerP_Age		= nAge;
	}
	
	public String GetPhone ()
	{
		return m_dcCustomerP_Phone;
	}
	
	public int GetGender ()
	{
		return m_dcCustomerP_Gender;
	}
	
	public int GetAge ()
	{
		return m_dcCustomerP_Age;
	}
	
	public String GetResult ()
	{
		return m_strResult;
	}
	
	public String GetErrorCode ()
	{
		return m_strErrCode;
	}
 
	public JSONObject PackageBody ()
	{
		JSONObject param  	= new JSONObject();
		
		try 
		{
			// Phone and nickname are trimmed of surrounding spaces before sending; gender and age
			// go out as numbers.
			param.put( JSON_TAG[0], m_dcCustomerP_Phone.trim () );
			param.put( "Nickname", m_dcCustomerP_NickName.trim () );
			param.put(JSON_TAG[1], m_dcCustomerP_Gender );
			param.put(JSON_TAG[2], m_dcCustomerP_Age );
		} 
		catch ( JSONException e ) 
		{
			e.printStackTrace();
		}
		
		return param;
	}
	
	public Byte DecodeJSON ( JSONObject param )
	{
		Byte byReturn		= IwmDefine.MSG_DO_REGISTER_SUCCESS;
		try 
		{
			m_strResult		= param.getString ( JSON_TAG[3] );
			m_strErrCode	= param.getString ( JSON_TAG[4] );
		} 
		catch ( NullPointerException e )
		{
			byReturn	= IwmDefine.MSG_NETWORK_ERROR;
		}
		catch ( JSONException e ) 
		{
			// A parse failure is only logged, so a reply that lacks errcode leaves the error code
			// as stored and can still report success.
			e.printStackTrace();
		}
		
		if ( byReturn == IwmDefine.MSG_DO_REGISTER_SUCCESS )
		{
			if ( m_strErrCode.length () > 0 )
			{
				byReturn	= IwmDefine.MSG_DO_REGISTER_ERROR;
			}
			
			if ( m_strErrCode.equals ( "0004" ) )
	    	{
				byReturn	= IwmDefine.MSG_AUTH_FAILED;
	    	}
		}
		
		return byReturn;
	}
}
