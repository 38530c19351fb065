package com.midero.utility;

import android.app.Activity;

public class PushConfig 
{
	public Activity activityView = null;
	public String AppId = "123";
	public String AppKey = "com.midero.pushtest";
	public String AppVersion = "0.9";
	public String Registration = null;
	public String SenderId = "sender@company.example";
	public Boolean inProduction = false;
	public int AppIconId = R.drawable.notification;
	public String NotifyClickStartActivityName = "com.midero.utility.ReceiveRegistration";
	public  OnPushRequestListener onPushRequestListener = null; 		
}
