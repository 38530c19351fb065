/*
 * Per-key reassembly state used by SSGTPRecvQueue: collected fragments, summed payload length,
 * previous and current sequence numbers, and the header fields given to the merged packet.
 */
package com.dorbeza.mobapi;

import java.util.LinkedList;
import java.util.List;

class SSGTPSeqQueue {
	public List<SMOBPacket> m_dqRecvQueue = null;
	public int m_iDataLen;
	public byte m_byOldSeq;
	public byte m_byNowSeq;
	public int m_iType;
	public int m_wChannel;
	public String m_szSubject;

	public SSGTPSeqQueue() {
		m_dqRecvQueue = new LinkedList<SMOBPacket>();
		m_iDataLen = 0;
		m_byOldSeq = 0;
		m_byNowSeq = 0;
		m_szSubject = "";
	}
}
