/*
 * Fixed ring buffer of 2048 BaseInfo slots shared between threads, with each method locking on the
 * queue itself. A null slot counts as free. AddInfo writes at m_iPut, GetInfo takes from m_iTake,
 * and both indexes wrap back to 0 at the end.
 */
package com.midero.aBkManager.request;

public class InfoQueue
{
	private static final int QUEUE_SIZE         = 2048;
	public  BaseInfo  m_Queue[]          		= null;
	public  int       m_iTake                   = 0;
	public  int       m_iPut                    = 0;
	
	/////////////////////////////////////////////////////////////////////
	public InfoQueue( )
	{
		m_Queue = new BaseInfo[QUEUE_SIZE];
		for( int i = 0; i < QUEUE_SIZE; i++ )
		{
			m_Queue[i] = null;
		}
	}
	/////////////////////////////////////////////////////////////////////
	public void AddInfo( BaseInfo info )
	{
		synchronized( this )
		{
			// When the two indexes are equal the queue is either empty or full. A non-null slot at
			// m_iPut means full, and the new info is then dropped without notice.
			if( (m_iTake != m_iPut) || (m_Queue[m_iPut] == null) )
			{
				m_Queue[m_iPut] = info;
				if( (++m_iPut) == QUEUE_SIZE )
					m_iPut = 0;
			}
		}
	}
	/////////////////////////////////////////////////////////////////////
	public BaseInfo GetInfo(  )
	{
		BaseInfo temp = null;
		
		synchronized(this)
		{
			// A null slot at m_iTake means nothing is waiting, so null is returned.
			if( m_Queue[m_iTake] != null )
			{
				temp = m_Queue[m_iTake];
				m_Queue[m_iTake] = null;
				if( (++m_iTake) == QUEUE_SIZE )
					m_iTake = 0;
			}
		}
		
		return temp;
	}
	/////////////////////////////////////////////////////////////////////
	public int GetCount(  )
	{
		int count = 0;
		synchronized( this )
		{
			// Counts from m_iTake forward to m_iPut, across the wrap if needed. For example, put 5
			// and take 2040 gives (2048 - 2040) + 5 = 13.
			if( m_iPut >= m_iTake )
				count = m_iPut - m_iTake;
			else
				count = (QUEUE_SIZE - m_iTake) + m_iPut;
		}
		
		return count;
	}
}
