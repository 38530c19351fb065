/*
 * Fixed ring buffer of up to QUEUE_SIZE popups, with each method synchronized on the instance.
 * m_iPut and m_iTake wrap to 0 at QUEUE_SIZE. When the two are equal, a null slot means the queue
 * is empty and a filled slot means it is full.
 */
package com.midero.wellaBex.ui.shared;

public class NotifyItemViewQueue
{
	public static final int QUEUE_SIZE = 10;

	private NotifyItemViewPopup[] m_Queue = null;
	private int m_iTake = 0;
	private int m_iPut = 0;

	public NotifyItemViewQueue()
	{
		m_Queue = new NotifyItemViewPopup[QUEUE_SIZE];
		for( int next = 0; next < QUEUE_SIZE; next++)
		{
			m_Queue[next] = null;
		}
	}

	public void AddInfo( NotifyItemViewPopup notifyItemViewPopup )
	{
		synchronized(this)
		{
			// When the queue is full, the new popup is dropped.
			if(	   m_iTake != m_iPut
				|| m_Queue[m_iPut] == null )
			{
				m_Queue[m_iPut] = notifyItemViewPopup;
				m_iPut++;
				
				if( QUEUE_SIZE == m_iPut )
					m_iPut = 0;
			}	
		}
	}

	public NotifyItemViewPopup GetInfo()
	{
		synchronized(this)
		{
			NotifyItemViewPopup temp = null;
			// Returns null when the queue is empty.
			if(m_Queue[m_iTake] != null)
			{
				temp = m_Queue[m_iTake];
				m_Queue[m_iTake] = null;
				m_iTake++;
				
				if( QUEUE_SIZE == m_iTake )
					m_iTake = 0;
			}
			return temp;
		}
	}

	public int GetSize()
	{
		synchronized(this)
		{
			int QueueSize = 0;
			if( m_iTake == m_iPut )
			{
				if(m_Queue[m_iPut] == null)
				{
					QueueSize = 0;
				}
				else
				{
					QueueSize = QUEUE_SIZE;
				}
			}
			else
			{
				if( m_iTake < m_iPut )
				{
					QueueSize = m_iPut-m_iTake;
				}
				else
				{
					// Wrapped case. For example, take 8 and put 3 give 10 - 8 + 3 = 5 entries.
					QueueSize = QUEUE_SIZE-m_iTake+m_iPut;
				}
			}
			return QueueSize;
		}
	}
}
