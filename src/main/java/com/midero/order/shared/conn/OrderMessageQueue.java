/*
 * Ring buffer of 128 message slots guarded by the instance lock: a null slot marks an empty
 * position, and both indices wrap back to 0.
 */
package com.midero.order.shared.conn;

public class OrderMessageQueue
{
	private static final int QUEUE_SIZE = 128;

	public OrderMessageInfo[] m_Queue = null;
	public int m_iTake 	= 0;
	public int m_iPut	= 0;

	public OrderMessageQueue()
	{
		m_Queue = new OrderMessageInfo[QUEUE_SIZE];
		for( int i = 0 ; i < QUEUE_SIZE ; i++ )
			m_Queue[i] = null;
 	}

	public void AddInfo( OrderMessageInfo info )
	{
		synchronized ( this )
		{
			// Equal indices with a filled slot mean all 128 slots are full, so the new info is
			// discarded.
			if( m_iTake != m_iPut || m_Queue[m_iPut] == null )
			{
				m_Queue[m_iPut] = info;
				m_iPut++;
				if( 0+QUEUE_SIZE == m_iPut )
					m_iPut = 0;
			}
		}
	}

	public OrderMessageInfo GetInfo()
	{
		OrderMessageInfo 	temp = null;
		synchronized ( this )
		{
			if( m_Queue[m_iTake] != null )
			{
				temp = m_Queue[m_iTake];
				m_Queue[m_iTake] = null;
				m_iTake++;
				if( 0+QUEUE_SIZE == m_iTake )
					m_iTake = 0;
			}
		}
		return temp;
	}

	public int GetCount()
	{
		int count = 0;
		synchronized ( this )
		{
			if( m_iPut >= m_iTake )
				count = m_iPut - m_iTake;
			else
				count = (0+QUEUE_SIZE) - m_iTake + m_iPut;
		}
		return count;
	}

}
