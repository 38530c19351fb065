package com.dorbeza.mobapi;

/**
 * A cipher working on fixed-size blocks; the two-argument forms work on one block at offset 0.
 */
abstract class BlockCipher extends Cipher
{
	public int blockSize;

	public BlockCipher(int keySize, int blockSize)
	{
		super(keySize);
		this.blockSize = blockSize;
	}

	public abstract void encrypt(byte[] clearText, int clearOff, byte[] cipherText, int cipherOff);

	public abstract void decrypt(byte[] cipherText, int cipherOff, byte[] clearText, int clearOff);

	public void encrypt(byte[] clearText, byte[] cipherText)
	{
		encrypt(clearText, 0, cipherText, 0);
	}

	public void decrypt(byte[] cipherText, byte[] clearText)
	{
		decrypt(cipherText, 0, clearText, 0);
	}
}
