/*
 * Bridges JavaScript in a WebView to the app. showToast shows a short toast on the MainPage.
 * callMyApp posts an ON_CHANGE message to a Handler that is bound to the looper of the thread that
 * built this object, so initAccountPage runs there rather than on the thread that calls the
 * JavaScript method.
 */
package com.weltero.android.page.InterFace;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.weltero.mobilebank.page.MainPage;

public class WebAppInterface {
    
	protected static final int ON_CHANGE = 2449;
	
	private MainPage mPage;
    
    protected Handler m_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what){
				case ON_CHANGE: {
					mPage.initAccountPage();
				}
				break;
			}
		}
	};
    
	
    /** Instantiate the interface and set the context */
    public WebAppInterface(MainPage mPage) {
        this.mPage = mPage;
     	    	
     }

    
    /** Show a toast from the web page */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mPage, toast, Toast.LENGTH_SHORT).show();
    }
    @JavascriptInterface
    public void callMyApp(){
  		Message msg = new Message();
  		msg.what = ON_CHANGE;
  		m_handler.sendMessage(msg);
    }
}
