/*
 * Static little-endian helpers that read and write 2- and 4-byte integers and strings at an offset
 * in a byte array; each Put returns its byte count so callers can advance their offset.
 */
package com.dorbeza.mobapi;

class MOBMsgBuilder
{
	/**
	 * Same encoding as PutWORD, but into a boxed Byte[] array.
	 */
	public static int PutShort(Byte[] bu, int p, int v) 
	{
		bu[p]  =  (byte)(v & 0xFF);
		bu[p+1]=  (byte)((v & 0xFF00) >> 8);
	   return 2;
	}
	public static int PutInt(Byte[] bu, int p, int v)
	{
		bu[p]   =  (byte)(v & 0xFF);
		bu[p+1] =  (byte)((v & 0xFF00) >> 8);
		bu[p+2] =  (byte)((v & 0xFF0000) >> 16);
		bu[p+3] =  (byte)((v & 0xFF000000) >> 24);
		return 4;
	}

	public static int PutWORD(byte[] lpBuf, int p, int v)
	{
	    // Low byte first: 0x1234 stores 0x34 then 0x12; bits above 16 are dropped.
	    lpBuf[p]   = (byte)(v & 0xFF);
	    lpBuf[p+1] = (byte)((v & 0xFF00) >> 8);

	    return 2;
	}
	
	public static int PutDWORD(byte[] lpBuf, int p, int v)
	{
	    lpBuf[p]   = (byte)(v & 0xFF);
	    lpBuf[p+1] = (byte)((v & 0xFF00) >> 8);
	    lpBuf[p+2] = (byte)((v & 0xFF0000) >> 16);
	    lpBuf[p+3] = (byte)((v & 0xFF000000) >> 24);

	    return 4;
	}
	
	public static int GetWORD(byte[]  lpBuf, int p)
	{ 
		int iValue = 0; 
		// Masking with 255 keeps sign extension out, so the result is 0 to 65535.
		iValue += ((lpBuf[p] & 255)) | ((lpBuf[p+1] & 255)) << 8;
		return iValue; 
	}
	
	public static int GetDWORD(byte[] lpBuf, int p)
	{ 
		int iValue = 0; 
		// A top byte of 0x80 or more yields a negative int.
		iValue += ((lpBuf[p] & 255)) | ((lpBuf[p+1] & 255)) << 8 | ((lpBuf[p+2] & 255)) << 16 | ((lpBuf[p+3] & 255)) << 24;
		return iValue; 
	}
		
	public static String GetStringEx(byte[] lpBuf, int p, int iPos) 
	{
		int i=0;
		// Stops at the first zero byte or after iPos bytes, whichever comes first.
		while(i<iPos)
		{
			if(lpBuf[p+i]==0) break;
			else i++;
		}
		
		
		byte[] byString = new byte[i];
		   
		System.arraycopy(lpBuf, p, byString, 0, i);
		return new String(byString);
	}
		
	public static String GetString(byte[] lpBuf, int p, int iLen) 
	{
		byte[] byString = new byte[iLen];
		
		System.arraycopy(lpBuf, p, byString, 0, iLen);
		return new String(byString);
	}
	
	public static int PutString(byte[] lpBuf, int p, String szString) 
	{
	   // Uses the platform default charset and writes no terminating zero or length prefix.
	   byte[] byString = szString.getBytes();
	   System.arraycopy(byString, 0, lpBuf, p, byString.length);
	   return byString.length;
	}
}
