/*
 * Wraps a native library for certificate, signing, hashing and session-encryption calls, and adds
 * Java code for RSA key generation and a one-use token check. Load must succeed before any native
 * method is called; the static fLoad flag keeps the library from loading twice per process.
 * MakeCSR builds an RSA CRT key in Java and hands its eight components to the native MakePKCS10.
 * generateTwcaKeyPair stores Base64 key strings in instance fields that the getters return.
 * verifyToken works only on static state: the verified flag, a per-day list of used trade numbers,
 * and verifyTokenCode, which tells callers why the last check failed.
 */
package com.welnotix.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Class twcalib.
 */
public class twcalib {
	/**
	 * Shared by all instances, so once any instance loads the library, later Load calls on other
	 * instances skip loading.
	 */
	public static boolean fLoad = false;
	private static Date today = new Date();
	/**
	 * Trade numbers already accepted by verifyToken since the last day change or resetHistory; a
	 * repeated number is rejected.
	 */
	private static List<String> tradeHistory = new ArrayList<String>();
	/**
	 * When true, verifyToken skips every check and returns an empty string.
	 */
	private static boolean verified = false;

	/** The lib name. */
	private String libName = "twcajniV10100U20150115";
	
	/** The delimeter. */
	private String delimeter = ":";
	
	/** The twca public key. */
	private String twcaPublicKey = "";

	/** The twca private key. */
	private String twcaPrivateKey = "";
		
	/** The p7 verify info. */
	private HashMap<String, String> p7VerifyInfo;

	/** The twca err gen key. */
	public int TWCA_ERROR_GENKEY = 0x8001;
	
	/** The twca err create csr. */
	public int TWCA_ERROR_CREATECSR = 0x8002;
	
	public int TWCA_ERROR_NOASSETSFILE = 0x9001;
	public int TWCA_ERROR_OTHER = 0x9002;
	public int TWCA_ERROR_WRITEFILE = 0x9003;
	public int TWCA_ERROR_LOADJNI = 0x9004;
	/**
	 * Set to empty at the start of each verifyToken call and to a failure code before it throws,
	 * so callers read it after catching the exception.
	 */
	public static String verifyTokenCode;
	
	/**
	 * Passing this value as timeZone to the local-time getters formats in the device's default
	 * zone instead of a fixed GMT offset.
	 */
	public final int TWCASystemTimeZone = 99; //default system time zone

	/**
	 * Returns 0 on success or when already loaded, or TWCA_ERROR_LOADJNI if loading throws; fLoad
	 * stays false then, so a later call tries again.
	 */
	public int Load(Context activity) {
		int errorCode = 0;
		if (!fLoad) {
			try {
				System.loadLibrary(libName);
			} catch (Throwable e) {
				Log.d("TWCA", "load Exception," + e.getMessage());
				return TWCA_ERROR_LOADJNI;
			}
			fLoad = true;
		}
		return errorCode;
	}

	/**
	 * md5.
	 * 
	 * @param str the str
	 * 
	 * @return the byte[]
	 */
	
	public byte[] md5(String str) {
		// Converts with the platform default charset, then calls the native byte-array md5.
		return md5(str.getBytes());
	}

	/**
	 * pkcs1 sign.
	 * 
	 * @param str the str
	 * 
	 * @return the int
	 */
	
	public int PKCS1Sign(String str) {
		// Uses the platform default charset, then calls the native byte-array PKCS1Sign.
		return PKCS1Sign(str.getBytes());
	}

