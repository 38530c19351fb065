/*
 * Signs a string with the private key taken from the current item's Base64-encoded PKCS#12 data
 * and password. It returns the signature as URL-encoded Base64, or an empty string when no private
 * key is found or any step throws.
 */
package com.midero.order.shared.decode.certificate;

import android.util.Log;

import com.fs.util.Base64Utils;
import com.fs.util.DigestSig;
import com.fs.util.PKCS12Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class ChangingParser extends CertificateParser {
	

	private static final boolean DBG = true;
    private static final String TAG = "ChangingParser";
	
    public ChangingParser() {
		
	}
    
    
    /**
     * The text's bytes, in the platform default charset, are hashed with DigestSig.engineMD5. That
     * digest, not the raw text, is passed with the private key to enginePureSign_RSAwithSHA1.
     * Exceptions are logged and swallowed, so callers only see the empty string.
     */
    @Override
	public String procPureSignData(String strSignData)
	{
		String strSignString = new String("");
		String strPassword = m_currentItem.m_Password;
		ByteArrayInputStream pfx = new ByteArrayInputStream(Base64Utils
				.decode(m_currentItem.m_PFX));

		try {
			PKCS12Utils p12util = new PKCS12Utils(pfx, strPassword.toCharArray(),
					(byte) 1);
			if (p12util.getPrivateKey() != null) {
				byte[] sig = DigestSig.enginePureSign_RSAwithSHA1(
					DigestSig.engineMD5(strSignData.getBytes()),
					p12util.getPrivateKey());
				if(sig!=null)
				{
					Log.e("Changing", new String(Base64Utils.encode(sig).getBytes(),
							"UTF-8"));
					Log.e("Changing", "Length = '"
							+ new String(Base64Utils.encode(sig).getBytes(),
							"UTF-8").length() + "'");
					// URL encoding keeps the Base64 alphabet intact in a query string: '+' becomes
					// %2B, '/' becomes %2F and '=' becomes %3D.
					strSignString = URLEncoder.encode( new String(Base64Utils.encode(sig).getBytes(),
							"UTF-8"),"UTF-8");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (DBG) Log.v(TAG, e.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
			if (DBG) Log.v(TAG, e.getMessage());
		}
		return strSignString;
	}
}
