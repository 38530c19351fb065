/*
 * Handles push registration results and incoming push messages. On registration the id goes to
 * SysUtility and the static listener in PushDefine is told of success; on error the failure is
 * logged and reported. On a message every extra is logged, the text is taken from "alert" or
 * "collapse_key", and a notification is posted when the app is not alive or no listener is
 * registered. Tapping it starts the start activity with an IwmNotificationItem in its extras. The
 * bundle is then forwarded to the listener whenever one is set.
 */
package com.midero.awmsg.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midero.LogUtil;
import com.midero.utility.R;
import com.midero.utility.ReceiveRegistration;
import com.midero.utility.SysUtility;
import com.midero.utility.define.PushDefine;

public class WellaBexMsgReceive extends ReceiveRegistration{

	@Override
	public void handleRegistration(Context context, Intent intent) {

		String registration = intent.getStringExtra("registration_id"); 
		String error = intent.getStringExtra("error");

		// A registration id takes precedence over an error; if both extras are absent nothing
		// happens.
		if(registration != null){
			// Register user on the server for receiving push notification
			SysUtility.GetInstance().procRegistration(registration);

			if(PushDefine.ON_PUSH_REQUEST_LISTENER!=null){
				PushDefine.ON_PUSH_REQUEST_LISTENER.OnRegistrationSuccess();
			}
		}
		else if(error != null){
			LogUtil.logData("ReceiveRegistration", "registration failed:"+error);
			
			if(PushDefine.ON_PUSH_REQUEST_LISTENER!=null){
				PushDefine.ON_PUSH_REQUEST_LISTENER.onRegistrationFailed();
			}
		}
	}

	 
	@SuppressLint("InlinedApi")
	@Override
	public void handleMessage(Context context, Intent intent) throws ClassNotFoundException {
		/*
		 * Typically set the message onto the notification bar as a
		 * notification 
		 */
		
		Bundle nBoundle=intent.getExtras();
		
		for(String key:nBoundle.keySet()){
			
			String strValue = String.valueOf(nBoundle.get(key));
			LogUtil.logData("SysUtility", 
					String.format("%s, len:%d, Content:%s", 
					key, strValue.length(),
					strValue) );
		}

		// bIsGCM() selects the key: "alert" when true, otherwise "collapse_key".
		String message=SysUtility.GetInstance().bIsGCM()?nBoundle.getString("alert").toString():nBoundle.getString("collapse_key").toString();
		
		
		// cast reference 
	    NotificationManager notificationmanager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    // Notification item
	    Notification notification = new Notification(PushDefine.APP_ICON_ID, message, System.currentTimeMillis());

	    // On notification is tapped
	    PendingIntent notifyPendingIntent=null;
	    int nFlag;
	    
	    // The test reduces to "not alive, or no listener". When the app is alive and a listener is
	    // set, no notification is posted and only the listener gets the bundle.
	    if(!SysUtility.GetInstance().GetAlive() || 
	       (SysUtility.GetInstance().GetAlive() && PushDefine.ON_PUSH_REQUEST_LISTENER==null)){
	    	// no alive intent
	    	Intent notifyIntent = new Intent();

	    	Class newClass = Class.forName("com.midero.wellaBex.ui.activity.start.StartAnimActivity");
	    	// NO_HISTORY is used only when the app is alive without a listener; when the app is
	    	// not alive it is SINGLE_TOP. The same flag is stored in the item so the started
	    	// activity can read it.
	    	nFlag= (PushDefine.ON_PUSH_REQUEST_LISTENER==null &&  SysUtility.GetInstance().GetAlive())?
	    			Intent.FLAG_ACTIVITY_NO_HISTORY:Intent.FLAG_ACTIVITY_SINGLE_TOP;
	    	notifyIntent.setFlags(nFlag);
	    	notifyIntent.setClass(context, newClass);
	    	
	    	IwmNotificationItem IwmItem = new IwmNotificationItem();
	    	IwmItem.m_bIsNotification=true;
	    	IwmItem.m_strNotification=message;
	    	IwmItem.m_nIntentFlag=nFlag;
	    	
	    	// Put information to Serializable
			Bundle bundle = new Bundle();
			bundle.putSerializable("IwmNotificationItem", IwmItem);
			notifyIntent.putExtras(bundle);

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
			// extras with this message's item.
			notifyPendingIntent = PendingIntent.getActivity(context, 0, notifyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Default sound
			notification.defaults |= Notification.DEFAULT_SOUND;

			// Default vibrate
			notification.defaults |= Notification.DEFAULT_VIBRATE;

			// Default FLAG_AUTO_CANCEL
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// create notification
			notification.setLatestEventInfo(context, context.getString(R.string.wellabex_app_name), message, notifyPendingIntent);
			// The fixed id 0 makes each new message replace the notification already shown instead
			// of adding another.
			notificationmanager.notify(0, notification);
	    }
 

		// also call registered listener
		if(PushDefine.ON_PUSH_REQUEST_LISTENER!=null){
			// Runs whether or not a notification was posted, so a registered listener sees every
			// message.
			PushDefine.ON_PUSH_REQUEST_LISTENER.onReceivePushNotification(nBoundle);
		}
	}
}