	/**
	 * MakeCSR.
	 * 
	 * @param keySize
	 *            the key size
	 * @param subjectName
	 *            the subject name
	 * 
	 * @return the int
	 */
	public int MakeCSR(int keySize, String subjectName, String pin) {
		RSAPrivateCrtKey priKey = null;
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");

			keyGen.initialize(keySize);

			// Generation is repeated up to ten times because a generated modulus can come out one
			// bit short of the requested size; only an exact bit length is accepted.
			int retryCount = 10;
			boolean goodKey = false;
			for (int i = 0; i < retryCount; i++) {
				KeyPair pair = keyGen.generateKeyPair();
				priKey = (RSAPrivateCrtKey) pair.getPrivate();
				PublicKey pubkey = pair.getPublic();
				RSAPublicKey rsapk = (RSAPublicKey) pubkey;
				int key_length = rsapk.getModulus().bitLength();

				if (key_length == keySize) {
					goodKey = true;
					break;
				}
			}

			// Any failure in this block, including ten short keys, returns TWCA_ERROR_GENKEY
			// before the CSR step.
			if (!goodKey) {
				throw new Exception("Genkey retrys more than ten times");
			}
		} catch (Exception e) {
			Log.d("TWCA", "MakeCSR Exception," + e.getMessage());
			return TWCA_ERROR_GENKEY;
		}

