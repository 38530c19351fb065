package com.midero.utility;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public class ReceivceGCMIntentService extends IntentService
{
	private static PowerManager.WakeLock sWakeLock;
	private static final Object LOCK = ReceivceGCMIntentService.class;
	private static final String WAKELOCK_KEY = "SYS_LIB";
	public ReceivceGCMIntentService() 
	{
		this("ReceivceGCMIntentService");
	}

	public ReceivceGCMIntentService(String name) 
	{
		super(name);
		Log.v("SysUtility", "ReceivceGCMIntentService:" + name );
	}

	/**
	 * Starts the service, holding a wake lock.
	 */
	static void runIntentInService(Context context, Intent intent, String className) 
	{
		synchronized (LOCK) 
		{
			if (sWakeLock == null) 
			{
				// This is called from BroadcastReceiver, there is no init.
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
			}
		}
		sWakeLock.acquire();
				
		intent.setClassName(context, className);
		context.startService(intent);
		Log.v("SysUtility", "runIntentInService:" + className);
	}


	@Override
	public final void onHandleIntent(Intent intent) 
	{
		Log.v("SysUtility", "onHandleIntent:" + intent.getStringExtra("message_type"));			
        try 
        {
        	String action = intent.getAction();
            if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) 
            {
            } 
            else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) 
            {
            } 
            else if (action.equals("com.google.android.gcm.intent.RETRY")) 
            {
            }            
        }
		finally 
        {
            // Release the power lock, so phone can get back to sleep. The lock is reference counted by default, so multiple 
            // messages are ok. If the application is killed, the wake lock is released.
            synchronized (LOCK) 
            {
                if (sWakeLock != null) sWakeLock.release();
            }
        }
	}

}
