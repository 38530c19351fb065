/*
 * Abstract cipher base whose setKey(String) folds the text key into bytes with makeKey and hands
 * them to the subclass's setKey(byte[]).
 */
package com.dorbeza.mobapi;

abstract class Cipher extends CryptoUtils
{
	public int keySize;
	
	public Cipher(int keySize)
	{
		this.keySize = keySize;
	}
	
	public int keySize()
	{
		return keySize;
	}
	
	public void setKey(String keyStr)
    {
       setKey(makeKey(keyStr));
    }
	
	 public abstract void setKey(byte[] key);

	 public byte[] makeKey(String keyStr)
	 {
	       byte[] key;
		      if (keySize == 0)
		          key = new byte[keyStr.length()];
		      else
		          key = new byte[keySize];
	      
	      for (int i = 0; i < key.length; i++)
	         key[i] = 0;
	      
	      // Example, keySize 2, key "abc": the key becomes {'a'^'c', 'b'}; the compound ^= keeps
	      // only each char's low byte.
	      for (int i = 0, j = 0; i < keyStr.length(); i++, j = (j+1)%key.length)
	         key[j] ^= keyStr.charAt(i);
	
	         return key;
	 }
}
