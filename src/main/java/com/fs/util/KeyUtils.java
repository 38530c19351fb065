/*
 * Provides static helpers for symmetric and RSA cryptography built on Bouncy Castle lightweight
 * engines: AES and DES in CBC mode with block padding, parsing an RSA public key out of a DER or
 * Base64 sequence, generating an RSA private key structure with public exponent 17, PKCS#1-padded
 * RSA encryption and decryption, and PBKDF2 derivation of an IV and key from a password. Each
 * method builds a fresh engine per call and works on the whole input array. The only shared state
 * is the static random source and prime certainty used by key generation.
 */
package com.fs.util;

import java.math.BigInteger;
import com.fs.math.SecureRandom;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

public class KeyUtils {

  /**
   * Certainty passed to isProbablePrime for each candidate prime in generateKeyPair; since it is
   * public and mutable, changing it affects all later key generations.
   */
  public static int primeCertainty = 10;

  /**
   * Shared random source that supplies the prime candidates in generateKeyPair.
   */
  public static SecureRandom random = new SecureRandom();

  /**
   * Converts each char with a narrowing cast that keeps only its low 8 bits, so 'A' (0x41) stays
   * 0x41 while a char above 0xFF loses its high byte; the result has the same length as the input.
   */
  private static byte[] passwordToBytes(char[] chars) {
    byte[] b = new byte[chars.length];
    for (int i = 0 ; i != b.length; i++) {
      b[i] = (byte)chars[i];
    }
    return b;
  }

  /**
   * Decrypts with AES-CBC and no explicit IV by delegating to the five-argument form with encrypt
   * set to false.
   */
  public static byte[] aes_cbc_decrypt(byte[] key, byte[] in, int start_pos)  throws Exception {
    return aes_cbc_encrypt(key, (byte[])null, in, start_pos, false);
  }

  /**
   * Encrypts with AES-CBC and no explicit IV by delegating to the five-argument form with encrypt
   * set to true.
   */
  public static byte[] aes_cbc_encrypt(byte[] key, byte[] in, int start_pos)  throws Exception {
    return aes_cbc_encrypt(key, (byte[])null, in, start_pos, true);
  }

  /**
   * Runs AES in CBC mode with padding in the direction chosen by encrypt. A null or empty iv
   * passes only the key; otherwise the key is wrapped together with the iv. The key must be a
   * length AES accepts (16, 24 or 32 bytes), or init fails.
   */
  public static byte[] aes_cbc_encrypt(byte[] key, byte[] iv, byte[] in, int start_pos, boolean encrypt) throws Exception {
    CBCBlockCipher   aes_engine = new CBCBlockCipher(new AESEngine());
    KeyParameter key_para = new KeyParameter(key, 0, key.length);
    BufferedBlockCipher engine = new PaddedBufferedBlockCipher(aes_engine);
    CipherParameters params = iv==null || iv.length == 0
                              ? key_para : new ParametersWithIV(key_para, iv);
    engine.init(encrypt, params);
    // getOutputSize gives an upper bound, and the result is trimmed to the len bytes actually
    // written. For example, encrypting 20 bytes pads to 32 bytes (two 16-byte blocks), while
    // decryption strips padding and so writes fewer bytes than the buffer holds.
    byte[] b = new byte[engine.getOutputSize(in.length)];
    int len = engine.processBytes(in, 0, in.length, b, 0);
    len += engine.doFinal(b, len);
    byte[] r = new byte[len];
    System.arraycopy(b,0,r,0,r.length);
    return r;
  }

  /**
   * Base64-decodes the text and parses it with the byte-array form.
   */
  public static RSAPublicKeyStructure createRSAPublicKey(String key, int start_pos) throws IOException {
    return createRSAPublicKey(Base64Utils.decode(key), start_pos);
  }

