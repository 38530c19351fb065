/*
 * Computes HMAC with SHA-1. init turns the key into inner and outer pads and starts the digest
 * with the inner pad, and update streams message bytes into it. doFinal finishes the inner hash,
 * hashes the outer pad followed by that result, then restarts with the inner pad. init must run
 * before update; after doFinal the same key can be used for the next message without calling init
 * again.
 */
package com.fs.util;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.digests.SHA1Digest;

public class HMac
{
	private int blockLength;
	private int digestSize;
	private byte innerPad[ ];
	private byte outerPad[ ];
	private SHA1Digest digest;
	/**
	 * 64 bytes is SHA-1's input block size, which is the pad length HMAC uses with it.
	 */
	private static int DEFAULT_BLOCK_LENGTH = 64;

	/**************************************************************************************
	 * [功能] 建構式：CTOR
	 * [參數] [in]SHA1Digest digest: Digest物件，此版本僅支援SHA1Digest
	 **************************************************************************************/
	public HMac(SHA1Digest digest)
	{
		this(digest, DEFAULT_BLOCK_LENGTH);
	}

	/**************************************************************************************
	 * [功能] 建構式：CTOR
	 * [參數] [in]SHA1Digest digest: Digest物件，此版本僅支援SHA1Digest
	 *        [in]int blockLength: 區塊長度
	 **************************************************************************************/
	private HMac(SHA1Digest digest, int blockLength)
	{
		this.digest = digest;
		digestSize = digest.getDigestSize( );
		this.blockLength = blockLength;
		innerPad = new byte[this.blockLength];
		outerPad = new byte[this.blockLength];
	}

	/**************************************************************************************
	 * [功能] 最終計算雜湊值
	 * [參數] [out]byte[ ] output: 回傳計算完成之雜湊資料
	 *        [in]int outOffset: 回傳資料起始點
	 * [說明] 以outerPad與內部雜湊結果再作一次雜湊並回傳之，之後以innerPad重新開始
	 **************************************************************************************/
	public int doFinal(byte output[ ], int outOffset)
	{
		// Receives the inner hash H(innerPad || message), which is 20 bytes for SHA-1.
		byte tmp[ ] = new byte[digestSize]; // SHA1，固定長度為 20
		digest.doFinal(tmp, 0);
		digest.update(outerPad, 0, outerPad.length);
		digest.update(tmp, 0, tmp.length);
		// Writes H(outerPad || innerHash) at outOffset, so output needs digestSize bytes from
		// there; the returned count is that size.
		int i = digest.doFinal(output, outOffset);
		digest.reset( );
		// Re-primes the digest with the inner pad so the next message starts a new MAC under the
		// same key.
		digest.update(innerPad, 0, innerPad.length);
		return i;
	}

	/**************************************************************************************
	 * [功能] 初始化計算
	 * [參數] [in]CipherParameters params: Cipher參數（KeyParameter）
	 * [計算] ●key長度超過區塊長度時先作雜湊，再補零至區塊長度
	 *        ●key與0x36作XOR運算，結果為innerPad值
	 *        ●key與0x5c作XOR運算，結果為outerPad值
	 **************************************************************************************/
	public void init(CipherParameters params)
	{
		digest.reset( );
		// Throws ClassCastException for parameters that are not a KeyParameter.
		byte key[ ] = ((KeyParameter) params).getKey( );
		// A 100-byte key is longer than 64, so it is hashed to 20 bytes followed by 44 zeros. A
		// key of exactly 64 bytes takes the copy branch unchanged.
		if ( key.length > blockLength )
		{
			digest.update(key, 0, key.length);
			digest.doFinal(innerPad, 0);
			for ( int i = digestSize ; i < innerPad.length ; i++)
				innerPad[i] = 0;
		}
		else
		{
			System.arraycopy(key, 0, innerPad, 0, key.length);
			// A 16-byte key, for example, is followed by 48 zero bytes.
			for ( int i = key.length ; i < innerPad.length ; i++)
				innerPad[i] = 0;
		}
		// outerPad starts as a copy of the padded key before each pad is XORed with its own
		// constant.
		outerPad = new byte[innerPad.length];
		System.arraycopy(innerPad, 0, outerPad, 0, innerPad.length);
		for ( int i = 0 ; i < innerPad.length ; i++)
			innerPad[i] ^= 0x36;
		for ( int i = 0 ; i < outerPad.length ; i++)
			outerPad[i] ^= 0x5c;
		digest.update(innerPad, 0, innerPad.length);
	}

	/**************************************************************************************
	 * [功能] 內部資料更新
	 * [參數] [in]byte[ ] in: 參與運算的資料
	 *        [in]int inOff: 輸入資料的offset
	 *        [in]int len: 輸入資料的長度
	 **************************************************************************************/
	public void update(byte in[ ], int inOff, int len)
	{
		digest.update(in, inOff, len);
	}
}
