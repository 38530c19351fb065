/*
 * Keeps one channel and link-name entry per service name, guarded by the object's monitor. Push
 * inserts or overwrites the entry; Find copies it into the caller's SMOBPacketInfo and then
 * removes it, so each pushed entry is found at most once.
 */
package com.dorbeza.mobapi;

import java.util.Map;
import java.util.TreeMap;

class SDSPQueue
{
	 private Map<String,SDSPPacket>m_mapDSPPacket = null;
	 
	 public SDSPQueue()
	 {
	     m_mapDSPPacket = new TreeMap<String,SDSPPacket>();
	 }
	 
	 public void Push(String szServiceName, int wChannel, String szLinkName) 
	 {
	     synchronized(this)
	     {
		     // A null service name throws NullPointerException from the TreeMap, because it uses
		     // natural String ordering.
		     SDSPPacket pDSPPacket = m_mapDSPPacket.get(szServiceName);
		
		     if(pDSPPacket == null)
		     {
		    	 pDSPPacket = new SDSPPacket(wChannel, szLinkName);
		    	 m_mapDSPPacket.put(szServiceName, pDSPPacket) ;
		     }
		     else
		     {
		    	 pDSPPacket.m_wChannel  = wChannel;
		    	 pDSPPacket.m_szLinkName = szLinkName;
		     }
	     } 
	}
	
	public boolean Find(String szServiceName, SMOBPacketInfo pMOBPacketInfo)
	{
	     synchronized(this)
	     {
		     SDSPPacket pDSPPacket = m_mapDSPPacket.get(szServiceName);
		     if(pDSPPacket == null)  
		     {
		      return false;
		     }
		
		     pMOBPacketInfo.m_wChannel  = pDSPPacket.m_wChannel;
		     pMOBPacketInfo.m_szSubject = pDSPPacket.m_szLinkName;
		
		     m_mapDSPPacket.remove(szServiceName);
		
		     return true;
	     }
	}

	public void Clear()
	{
	     synchronized(this)
	     {
	    	 m_mapDSPPacket.clear();
	     }
	}
}