  /**
   * Expects a DER sequence containing a bit string, as in a SubjectPublicKeyInfo, whose contents
   * are themselves the DER encoding of the RSA modulus and public exponent.
   */
  public static RSAPublicKeyStructure createRSAPublicKey(byte[] key, int start_pos) throws IOException {
    DERBitString keyBits = null;
    ASN1InputStream s = new ASN1InputStream(new ByteArrayInputStream(key));
    Enumeration e = ((ASN1Sequence)s.readObject()).getObjects();
    // Scans every member of the outer sequence; if several are bit strings, the last one is kept.
    while (e.hasMoreElements()) {
      DERObject obj = (DERObject)e.nextElement();
      if (obj instanceof DERBitString) {
        keyBits = (DERBitString)obj;
      }
    }
    // Without a bit string there is no key to parse, so the method fails with
    // IllegalStateException.
    if (keyBits == null) {
      System.out.println("error format");
      throw new java.lang.IllegalStateException("error publickey format");
    }
    s.close();
    // The bit string's bytes are decoded as a second, nested DER object.
    byte[] bits = keyBits.getBytes();
    s = new ASN1InputStream(new ByteArrayInputStream(bits));
    RSAPublicKeyStructure pub = RSAPublicKeyStructure.getInstance(s.readObject());
    s.close();
    return pub;
  }

  /**
   * Runs DES in CBC mode with padding, keyed only by the key parameter, so no IV is supplied;
   * des_encrypt below is its inverse with the same setup.
   */
  public static byte[] des_decrypt(byte[] key, byte[] in, int start_pos)  throws IllegalStateException, Exception {
    CBCBlockCipher   des_engine = new CBCBlockCipher(new DESEngine());
    KeyParameter key_para = new KeyParameter(key, 0, key.length);
    BufferedBlockCipher engine = new PaddedBufferedBlockCipher(des_engine);
    engine.init(false, key_para);
    // The buffer is an upper bound; the padding removed by doFinal makes len smaller, hence the
    // copy into an exact-size array.
    byte[] b = new byte[engine.getOutputSize(in.length)];
    int len = engine.processBytes(in, 0, in.length, b, 0);
    len += engine.doFinal(b, len);
    byte[] r = new byte[len];
    System.arraycopy(b,0,r,0,r.length);
    return r;
  }

  public static byte[] des_encrypt(byte[] key, byte[] in, int start_pos)  throws IllegalStateException, Exception {
    CBCBlockCipher   des_engine = new CBCBlockCipher(new DESEngine());
    KeyParameter key_para = new KeyParameter(key, 0, key.length);
    BufferedBlockCipher engine = new PaddedBufferedBlockCipher(des_engine);
    engine.init(true, key_para);
    byte[] b = new byte[engine.getOutputSize(in.length)];
    int len = engine.processBytes(in, 0, in.length, b, 0);
    len += engine.doFinal(b, len);
    byte[] r = new byte[len];
    System.arraycopy(b,0,r,0,r.length);
    return r;
  }

  /**
   * Returns null for sizes below 512 bits. Splits the size between two primes, so 1024 gives 512
   * and 512 bits and 1025 gives 513 and 512, and fixes the public exponent at 17.
   */
  public static RSAPrivateKeyStructure generateKeyPair(int keysize) {
    if (keysize < 512) {
      return null;
    }
    int bitlength1 = (keysize+1)/2;
    int bitlength2 = keysize - bitlength1;
    BigInteger publicExponent = BigInteger.valueOf(17);
    BigInteger p, q, d, u, e1, e2, coeff;
    while (true) {
      // Candidates come from the BigInteger prime constructor and are rechecked with
      // isProbablePrime. p is rejected when p mod 17 is 1, because 17 would then divide p-1 and
      // have no inverse modulo phi.
      p = new BigInteger(bitlength1, 1, random);
      if (!p.mod(publicExponent).equals(BigInteger.ONE)
          && p.isProbablePrime(primeCertainty)
          && publicExponent.gcd(p.subtract(BigInteger.ONE)).equals(BigInteger.ONE)) {
        break;
      }
    }
    while (true) {
      // q must differ from p and pass the same tests, so that 17 stays invertible modulo
      // (p-1)(q-1).
      q = new BigInteger(bitlength2, 1, random);
      if (!q.equals(p)
          && !q.mod(publicExponent).equals(BigInteger.ONE)
          && q.isProbablePrime(primeCertainty)
          && publicExponent.gcd(q.subtract(BigInteger.ONE)).equals(BigInteger.ONE)) {
        BigInteger modulus = p.multiply(q);
        // Two 512-bit primes can multiply to a 1023-bit modulus, so only a product of exactly
        // keysize bits is accepted.
        if (modulus.bitLength() == keysize) {
          // Orders the primes so that p is the larger one, which the coefficient q^-1 mod p below
          // is computed against.
          if (p.compareTo(q) < 0) {
            u = p;
            p = q;
            q = u;
          }
          BigInteger p1 = p.subtract(BigInteger.ONE);
          BigInteger q1 = q.subtract(BigInteger.ONE);
          BigInteger phi = p1.multiply(q1);
          // d is the inverse of 17 modulo phi; e1 and e2 are d reduced modulo p-1 and q-1, and
          // coeff is the inverse of q modulo p, giving the fields of the CRT private key form.
          d = publicExponent.modInverse(phi);
          e1 = d.remainder(p1);
          e2 = d.remainder(q1);
          coeff = q.modInverse(p);
          return new RSAPrivateKeyStructure(modulus, publicExponent, d, p, q, e1, e2, coeff);
        }
        // modulus too short: keep the larger prime and try another q
        p = p.max(q);
      }
    }
  }

