/*
 * Holds a lazily created single instance and the app's SharedPreferences; request classes read the
 * phone and Guid through it, so SetSharedPreferences must come first.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;

public class IwmAppInfo 
{
	private static IwmAppInfo	m_app					= null;
	private SharedPreferences 	m_SharedPreferences 	= null;
	
	public static IwmAppInfo getInfo () 
	{
		if ( m_app == null )
		{
			m_app	= new IwmAppInfo ();
		}
		
	    return (m_app);
	}
	
	public void SetSharedPreferences ( SharedPreferences s )
	{
		m_SharedPreferences	= s;
	}
	
	public SharedPreferences getSharedPreferences ()
	{
		return m_SharedPreferences;
	}
}
