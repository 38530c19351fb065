package com.dorbeza.mobapi;

/**
 * @fn : Des3Cipher
 * @brief
 *      Des3加解密的操 作类 
 */
class Des3Cipher extends BlockCipher
{
	
	private DesCipher desA,desB;
	
	private byte[] m_key = new byte[24];
	private byte[] keyA = new byte[8];
	private byte[] keyB = new byte[8];	
	byte[] temp1=new byte[8],temp2=new byte[8];
	/**
	 * @fn : Des3Cipher(String keyStr)
	 * @brief
	 *      Des3加解密的構 造函 数
	 * @param keyStr
	 * 		Des3加解密的Key
	 * @return
	 *  	none
	 */
	public Des3Cipher(String keyStr)
	{ 
		super(16,8);
		setKey(keyStr); 
	}
	
	/**
	 * @fn : Des3Cipher(byte[] key)
	 * @brief
	 *      Des3加解密的構 造函 数
	 * @param key
	 * 		Des3加解密的Key
	 * @return
	 *  	none
	 */
	public Des3Cipher(byte[] key)
	{ 
		super(16,8);
		setKey(key);
	}
	/**
	 * @fn : void setkey(byte[] key)
	 * @brief
	 *      設定Des3加解密的Key
	 */
	public void setKey(byte[] key)
	{
		m_key = key;
		System.arraycopy(key, 0, keyA, 0, 8);
		System.arraycopy(key, 8, keyB, 0, 8);
		desA = new DesCipher(keyA);
		desB = new DesCipher(keyB);
	}
	
	/**
	 * @fn : void getkey(byte[] key)
	 * @brief
	 *      取得Des3加解密的Key
	 */
	public void getKey(byte[] key)
	{
		System.arraycopy(m_key, 0, key, 0, Math.min(m_key.length, key.length));
	}
	
	/**
	 * @fn : void encrypt(byte[] clearText, int clearOff, byte[] cipherText, int cipherOff)
	 * @brief
	 *      Des3加密
	 * @param clearText
	 * 		原始文字
	 * @param clearOff
	 * 		offset
	 * @param cipherText
	 * 		加密文字
	 * @param cipherOff
	 * 		offset
	 */
	public void encrypt(byte[] clearText, int clearOff, byte[] cipherText, int cipherOff)
	{
		desA.encrypt(clearText, clearOff, temp1, 0);
		desB.decrypt(temp1, 0, temp2, 0);
		desA.encrypt(temp2, 0, cipherText, cipherOff);
	}
	/**
	 * @fn : void decrypt(byte[] cipherText, int cipherOff, byte[] clearText, int clearOff)
	 * @brief
	 *      Des3解密
	 * @param cipherText
	 * 		加密文字
	 * @param cipherOff
	 *  	offset
	 * @param clearText
	 *  	原始文字
	 * @param clearOff
	 * 		offset
	 */
	public void decrypt(byte[] cipherText, int cipherOff, byte[] clearText, int clearOff)
	{
		desA.decrypt(cipherText, cipherOff, temp1, 0);
		desB.encrypt(temp1, 0, temp2, 0);
		desA.decrypt(temp2, 0, clearText, clearOff);		
	}

	
	public byte[] des3encrypt(byte[] clear)
	{
		int len = clear.length;
		byte[] temptxt = new byte[8-len%8+len];
		byte[] cipher = new byte[8-len%8+len];
		
				System.arraycopy(clear, 0, temptxt, 0, clear.length);
				for(int i = len;i < temptxt.length;i++)
				 temptxt[i] = (byte)(len%8);
				int m=0;
				while (len >= 0) 
				{
				    System.arraycopy(temptxt, m * 8, temp1, 0, 8);
				    encrypt(temp1, temp2);
				    System.arraycopy(temp2, 0, cipher, m * 8, 8);
				    len -= 8;
				    m++;
				}
		
		return cipher;
	}
	
	public byte[] des3decrypt(byte[] cipher,int iDataLen)
	{
		int len=iDataLen;
	    byte[] temp=new byte[cipher.length];
		int m=0;
		while (len > 0) 
		{
		    System.arraycopy(cipher, m * 8, temp1, 0, 8);
		    decrypt(temp1, temp2);
		    System.arraycopy(temp2, 0, temp, m * 8, 8);
		    len -= 8;
		    m++;
		}
		
		int i=temp[iDataLen-1] & 0xFF;
		
		byte[] clear = new byte[iDataLen-(8-i)];
		System.arraycopy(temp, 0, clear, 0, clear.length);
		return clear;
	}
	
	void printbytes(byte[] b)
	{
		for(int i=0;i<b.length;i++)
		{
		  if(i%8 == 0)
		  System.out.println();
		  System.out.print(b[i]+"  ");
		}
		System.out.println();
	}
}
