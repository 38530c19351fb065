package com.dorbeza.mobapi;

import javax.crypto.spec.SecretKeySpec;

/**
 * Single DES on one 8-byte block, done by the JDK's DES (ECB, no padding). Des3Cipher chains two of
 * these as encrypt-decrypt-encrypt.
 */
class DesCipher extends BlockCipher
{
	private SecretKeySpec m_key;

	public DesCipher(byte[] key)
	{
		super(8, 8);
		setKey(key);
	}

	public void setKey(byte[] key)
	{
		m_key = new SecretKeySpec(key, 0, 8, "DES");
	}

	public void encrypt(byte[] clearText, int clearOff, byte[] cipherText, int cipherOff)
	{
		run(javax.crypto.Cipher.ENCRYPT_MODE, clearText, clearOff, cipherText, cipherOff);
	}

	public void decrypt(byte[] cipherText, int cipherOff, byte[] clearText, int clearOff)
	{
		run(javax.crypto.Cipher.DECRYPT_MODE, cipherText, cipherOff, clearText, clearOff);
	}

	private void run(int mode, byte[] in, int inOff, byte[] out, int outOff)
	{
		try {
			javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DES/ECB/NoPadding");
			des.init(mode, m_key);
			des.doFinal(in, inOff, 8, out, outOff);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
