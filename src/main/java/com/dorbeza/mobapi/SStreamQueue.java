/*
 * A FIFO of PACKET_BUFFER entries bounded by a total byte budget, where every method synchronizes
 * on the instance so writer and reader threads see one consistent count.
 */
package com.dorbeza.mobapi;

import java.util.LinkedList;
import java.util.List;

class SStreamQueue
{
	private List<PACKET_BUFFER> m_dqRecvQueue = null ;
	/**
	 * Byte limit on queued data; 0 means no limit.
	 */
	private long m_dwBufferSize ;
	private long m_dwBufferUsage ;
	/**
	 * Counts refused writes; Clear does not reset it.
	 */
	private long m_dwFullcount ;

	public SStreamQueue(long dwBufferSize){
		m_dqRecvQueue = new LinkedList<PACKET_BUFFER>() ;
		m_dwBufferSize = dwBufferSize ;
		m_dwBufferUsage = 0 ;
		m_dwFullcount = 0 ;
	}

	public boolean Write(byte[] byData, int iLen){
		synchronized(this){
			if(iLen>0){
				// With a limit of 1000 and 900 bytes queued, a 100-byte write fits exactly, but a
				// 101-byte write is refused and counted.
				if(0 == m_dwBufferSize || m_dwBufferSize >= m_dwBufferUsage+iLen){
					PACKET_BUFFER pPacketBuffer = new PACKET_BUFFER(byData, iLen) ;
					m_dqRecvQueue.add(pPacketBuffer) ;
					m_dwBufferUsage += iLen ;
					return true ;
				}
				m_dwFullcount++;
			}
			return false ;
		}
	}

	public boolean Write(PACKET_BUFFER pPacketBuffer){
		synchronized(this){
			if(pPacketBuffer != null){
				if(0 == m_dwBufferSize ||
					m_dwBufferSize >= m_dwBufferUsage+pPacketBuffer.m_iDataLen){
					m_dqRecvQueue.add(pPacketBuffer);
					m_dwBufferUsage += pPacketBuffer.m_iDataLen ;
					return true ;
				}
				m_dwFullcount++ ;
			}
			return false ;
		}
	}

	/**
	 * Returns 0 both when the queue is empty and when the head entry is larger than iBufferLen; in
	 * the second case the entry stays queued.
	 */
	public int Read(byte[] byData, int iBufferLen){
		synchronized(this){
			int iDataLen = 0 ;
			if(!m_dqRecvQueue.isEmpty() && iBufferLen >= m_dqRecvQueue.get(0).m_iDataLen){
				System.arraycopy(m_dqRecvQueue.get(0).m_pbyBuff, 0, byData, 0, m_dqRecvQueue.get(0).m_iDataLen) ;
				iDataLen=m_dqRecvQueue.get(0).m_iDataLen;

				m_dqRecvQueue.remove(0);
				m_dwBufferUsage-=iDataLen ;
			}
			return iDataLen ;
		}
	}

	public void Clear(){
		synchronized(this){
			m_dqRecvQueue.clear() ;
			m_dwBufferUsage = 0 ;
		}
	}


	public int Size(){
		synchronized(this){
			return m_dqRecvQueue.size() ;
		}
	}

	public boolean Empty(){
		synchronized(this){
			return m_dqRecvQueue.size()>0?false:true ;
		}
	}

	public int FullCount(){
		synchronized(this){
			return (int)m_dwFullcount ;
		}
	}
}