		try {
			// BigInteger.toByteArray gives big-endian two's-complement bytes, so a value whose top
			// bit is set gains a leading zero byte; the native side receives these arrays as they
			// are.
			byte[] modulus = priKey.getModulus().toByteArray();
			byte[] publicExponent = priKey.getPublicExponent().toByteArray();
			byte[] privateExponent = priKey.getPrivateExponent().toByteArray();
			byte[] primeP = priKey.getPrimeP().toByteArray();
			byte[] primeQ = priKey.getPrimeQ().toByteArray();
			byte[] primeExponentP = priKey.getPrimeExponentP().toByteArray();
			byte[] primeExponentQ = priKey.getPrimeExponentQ().toByteArray();
			byte[] crtCoefficient = priKey.getCrtCoefficient().toByteArray();

			// The native result code is returned unchanged; TWCA_ERROR_CREATECSR is returned only
			// when extracting the components throws.
			return MakePKCS10(modulus, publicExponent, privateExponent, primeP,
					primeQ, primeExponentP, primeExponentQ, crtCoefficient,
					keySize, subjectName, pin);

		} catch (Exception e) {
			Log.d("TWCA", "MakeCSR Exception," + e.getMessage());
		}
		return TWCA_ERROR_CREATECSR;
	}

	/**
	 * Generate twca key pair.
	 * 
	 * @param keySize
	 *            the key size
	 * 
	 * @return the int
	 */
	public int generateTwcaKeyPair(int keySize) {
		int errorCode = 0;
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
			keyGen.initialize(keySize);

			KeyPair pair = keyGen.generateKeyPair();

			RSAPublicKey pubKey = (RSAPublicKey) pair.getPublic();
			RSAPrivateCrtKey priKey = (RSAPrivateCrtKey) pair.getPrivate();

			// Format 1 selects the colon-joined component form; the private key is built only if
			// the public key string is non-empty.
			twcaPublicKey = makePublicKey(pubKey, 1);
			if ("".equals(twcaPublicKey)) {
				errorCode = TWCA_ERROR_GENKEY;
				Log.d("TWCA", "makePublicKey Fail");
			} else {
				twcaPrivateKey = makePrivateKey(priKey, 1);
				if ("".equals(twcaPrivateKey)) {
					errorCode = TWCA_ERROR_GENKEY;
					Log.d("TWCA", "makePrivateKey Fail");
				}
			}
			
		} catch (Exception e) {
			Log.e("TWCA", "generateTwcaKeyPair Exception", e);
			errorCode = TWCA_ERROR_GENKEY;
		}

		return errorCode;
	}

	/**
	 * Make public key.
	 * 
	 * @param pubKey
	 *            the pub key
	 * @param keyFormat
	 *            the key format
	 * 
	 * @return the string
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private String makePublicKey(RSAPublicKey pubKey, int keyFormat)
			throws Exception {
		String publicKey = "";
		if (keyFormat == 0) {
			// Format 0 is the Base64 of the key's standard encoded form; trim drops the line break
			// that Base64.DEFAULT appends.
			publicKey = new String(Base64.encode(pubKey.getEncoded(), Base64.DEFAULT),
					"UTF-8").trim();
		} else {
			byte[] pubModulus = pubKey.getModulus().toByteArray();
			byte[] pubExponent = pubKey.getPublicExponent().toByteArray();

			String publicModulus = new String(
					Base64.encode(pubModulus, Base64.DEFAULT), "UTF-8").trim();
			if (publicModulus == null || "".equals(publicModulus)) {
				return "";
			}
			String publicPublicExponent = new String(Base64.encode(pubExponent,
					Base64.DEFAULT), "UTF-8").trim();
			if (publicPublicExponent == null
					|| "".equals(publicPublicExponent)) {
				return "";
			}
			// Result is Base64(modulus) + ":" + Base64(public exponent), for example
			// "AL3x...==:AQAB" for exponent 65537.
			publicKey = publicModulus + delimeter + publicPublicExponent;
		}

		return publicKey;
	}

	/**
	 * Make private key.
	 * 
	 * @param priKey
	 *            the pri key
	 * @param keyFormat
	 *            the key format
	 * 
	 * @return the string
	 * 
	 * @throws Exception
	 *             the exception
	 */
	private String makePrivateKey(RSAPrivateCrtKey priKey, int keyFormat)
			throws Exception {
		String privateKey = "";
		// Format 0 is the Base64 of the private key's encoded form, trimmed like the public key.
		if (keyFormat == 0) {
			privateKey = new String(Base64.encode(priKey.getEncoded(), Base64.DEFAULT),
					"UTF-8").trim();
		} else {
			byte[] priModulus = priKey.getModulus().toByteArray();
			byte[] priPublicExponent = priKey.getPublicExponent().toByteArray();
			byte[] priPrivateExponent = priKey.getPrivateExponent()
					.toByteArray();
			byte[] priPrimeP = priKey.getPrimeP().toByteArray();
			byte[] priPrimeQ = priKey.getPrimeQ().toByteArray();
			byte[] priPrimeExponentP = priKey.getPrimeExponentP().toByteArray();
			byte[] priPrimeExponentQ = priKey.getPrimeExponentQ().toByteArray();
			byte[] priCrtCoefficient = priKey.getCrtCoefficient().toByteArray();

			// These parts are not trimmed, so line breaks inserted by Base64.DEFAULT stay inside
			// each component of the joined string.
			String pri_Modulus = new String(Base64.encode(priModulus, Base64.DEFAULT),
					"UTF-8");
			if (pri_Modulus == null || "".equals(pri_Modulus)) {
				return "";
			}
			String pri_PublicExponent = new String(Base64.encode(
					priPublicExponent, Base64.DEFAULT), "UTF-8");
			if (pri_PublicExponent == null || "".equals(pri_PublicExponent)) {
				return "";
			}
			String pri_PrivateExponent = new String(Base64.encode(
					priPrivateExponent, Base64.DEFAULT), "UTF-8");
			if (pri_PrivateExponent == null || "".equals(pri_PrivateExponent)) {
				return "";
			}
			String pri_PrimeP = new String(Base64.encode(priPrimeP, Base64.DEFAULT),
					"UTF-8");

			if (pri_PrimeP == null || "".equals(pri_PrimeP)) {
				return "";
			}
			String pri_PrimeQ = new String(Base64.encode(priPrimeQ, Base64.DEFAULT),
					"UTF-8");
			if (pri_PrimeQ == null || "".equals(pri_PrimeQ)) {
				return "";
			}
			String pri_PrimeExponentP = new String(Base64.encode(
					priPrimeExponentP, Base64.DEFAULT), "UTF-8");
			if (pri_PrimeExponentP == null || "".equals(pri_PrimeExponentP)) {
				return "";
			}
			String pri_PrimeExponentQ = new String(Base64.encode(
					priPrimeExponentQ, Base64.DEFAULT), "UTF-8");
			if (pri_PrimeExponentQ == null || "".equals(pri_PrimeExponentQ)) {
				return "";
			}
			String pri_CrtCoefficient = new String(Base64.encode(
					priCrtCoefficient, Base64.DEFAULT), "UTF-8");
			if (pri_CrtCoefficient == null || "".equals(pri_CrtCoefficient)) {
				return "";
			}

			// Joins eight components in the order modulus, public exponent, private exponent, P,
			// Q, exponent P, exponent Q, CRT coefficient, each separated by the delimiter.
			privateKey = pri_Modulus + delimeter + pri_PublicExponent
					+ delimeter + pri_PrivateExponent + delimeter + pri_PrimeP
					+ delimeter + pri_PrimeQ + delimeter + pri_PrimeExponentP
					+ delimeter + pri_PrimeExponentQ + delimeter
					+ pri_CrtCoefficient;
		}

		return privateKey;
	}

	public static void setVerified(boolean verified) {
		twcalib.verified = verified;
	}

	public static boolean isVerified() {
		return verified;
	}

	/**
	 * Expects a 48-character hex token (24 bytes). The first 16 bytes are ciphertext and the last
	 * 8 are a unit code. It returns a new 48-character token holding the next trade number.
	 */
	public static String verifyToken(String token) throws Exception {
		verifyTokenCode = "";
		try {
			if (!isVerified()) {
				if (token == null
						|| "".equals(token.trim())) {
					verifyTokenCode = "1501";
					throw new Exception("授權失敗，未提供驗證資訊");
				}
			} else {
				return "";
			}

			// An odd final hex character is dropped and a non-hex pair becomes 0; a token shorter
			// than two characters yields null, and the NullPointerException on length falls to the
			// catch with code 1505.
			byte[] byte_token = hexString2Bytes(token);
			if (byte_token.length != 24) {
				verifyTokenCode = "1502";
				throw new Exception("授權失敗，驗證資訊格式不符");
			}

			byte[] byte_enc = new byte[16];
			byte[] byte_unit = new byte[8];

			System.arraycopy(byte_token, 0, byte_enc, 0, 16);
			System.arraycopy(byte_token, 16, byte_unit, 0, 8);
			String unit = new String(byte_unit);

			// The unit repeated three times gives a 24-byte seed; the native genM2Key turns it
			// into the triple-DES key used both to decrypt and to encrypt.
			byte[] byte_m2key = genM2Key((unit + unit + unit).getBytes());

			// Sixteen bytes decrypt to two DES blocks: chars 0–8 are the trade number and chars
			// 8–16 must repeat the unit.
			byte[] byte_content = DecryptTripleDES(byte_m2key, byte_enc);

			String content = new String(byte_content);

			String dec_unit = content.substring(8, 16);

			if (!dec_unit.equals(unit)) {
				verifyTokenCode = "1503";
				throw new Exception("授權失敗，代碼錯誤");
			}

			String tradeNumber = content.substring(0, 8);

			Date now = new Date();

			// getDate compares only the day of the month, so the history is cleared whenever that
			// number differs from the stored day.
			if (today.getDate() != now.getDate()) {
				tradeHistory.clear();

				today = now;
			}

			// A trade number is accepted once per day; the duplicate check and the add happen
			// before the reply is built, so a later failure still marks the number used.
			if (tradeHistory.contains(tradeNumber)) {
				verifyTokenCode = "1504";
				throw new Exception("授權失敗，交易碼錯誤");
			} else {
				tradeHistory.add(tradeNumber);
			}

			// Increments and left-pads to eight digits, for example "00000042" becomes "00000043".
			// A non-numeric trade number throws and ends with code 1505.
			String next = String.valueOf(Integer.parseInt(tradeNumber) + 1);
			int prefixZeros = 8 - next.length();
			for (int i = 1; i <= prefixZeros; i++) {
				next = "0" + next;
			}

			String md6_text = next + unit;

			// next + unit is 16 ASCII bytes, a whole number of DES blocks, as NoPadding requires.
			byte[] byte_enc2 = finalTripleDES(byte_m2key, md6_text.getBytes());

			byte[] byte_token2 = new byte[24];
			// The reply keeps the caller's original 8 unit bytes after the new 16-byte ciphertext,
			// the same layout as the incoming token.
			System.arraycopy(byte_enc2, 0, byte_token2, 0, 16);
			System.arraycopy(byte_unit, 0, byte_token2, 16, 8);

			return bytes2HexString(byte_token2);
		} catch (Exception e) {
			// Failures that already set a code keep it; any other exception is tagged 1505. Both
			// paths rethrow.
			if (!"".equals(verifyTokenCode)) {
				throw e;
			} else {
				verifyTokenCode = "1505";
				throw e;
			}
		}
	}

	/**
	 * Clears the used trade numbers, so numbers already seen are accepted again.
	 */
	public static void resetHistory() {
		tradeHistory.clear();
	}

	/**
	 * Triple-DES in CBC mode with an IV of eight zero bytes and no padding. The input must be a
	 * multiple of 8 bytes or doFinal throws. The key must be 16 or 24 bytes.
	 */
	public static byte[] DecryptTripleDES(byte[] key, byte[] dataByte)
			throws Exception {
		SecretKey jKey = new SecretKeySpec(key, "DESede");
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		byte[] iv = new byte[8];
		IvParameterSpec spec = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, jKey, spec);
		return cipher.doFinal(dataByte);
	}

	/**
	 * Encrypting counterpart of DecryptTripleDES, with the same mode, IV and length rules.
	 */
	public static byte[] finalTripleDES(byte[] key, byte[] dataByte)
			throws Exception {
		SecretKey jKey = new SecretKeySpec(key, "DESede");
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		byte[] iv = new byte[8];
		IvParameterSpec spec = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, jKey, spec);
		return cipher.doFinal(dataByte);
	}

	/**
	 * Returns null for a null or empty array. Otherwise each byte becomes two uppercase hex
	 * digits, for example 0x0A gives "0A" and 0xFF gives "FF".
	 */
	public static String bytes2HexString(byte[] b) throws Exception {
		String ret = null;

		if (b != null) {
			int size = b.length;

			if (size > 0) {
				StringBuilder sb = new StringBuilder();
				String tmp = null;

				for (int i = 0; i < size; i++) {
					// Masking with 0xFF turns a negative byte such as -1 into 255 before
					// conversion, so no sign digits appear.
					tmp = Integer.toHexString(b[i] & 0xFF);

					if (tmp.length() == 1) {
						sb.append("0" + tmp);
					} else {
						sb.append(tmp);
					}
				}

				ret = sb.toString().toUpperCase();
			}
		}

		return ret;
	}

	public static byte[] hexString2Bytes(String hs) throws Exception {
		byte[] b = (byte[]) null;

		try {
			if (hs != null) {
				// Integer division drops a trailing odd character: "ABC" gives one byte, 0xAB. A
				// string under two characters leaves b null.
				int size = hs.length() / 2;

				if (size > 0) {
					b = new byte[size];
					String s = null;
					byte c = 0x00;

					for (int i = 0; i < size; i++) {
						s = hs.substring(i * 2, (i * 2) + 2);

						try {
							c = (byte) Integer.parseInt(s, 16);
						} catch (NumberFormatException e) {
							c = 0x00;
						}

						b[i] = c;
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}

		return b;
	}

	public String getLibName() {
		return libName;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public String getTwcaPublicKey() {
		return twcaPublicKey;
	}

	public String getTwcaPrivateKey() {
		return twcaPrivateKey;
	}

	/**
	 * Converts the native not-before time from GMT to the given zone, or to the device zone when
	 * timeZone is 99.
	 */
	public String getNotbeforeLocalTime(int timeZone) {
		return formateTimeToTimeZone(getNotbefore(), timeZone);
	}

	public String getNotafterLocalTime(int timeZone) {
		return formateTimeToTimeZone(getNotafter(), timeZone);
	}

	/**
	 * Formate time to local time zone.
	 * 
	 * @param time the time
	 * 
	 * @param timeZone the time zone
	 * 
	 * @return the string
	 */
	@SuppressLint("SimpleDateFormat")
	private String formateTimeToTimeZone(String time, int timeZone){
		try {
			// Whole-hour offsets from -24 to 24 are allowed, plus the system-zone marker 99; other
			// values throw and fall to the catch.
			if(Math.abs(timeZone) > 24 && timeZone != 99){
				throw new Exception("Time Zone out of bounds");
			}			
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	        // The native time string is read as yyyyMMddHHmmss in GMT.
	        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));  
	        Date d = sdf.parse(time); 
	        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
	        if(timeZone == TWCASystemTimeZone)
	        	sdf1.setTimeZone(TimeZone.getDefault());
	        else
	        	sdf1.setTimeZone(TimeZone.getTimeZone(
	        			(timeZone >= 0 ? "GMT+" : "GMT") + timeZone)); 
	           
	        time = sdf1.format(d);  
		} catch (Exception e) {
			Log.e("TWCA", "getLocalTime Exception", e);
			// Any parse or range failure returns an empty string instead of throwing.
			time = "";
		}
	
        return time; 
	}

	/**
	 * Make pkcs10 request.
	 * 
	 * @param modulus
	 *            the modulus
	 * @param publicExponent
	 *            the public exponent
	 * @param privateExponent
	 *            the private exponent
	 * @param primeP
	 *            the prime p
	 * @param primeQ
	 *            the prime q
	 * @param primeExponentP
	 *            the prime exponent p
	 * @param primeExponentQ
	 *            the prime exponent q
	 * @param modulusKeySize
	 *            the modulus key size
	 * @param subjectName
	 *            the subject name
	 * 
	 * @return the int
	 */
	private native int MakePKCS10(byte[] modulus, byte[] publicExponent,
			byte[] privateExponent, byte[] primeP, byte[] primeQ,
			byte[] primeExponentP, byte[] primeExponentQ,
			byte[] crtCoefficient, int modulusKeySize, String subjectName,
			String pin);

	/**
	 * Static so that the static verifyToken can call it; it takes the 24-byte seed built from the
	 * token's unit code.
	 */
	private static native byte[] genM2Key(byte[] seed);

	private native void setDeviceKey(String key);

	public native int ParseX509Cert(String cert);

	public native int authentication(String password);

	public native int generateSessionKey(String key);

	public native String getCN();

	public native String getCSR();

	public native String getCert();

	public native int getHashType();

	public native String getHexSN();

	public native String getIssuer();

	public native String getKeySet();

	/**
	 * Read by getNotafterLocalTime, which expects a GMT time in yyyyMMddHHmmss form.
	 */
	public native String getNotafter();

	public native String getNotbefore();

	public native String getP7Signature();

	public native String getSN();

	public native byte[] getSessionDecryptData();

	public native String getSessionEncryptData();

	public native String getSessionKey();

	public native String getSignature();

	public native String getSubject();

	public native String getVersion();

	public native int importSessionKey(String ekey, String eiv);

	/**
	 * Native hash behind md5(String).
	 */
	public native byte[] md5(byte[] b);

	public native int sessionDecrypt(String b64EncryptedData);

	public native int sessionEncrypt(byte[] b);

	public native byte[] sha1(byte[] b);

	public native byte[] sha2(byte[] b, int hashType);
	
	public native int ChangePIN(String userId, String oldPin, String newPin);
	
	public native int PKCS7Sign(byte[] data, int hashType);
	
	/**
	 * Native signer behind PKCS1Sign(String); returns an int result code.
	 */
	public native int PKCS1Sign(byte[] data);

	public native int PKCS1Verify(byte[] data, String sigHexString, String publicKey);
	
	public native int ResetKey();

	public native int LoadRSAKey(String limitTime, String loadTime);

	public native int ImportCert(String certAlgo, String certSn, String certPem, int certLimit);

	/**
	 * Takes the same arguments as the Java MakeCSR.
	 */
	public native int MakeCSRc(int keySize, String subjectName, String pin);
}
