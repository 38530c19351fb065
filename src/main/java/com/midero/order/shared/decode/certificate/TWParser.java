/*
 * Adds signing through the twcalib library to the certificate parser. The constructor loads the
 * library, and procPFX hands the current item's PFX and password to it. procPureSignData reloads
 * the key, caches the library's certificate in m_Cert and returns the URL-encoded signature.
 * checkPassword clears that cache on success, so the next signature fetches the certificate again.
 * getCertificateNumber returns the cached value when either flag is set.
 */
package com.midero.order.shared.decode.certificate;

import android.content.Context;

import com.fs.util.Base64Utils;
import com.welnotix.crypto.twcalib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TWParser extends CertificateParser {
	
	public static final boolean DBG = true;
	public static final String TAG = "TWParser";

    public twcalib lib = new twcalib();
	public String m_Cert = "";
	public boolean m_bIsYucnFlag = false;
	public boolean m_bIsGfortuneFlag = false;
	

	public TWParser(Context context) {
        lib.Load(context.getApplicationContext());
    }
	
	public void setIsYucn(boolean bFlag)
	{
		m_bIsYucnFlag = bFlag;
	}
	public void setIsGfortune(boolean bFlag)
	{
		m_bIsGfortuneFlag = bFlag;
	}
	
	/**
	 * Status 2 means there is no current item, 1 means an empty password or a key that failed to
	 * load, and 0 means success. The password is stored on the item before procPFX runs, so it
	 * stays there even when loading fails.
	 */
	@Override
	public boolean checkPassword(String strPW, String strUserFilePath) {
		boolean bRet = false;
		
		if(m_currentItem == null) {
			setCertStatus(2);
		} else {
            if (strPW.length() > 0) {
    			m_currentItem.m_Password = strPW;
                if(procPFX() == 0)
                {
        	    	bRet = true;
        	    	m_Cert = "";
        			setCertStatus(0);
        			saveCertificate(strUserFilePath);
        	    }else
        	    	setCertStatus(1);
            }else
                setCertStatus(1);
		}

		return bRet;
	}

	/**
	 * Returns -1 without calling the library when there is no item or the password is empty.
	 * Otherwise it returns the result of LoadRSAKey, which the callers here treat as success only
	 * when it is 0.
	 */
	public int procPFX() {
		if( m_currentItem == null || m_currentItem.m_Password.length() == 0 )
			return -1;
		
	   	return lib.LoadRSAKey(m_currentItem.m_PFX, m_currentItem.m_Password);
	}
	
	/**
	 * Only Base64-encodes and then URL-encodes the text's bytes; no key is involved.
	 */
	public String getSignData(String signData) {
		String strReturn = "";
		try{
		strReturn = URLEncoder.encode( new String(Base64Utils.encode(signData.getBytes()).getBytes(), "UTF-8"),"UTF-8");
		}
		catch(UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}
		return strReturn;
	}
    
    @Override
	public String getCertificateNumber()
	{
    	if(m_bIsYucnFlag || m_bIsGfortuneFlag)
    		return m_Cert;
    	else
    		return super.getCertificateNumber();
	}
    
    @Override
	public String procPureSignData(String strSignData)
	{
		String strSignString = new String("");
		
		// The key is loaded again on every call, so a changed item or password takes effect at
		// once.
		if(procPFX() != 0)
		{
			return strSignString;
		}
		if(m_Cert.equals(""))
		{	
			m_Cert = lib.getCert();
			
			// The one-argument URLEncoder.encode uses the platform default charset.
			m_Cert = URLEncoder.encode(m_Cert);
		}
		if(lib.PKCS1Sign(strSignData) == 0)
		{
			strSignString = URLEncoder.encode(lib.getSignature());	
		}		
		return strSignString;
	}	
}
