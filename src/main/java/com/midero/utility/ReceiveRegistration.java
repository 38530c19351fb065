package com.midero.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.midero.LogUtil;
import com.midero.utility.define.PushDefine;

public class ReceiveRegistration extends BroadcastReceiver
{
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();

		if (action.equals(INTENT_FROM_GCM_REGISTRATION_CALLBACK)) 
		{
			handleRegistration( context, intent );

			//launch service
			ReceivceGCMIntentService.runIntentInService( context, intent, ReceivceGCMIntentService.class.getName() );
		} 
		else if (action.equals(INTENT_FROM_GCM_MESSAGE)) 
		{
			try 
			{
				handleMessage( context, intent );
			} 
			catch (ClassNotFoundException e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles a registration callback: passes on the registration ID or reports the error.
	 */
	public void handleRegistration( Context context, Intent intent ) 
	{
		String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra("error");

		if (registrationId != null) 
		{
			SysUtility.GetInstance().procRegistration( registrationId );
		} 
		else if (error != null) 
		{
			LogUtil.logData("ReceiveRegistration", "registration failed:" + error);

			if ( PushDefine.ON_PUSH_REQUEST_LISTENER != null ) 
			{
				PushDefine.ON_PUSH_REQUEST_LISTENER.onRegistrationFailed();
			}
		}
	}
	
	
	/**
	 * Handles a received push message and shows it as a notification.
	 */
	public void handleMessage( Context context, Intent intent ) throws ClassNotFoundException 
	{
		Bundle extras = intent.getExtras();
		for ( String key : extras.keySet() )
		{
			LogUtil.logData( "SysUtility", String.format( "%s, len:%d, Content:%s", key, String.valueOf( extras.get( key ) ).length(), String.valueOf( extras.get( key ) ) ) );
		}
			   
		String message = "";
		if ( SysUtility.GetInstance().bIsGCM() )
		{
			if ( extras.getString("alert") != null )
				message = extras.getString("alert").toString();
		}
		else
		{
			if ( extras.getString("collapse_key") != null )
				message = extras.getString("collapse_key").toString();
		}
		
		if ( !message.equals("") )
		{
			// 將產生的訊息，透過Notification的效果在狀態列上面顯示
			SharedPreferences mySharedPreferences = context.getSharedPreferences("SysUtility", 0);
			int APP_ICON_ID = mySharedPreferences.getInt("APP_ICON_ID", PushDefine.APP_ICON_ID);
			String NOTIFY_CLICK_START_ACTIVITY_NAME = mySharedPreferences.getString("NOTIFY_CLICK_START_ACTIVITY_NAME", PushDefine.NOTIFY_CLICK_START_ACTIVITY_NAME);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification( APP_ICON_ID, message, System.currentTimeMillis() );
			// 設定 Notification 點選時的 Intent
			Intent newIntent = new Intent();
			newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			newIntent.setClass(context, Class.forName(NOTIFY_CLICK_START_ACTIVITY_NAME));
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newIntent, 0);
			// 發出聲音或產生震動效果
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, context.getString(R.string.app_name), message, contentIntent);

			notificationManager.notify(0, notification);
			
			if ( PushDefine.ON_PUSH_REQUEST_LISTENER != null ) 
			{
				PushDefine.ON_PUSH_REQUEST_LISTENER.onReceivePushNotification( );
			}			
		}
	}	
	
	 // Google Cloud Messaging
    /**
     * Intent used to retry a GCM registration when backoff exceeds.
     */
     public static final String INTENT_FROM_GCM_LIBRARY_RETRY = "com.google.android.gcm.intent.RETRY";
     public static final String INTENT_TO_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTER";
     
     /**
      * Constant for the Intent to start GMS.
      */
     public static final String GSF_PACKAGE = "com.google.android.gsf";

     //GCM library
     public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";
     public static final String EXTRA_SENDER = "sender";
    /**
	 * Extra used on {@link #INTENT_TO_GCM_REGISTRATION} to get the
	 * special message ID.
	 */
	public static final String EXTRA_SPECIAL_MESSAGE = "message_type";
		    
}
