/*
 * Pairs a pending request with the time it was last sent or queued for resend.
 */
package com.midero.aBkManager.request;

class TimeoutUnit {
	public BaseInfo m_info = null;
	public long m_lInterval = 0;
	
	public TimeoutUnit()
	{
		
	}
}
