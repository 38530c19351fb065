/*
 * Sends the one-time password together with device and app details for validation, and stores the
 * identity the server returns. PackageBody gathers the versions, push token and device identifiers
 * from SysUtility and DeviceInfo, plus the saved phone. DecodeJSON then reads ClientID, Guid,
 * nickname, phone and the error fields, and callers read them through the getters.
 */
package com.dorbeza.wellaBexMsg.Manager;

import com.midero.utility.DeviceInfo;
import com.midero.utility.SysUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class IwmDOVALID 
{
	private  String 			m_dcPersonal_OTP	= "";
	
	private String				m_strClientID		= "";
	private String				m_strGuid			= "";
	private String				m_strNickName		= "";
	private String				m_strPhone			= "";
	private String				m_strErrCode		= "";
	private String				m_strErrMsg			= "";
	
	public IwmDOVALID ()
	{
		
	}
	
	public String GetClientId ()
	{
		return m_strClientID;
	}
	
	public String GetGuid ()
	{
		return m_strGuid;
	}
	
	public String GetNickName ()
	{
		return m_strNickName;
	}
	
	public String GetPhone ()
	{
		return m_strPhone;
	}
	
	public String GetErrCode ()
	{
		return m_strErrCode;
	}
	
	public String GetErrMsg ()
	{
		return m_strErrMsg;
	}
	
	public void SetOTP ( String OTP )
	{
		m_dcPersonal_OTP	= OTP;
	}
	
	public String GetOTP ()
	{
		return m_dcPersonal_OTP;
	}
	
	public JSONObject PackageBody ( )
	{
		JSONObject param  	= new JSONObject();
		
		DeviceInfo deviceInfo 	= new DeviceInfo ();
		
		String AppVersion		= SysUtility.GetInstance ().getPushConfig().AppVersion;
		String AppId			= SysUtility.GetInstance ().getPushConfig().AppId;
		String Token			= SysUtility.GetInstance ().getGcmToken ();						//sendback gcm id
		String AppKey			= deviceInfo.uniqueDeviceIdentifier (SysUtility.GetInstance ().getContext ());
		
		String Model			= deviceInfo.deviceModel ( );
		String DeviceVersion	= deviceInfo.systemVersion ();
		String CodeName			= deviceInfo.deviceCodeName();
		String TradeMark		= deviceInfo.deviceTradeMark();
		String DeviceId			= deviceInfo.uniqueGlobalDeviceIdentifier ( SysUtility.GetInstance ().getContext () );
		
		// Sets m_strPhone from preferences; DecodeJSON overwrites it with the reply's Phone when
		// that key is read.
		m_strPhone				= IwmAppInfo.getInfo ().getSharedPreferences ().getString ( "PhoneNumber", "" );
	
		try 
		{
			param.put ( "AppVersion", AppVersion );
			param.put ( "AppId", AppId );
			param.put ( "Token", Token );
			param.put ( "MachineNo", DeviceId );
			param.put ( "DeviceVersion", DeviceVersion );
			param.put ( "ApKey", AppKey );
			param.put ( "Model", Model );
			param.put ( "CodeName", CodeName );
			param.put ( "TradeMark", TradeMark );
			param.put ( "Phone", m_strPhone );
			// Empty unless an earlier DecodeJSON on this object stored a nickname.
			param.put ( "Nickname", m_strNickName );
			param.put ( "OTP", m_dcPersonal_OTP );
		} 	
		catch ( JSONException e ) 
		{
			e.printStackTrace();
		}
		
		return param;
	}
	
	public Byte DecodeJSON ( JSONObject param )
	{
		Byte byReturn		= IwmDefine.MSG_DO_VALID_SUCCESS;
		try 
		{
			m_strClientID	= param.getString ( "ClientID" );
			m_strGuid		= param.getString ( "Guid" );
			m_strNickName	= param.getString ( "Nickname" );
			m_strPhone		= param.getString ( "Phone" );
			m_strErrCode	= param.getString ( "errCode" );
			m_strErrMsg		= param.getString ( "errMsg" );
		} 
		catch ( NullPointerException e )
		{
			byReturn	= IwmDefine.MSG_NETWORK_ERROR;
		}
		catch ( JSONException e ) 
		{
			// Fields read before the failing key keep their new values; the error fields are then
			// read again without throwing.
			e.printStackTrace();
			m_strErrCode	= param.optString ( "errCode", "" );
			m_strErrMsg		= param.optString ( "errMsg", "" );
			// Only an empty error code with ClientID or Guid absent counts as an error. Example: a
			// reply with ClientID, Guid and an empty errCode but no Nickname stays a success, and
			// the phone keeps the value PackageBody set.
			if ( m_strErrCode.length () == 0 && ( !param.has ( "ClientID" ) || !param.has ( "Guid" ) ) )
			{
				byReturn	= IwmDefine.MSG_DO_VALID_ERROR;
			}
		}
		
		if ( byReturn == IwmDefine.MSG_DO_VALID_SUCCESS )
		{
			if ( m_strErrCode.length () > 0 )
			{
				byReturn	= IwmDefine.MSG_DO_VALID_ERROR;
			}
			
			// "0004" turns the error status into MSG_AUTH_FAILED.
			if ( m_strErrCode.equals ( "0004" ) )
	    	{
				byReturn	= IwmDefine.MSG_AUTH_FAILED;
	    	}
		}
		
		return byReturn;
	}
}
