package com.midero.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.midero.LogUtil;

import java.security.MessageDigest;

public class DeviceInfo 
{
    private static final String DEVICE_INFO = "DeviceInfo";
    private static final String MAC_ADDRESS = "MacAddress";
    public static boolean isDeviceFullName = false;
    
    private DisplayMetrics getDisplayMetrics() 
    {
    	DisplayMetrics display = new DisplayMetrics();
    	Display mainDisplay = getDisplay();
    	mainDisplay.getMetrics(display);

    	return display;
    }
    
	private Display getDisplay() 
	{
		return SysUtility.GetInstance().getActivity().getWindowManager().getDefaultDisplay(); 
	}
	
	private Context getContext() 
	{
		return SysUtility.GetInstance().getActivity().getApplicationContext();
	}    
	
	@SuppressLint("NewApi")
	@TargetApi(9)  
    private String getWifiMacAddress() 
	{    	
		TelephonyManager mTelephonyMgr = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
	   	WifiManager wifiMan = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wifiInf = wifiMan.getConnectionInfo();
    	String strMacaddress = null;
    	if( (wifiInf != null) ) 
    	{   	
    		String macAddr = wifiInf.getMacAddress();
    		
    		// "02:00:00:00:00:00" is reported when the real address is not available
    		if ( (macAddr == null) || macAddr.equals("") || macAddr.equals("02:00:00:00:00:00") ) {
    			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ) 
    			{
    				strMacaddress = mTelephonyMgr.getDeviceId();
    				if ( mTelephonyMgr.getDeviceId() == null )
    					strMacaddress = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            	}     			
    			else
    			{
    				strMacaddress = Build.SERIAL;
    			}    				
    		} else {
    			strMacaddress = macAddr;
    		}    		
    	}    	
    	else 
    	{
    		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ) 
    		{
    			strMacaddress = mTelephonyMgr.getDeviceId();
    			if ( mTelephonyMgr.getDeviceId() == null )
    				strMacaddress = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);    			
        	}
    		else
    		{
    			strMacaddress = Build.SERIAL;
    		}     		
    	}
    	// A current Android hides the MAC and reports an unknown serial, the same on every device
    	String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    	if ( Build.UNKNOWN.equals(strMacaddress) && androidId != null )
    		strMacaddress = androidId;
    	
    	return strMacaddress;
    }
	
	private String getPhoneMacAddress( ) 
	{
        String strMacaddress = null;
		TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE) ;
		if( manager != null )
			strMacaddress = manager.getDeviceId();
		
		return strMacaddress;
	}
	
	private String MacAddress( )
	{
		String strMacaddress = getWifiMacAddress( );		
		if ( strMacaddress == null ) 
			strMacaddress = getPhoneMacAddress( );

		return strMacaddress;
	}
	
	private String MacAddress(Context context)
	{
		// The address is looked up once and cached in the preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICE_INFO, Context.MODE_PRIVATE);
		String strMacaddress = sharedPreferences.getString(MAC_ADDRESS, null);        

        if (strMacaddress == null) 
        {
        	strMacaddress = getWifiMacAddress( );
            
			if ( strMacaddress == null )
				strMacaddress = getPhoneMacAddress( );
            
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(MAC_ADDRESS, strMacaddress);
            editor.commit();
        }
        
        return strMacaddress;
	}
	
	@SuppressLint("DefaultLocale")
	private String md5String( String dataString ) 
	{
	    MessageDigest md5 = null;		
	    try 
	    {
	    	md5 = MessageDigest.getInstance("MD5");
	    }
	    catch(Exception e)
	    {
	    	LogUtil.logData("MD5", "Error");
	    }
	    char[] charArray = dataString.toCharArray();
	    byte[] byteArray = new byte[charArray.length];
	    
	    for (int i = 0; i < charArray.length; i++)
	    {
	        byteArray[i] = (byte) charArray[i];
	    }
	    byte[] md5Bytes = md5.digest(byteArray);
	    StringBuffer hexValue = new StringBuffer();
	    
	    for (int i = 0; i < md5Bytes.length; i++)
	    {
	        int val = ( (int) md5Bytes[i] ) & 0xff ;
	        
	        if (val < 16)
	        {
	        	hexValue.append("0");
			}
	        
	        hexValue.append(Integer.toHexString(val));
	    }
	    
	    return hexValue.toString().toUpperCase();
	}	
    
	public String uniqueDeviceIdentifier()
	{
        String stringToHash = String.format("%s%s", MacAddress(), getContext().getPackageName());
        
        return md5String( stringToHash );
	}
	
	public String uniqueDeviceIdentifier( Context context )
	{
        String stringToHash = String.format("%s%s", MacAddress(context), getContext().getPackageName());
        LogUtil.logInfo(DEVICE_INFO, "Unique Device Identifier:" + stringToHash);
        
        return md5String( stringToHash );
	}

	public String uniqueGlobalDeviceIdentifier()
	{
        String stringToHash = MacAddress();
        
        return md5String( stringToHash );
	}
	
	public String uniqueGlobalDeviceIdentifier( Context context )
	{
        String stringToHash = MacAddress(context);
        LogUtil.logInfo(DEVICE_INFO, "Unique Global Device Identifier:" + stringToHash);
        
        return md5String( stringToHash );
	}
	
	public String deviceModel() 
	{
		DisplayMetrics display = getDisplayMetrics();
		float fModel = (float) display.widthPixels / (float) display.heightPixels;
		if ( fModel >= 1.33 )
		{
			return "gPad";
		}
		else
		{
			return "gPhone";
		}
	}

	public String deviceCodeName() 
	{
		return android.os.Build.MODEL;
	}

	@TargetApi(4)
	public String deviceTradeMark() 
	{
		if ( isDeviceFullName == true ) 
		{
			return android.os.Build.MANUFACTURER;
		} 
		else 
		{
			return android.os.Build.BRAND;
		}
	}

	public String systemVersion() 
	{
		return android.os.Build.VERSION.RELEASE;
	}        
}
