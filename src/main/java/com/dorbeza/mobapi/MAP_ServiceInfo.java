/*
 * Wraps one public String-to-SServiceInfo Hashtable, whose individual calls are synchronized.
 */
package com.dorbeza.mobapi;

import java.util.Hashtable;

class MAP_ServiceInfo
{
	public Hashtable<String,SServiceInfo> m_mapServiceInfo;		
	
	public MAP_ServiceInfo()
	{
		this.m_mapServiceInfo = new Hashtable<String,SServiceInfo>();		
	}
}
