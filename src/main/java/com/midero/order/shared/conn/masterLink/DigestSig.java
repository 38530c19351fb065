/*
 * Parses a Base64 key blob into five comma-terminated text fields and an RSA private CRT key, then
 * signs strings with RSA-PSS over SHA-1. The constructor runs both stream readers in a fixed order
 * over one shared stream, so fields must appear in that order. Each signature is wrapped with the
 * certificate id in a length-prefixed frame, optionally Base64-encoded; the static forms parse the
 * key again on every call.
 */
package com.midero.order.shared.conn.masterLink;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;
import java.math.BigInteger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DigestSig {
	private RSAPrivateCrtKeyParameters privKey;
	private RSAKeyParameters pubKey;
	public String cert_id = "";
	public String roc_id = "";
	public String cert_sn = "";
	public String edate = "";
	public String passwd = "";

	public DigestSig(byte[] rsaKey) {
		byte[] bs = org.bouncycastle.util.encoders.Base64.decode(rsaKey);
		ByteArrayInputStream bis = new ByteArrayInputStream(bs);
		// Each text field is decoded with the platform default charset and cannot contain a comma;
		// a missing field becomes an empty string.
		byte[] raw = getSplit(bis);
		cert_id = new String(raw);
		raw = getSplit(bis);
		roc_id = new String(raw);
		raw = getSplit(bis);
		cert_sn = new String(raw);
		raw = getSplit(bis);
		edate = new String(raw);
		raw = getSplit(bis);
		passwd = new String(raw);

		// Arguments are evaluated left to right, so the eight blocks must be stored in the
		// BouncyCastle constructor order: modulus, public exponent, private exponent, p, q, dP,
		// dQ, qInv. Each block is read as big-endian two's complement, so a positive value with
		// its top bit set needs a leading zero byte.
		privKey = new RSAPrivateCrtKeyParameters(new BigInteger(getLengthSplit(bis)),
				new BigInteger(getLengthSplit(bis)), new BigInteger(getLengthSplit(bis)),
				new BigInteger(getLengthSplit(bis)), new BigInteger(getLengthSplit(bis)),
				new BigInteger(getLengthSplit(bis)), new BigInteger(getLengthSplit(bis)),
				new BigInteger(getLengthSplit(bis)));

		pubKey = new RSAKeyParameters(false, privKey.getModulus(), privKey
				.getPublicExponent());
	}

	// Reads a 4-digit decimal length prefix followed by that many bytes.
	private static byte[] getLengthSplit(ByteArrayInputStream bis) {
		int i;
		byte[] raw = new byte[0];
		try {
			// The prefix chars become the length, e.g. "0128" gives 128; at end of stream the -1
			// reads fail parseInt with a NumberFormatException, which this catch does not handle.
			i = Integer.parseInt("" + (char) bis.read() + (char) bis.read() + (char) bis.read()
					+ (char) bis.read());
			raw = new byte[i];
			bis.read(raw);
		} catch (IOException ex) {
		}
		return raw;
	}

	// Reads bytes up to the next comma or the end of the stream.
	private static byte[] getSplit(ByteArrayInputStream bis) {
		int i;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The comma is consumed but not returned, so the next call starts at the following field.
		while ((i = bis.read()) != -1) {
			if ((char) i == ',') {
				break;
			}
			bos.write(i);
		}
		return bos.toByteArray();
	}

	public static byte[] enginePureSign_RSAwithSHA1(byte[] rsaKey, String mesg) throws Exception {
		SHA1Digest digEng = new SHA1Digest();
		RSAEngine rsaEng = new RSAEngine();
		DigestSig ds = new DigestSig(rsaKey);
		// A 64-byte random salt is used, so signing the same message twice gives different
		// signatures.
		PSSSigner signer = new PSSSigner(rsaEng, digEng, 64);

		signer.init(true, ds.getPrivKey());
		byte[] mbytes = mesg.getBytes();
		signer.update(mbytes, 0, mbytes.length);
		byte[] sig = signer.generateSignature();
		return buildSignData(ds.cert_id, sig);
	}

	public byte[] enginePureSign_RSAwithSHA1(String mesg) throws Exception {
		SHA1Digest digEng = new SHA1Digest();
		RSAEngine rsaEng = new RSAEngine();
		PSSSigner signer = new PSSSigner(rsaEng, digEng, 64);

		signer.init(true, privKey);
		byte[] mbytes = mesg.getBytes();
		signer.update(mbytes, 0, mbytes.length);
		byte[] sig = signer.generateSignature();
		return buildSignData(cert_id, sig);
	}

	public String enginePureSign_RSAwithSHA1_Base64(String mesg) throws Exception {
		byte[] sig = enginePureSign_RSAwithSHA1(mesg);
		// This is the package's own Base64 class, not the BouncyCastle decoder used in the
		// constructor.
		return new String(Base64.encodeBytes(sig));
	}

	public static String enginePureSign_RSAwithSHA1_Base64(byte[] rsaKey, String mesg) throws Exception {
		byte[] sig = enginePureSign_RSAwithSHA1(rsaKey, mesg);
		return new String(Base64.encodeBytes(sig));
	}

	public String getEdate() {
		return edate;
	}

	public String getCert_sn() {
		return cert_sn;
	}

	public RSAPrivateCrtKeyParameters getPrivKey() {
		return privKey;
	}

	public RSAKeyParameters getPubKey() {
		return pubKey;
	}

	public String getRoc_id() {
		return roc_id;
	}

	public String getPasswd() {
		return passwd;
	}

	public String getCert_id() {
		return cert_id;
	}

	public String getEncodePd(String pass) {
		return com.midero.order.shared.conn.masterLink.MD5.toMD5(pass).toUpperCase();
	}

	public boolean checkPasswd(String pass) {
		// Matches only if passwd holds the upper-cased MD5.toMD5 text.
		return com.midero.order.shared.conn.masterLink.MD5.toMD5(pass).toUpperCase().equals(passwd);
	}

	private static byte[] buildSignData(String cert_id, byte[] sig) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// Frame: four ASCII digits of signature length, the signature, four digits of cert_id
		// length, cert_id; e.g. 128 bytes and "AB12" give "0128"+sig+"0004AB12".
		bos.write(intStr2Bytes(sig.length + "", 4));
		bos.write(sig);

		bos.write(intStr2Bytes(cert_id.getBytes().length + "", 4));
		bos.write(cert_id.getBytes());

		return bos.toByteArray();
	}

	/**
	 * Keeps the last size bytes, left-padding with ASCII '0'; ("128",4) gives "0128", ("12345",4)
	 * gives "2345", so lengths above 9999 lose digits.
	 */
	public static byte[] intStr2Bytes(String intStr, int size) {
		byte[] retData = new byte[size];
		byte[] srcData = intStr.getBytes();
		if (retData.length == srcData.length) {
			retData = srcData;
		} else if (retData.length > srcData.length) {
			for (int i = 0; i < retData.length; i++) {
				retData[i] = (byte) 0x30;
			}
			for (int i = srcData.length; i > 0; i--) {
				retData[retData.length - srcData.length + i - 1] = srcData[i - 1];
			}
		} else if (retData.length < srcData.length) {
			for (int i = srcData.length; i > 0; i--) {
				if (i <= retData.length) {
					retData[i - 1] = srcData[(srcData.length - retData.length) + i - 1];
				}
			}
		}
		return retData;
	}

}
