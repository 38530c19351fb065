/*
 * Launch activity that builds a minimal PushConfig with itself as context and starts non-GCM
 * registration through the shared SysUtility on creation.
 */
package com.midero.utility;

import android.app.Activity;
import android.os.Bundle;

public class SysUtilityActivity extends  Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushConfig PushConfigSend=new PushConfig();
		PushConfigSend.AppId="123456789";
		PushConfigSend.activityView=this;
		// Start Notification Service
		SysUtility.GetInstance().startNotificationService(PushConfigSend);
	}
	
}
