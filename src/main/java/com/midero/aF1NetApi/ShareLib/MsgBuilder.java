package com.midero.aF1NetApi.ShareLib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.zip.Inflater;

public class MsgBuilder {

	/**
	 * The header size must be 8; any other size returns 0.
	 */
	public static int GetMsgSize(byte[] byData, int nMsgHeadSize)
    {
	  int nPacketSize = 0;
	  if (nMsgHeadSize == 8){
		  // Java keeps only the low 5 bits of an int shift count, so shifts 32..56 act as 0..24
		  // and bytes 4..7 are read little-endian.
		  for (int i = 4; i < 8; i++){
			  nPacketSize += Unsigned (byData[i]) << (i*8);
		  }
		  return nPacketSize;
	  }
	  return 0;
    }
	
	/** Get short value from the input stream
	  * @param byarIn The specific byte array to get short
	  */
	 public static int GetShort(ByteArrayInputStream byarIn) 
	 {
		// Little-endian: bytes 34 12 give 0x1234.
		int nRead = 0;
		for (int i = 0; i < 2; i++)
		{
			nRead += byarIn.read() << (i * 8);
		}
		return nRead;
	 }

    /** Get byte from the input stream
     * @param byarIn The specific byte array to get byte
     */
    public static byte GetByte(ByteArrayInputStream byarIn)
    {
        byte[] byRead = new byte[1];
        byarIn.read(byRead, 0, 1);

        return byRead[0];
    }

	/** Get integer value from the input stream
	  * @param byarIn The specific byte array to get integer
	  */
	 public static int GetInt(ByteArrayInputStream byarIn)
	 {
         byte[] byRead = new byte[4];
		 int lRead = 0;
			
		 byarIn.read(byRead, 0, 4);
	     for (int i = 3; i >= 0; i--)
	     {
	     	lRead *= 256;
	     	lRead += Unsigned(byRead[i]);
	     }
		 return lRead;
	 }
	 
	 /** Get dword from the input stream
	  * @param byarIn The specific byte array to get dword
	  */
	 public static long GetDWord(ByteArrayInputStream byarIn) 
     {
		long nRead = 0;
		for (int i = 0; i < 4; i++)
		{
			nRead += (long) byarIn.read() << (i * 8);
		}
		return nRead;
	 }
	 
	 /** Get length-prefixed string value from the input stream
	  * @param byarIn The specific byte array to get string
	  */
	 public static String GetStr(ByteArrayInputStream byarIn) 
     {
	  // Returns null at end of stream, when the length byte is 0, or when no bytes follow it. A
	  // short read gives a shorter string.
	  String strOut = null;
	  int nLen = byarIn.read();
	  if (nLen < 0){
		  return strOut;
	  }
	  byte[] byBuf = new byte[nLen];
	  int nRead = byarIn.read(byBuf, 0, nLen);
	  if (nRead > 0){
		  strOut = new String(byBuf, 0, nRead);
	  }
	  return strOut;
    }
	 
	/** Put single byte into the output stream.
	  * @param byVal The single byte to input */
    public static void PutByte(ByteArrayOutputStream sOut, byte byVal)
     {
    	sOut.write((byte)(byVal & 0xff));
     }

	/** Put the short value into byte array (little endian)
     * @param nVal The value to put into the byte array */
    public static void PutShort(ByteArrayOutputStream sOut, int nVal)
     {		
		// Only the low 16 bits are written, low byte first.
		sOut.write((byte)(nVal & 0xff));
		sOut.write((byte)((nVal & 0xff00) >> 8));
     }

	 /** Put the int value into byte array (little endian)
	  * @param lVal The value to put into the byte array */
	 public static void PutInt(ByteArrayOutputStream sOut, int lVal)
     {		
		 sOut.write((byte) (lVal & 0xff));
		 sOut.write((byte) ((lVal & 0xff00) >> 8));
		 sOut.write((byte) ((lVal & 0xff0000) >> 16));
		 sOut.write((byte) ((lVal & 0xff000000) >> 24));
     }
	 
	 /** Put the dword(long) value into byte array (little endian)
	  * @param lVal The value to put into the byte array */
	 public static void PutDWord(ByteArrayOutputStream sOut, long lVal)
     {
         // Only the low 32 bits of the long are written.
         sOut.write((byte) (lVal & 0xff));
         sOut.write((byte) ((lVal & 0xff00) >> 8));
         sOut.write((byte) ((lVal & 0xff0000) >> 16));
         sOut.write((byte) ((lVal & 0xff000000) >> 24));
     }
	 
	 /** Put the float point value into byte array (little endian)
	  * @param fVal The value to put into the byte array */
	 public static void PutFloat(ByteArrayOutputStream sOut, float fVal)
     {
		int buf = Float.floatToIntBits(fVal);
		
		sOut.write((byte) (buf & 0xff));
		sOut.write((byte) ((buf & 0xff00) >> 8));
		sOut.write((byte) ((buf & 0xff0000) >> 16));
		sOut.write((byte) ((buf & 0xff000000) >> 24));
     }

