/*
 * Sends one GET request to the gateway with cmdStr and qryStr URL-encoded as query parameters,
 * reads the whole response body, unwraps it through GeneralPacket and decodes the result as UTF-8
 * for logging and a short toast. A cookie store is shared through Platform.cookie so later
 * requests carry the same session cookies. Failures are logged rather than thrown.
 */
package com.weltero.android.net;

import android.widget.Toast;

import com.weltero.android.GeneralPacket;
import com.weltero.android.Platform;
import com.weltero.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequest {
	public void getStream(String cmdStr,String qryStr)
	{
        DefaultHttpClient httpclient = new DefaultHttpClient();
        URI uri;
        InputStream is = null;
        String command = "http://gateway.example/s/q?!="+URLEncoder.encode(cmdStr)+"&M="+URLEncoder.encode(qryStr);
        Util.Log(command);
		
		// Reuses the session cookies from an earlier request when one has been stored.
		if (Platform.cookie != null) {
			httpclient.setCookieStore(Platform.cookie);
		}
		
		try {
			uri = new URI(command);
			HttpGet httpget = new HttpGet(uri);
			HttpResponse response = httpclient.execute(httpget);
			is = response.getEntity().getContent();
			
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int byteInt = 0;
			while ( (byteInt=is.read() ) != -1 ) baos.write( byteInt );
			byte[] repRawData = baos.toByteArray();
			
            GeneralPacket genericPacket=new GeneralPacket(repRawData);
            byte[] b=genericPacket.getRawData();
            String respMsg=new String (b,"UTF-8");
			
            String tempStr = "RespMsg:"+respMsg+" Size:"+respMsg.length();
            Util.Log(tempStr);
            
			Toast.makeText(Platform.context, tempStr, Toast.LENGTH_SHORT).show();
	        


			// Only the first successful request stores its cookie store; later ones keep using
			// that same store.
			if(Platform.cookie == null)
				Platform.cookie =  httpclient.getCookieStore();
			
		} catch (ClientProtocolException e) {
			Util.Log("Exception "+e);
			e.printStackTrace();
		} catch (IOException e) {
			Util.Log("Exception "+e);
			e.printStackTrace();
		} catch (URISyntaxException e) {
			Util.Log("Exception "+e);
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Util.Log("Exception "+e);
				}
			}
			// Runs on every path, so the client's connections are released even after an
			// exception.
			httpclient.getConnectionManager().shutdown();
		}
		
	}
	
}
