/*
 * Runs the launch screen. It resets static flags kept by other pages and shows the start layout.
 * On a worker thread it then downloads a text payload by HTTP GET, opens MainPage with that
 * payload under "Json" and "StartPage" under "Page", and finishes itself.
 */
package com.weltero.mobilebank.chb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.weltero.android.Platform;
import com.weltero.mobilebank.page.AccountMenuPage;
import com.weltero.mobilebank.page.AccountPage;
import com.weltero.mobilebank.page.MainPage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity {
	
	/**
	 * The server base comes from the chb.quotes.server system property, with a built-in fallback,
	 * and a fixed handler path is appended.
	 */
	String strUrl = System.getProperty("chb.quotes.server", "http://quotes.example") + "/webService/ThreeCommOverBS_TSE.ashx";	
	Context context = getBaseContext();

	public class downloadStringFromUrl extends AsyncTask<String, Void, String>
	{
		private Context context;
		
		// 取得初始化參數
    	public downloadStringFromUrl(Context context)
    	{
    		this.context = context;    		
    	}
		
		/**
		 * Each URL is fetched with its own client. Failures are printed and skipped, so strUrlXml
		 * ends as the body of the last URL that succeeded, or null if none did.
		 */
		@Override
		protected String doInBackground(String... urls)
		{
			String strUrlXml = null;
			
			// 嘗試訪問
			for (String url : urls)
			{
	    		// Create a new HttpClient and Get request
	    		DefaultHttpClient httpclient = new DefaultHttpClient();
				try
				{
		    		HttpGet httpget = new HttpGet(url);
		    		HttpResponse response = httpclient.execute(httpget);    		
		    		HttpEntity resEntity = response.getEntity();
		            strUrlXml = EntityUtils.toString(resEntity);

				}
				catch(UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch(ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					httpclient.getConnectionManager().shutdown();
				}
			}			
			
			return strUrlXml;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
		
		}
	}
	
	/**
	 * Starts the download task and waits on get(), which blocks the caller until the task ends; an
	 * interruption or a task failure is printed and gives null.
	 */
	public String getJsonData()
	{
		String strJsonData = null;
		if (0 != strUrl.length())
		{
			try 
			{
				strJsonData = new downloadStringFromUrl(context).execute(strUrl).get();
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			} 
			catch (ExecutionException e)
			{
				e.printStackTrace();
			}
		}
		
		return strJsonData;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature is only allowed before
        // content is set.
        initView();
        setContentView(R.layout.startpage);        
		// Downloads and waits off the UI thread so the start page stays visible, then opens
		// MainPage and closes this screen.
		new Thread(new Runnable() {
    		public void run() {
    			try{
    		    	long StartTime = System.currentTimeMillis();
    		    	final String result = getJsonData();
    		    	// Only the download is timed: for example, 1200 ms gives an 1800 ms sleep, and
    		    	// 4500 ms gives a 1000 ms sleep.
    		    	final long ProcessTime = System.currentTimeMillis() - StartTime;
    				Intent intent = new Intent();    				
    				
    				// 執行時間未滿3秒則補足至3秒，否則再等1秒
    				if (ProcessTime < 3000)
    					Thread.sleep(3000 - ProcessTime);
    				else
    					Thread.sleep(1000);
    				
    				intent.putExtra("Json", result);
    				intent.putExtra("Page", "StartPage");
    				startActivity(intent.setClass(MainActivity.this,MainPage.class));
    				// Finishing removes the launch screen, so Back from MainPage does not return
    				// to it; an interrupted sleep skips both steps.
    				finish();
    				
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}
    	}).start();
    }   
    
    /**
     * Resets static state shared with other pages so each launch begins from the same flags, then
     * fixes the screen to portrait with no title bar.
     */
    private void initView() {
	 	MainPage.firstFlag = true;
		AccountMenuPage.cardStatus = false;
		AccountPage.backflag = true;
		Platform.finflag = false;
	   	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	   	requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