  /**
   * Copies only the modulus and public exponent out of the private structure.
   */
  public static RSAPublicKeyStructure getPublicKey(RSAPrivateKeyStructure privKey) {
    return new RSAPublicKeyStructure(privKey.getModulus(), privKey.getPublicExponent());
  }

  /**
   * Derives iv.length plus key.length bytes with PBKDF2 and writes them into the caller's arrays,
   * IV first and then key. A null iv, or one whose length is not a multiple of 8, leaves both
   * arrays untouched, and a null key yields only the IV. Example: a 16-byte iv and a 32-byte key
   * request 384 bits; bytes 0 to 15 fill iv and bytes 16 to 47 fill key.
   */
  public static void pkcs5_PBKDF2_gen_keyiv(char[] password, byte[] salt, int iter_cnt,
                                            byte[] iv, byte[] key) {
    if (iv == null || (iv.length % 8) != 0) {
      return;
    }
    PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator();
    gen.init(passwordToBytes(password), salt, iter_cnt);
    int keyLength = key == null ? 0 : key.length;
    byte[] derivedKey = ((KeyParameter)gen.generateDerivedParameters(8*(iv.length + keyLength))).getKey();
    if (iv.length > 0) {
      System.arraycopy(derivedKey, 0, iv, 0, iv.length);
    }
    if (key != null && key.length > 0) {
      System.arraycopy(derivedKey, iv.length, key, 0, key.length);
    }
  }

  /**
   * Decrypts one RSA block with PKCS#1 v1.5 padding using the CRT private parameters, so the whole
   * input must be a single ciphertext block of the modulus size.
   */
  public static byte[] privateKey_decrypt(RSAPrivateKeyStructure m_rsa_key, byte[] in, int start_pos) throws Exception {
    PKCS1Encoding rsa_engine = new PKCS1Encoding(new RSAEngine());
    rsa_engine.init(false, new RSAPrivateCrtKeyParameters(m_rsa_key.getModulus(),
                                                          m_rsa_key.getPublicExponent(),
                                                          m_rsa_key.getPrivateExponent(),
                                                          m_rsa_key.getPrime1(),
                                                          m_rsa_key.getPrime2(),
                                                          m_rsa_key.getExponent1(),
                                                          m_rsa_key.getExponent2(),
                                                          m_rsa_key.getCoefficient()));
    return rsa_engine.processBlock(in, 0, in.length);
  }

  /**
   * Encrypts the whole input as one block with PKCS#1 v1.5 padding; the false flag marks the
   * parameters as a public key. Input longer than the modulus length minus 11 bytes is rejected by
   * the encoding.
   */
  public static byte[] publicKey_encrypt(RSAPublicKeyStructure m_rsa_key, byte[] in, int start_pos) throws Exception {
    PKCS1Encoding rsa_engine = new PKCS1Encoding(new RSAEngine());
    rsa_engine.init(true, new RSAKeyParameters(false,
                                               m_rsa_key.getModulus(),
                                               m_rsa_key.getPublicExponent()));
    return rsa_engine.processBlock(in, 0, in.length);
  }

  /**
   * Base64-encodes the ciphertext produced by publicKey_encrypt.
   */
  public static String publicKey_encrypt2String(RSAPublicKeyStructure m_rsa_key, byte[] in, int start_pos) throws Exception {
    return Base64Utils.encode(publicKey_encrypt(m_rsa_key, in, start_pos));
  }

}
