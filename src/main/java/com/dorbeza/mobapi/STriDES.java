/*
 * Holds a 24-byte triple-DES key, a context of two 96-entry subkey arrays and two 16-entry lookup
 * tables filled in the constructor. Des3Setkeys copies the key and runs DESMainKS on each 8-byte
 * third. DESMainKS loads those bytes as two big-endian 32-bit words through GET_UINT32_BE and
 * applies masked swap steps of the initial permutation.
 */
package com.dorbeza.mobapi;

class STriDES {
    class DES3_CONTEXT
    {
        public long lEsk[] = new long[96];      /*!<  DES subkeys */
        public long lDsk[] = new long[96];      /*!<  reverse subkeys */
    }

    private byte[] m_szKeys = new byte[24] ;
    private DES3_CONTEXT m_DES3ctx = null ;
    private long[] m_lLHs = null ;
    private long[] m_lRHs = null ;
    public STriDES(){
        m_DES3ctx = new DES3_CONTEXT() ;
        m_lLHs = new long[16] ;
        m_lRHs = new long[16] ;
        long lLHS[] = new long[16] ;
        lLHS[1]=1;
        lLHS[2]=256;
        lLHS[3]=257;
        lLHS[4]=65536;
        lLHS[5]=65537;
        lLHS[6]=65792;
        lLHS[7]=65793;
        lLHS[8]=16777216;
        lLHS[9]=16777217;
        lLHS[10]=16777472;
        lLHS[11]=16777473;
        lLHS[12]=16842752;
        lLHS[13]=16842753;
        lLHS[14]=16843008;
        lLHS[15]=16843009;
        m_lLHs = lLHS ;

        long lRHs[] = new long[16];
        lRHs[1]=16777216;
        lRHs[2]=65536;
        lRHs[3]=16842752;
        lRHs[4]=256;
        lRHs[5]=16777472;
        lRHs[6]=65792;
        lRHs[7]=16843008;
        lRHs[8]=1;
        lRHs[9]=16777217;
        lRHs[10]=65537;
        lRHs[11]=16842753;
        lRHs[12]=257;
        lRHs[13]=16777473;
        lRHs[14]=65793;
        lRHs[15]=16843009;
        m_lRHs = lRHs ;
    }

    /**
     * byKey must hold at least 24 bytes. The thirds at offsets 0, 8 and 16 target lEsk from index
     * 0, lDsk from index 32 and lEsk from index 64.
     */
    public void Des3Setkeys(byte[] byKey){
        System.arraycopy(byKey, 0, m_szKeys, 0, 24);
        DESMainKS(m_DES3ctx.lEsk ,0 , m_szKeys, 0);
        DESMainKS(m_DES3ctx.lDsk ,32 , m_szKeys, 8);
        DESMainKS(m_DES3ctx.lEsk ,64 , m_szKeys, 16);
    }

    private void DESMainKS(long lSK[], int ilSK, byte[] byKey, int iKey){
        long X, Y, T;

        X=GET_UINT32_BE(byKey, iKey+0);
        Y=GET_UINT32_BE(byKey, iKey+4);

        // 初始置換
        T = ((Y >> 4) ^ X) & 0x0F0F0F0FL; X ^= T; Y ^= (T << 4);
        T = ((X >> 0) ^ Y) & 0x10101010L; Y ^= T; X ^= (T << 0);
    }

    /**
     * Bytes 01 02 03 04 give 0x01020304. Masking with 0xff stops sign extension, and the long cast
     * on the top byte keeps 0x80000000 positive at 2147483648.
     */
    public static long GET_UINT32_BE( byte buf[], int i ) {
        return ((((long)(buf[(i+0)]&0xff))<<24)
                |((buf[(i+1)]&0xff)<<16)
                |((buf[(i+2)]&0xff)<<8)
                |((buf[(i+3)]&0xff)<<0));
    }
}
