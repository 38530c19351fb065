/*
 * Relays the result of a Facebook dialog to a Handler: completion sends MESSAGE_SUCCESS, a
 * Facebook or dialog error sends MESSAGE_FAIL, and cancel sends nothing.
 */
package com.dorbeza.Facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FaceBookLoginDialogListener implements Facebook.DialogListener 
{
	public static int MESSAGE_SUCCESS = 0 ;
	public static int MESSAGE_FAIL = 1 ;
	
	private Handler m_returnHandler = null ;
	
	public FaceBookLoginDialogListener(Handler handler)
	{
		// Must be non-null, because the completion and error callbacks each call sendMessage on
		// it.
		m_returnHandler = handler ;
	}

	public void onComplete(Bundle values) 
	{
		// Only what is set, so the returned Bundle values and any error details are not passed on
		// to the handler.
		Message message = new Message();
		message.what = MESSAGE_SUCCESS ;
		m_returnHandler.sendMessage(message);
	}
	
	public void onFacebookError(FacebookError e) 
	{
		Message message = new Message();
		message.what = MESSAGE_FAIL ;
		m_returnHandler.sendMessage(message);
	}
	
	public void onError(DialogError e) 
	{
		Message message = new Message();
		message.what = MESSAGE_FAIL ;
		m_returnHandler.sendMessage(message);
	}
	
	public void onCancel() 
	{

	}

}
