/*
 * Byte ring buffer of 16384 bytes with put and take indices, which every method uses while
 * synchronized on the instance. Writers append a block and readers drain byte by byte. put equal
 * to take means empty, and write always keeps at least one byte free, so a full ring never looks
 * empty.
 */
package com.midero.aF1NetApi.ShareLib;

import android.util.Log;

public class Queue {
    
    static private  int BUFFERSIZE = 1024 * 16;
    /**
     * Negative codes that callers tell apart from byte counts; BUFFER_FULL comes from write here
     * and from PacketQueue, and READ_ERROR from PacketHandler.readPacket.
     */
    static final int    BUFFER_FULL = -2;
    static final int    READ_ERROR  = -3;
    static final int    NODATA      = -1;
    
    long            m_lBufferSize  = BUFFERSIZE;
    byte            [] m_Ring          = new byte  [BUFFERSIZE];
    int             m_put           = 0;
    int             m_take          = 0;
    
    /**
     * Ignores bufferSize; the constructor has already fixed the size.
     */
    boolean open( long bufferSize )
    {
        /** Already open by constructor. */
        return true;
    }
    
    public Queue()
    {
        m_lBufferSize           = BUFFERSIZE;
    }
    
    /**
     * Returns how many free bytes are available in the ring buffer.
     */
    public long    getFree()
    {
        long                             lRet;
        synchronized (this)
        {
            // For example, with put at 100 and take at 4000 the free space is 3900; when they are
            // equal the whole 16384 counts as free.
            if ( m_put >= m_take )
                lRet                    = m_lBufferSize - ( m_put - m_take );
            else
                lRet                    = m_take - m_put;
        }
        return    lRet;
    }

    /**
     * Returns how many bytes are queued in the ring buffer.
     */
    public long    getQueue()
    {
        long                             lRet;
        synchronized (this)
        {
            if ( m_put >= m_take )
                lRet                    = m_put - m_take;
            else
                lRet                    = m_lBufferSize - ( m_take - m_put );
        }
        return    lRet;
    }
    
    public int write( byte [] byData, int nlen )
    {
        int                 i;
        
        // Rejects nlen equal to the free space, so writing 16384 into an empty ring fails and
        // 16383 succeeds.
        if ( getFree() <= nlen )
        {
            Log.e("Bufer full", getFree() + " " + nlen);
            return BUFFER_FULL;
        }

        synchronized ( this )
        {
            // The strict > keeps the fast-path copy short of the array end, so m_put stays below
            // the size; otherwise the bytes are copied one at a time and wrap to 0.
            if ( ( m_lBufferSize - m_put ) > nlen )
            {
                System.arraycopy( byData, 0, m_Ring, m_put, nlen );
                m_put           += nlen;
            }
            else
            {
                for ( i = 0; i < nlen; ++i )
                {
                    m_Ring[ m_put ]    = byData[ i ];
                    m_put++;
                    if ( m_put >= m_lBufferSize )
                        m_put               = 0;
                }
            }
        }
        
        return nlen;
    }
    
    /**
     * Returns the number of bytes copied, which stops early at 0 when the ring runs empty.
     */
    public int read( byte [] byBuf, int iMaxLen )
    {
        int                             ch, i;
        
        synchronized ( this )
        {
            for ( i = 0; i < iMaxLen; ++i )
            {
                ch                      = readByte();
                if ( ch == -1 )
                    break;
                
                byBuf[ i ]              = ( byte ) ch;
            }
        }
        
        return i;
    }
    
    private int    readByte()
    {
        int                             ch;
        
        synchronized ( this )
        {
            if ( m_take != m_put )
            {
                ch                      = m_Ring[ m_take ];
                m_take++;
                if ( m_take >= m_lBufferSize )
                    m_take          = 0;
            }
            else
                return -1;
        }
        
        // The mask maps byte 0xFF to 255, so it cannot be confused with the -1 that means empty.
        return ch & 0xff;
    }
    
    /**
     * Reset the ring buffer.
     */
    public void    reset()
    {
        synchronized ( this )
        {
            m_take                      = 0;
            m_put                       = 0;
        }
    }
}
