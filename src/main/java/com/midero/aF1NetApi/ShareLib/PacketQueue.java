package com.midero.aF1NetApi.ShareLib;

import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Represents a packet queue. The packet queue in this case, is a ring buffer
 * which holds packets. Packets will be passed and saved to the buffer. The
 * consuming process will pick up packets from the queue in a FIFO order fashion.
 * 
 *
 */
class PacketQueue
{
    /**
     * 200 slots. write keeps one empty, so at most 199 packets are queued.
     */
    private static int PACKET_QUE = 200;
    
    long        m_lBufferSize   = PacketQueue.PACKET_QUE;
    PacketData   []  m_Ring        = new PacketData [ PacketQueue.PACKET_QUE ];
    int         m_put           = 0;
    int         m_take          = 0;
    
    public PacketQueue()
    {
        m_lBufferSize           = PACKET_QUE;
    }

    /**
     * Write the packet. The data will be encapsulated in a PacketData object.
     * 
     * @param data      packet data
     * @param offset    offset of data offset.
     * @param len       lengh of data
     * @param nMode     mode of the this packet.
     * @return          -2 when the buffer is full, otherwise len
     */
    int    write( byte [] data, int offset, int len, int nMode )
    {
        PacketData                       pktData;
        
        synchronized ( this )
        {
            /** One slot stays empty so that a full ring is not taken for an empty one. */
            if ( getFree() <= 1 )
            {
                Log.e("PacketBufer full", getFree() + " " + len);
                return Queue.BUFFER_FULL;
            }
            
            pktData                     = new PacketData( data, offset, len, nMode );
            m_Ring[ m_put ]             = null;
            m_Ring[ m_put ]             = pktData;
            m_put++;
            if ( m_put >= m_lBufferSize )
                m_put                   = 0;
        }
        
        return len;
    }
    
    /**
     * Write the packet. Usually in such a case the data is the leftover from stream.
     * 
     * @param sOut  ByteArrayOutputStream.
     * @param nMode Mode of the data.
     * 
     * @return -2 when the buffer is full, otherwise the size of the written data
     */
    public int    write( ByteArrayOutputStream sOut, int nMode )
    {
        PacketData                       pktData;
        
        pktData                     = new PacketData( sOut, nMode );
        synchronized ( this )
        {
            if ( getFree() <= 1 )
            {
                Log.e("PacketBufer full", getFree() + " " + pktData.m_byData.length);
                return Queue.BUFFER_FULL;
            }
            
            m_Ring[ m_put ]         = null;
            m_Ring[ m_put ]         = pktData;
            m_put++;
            
            if ( m_put >= m_lBufferSize )
                m_put               = 0;
        }
        
        return pktData.m_byData.length;
    }
    
     /**
      * Read a packet from buffer.
      * 
      * @param pktRead The data read from the buffer will be kept in the PacketData.  The 
      * recepient must make sure the data will be handled preperly.
      *  
      * @return the size of byte read. 0 means no data otherwise the data size.
      */
    public int    read( PacketData pktRead )
    {
        int                             nRtn;
        PacketData                       pktData;
        
        nRtn                            = 0;
        synchronized ( this )
        {
            // put == take means empty.
            if ( m_put != m_take )
            {
                pktData                 = m_Ring[ m_take ];
                m_Ring[ m_take ]        = null;
                
                m_take++;
                if ( m_take >= m_lBufferSize )
                    m_take              = 0;
                
                pktRead.copy( pktData );
                nRtn                    = pktRead.m_byData.length;
            }
        }
        
        return nRtn;
    }
    
    /**
     * @return  Returns how many free packets are available in the ring buffer.
     */
    public long    getFree()
    {
        long                             lRet;
        
        synchronized ( this )
        {
            if ( m_put >= m_take )
                lRet                    = m_lBufferSize - ( m_put - m_take );
            else
                lRet                    = m_take - m_put;
        }
        
        return    lRet;
    }

    /**
     * @return  Returns the length of packets queued in the buffer.
     */
    public long    getQueue()
    {
        long                             lRet;
        
        synchronized ( this )
        {
            if ( m_put >= m_take )
                lRet                    = m_put - m_take;
            else
                lRet                    = m_lBufferSize - ( m_take - m_put );
        }
        
        return    lRet;
    }
    
    /**
     * Reset the ring buffer(set-pointers).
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
