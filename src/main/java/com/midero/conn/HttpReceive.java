/*
 * Sends an HTTP POST on a new background thread and reports the outcome through
 * HttpReceiveListener. Each AsyncRequest call builds its own client with connect and socket
 * timeouts, attaches the body to a clone of the given HttpPost, executes it and reads the response
 * as UTF-8 text. Any failure calls onRequestFailed; a readable body goes to onReceiveResponseData
 * with the caller's request type. The listener must be set before AsyncRequest, and callbacks run
 * on the worker thread, not the caller's.
 */
package com.midero.conn;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpReceive {
	
	//network timeout
	public static final int TIMEOUT_CONNECTION = 5000;
	/**
	 * Both timeouts are in milliseconds: 5 seconds to connect, 10 seconds of read inactivity.
	 */
	public static final int TIMEOUT_SOCKET = 10000;
	
	private HttpReceiveListener m_httpReceiveLisenter = null;
	/**
	 * Overwritten by each request thread, so it refers to the client of whichever request started
	 * last.
	 */
	private HttpClient m_httpClient = null;
	
	//set httpReceive Lisenter function
	public void setHttpReceiveLisenter(HttpReceiveListener httpReceiveLisenter){
		
		m_httpReceiveLisenter = httpReceiveLisenter;
	}
	
	//Asynchronous HTTP Request
	public void AsyncRequest(final String strXMLData, final HttpPost httpPost, final int iReqType){

		// Every call starts a separate thread; concurrent requests run independently but share the
		// one listener.
		Thread httpPostRequestThread = new Thread(){
			
			public void run(){
				
	            // timeouts of 5 seconds and 10 seconds
	            HttpParams httpParameters = new BasicHttpParams();
	            HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
	            HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);
	            
	            // HttpClient
	            final HttpClient httpClient = new DefaultHttpClient(httpParameters);
	            m_httpClient = httpClient;
	            
	            //for http send
	            HttpResponse httpResponse = null;
	            
	    		try{
	    			
	    			//set request body
	    			StringEntity se = new StringEntity(strXMLData, HTTP.UTF_8);
	    			se.setContentType("application/x-www-form-urlencoded");

	    			//set httpPost data and send
	    			HttpPost tmpHttpPost = (HttpPost)httpPost.clone();
	    			tmpHttpPost.setEntity(se);
	    			httpResponse = httpClient.execute(tmpHttpPost);
	    			
	    		}catch (CloneNotSupportedException e) {
					m_httpReceiveLisenter.onRequestFailed();
	    			e.printStackTrace();
	    			
	    		} catch (UnsupportedEncodingException e) {
					m_httpReceiveLisenter.onRequestFailed();
	    			e.printStackTrace();
	    			
	    		}catch (ClientProtocolException e) {
					m_httpReceiveLisenter.onRequestFailed();
					e.printStackTrace();
					
				}catch (IOException e) {
					m_httpReceiveLisenter.onRequestFailed();
					e.printStackTrace();
				}
	    		
	    		// The body is passed on whatever the HTTP status code is.
	    		if(httpResponse!=null){
	    			
	    			String strResponseData = null;
	    			try{
	    			
	    				//receive response and change to text
	    				strResponseData = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
	    				
	    			}catch (ParseException e) {
						m_httpReceiveLisenter.onRequestFailed();
						e.printStackTrace();
						
					}catch (IOException e) {
						m_httpReceiveLisenter.onRequestFailed();
						e.printStackTrace();
					}

	    			if(strResponseData!=null){
	    				
	    				//pass data to listener
	    				m_httpReceiveLisenter.onReceiveResponseData(strResponseData, iReqType);
	    			}
	    		}
	    		
	    		// Reached on both success and caught-failure paths, releasing this request's
	    		// connections.
	    		httpClient.getConnectionManager().shutdown();
			}
		};
		
		httpPostRequestThread.start();
	}


}
