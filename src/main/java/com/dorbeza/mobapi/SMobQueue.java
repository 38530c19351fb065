/*
 * Implements a byte FIFO bounded by m_lBufferSize, which is 64 KiB until open sets it, storing
 * each byte as a boxed element in a Vector. write appends either all bytes or none, and read
 * drains bytes from the front.
 */
package com.dorbeza.mobapi;

import java.util.Vector;

class SMobQueue{

	static final int NODATA = -1; 
	static final int BUFFER_FULL = -2;
	static final int READ_ERROR = -3;
	
	long m_lBufferSize;
	Vector<Byte> m_vQue;

    public SMobQueue() {
    	m_lBufferSize = 64*1024;
    	m_vQue= new Vector<Byte>();
	}

	boolean open(long	bufferSize )  {
		m_lBufferSize = bufferSize;
    	return true; 
    }
	
	public synchronized long getFree(){
		
		synchronized(m_vQue){
			return (m_lBufferSize ) - (m_vQue.size());
		}
	}
	
	public synchronized long getQueue(){
		// 目前 queue size; 
		
		synchronized(m_vQue){
			return m_vQue.size();
		}
	}
	
	
	/**
	 * Unless all nlen bytes fit, the write returns BUFFER_FULL (-2). For example, with 100 bytes
	 * free a 101-byte write adds nothing.
	 */
	public synchronized  int write(byte[] byData, int nlen)
	{
		// 剩餘空間不夠
	    if(getFree() < nlen) {
	    	nlen = BUFFER_FULL;
	    	return nlen;
	    }
	 
		synchronized(m_vQue){
			for( int i=0;i<nlen;i++)
				m_vQue.addElement( new Byte(byData[i]) );
		}
		return nlen;

	}
	
	/**
	 * Stops at iMaxLen or when the queue runs empty, and returns the count copied, which is 0 for
	 * an empty queue.
	 */
	public synchronized int read( byte [] byBuf, int iMaxLen)
	{
		// 儲存byte[] buffer
		synchronized(m_vQue)
		{
			int i;
			for ( i = 0 ; i < iMaxLen ; i++ )
			{				
				int ch = readByte();
				if ( ch == NODATA )		
					break;
				byBuf[i] = ( byte )ch;
			}
			return i;
		}
	}
	private synchronized int readByte()
	{
		int i;
		if(m_vQue.size()>0)
		{
			// Masking to 0..255 keeps a stored byte from ever equalling NODATA (-1).
			int ch = (int)m_vQue.firstElement().byteValue();
			i = ( ch & 0xff );
			m_vQue.removeElementAt(0);
		}
		else i =NODATA;

		return i;
	}
	
	public boolean empty(){
		if(getQueue() == 0)
			return true;
		else
			return false;
	}
	
	public synchronized  void reset() {
		synchronized(m_vQue) { m_vQue.removeAllElements(); 
		
		}
	}
}
