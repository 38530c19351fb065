/*
 * Wraps Zip.compress and Zip.decompress behind C-style calls that write into a caller buffer and
 * return the byte count, or -1 when a size precondition fails.
 */
package com.dorbeza.mobapi;

class SZIP {

    public int Compress(byte[] pszOutBuf, int iOutSize, byte[] pszInBuf, int iInSize) {
        int iLen = -1;

        byte[] byData;
        // Compresses only when iOutSize is at least iInSize, and returns -1 if the result still
        // exceeds iOutSize.
        if(iOutSize >= iInSize)
        {
            byData = Zip.compress(pszInBuf);
            if(byData.length <= iOutSize)
            {
                iLen = byData.length ;
                System.arraycopy(byData, 0, pszOutBuf, 0, iLen);
            }
        }

        return iLen;
    }

    public int Uncompresses(byte[] pszOutBuf, int iOutSize, byte[] pszInBuf, int iInSize)
    {
        int iLen = -1;
        
        byte bBuf[];

        // Requires iOutSize of at least 1.5 times iInSize, for example 150 for 100 input bytes;
        // only the first iInSize input bytes are decompressed.
        if(iOutSize >= (1.5*iInSize))
        {
            bBuf = new byte[iInSize] ;
            System.arraycopy(pszInBuf, 0, bBuf, 0, iInSize);
            byte bData[] = Zip.decompress(bBuf);
            for(int j = 0; j < bData.length; j++) {
                System.out.println(bData[j]);
            }
            System.arraycopy(bData, 0, pszOutBuf, 0, bData.length);
            return bData.length;
        }
        return iLen;
    }

}
