package com.midero.aF1NetApi.ShareLib;

/**
 * Payload cipher of mode-0x02 (NP_FL_ENCRYPTION) frames: works in place on the first nLen bytes,
 * so the frame length stays the same. Each byte is XORed with a key stream that the session key
 * seeds; decryption is the same operation. No caller of this build sends an encrypted frame.
 */
public class Encrypt {

    public byte []                      m_byKey                 = "SysWareF1NetV1".getBytes();

    public void     DoEncryption( byte [] byData, int nLen )
    {
        int                             nState;

        nState                          = m_byKey.length;
        for ( int i = 0; i < nLen; ++i )
        {
            nState                      = ( nState * 31 + ( m_byKey[ i % m_byKey.length ] & 0xFF ) ) & 0xFFFF;
            byData[ i ]                 ^= ( byte ) ( nState >> 8 );
        }
    }

    public void     DoDecryption( byte [] byData, int nLen )
    {
        DoEncryption( byData, nLen );
    }
}