	/** Put string into byte array, preceded by a length byte
	  * @param strData The string to input */
    public static void PutStr(ByteArrayOutputStream sOut, String strData)  {       
         try
        {
            byte[] byBuf = strData.getBytes("UTF-8");
            sOut.write((byte) byBuf.length);
            sOut.write(byBuf, 0, byBuf.length);
        } catch (UnsupportedEncodingException e) {
        	 e.printStackTrace();
        }
	}

	/**
	 * Put a BIG5 encoded string into the stream without the leading length byte.
	 * @param sOut
	 * @param strData
	 */
	public static  void PutStrWithoutLen(ByteArrayOutputStream sOut, String strData)
	{
		try {
			byte[] byBuf = strData.getBytes("BIG5");
			sOut.write(byBuf, 0, byBuf.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** Put the local host address into byte array
	  * @param sOut The byte array to input*/
   public static  void PutLocalAddress(ByteArrayOutputStream sOut)
     {       
        try {
		  // Writes 4 bytes for IPv4 or 16 for IPv6. If the lookup fails, nothing is written.
		  byte[] byBuf = InetAddress.getLocalHost().getAddress();
          sOut.write(byBuf, 0, byBuf.length);
       } catch (Exception e) {
           e.printStackTrace();
        }
      }
	 
	 public static int Unsigned(byte byValue)
     {
	  return (int)(byValue) & 0xff;
	 }
	
	/** Calculate the check sum of the given message */
	public static long CheckSum( byte[] byBuf, int offset, int nLen )
     {
        // Sums 16-bit little-endian words, folds the carries and takes the one's complement. Bytes
        // 01 02 03 give 0x0201 + 0x03 = 0x0204, and the result is 0xFDFB.
        long cksum=0;
        int nCnt = 0;
        for( int i=0; i < nLen && (i+1) < nLen ; i+=2 )
        {
        	nCnt++;
        	cksum += ( Unsigned(byBuf[i + offset]) + Unsigned(byBuf[i+1 + offset])*256 );
        }
        if(nCnt * 2 < nLen){ //if len is odd, add the last byte
        	cksum += Unsigned(byBuf[nLen -1 + offset]);
        }
        
        cksum = (cksum >> 16) + (cksum & 0x0000ffff);
        cksum += (cksum >> 16);  // add carry
        cksum = (~cksum) & 0x0000ffff;   // set checksum to 1's complement, set high word zero
        return cksum;
     }

	/**
	 * Validate a message
	 * @param byMsgHeader message header
	 * @param byMsgBody message body
	 * @param nMsgLen message length
	 * @return true if start flag, size and checksum are valid
	 */
	public static boolean ValidateMsg(byte[] byMsgHeader, byte[] byMsgBody, int nMsgLen)
     {
        // check the start flag
        if (! ((Unsigned(byMsgHeader[0]) == 153) || 
                (Unsigned(byMsgHeader[0]) == 17)))
           return false;

        // check message size
        int nLen = GetMsgSize(byMsgHeader, 8);
        // Header bytes 4..7 must equal the length passed in.
        if (nLen != nMsgLen)
            return false;
      
        // check the checksum
        nLen = nMsgLen;
        int offset = 0;
        // Flag 17 marks a compressed body, and its first 2 bytes are left out of the checksum.
        if (Unsigned(byMsgHeader[0]) == 17){
        	offset = 2;	//exclude compressed length
        	nLen -= 2;
        }
        long nChecksum = CheckSum(byMsgBody, offset, nLen);
        // The stored checksum is header bytes 2..3, little-endian.
        long lOrgChecksum = Unsigned(byMsgHeader[2]) + Unsigned(byMsgHeader[3]) * 256;
        return (nChecksum == lOrgChecksum);
     }
	
	/**
	 * Compare two bytes array
	 * @param byA bytes array A
	 * @param byB bytes array B
	 * @param nLen data length to compare
	 * @return true if the first nLen bytes are equal
	 */
	public static boolean ByteCompare(byte[] byA, byte[] byB, int nLen)
    {
        // An nLen larger than either array gives false instead of an exception.
        if ((byA.length < nLen) || (byB.length < nLen))
            return false;
		for (int i = 0; i < nLen; i++)
		{
			if (byA[i] != byB[i])
				return false;
		}
	    return true;
	}

    /**
     * Uncompress the compressed message data
     */
    public static void UncompressMsg(MsgData msg)
    {
        // The first 4 bytes of the data are skipped before inflating. A size below 4 or past the
        // buffer sets the size to 0.
        int nCompressLen = msg.m_nMsgSize - 4;
        if (nCompressLen < 0 || msg.m_nMsgSize > msg.m_byMsgData.length) {
            msg.m_nMsgSize = 0;
            return;
        }
        byte[] byTmp = new byte[nCompressLen];
        // The data is copied out first because inflate writes its result back into m_byMsgData
        // from offset 0.
        System.arraycopy(msg.m_byMsgData , 4 , byTmp , 0 , nCompressLen);
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(byTmp, 0, nCompressLen);
            // Output is capped at the buffer length, and anything beyond it stays in the inflater.
            // A data error sets the size to 0.
            int nULen = inflater.inflate(msg.m_byMsgData, 0, msg.m_byMsgData.length);
            if (nULen >= 0)
            	msg.m_nMsgSize = nULen;
        } catch (Exception e) {
            msg.m_nMsgSize = 0;
            e.printStackTrace();
        } finally {
            inflater.end();
        }
    }
}
