/*
 * Serializable holder that a push notification places in its launch intent, recording that the
 * launch came from a notification, its text, start tab and intent flags.
 */
package com.midero.awmsg.receiver;

import java.io.Serializable;

import android.content.Intent;

public class IwmNotificationItem implements Serializable{
	
	public Boolean m_bIsNotification=false;
	public int     m_nStartTab=1;
	public String  m_strNotification="";
	public int     m_nIntentFlag=Intent.FLAG_ACTIVITY_SINGLE_TOP;
	
	public IwmNotificationItem(){
		
	}
}
