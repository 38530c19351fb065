/*
 * Hashes data with MD5, and makes PKCS#1 v1.5 RSA signatures over a SHA-1 or MD5 digest using a
 * private CRT key given as an ASN.1 structure. engineMD5 builds its own digest on each call. The
 * two signing methods share static digest objects and are static synchronized, so concurrent
 * signing calls run one at a time on the class lock.
 */
package com.fs.util;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;

/**************************************************************************
 *數位簽章計算類別：提供 MD5 雜湊，以及 RSA 搭配 SHA1 或 MD5 的簽章計算。
 **************************************************************************/
public class DigestSig
{
	/*************************************
	 * 1.SHA1 摘要物件
	 * 2.MD5 摘要物件
	 * 3.SHA1 物件識別碼
	 * 4.MD5 物件識別碼
	 ************************************/
	private static SHA1Digest sha1Digest = new SHA1Digest( );
	private static MD5Digest md5Digest = new MD5Digest( );
	
	/**
	 * These identifiers go into the DigestInfo so a verifier can tell which hash was signed.
	 */
	public static final DERObjectIdentifier sha1Oid = new DERObjectIdentifier("1.3.14.3.2.26");
	public static final DERObjectIdentifier md5Oid = new DERObjectIdentifier( "1.2.840.113549.2.5" );
	
	/**
	 * @功能定義：將傳入資料作 MD5 雜湊計算。<br>
	 * @param    byte[] data 欲計算之資料
	 * @return   回傳 byte 陣列
	 * @計算流程：(1) 建立 MD5 物件;(2) 重置;(3) 使用資料作更新
	 *           (4) 產生 MD5 固定長度空間(16)
	 *           (5) 完成 MD5 並傳回運算結果
	 ***********************************************************/
	public static byte[ ] engineMD5( byte[ ] data )
	{
		// A fresh digest per call, so this method needs no lock, unlike the signing methods.
		MD5Digest engine = new MD5Digest( );
		engine.reset( );
		engine.update( data,0,data.length );
		byte[ ] md5 = new byte[16]; // 內部固定為 16
		engine.doFinal( md5,0 );
		return md5;
	}
	
	public static synchronized byte[ ] enginePureSign_RSAwithMD5( byte[ ] data, RSAPrivateKeyStructure key) throws Exception
	{
		// Reset first so input left in the shared digest by an earlier failed call is discarded.
		md5Digest.reset();
		AlgorithmIdentifier algoID = new AlgorithmIdentifier( md5Oid, null );
		
		PKCS1Encoding cipher = new PKCS1Encoding(new RSAEngine());
		
		// Copies the modulus, exponents, primes and CRT coefficient into Bouncy Castle parameters.
		// Initialising for encryption with a private key makes PKCS1Encoding apply block type 1
		// padding.
		cipher.init(true, new RSAPrivateCrtKeyParameters(key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(), key.getPrime1(), key.getPrime2(), key.getExponent1(), key.getExponent2(), key.getCoefficient()));
		md5Digest.update(data, 0, data.length);
		
		byte[ ] dBytes = new byte[md5Digest.getDigestSize()];
		md5Digest.doFinal( dBytes, 0 );
		// The hash is wrapped in a DER-encoded DigestInfo (algorithm identifier plus hash). This
		// must fit within the modulus length minus 11 bytes, or processBlock throws.
		byte[ ] encSig = new DigestInfo(algoID, dBytes).getEncoded("DER");
		// The signature is as long as the modulus, e.g. 128 bytes for a 1024-bit key.
		return cipher.processBlock(encSig, 0, encSig.length);
	}
	
	public static synchronized byte[] enginePureSign_RSAwithSHA1(byte[ ] data, RSAPrivateKeyStructure key) throws Exception
	{
		sha1Digest.reset();
		AlgorithmIdentifier algoID = new AlgorithmIdentifier( sha1Oid, null );
		
		PKCS1Encoding cipher = new PKCS1Encoding(new RSAEngine());
		// Same key conversion as the MD5 method; only the digest and its identifier differ.
		cipher.init(true, new RSAPrivateCrtKeyParameters(key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(), key.getPrime1(), key.getPrime2(), key.getExponent1(), key.getExponent2(), key.getCoefficient()));
		
		sha1Digest.update( data, 0, data.length );
		
		byte[ ] dBytes = new byte[sha1Digest.getDigestSize()];
		sha1Digest.doFinal( dBytes, 0 );
		
		byte[ ] encSig = new DigestInfo(algoID, dBytes).getEncoded("DER");
		
		return cipher.processBlock(encSig, 0, encSig.length);
	}
}
