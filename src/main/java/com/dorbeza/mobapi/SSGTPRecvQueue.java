/*
 * Reassembles fragmented messages. Each incoming packet carries a 4-byte pack ID in bytes 0–3 and
 * a sequence byte at byte 4 whose high bit marks the final fragment, and its payload starts at
 * byte 5. Push groups fragments by type, channel, subject and pack ID into an SSGTPSeqQueue kept
 * in m_mapRecvTmpQueue, and any break in the sequence drops the whole group. When the final
 * fragment arrives, MergeTmpQueue joins the payloads into one packet on m_dqRecvQueue, and Front
 * or FrontEx hands completed packets to the caller oldest first.
 */
package com.dorbeza.mobapi;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class SSGTPRecvQueue {
	// 這是存放組封包完成之後的Queue
	private List<SMOBPacket> m_dqRecvQueue = null;

	// 這是存放封包序號暫存的Queue , 由Type + Channel + Subject + Pack ID組成為Key
	private Map<String, SSGTPSeqQueue> m_mapRecvTmpQueue = null;
	private String m_szKey;

	public SSGTPRecvQueue() {
		m_dqRecvQueue = new LinkedList<SMOBPacket>();
		m_mapRecvTmpQueue = new TreeMap<String, SSGTPSeqQueue>();
		m_szKey = "";
	}

	/**
	 * Returns 1 only when this packet completes a message; otherwise it returns 0, including when
	 * a sequence error discards the group. The payload length (packet length minus the 5-byte
	 * header) is added before the sequence check, and a failed check removes the group along with
	 * that total.
	 */
	public int Push(SMOBPacket pMOBPacket) {
		boolean bLast;
		// / < 判斷是否有組完整包 true=組完整包
		int iRes = 0; // 失敗
		SMOBPacket pSGTPPacket = new SMOBPacket(pMOBPacket.m_pbyBuff,
				pMOBPacket.m_iDataLen);
		if (pSGTPPacket != null) {
			// 更新Type + Channel + Subject + Pack ID 之Key
			m_szKey = String.format("%d_%d_%s_%02X%02X%02X%02X",
					pMOBPacket.m_MOBPacketInfo.m_iType,
					pMOBPacket.m_MOBPacketInfo.m_wChannel,
					pMOBPacket.m_MOBPacketInfo.m_szSubject,
					pMOBPacket.m_pbyBuff[0], pMOBPacket.m_pbyBuff[1],
					pMOBPacket.m_pbyBuff[2], pMOBPacket.m_pbyBuff[3]);

			// Negative bytes in the key still print as two hex digits: type 2, channel 5, subject
			// A and ID bytes 00 00 01 0A give 2_5_A_0000010A.
			SSGTPSeqQueue pSGTPSeqQueue = m_mapRecvTmpQueue.get(m_szKey);
			if (pSGTPSeqQueue == null) {
				pSGTPSeqQueue = new SSGTPSeqQueue();
				pSGTPSeqQueue.m_iType = pMOBPacket.m_MOBPacketInfo.m_iType;
				pSGTPSeqQueue.m_wChannel = pMOBPacket.m_MOBPacketInfo.m_wChannel;
				pSGTPSeqQueue.m_szSubject = pMOBPacket.m_MOBPacketInfo.m_szSubject;
				m_mapRecvTmpQueue.put(m_szKey, pSGTPSeqQueue);
			}
			// 開始做SEQ的驗證：1.判別有無組完整包 2.看有跳號
			pSGTPSeqQueue.m_iDataLen += (pMOBPacket.m_iDataLen - 5);
			bLast = false;
			pSGTPSeqQueue.m_byNowSeq = pMOBPacket.m_pbyBuff[4];
			// For example, 0x83 marks the last fragment with sequence 3.
			if ((pSGTPSeqQueue.m_byNowSeq & 0x80) > 0) {
				// 如果封包序號最高位元設為1的話，代表是最後一個包
				bLast = true;
				pSGTPSeqQueue.m_byNowSeq &= 0x7F;
			}
			if (pSGTPSeqQueue.m_dqRecvQueue.size() == 0) {
				// A group whose first fragment is not 1 is dropped at once, so a follow-up
				// fragment for the same key fails here too unless it is 1.
				if (pSGTPSeqQueue.m_byNowSeq != 1) {
					// 因為完整包第一個包序號從1開始
					m_mapRecvTmpQueue.remove(m_szKey);
					return iRes;
				}

			} else {
				// Sequence numbers wrap after 127 to 0, not back to 1.
				if (pSGTPSeqQueue.m_byOldSeq == 0x7F) {
					if (pSGTPSeqQueue.m_byNowSeq != 0) {
						m_mapRecvTmpQueue.remove(m_szKey);
						return iRes;
					}
				} else {
					// Duplicates and gaps both fail this check and discard every fragment
					// collected so far.
					if ((pSGTPSeqQueue.m_byNowSeq - pSGTPSeqQueue.m_byOldSeq) != 1) {
						// 當目前的包序號和上一個包序號阿不是差一碼的話，代表SEQ有問題
						m_mapRecvTmpQueue.remove(m_szKey);
						return iRes;
					}
				}
			}

			// 到達此代表包序號驗證正確，繼續組包
			pSGTPSeqQueue.m_byOldSeq = pSGTPSeqQueue.m_byNowSeq;
			pSGTPSeqQueue.m_dqRecvQueue.add(pSGTPPacket);
			if (bLast) {
				MergeTmpQueue(m_szKey, pSGTPSeqQueue);
				iRes = 1; // 成功
			}
		}
		return iRes;
	}

	/**
	 * Fragment lengths 105, 105 and 55 yield 100 + 100 + 50 = 250 payload bytes, which matches the
	 * total that Push accumulated for the new packet.
	 */
	private void MergeTmpQueue(String szKey, SSGTPSeqQueue pSGTPSeqQueue) {
		SMOBPacket pSGTPPacket = new SMOBPacket(pSGTPSeqQueue.m_iDataLen);
		int iTotalLen = 0;
		// 去掉每個包前5個byte的表頭後串接起來
		for (int i = 0; i < pSGTPSeqQueue.m_dqRecvQueue.size(); i++)
		{
			System.arraycopy(pSGTPSeqQueue.m_dqRecvQueue.get(i).m_pbyBuff,
					5,
					pSGTPPacket.m_pbyBuff,
					iTotalLen,
					pSGTPSeqQueue.m_dqRecvQueue.get(i).m_iDataLen
							- 5);
			iTotalLen += (pSGTPSeqQueue.m_dqRecvQueue.get(i).m_iDataLen - 5);
		}

		// Removing the key lets a later message with the same pack ID start a fresh group at
		// sequence 1.
		pSGTPSeqQueue.m_dqRecvQueue.clear();
		m_mapRecvTmpQueue.remove(szKey) ;
		// 最後要加SMOBPACKETINFO
		pSGTPPacket.m_MOBPacketInfo.m_iType = pSGTPSeqQueue.m_iType;
		pSGTPPacket.m_MOBPacketInfo.m_wChannel = pSGTPSeqQueue.m_wChannel;
		pSGTPPacket.m_MOBPacketInfo.m_szSubject = pSGTPSeqQueue.m_szSubject;
		m_dqRecvQueue.add(pSGTPPacket);
	}

	/**
	 * Expects at least one completed packet. If the head is larger than the caller's m_iBufLen, it
	 * returns -4 and keeps the packet queued; otherwise it copies the data and header fields,
	 * dequeues the packet and returns its length.
	 */
	public int Front(SMOBPacket pSGTPPacket) {
		if (m_dqRecvQueue.get(0).m_iDataLen > pSGTPPacket.m_iBufLen) {
			return -4;  // Buffer太小
		} else {
			pSGTPPacket.m_MOBPacketInfo.m_iType = m_dqRecvQueue
					.get(0).m_MOBPacketInfo.m_iType;
			pSGTPPacket.m_MOBPacketInfo.m_wChannel = m_dqRecvQueue
					.get(0).m_MOBPacketInfo.m_wChannel;
			pSGTPPacket.m_MOBPacketInfo.m_szSubject = m_dqRecvQueue
					.get(0).m_MOBPacketInfo.m_szSubject;
			System.arraycopy(m_dqRecvQueue.get(0).m_pbyBuff, 0, pSGTPPacket.m_pbyBuff,
					0, m_dqRecvQueue.get(0).m_iDataLen);
			pSGTPPacket.m_iDataLen = m_dqRecvQueue.get(0).m_iDataLen;
			m_dqRecvQueue.remove(0);
			return pSGTPPacket.m_iDataLen;
		}

	}

	public int FrontEx(SMOBPacket pMOBPacket) {
		// Returns 0 when nothing is complete, so callers need not check for emptiness before
		// reading.
		if (m_dqRecvQueue.size() == 0) {
			return 0;
		} else {
			return Front(pMOBPacket);
		}
	}

}
