/*
 * Wraps one Facebook SDK session object behind a shared instance and turns a caller's Bundle into
 * a feed dialog or a photo upload. Callers can store or read the token and expiry, log in to get a
 * session, and then call postToFB, whose BUNDLE_KEY_POST_TYPE value picks one of five branches.
 * The message, text-with-link and multi-link branches open the SDK feed dialog and report through
 * the DialogListener. The photo and local-file branches upload to me/photos on the SDK's async
 * runner and report through the RequestListener. Without a valid session postToFB starts login
 * instead of posting, so the caller must post again once login has finished.
 */
package com.dorbeza.Facebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookManager
{
	// post 到 FB 的 key
	public static final String BUNDLE_KEY_POST_TYPE			  = "KEY_POST_TYPE";			// post 的型態
	/**
	 * Sent as the feed "name" field by the text-with-link, multi-link and local-file branches; it
	 * is put even when null.
	 */
	public static final String BUNDLE_KEY_TEXT				  = "KEY_TEXT";					// post 的Text Link
	/**
	 * Sent as the feed "caption" field by the same three branches as BUNDLE_KEY_TEXT.
	 */
	public static final String BUNDLE_KEY_CAPTION			  = "KEY_CAPTION";				// post 的Text Description
	/**
	 * Read by the MESSAGE and POTO branches; POTO sends the same text as both message and caption.
	 */
	public static final String BUNDLE_KEY_MESSAGE			  = "KEY_MESSAGE";				// post 的Message
	public static final String BUNDLE_KEY_LOCAL_FILE_PATH 	  = "KEY_LOCAL_FILE_PATH";		// post 的Local Image path
	public static final String BUNDLE_KEY_LINK				  = "KEY_LINK";					// post 的 Link
	/**
	 * Raw image bytes, read with getByteArray by the POTO branch and sent unchanged as the
	 * "picture" field.
	 */
	public static final String BUNDLE_KEY_POTO				  = "KEY_POTOS";				// post 的相片
	/**
	 * ArrayList of entries written as "url" or "url;type", read by the MULTI_LINK branch.
	 */
	public static final String BUNDLE_KEY_MULTI_LINK		  = "KEY_MULTI_LINK";			// post 的 Multi img link 
	/**
	 * Read on every post, but only the POTO branch uses it, to look for or create an album named
	 * appname + "_android".
	 */
	public static final String BUNDLE_KEY_APPNAME			  = "APP_NAME";					// post 的附屬訊息

	// post type
	public static final String TYPE_POST_TEXT_WITH_LINK		  = "TEXT_WITH_LINK";
	/**
	 * Type values are matched with compareToIgnoreCase, so "message" selects the MESSAGE branch
	 * too; an unknown type makes postToFB return without calling any listener.
	 */
	public static final String TYPE_POST_LOCAL_FILE			  = "LOCAL_FILE";
	public static final String TYPE_POST_MESSAGE			  = "MESSAGE";
	public static final String TYPE_POST_MULTI_LINK			  = "MULTI_LINK";
	public static final String TYPE_POST_POTO   			  = "POTO";		

	/**
	 * Permissions requested on each authorize call made by loginFacebook.
	 */
	private static final String[] FB_PERMISSION  = {"email", "publish_stream", "read_stream", "user_photos", "offline_access", "publish_checkins", "publish_actions"}; 

	private Facebook m_facebook ;
	/**
	 * Created on the first getInstance call and reused afterwards; the Activity passed to
	 * getInstance plays no part in building it.
	 */
	private static FacebookManager m_instance = null;

	public FacebookManager(String facebookID)
	{
		m_facebook = new Facebook(facebookID);
	}

	public static FacebookManager getInstance(Activity activity)
	{
		if (m_instance == null)
			m_instance = new FacebookManager("YOUR_FACEBOOK_APP_ID");

		return m_instance;
	}

	public void setFbAccessToken(String strToken)
	{
		// Null or empty tokens are ignored, so this setter cannot clear a stored token.
		if(strToken != null && strToken.length() > 0)
			m_facebook.setAccessToken(strToken);
	}
	public void setFbAccessExpire(long lExpire)
	{
		// An expiry of 0 is ignored and the previous expiry is kept.
		if(lExpire != 0)
			m_facebook.setAccessExpires(lExpire);
	}
	public String getAccessToken()
	{
		return m_facebook.getAccessToken();
	}	
	public long getAccessExpires()
	{
		return m_facebook.getAccessExpires();
	}
	public void extendFbSession(Activity activity)
	{
		m_facebook.extendAccessTokenIfNeeded(activity, null);
	}
	public boolean isFbSessionValid()
	{
		return m_facebook.isSessionValid();
	}

	public void loginFacebook(Activity activity,Facebook.DialogListener listener)
	{
		// A valid session is cleared (expiry 0, empty token) before authorize, so login does not
		// start from the old token.
		if (m_facebook.isSessionValid()) 
		{
			m_facebook.setAccessExpires(0);
			m_facebook.setAccessToken("");
		}

		m_facebook.authorize(activity, FB_PERMISSION, -1, listener);
	}

	public void logoutFacebook(Activity activity, AsyncFacebookRunner.RequestListener listener)
	{
		// Only the local token and expiry are reset; the activity and listener are not used.
		m_facebook.setAccessExpires(0);
		m_facebook.setAccessToken("");
	}

	public void postToFB(final Activity activity, final Facebook.DialogListener listener, AsyncFacebookRunner.RequestListener reqListener, Bundle postBundle)
	{
		if (!isFbSessionValid()) 
		{
			// Login opens a dialog, so it runs on the UI thread also when the post comes from
			// another thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					loginFacebook(activity,listener);
				}
			});
			return;
		}

		// A null post type ends the call with no listener notified.
		String strType = postBundle.getString(BUNDLE_KEY_POST_TYPE);
		String appname = postBundle.getString(BUNDLE_KEY_APPNAME);
		if (strType == null)
			return;

		//post 純문자
		if (strType.compareToIgnoreCase(TYPE_POST_MESSAGE) == 0)
		{
			Bundle params = new Bundle();
			String strMessage = postBundle.getString(BUNDLE_KEY_MESSAGE);
			if (strMessage != null)
				params.putString("message", strMessage);

			m_facebook.dialog(activity, "feed", params, listener);
		}
		//post 相簿
		else if (strType.compareToIgnoreCase(TYPE_POST_POTO) == 0)
		{	
			try 
			{
				String wallAlbumID = null;
				// A synchronous Graph request, so this branch blocks the calling thread until the
				// album list and any album creation have returned.
				String json =  m_facebook.request("me/albums");		
				JSONObject obj = Util.parseJson(json);		

				JSONArray albums = obj.getJSONArray("data");

				// The search stops at the first album of type wall. A name match is only kept when
				// no id is set yet, and the search keeps going, so a later wall album still wins.
				// Example: albums [MyApp_android, wall] end with the wall album's id.
				for(int i=0; i<albums.length(); i++) 
				{
					JSONObject album = albums.getJSONObject(i);		
					// 尋找預設的 wall 是否存在相簿
					if (album.getString("type").equalsIgnoreCase("wall"))
					{
						wallAlbumID = album.getString("id");
						break;
					}
					//尋找是否有自定義的相簿
					if(wallAlbumID == null && album.getString("name").equalsIgnoreCase(appname+"_android"))
						wallAlbumID = album.getString("id");		
				}

				// 沒有自定義的相簿 create new album
				if(wallAlbumID == null)
				{
					// Reached only when there is neither a wall album nor a named one, so a new
					// named album is created.
					Bundle b = new Bundle();
					b.putString("message", appname+"_android");
					b.putString("name", appname+"_android");

					//create a new album
					JSONObject jsonObject = new JSONObject(m_facebook.request("/me/albums",b, "POST"));
					wallAlbumID = jsonObject.getString("id");
				}

				// post photo 或 post photo with message
				Bundle param = new Bundle();
				byte[] data = postBundle.getByteArray(BUNDLE_KEY_POTO);
				String strMessage = postBundle.getString(BUNDLE_KEY_MESSAGE);
				if (data != null )				
					param.putByteArray("picture", data);
				if (strMessage != null)
				{
					param.putString("message", strMessage);
					param.putString("caption", strMessage);
				}

				AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(m_facebook);
				// Runs on the SDK's background runner; success or failure comes back through
				// reqListener, with a new Object as the state.
				mAsyncRunner.request("me/photos", param, "POST", reqListener, new Object());

			} 
			catch (Exception e)
			{
				e.printStackTrace();
				// Any failure in the album lookup, the creation or the upload start is reported as
				// a FacebookError. Its text is the exception message, or "null" when the message
				// is null.
				reqListener.onFacebookError(new FacebookError(String.valueOf(e.getMessage())), new Object());
			}
		}
		// post text and web link
		else if (strType.compareToIgnoreCase(TYPE_POST_TEXT_WITH_LINK) == 0)
		{							
			Bundle params = new Bundle();
			params.putString("name", postBundle.getString(BUNDLE_KEY_TEXT));
			params.putString("caption", postBundle.getString(BUNDLE_KEY_CAPTION));
			String strLink = postBundle.getString(BUNDLE_KEY_LINK);
			if (strLink != null && strLink.length() > 0)
			{
				params.putString("link", strLink);
			}		

			m_facebook.dialog(activity, "feed", params, listener);
		}
		//post Multi 圖片Link
		else if(strType.compareToIgnoreCase(TYPE_POST_MULTI_LINK) == 0)
		{
			Bundle params = new Bundle();

			ArrayList<String> alLink = postBundle.getStringArrayList(BUNDLE_KEY_MULTI_LINK);
			// Opens one feed dialog per entry, each carrying the same name and caption.
			for(int i =0 ;i<alLink.size(); i++)
			{
				String strURLAndType = alLink.get(i);
				String strURL = null;
				String strURLType = null;
				StringTokenizer st = new StringTokenizer(strURLAndType,";");			
				// Example: "a.jpg;pic" gives url "a.jpg" and type "pic". "a;b;c" has three tokens
				// and "a;" has one, since StringTokenizer drops empty tokens, so both are used
				// whole as the URL.
				if(st.countTokens() == 2)
				{
					strURL = st.nextToken();
					strURLType = st.nextToken();
				}
				else
				{
					strURL = strURLAndType;
					strURLType = null;
				}

				// One Bundle is reused, so it is cleared to keep one entry's fields out of the
				// next.
				params.clear();
				params.putString("name", postBundle.getString(BUNDLE_KEY_TEXT));
				params.putString("caption", postBundle.getString(BUNDLE_KEY_CAPTION));				

				if(strURLType != null )
				{					
					// Any type other than "pic" puts a fixed picture address in place of the
					// entry's URL.
					if(strURLType.compareToIgnoreCase("pic") == 0)					
						params.putString("picture",strURL);	
					else
						params.putString("picture", "http://1.bp.blogspot.com/-fErSNYh9p3I/T8P77R8EduI/AAAAAAAABZQ/ARBGCmaeR7k/s200/hks_logo_6.png");	
				}
				else
					params.putString("picture",strURL);	
				m_facebook.dialog(activity, "feed", params, listener);
			}
		}
		// post Local file
		else if (strType.compareToIgnoreCase(TYPE_POST_LOCAL_FILE) == 0)
		{
			Bundle params = new Bundle();
			params.putString("name", postBundle.getString(BUNDLE_KEY_TEXT));
			params.putString("caption", postBundle.getString(BUNDLE_KEY_CAPTION));
			String strLink = postBundle.getString(BUNDLE_KEY_LINK);
			if (strLink != null && strLink.length() > 0)
			{
				params.putString("link", strLink);
			}	

			String strLocalImagePath = postBundle.getString(BUNDLE_KEY_LOCAL_FILE_PATH);
			if (strLocalImagePath != null && strLocalImagePath.length() > 0)
			{
				File file = new File(strLocalImagePath);
				try 
				{
					// Decoded and then compressed to JPEG at quality 75. recycle runs after
					// toByteArray has copied the bytes out.
					Bitmap bmImage = BitmapFactory.decodeFile(file.toString()) ;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bmImage.compress(Bitmap.CompressFormat.JPEG, 75, baos);
					byte[] b = baos.toByteArray();
					params.putByteArray("picture", b);
					bmImage.recycle();

					AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(m_facebook);
					mAsyncRunner.request("me/photos", params, "POST", reqListener, new Object());

				}
				catch (Exception e) 
				{
					e.printStackTrace();
					// Any failure here, including a null bitmap from a file that cannot be
					// decoded, is reported as a file-not-found.
					reqListener.onFileNotFoundException(new FileNotFoundException(), new Object());
				}
			}
			else
			{
				// A missing or empty path is also reported as a file-not-found.
				reqListener.onFileNotFoundException(new FileNotFoundException(), new Object());
			}
		}
	}

}
