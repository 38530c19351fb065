/*
 * Holds copies of packets in arrival order so they can be taken later by type, channel and
 * subject. Each method locks the queue object itself.
 */
package com.dorbeza.mobapi;

import java.util.ArrayList;
import java.util.List;

class SHookQueue {
	private List<SMOBPacket> m_listHookPacket = null;

	public SHookQueue() {
		super();
		m_listHookPacket = new ArrayList<SMOBPacket>();
	}
	
	public void Push(SMOBPacket pMOBPacket) {
		synchronized (this) {
			// The data is copied into a new packet of exactly m_iDataLen bytes, so later reuse of
			// the caller's buffer leaves the queued copy intact.
			SMOBPacket pHookPacket = new SMOBPacket(pMOBPacket.m_MOBPacketInfo.m_iType,
												  pMOBPacket.m_MOBPacketInfo.m_wChannel,
												  pMOBPacket.m_MOBPacketInfo.m_szSubject,
												  pMOBPacket.m_pbyBuff,
												  pMOBPacket.m_iDataLen); 
			m_listHookPacket.add(pHookPacket);
		}
	}
	
	/**
	 * Takes the oldest packet whose type, channel and subject all match, copies its bytes into the
	 * caller's buffer and removes it, returning 0 when nothing matches. The caller's buffer must
	 * hold at least the stored length.
	 */
	public int PopFront(int iType, int iwChannel, String szSubject, SMOBPacket pMOBPacket) {
		synchronized (this) {
			int i = 0;
			for (i=0; i<m_listHookPacket.size(); i++) {
				if ((iType == m_listHookPacket.get(i).m_MOBPacketInfo.m_iType) && 
					(iwChannel == m_listHookPacket.get(i).m_MOBPacketInfo.m_wChannel) && 
					(szSubject.equals(m_listHookPacket.get(i).m_MOBPacketInfo.m_szSubject))) {
					break;
				}
			}
			if (m_listHookPacket.size() == i) {
				return 0;
			}
			System.arraycopy(m_listHookPacket.get(i).m_pbyBuff, 0, pMOBPacket.m_pbyBuff, 0, m_listHookPacket.get(i).m_iDataLen);
			pMOBPacket.m_iDataLen = m_listHookPacket.get(i).m_iDataLen;
			m_listHookPacket.remove(i);
			return pMOBPacket.m_iDataLen;
		}
	}
	
	public void Clear() {
		synchronized (this) {
			m_listHookPacket.clear();
		}
	}
	
	public int Size() {
		synchronized (this) {
			return m_listHookPacket.size();
		}
	}
	
}
