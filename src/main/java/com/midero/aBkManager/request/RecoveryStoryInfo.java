/*
 * News story reply with a service, a sequence number and the story text, plus a new android Time
 * object for each instance.
 */
package com.midero.aBkManager.request;

import android.text.format.Time;

public class RecoveryStoryInfo extends BaseInfo
{
	public  byte    m_serviceID;	
	public  int		m_seq;
	public  Time    m_time 		= null;
	{ m_time = new Time(); } 
	
	public  String  m_Story;


	public RecoveryStoryInfo( int iType )
	{
		super(iType);
	}
}
