/*
 * First-in first-out queue of copied packets, shared between threads through the object's monitor:
 * Push appends a copy, and Front moves the oldest packet into the caller's buffer and drops it.
 */
package com.dorbeza.mobapi;

import java.util.LinkedList;
import java.util.List;

class SF1GWCQueue
{
	private List<PACKET_BUFFER> m_dqRecvQueue = null;

	public SF1GWCQueue()
	{
		m_dqRecvQueue = new LinkedList<PACKET_BUFFER>();  
	}
	
	public void Push(byte[] byData,int iLen)
	{
		synchronized(this)
	    { 
		  PACKET_BUFFER pPacketBuffer = new PACKET_BUFFER(byData,iLen);
		  m_dqRecvQueue.add(pPacketBuffer);
	    }
	}
	
	public int Front(byte[] byBuf,int iBufLen)
	{
		synchronized(this)
        {
	       // Returns 0 when empty; a queued zero-length packet also returns 0 but is removed.
	       if(m_dqRecvQueue.size() == 0)
	    	  return 0;
	    
	       // caller's buffer cannot hold the queued packet
	       if(iBufLen < m_dqRecvQueue.get(0).m_iDataLen)  
	      	 return -3;
	    	  
	       // Reached only when the buffer fits; after a -3 the packet stays queued for a retry
	       // with a larger buffer.
	       System.arraycopy(m_dqRecvQueue.get(0).m_pbyBuff, 0, byBuf, 0, m_dqRecvQueue.get(0).m_iDataLen);
	       int iLen = m_dqRecvQueue.get(0).m_iDataLen;
	       m_dqRecvQueue.remove(0);
	       return iLen;
       }
	}
	
	public void Clear()
	{
		synchronized(this)
        {
           m_dqRecvQueue.clear();
        } 
	}
	
	public int Size()
	{
	    synchronized(this)
        {
           return m_dqRecvQueue.size();
        }      
	}
}
