/*
 * Holds a service ID, a time reference and a sequence number, all set by the constructor.
 */
package com.midero.aBkManager.symbol;

import android.text.format.Time;

public class HeadlineTable
{
	public byte m_serviceID;
    // HeadLine
    public Time m_time;
	public int m_seq;

	public HeadlineTable(byte serviceID, Time time, int seq)
	{
		m_serviceID = serviceID;
		m_time = time;
		m_seq = seq;
	}
}
