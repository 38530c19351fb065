/*
 * Shows the start-animation layout and, as soon as it is created, posts the fixed text "message
 * test" as a MESSAGE-type post through FacebookManager. The activity serves as the context and as
 * both listeners, so the login dialog and the post request both report back here. Every callback
 * only writes a log line under the tag "test".
 */
package com.dorbeza.Facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.midero.wellaBex.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FaceBook_Activity extends Activity implements Facebook.DialogListener , AsyncFacebookRunner.RequestListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wellabex_start_anim);
		
		Bundle bundle = new Bundle();
		bundle.putString("KEY_POST_TYPE", "MESSAGE");
		bundle.putString("KEY_MESSAGE", "message test");
		// Passing this three times makes the activity the context, the dialog listener and the
		// request listener.
		FacebookManager.getInstance(this).postToFB(this, this, this, bundle) ;
	}

	/**
	 * The four callbacks without a state argument come from the Facebook dialog; the ones taking
	 * an Object state below come from the post request.
	 */
	public void onComplete(Bundle values) 
	{
		Log.e("test" , "onComplete");		
	}
	public void onFacebookError(FacebookError e) 
	{
		Log.e("test" , e.toString());
	}
	public void onError(DialogError e) 
	{
		Log.e("test" , e.toString());
	}
	public void onCancel() 
	{
		Log.e("test" , "Cancel");
	}

	public void onComplete(String response, Object state)
	{
		Log.e("test" , "post ok");
	}
	public void onIOException(IOException e, Object state) 
	{
		Log.e("test" , e.toString());
	}
	public void onFileNotFoundException(FileNotFoundException e, Object state) 
	{
		Log.e("test" , e.toString());
	}
	public void onMalformedURLException(MalformedURLException e, Object state)
	{
		Log.e("test" , e.toString());
	}
	public void onFacebookError(FacebookError e, Object state)
	{
		Log.e("test" , e.toString());
	}

}
