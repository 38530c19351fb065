/*
 * Reads a PKCS#12 (PFX) structure from a stream and extracts the first RSA private key and the
 * first certificate it finds, using one password for both the integrity MAC and the encrypted
 * contents. The constructor does all the work. It checks the MAC when one is present, and stops
 * early when the flag asks only for password verification or the outer content is not the data
 * type. It then walks each content entry and its safe bags, filling the privateKey and certificate
 * fields that the two getters return. Private helpers derive PKCS#12 keys with SHA-1 and decrypt
 * with fixed ciphers, and the static methods read the hash, validity dates and serial number of a
 * DER certificate.
 */
package com.fs.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.AuthenticatedSafe;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.EncryptedData;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.MacData;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.digests.SHA1Digest;

public class PKCS12Utils {
  /**
   * Flag values for the constructor: 0 checks only the MAC, bit 1 requests the private key from
   * shrouded key bags in plain data, and bit 2 requests decryption of encrypted-data entries;
   * FLAG_PWD_KEY_CERT combines the two bits as 3.
   */
  public static final byte FLAG_VERIFYPWD = 0;
  public static final byte FLAG_PWD_RSAKEY = 1;
  public static final byte FLAG_PWD_CERT= 2;
  public static final byte FLAG_PWD_KEY_CERT = FLAG_PWD_RSAKEY | FLAG_PWD_CERT;

  /**
   * Identifiers compared against content types and bag ids while walking the structure.
   */
  private static final DERObjectIdentifier dataContentType = new DERObjectIdentifier("1.2.840.113549.1.7.1");
  private static final DERObjectIdentifier encryptedDataContentType = new DERObjectIdentifier("1.2.840.113549.1.7.6");
  private static final DERObjectIdentifier keyBagId = new DERObjectIdentifier("1.2.840.113549.1.12.10.1.1");
  private static final DERObjectIdentifier shroudedKeyBagId = new DERObjectIdentifier("1.2.840.113549.1.12.10.1.2");
  private static final DERObjectIdentifier certBagId = new DERObjectIdentifier("1.2.840.113549.1.12.10.1.3");

  /**
   * Set at most once by the constructor. It stays null if no matching bag is found, if the flag
   * does not request it, or if decryption in a plain data entry fails.
   */
  private RSAPrivateKeyStructure privateKey = null;
  /**
   * DER bytes of the first certificate bag found, or null.
   */
  private byte[] certificate = null;

  /**
   * The stream must hold a DER-encoded PFX sequence; parse errors and unexpected ASN.1 types
   * surface as IOException or ClassCastException.
   */
  public PKCS12Utils(ByteArrayInputStream pfxin, char[] keyPass, byte flag) throws IOException {
    ASN1Sequence pfx = (ASN1Sequence)new ASN1InputStream(pfxin).readObject();
    Pfx pfxObj = new Pfx(pfx);
    ContentInfo ci = pfxObj.getAuthSafe();
    MacData macData = pfxObj.getMacData();
    // A MAC computed from a different password does not match, so the constructor throws
    // IllegalArgumentException before anything is extracted.
    if (pfxObj.getMacData() != null) {
      if (verifyMac(macData, ci, keyPass) != 0) {
        throw new IllegalArgumentException("unknown pkcs12 object!");
      }
    }
    //verify the password only
    if (flag == 0) {
      return;
    }
    //only support dataContentType
    if (!ci.getContentType().equals(dataContentType)) {
      return;
    }

    // The outer content is an octet string whose bytes decode to the sequence of content entries.
    ASN1InputStream dIn = new ASN1InputStream(new ByteArrayInputStream(((ASN1OctetString)ci.getContent()).getOctets()));
    ASN1Sequence authSafe = (ASN1Sequence)dIn.readObject();
    AuthenticatedSafe aSafe = new AuthenticatedSafe(authSafe);
    ContentInfo[] content = aSafe.getContentInfo();
    for (int i = 0; i != content.length; i++) {
      DERObjectIdentifier objId = content[i].getContentType();
      if (objId.equals(dataContentType)) {
        // A plain data entry holds, inside its octet string, a sequence of safe bags that needs no
        // outer decryption.
        ASN1Sequence seq = (ASN1Sequence)new ASN1InputStream(new ByteArrayInputStream(((ASN1OctetString)content[i].getContent()).getOctets())).readObject();
        for (int j = 0; j != seq.size(); j++) {
          SafeBag b = new SafeBag((ASN1Sequence)seq.getObjectAt(j));
          //extract private key from shrouded key bag
          if (b.getBagId().equals(shroudedKeyBagId)) {
            if ((flag & FLAG_PWD_RSAKEY) > 0) {
              EncryptedPrivateKeyInfo eIn = new EncryptedPrivateKeyInfo((ASN1Sequence)b.getBagValue());
              //让这里在操作此函数时自己去捕获异常
              try {
                // Only the first key found is kept, and later key bags are skipped.
                if (this.privateKey == null) {
                  this.privateKey = decryptPrivateKey(eIn.getEncryptionAlgorithm(), eIn.getEncryptedData(), keyPass);
                }
              } catch(Exception e) {
                // A failed key decryption in this branch is printed and swallowed, leaving
                // privateKey null, so the caller sees no key instead of an exception.
                e.printStackTrace();
                this.privateKey = null;
              }
            }
          } else if (b.getBagId().equals(certBagId)) {
            // Certificate bags are read whatever the flag. Member 1 is a tagged object wrapping an
            // octet string whose bytes are the certificate's DER encoding, and only the first
            // certificate is kept.
            ASN1Sequence s = (ASN1Sequence)b.getBagValue();
            if (this.certificate == null) {
              this.certificate = ((ASN1OctetString)((DERTaggedObject)s.getObjectAt(1)).getObject()).getOctets();
            }
          } else {
            System.out.println("extra in data " + b.getBagId());
          }
        }
      } else if (objId.equals(encryptedDataContentType)) {
        // Encrypted entries are decrypted only when bit 2 of the flag is set. Inside them, a
        // shrouded key is decrypted whether or not bit 1 is set, and an unencrypted key bag is
        // accepted as well.
        if ((flag & FLAG_PWD_CERT) > 0) {
          EncryptedData d = new EncryptedData((ASN1Sequence)content[i].getContent());

          try {
            ASN1Sequence seq = decryptData(d.getEncryptionAlgorithm(), d.getContent().getOctets(), keyPass);
            for (int j = 0; j != seq.size(); j++){
              SafeBag b = new SafeBag((ASN1Sequence)seq.getObjectAt(j));

              if (b.getBagId().equals(certBagId)){
                ASN1Sequence s = (ASN1Sequence)b.getBagValue();

                if (this.certificate == null) {
                  this.certificate = ((ASN1OctetString)((DERTaggedObject)s.getObjectAt(1)).getObject()).getOctets();
                }
              } else if (b.getBagId().equals(shroudedKeyBagId)) {
                EncryptedPrivateKeyInfo eIn = new EncryptedPrivateKeyInfo((ASN1Sequence)b.getBagValue());

                if (this.privateKey == null) {
                  this.privateKey = decryptPrivateKey(eIn.getEncryptionAlgorithm(), eIn.getEncryptedData(), keyPass);
                }
              } else if (b.getBagId().equals(keyBagId)) {
                PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence)b.getBagValue());

                if (this.privateKey == null) {
                  this.privateKey = new RSAPrivateKeyStructure((ASN1Sequence)info.getPrivateKey());
                }
              } else {
                System.out.println("extra in encryptedData " + b.getBagId());
              }
            }

          } catch (Exception e) {
            // Unlike the plain data branch, any failure here, such as a wrong password or an
            // unexpected structure, is rethrown as IllegalArgumentException.
            e.printStackTrace();
            throw new IllegalArgumentException("PKCS12 get " + encryptedDataContentType + " fail!");
          }
        }
      }
    }
  }

  /**
   * Returns 0 when the stored MAC matches and -1 otherwise. A 160-bit HMAC key is derived from the
   * password and the stored salt and iteration count with the SHA-1 PKCS#12 generator. The
   * HMAC-SHA1 of the outer content octets is then compared byte by byte with the stored digest,
   * and a digest whose length is not 20 fails at once.
   */
  private static int verifyMac(MacData m, ContentInfo i, char[] password) {
    PKCS12ParametersGenerator pbeGen = new PKCS12ParametersGenerator(new SHA1Digest());
    byte[] salt = m.getSalt();
    int iterations = m.getIterationCount().intValue();

    pbeGen.init(
        PKCS12ParametersGenerator.PKCS12PasswordToBytes(password),
        salt,
        iterations);

    CipherParameters macParams = pbeGen.generateDerivedMacParameters(160);
    byte[] data = ((ASN1OctetString)i.getContent()).getOctets();

    HMac mac = new HMac(new SHA1Digest());

    mac.init(macParams);
    mac.update(data, 0, data.length);

    byte[] out = new byte[20];

    mac.doFinal(out, 0);
    byte[] dig = m.getMac().getDigest();
    int count = out.length;
    if (count == dig.length) {
      for (int i2 = 0 ; i2 != count; i2++){
        if (out[i2] != dig[i2]){
          return -1;
        }
      }
      return 0;
    }
    return -1;
  }

  /**
   * The parameters supply the salt (through getIV) and the iteration count. The cipher is fixed to
   * triple DES in CBC mode, for which the generator yields a 192-bit key and a 64-bit IV.
   */
  private static RSAPrivateKeyStructure decryptPrivateKey(AlgorithmIdentifier algId, byte[] in, char[] keyPass) throws Exception {
    PKCS12PBEParams params = new PKCS12PBEParams((ASN1Sequence)algId.getParameters());

    CBCBlockCipher engine = new CBCBlockCipher(new DESedeEngine());
    BufferedBlockCipher cipher =
            new PaddedBufferedBlockCipher(engine);
    PKCS12ParametersGenerator pbeGen = new PKCS12ParametersGenerator(new SHA1Digest());

    pbeGen.init(
      PKCS12ParametersGenerator.PKCS12PasswordToBytes(keyPass),
      params.getIV(),
      params.getIterations().intValue());

    CipherParameters cipherParams = pbeGen.generateDerivedParameters(192, 64);

    cipher.init(false, cipherParams);

    byte[] out = new byte[cipher.getOutputSize(in.length)];
    int len = cipher.processBytes(in, 0, in.length, out, 0);
    len += cipher.doFinal(out, len);
    byte[] rsp = new byte[len];
    System.arraycopy(out, 0, rsp, 0, rsp.length);

    // The plaintext is a PrivateKeyInfo, and its inner private key sequence is read as an RSA
    // private key.
    ASN1InputStream i = new ASN1InputStream(new ByteArrayInputStream(rsp));
    PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence)i.readObject());
    return new RSAPrivateKeyStructure((ASN1Sequence)info.getPrivateKey());
  }

  /**
   * Uses the same derivation as decryptPrivateKey but with RC2 in CBC mode, a 40-bit key and a
   * 64-bit IV. The decrypted bytes are read straight from the output buffer up to len and give the
   * sequence of safe bags.
   */
  private static ASN1Sequence decryptData(AlgorithmIdentifier algId,
                                          byte[] in, char[] password) throws Exception {
    PKCS12PBEParams params = new PKCS12PBEParams((ASN1Sequence)algId.getParameters());

    CBCBlockCipher engine =
      new CBCBlockCipher(new RC2Engine());
    BufferedBlockCipher cipher =
            new PaddedBufferedBlockCipher(engine);
    PKCS12ParametersGenerator pbeGen = new PKCS12ParametersGenerator(new SHA1Digest());
    pbeGen.init(
      PKCS12ParametersGenerator.PKCS12PasswordToBytes(password),
      params.getIV(),
      params.getIterations().intValue());

    CipherParameters cipherParams = pbeGen.generateDerivedParameters(40, 64);
    cipher.init(false, cipherParams);
    byte[] out = new byte[cipher.getOutputSize(in.length)];
    int len = cipher.processBytes(in, 0, in.length, out, 0);
    len += cipher.doFinal(out, len);
    ByteArrayInputStream i = new ByteArrayInputStream(out, 0, len);
    ASN1InputStream dIn = new ASN1InputStream(i);
    return (ASN1Sequence)dIn.readObject();
  }

  /**
   * Returns the SHA-1 digest of the certificate's full encoded bytes, always 20 bytes; the input
   * is not parsed.
   */
  public static byte[] getX509Cert_CertHash(byte[] in) throws IOException {
    SHA1Digest digest = new SHA1Digest();
    digest.update(in, 0, in.length);
    byte[] s = new byte[20];
    digest.doFinal(s, 0);
    return s;
  }

  /**
   * A certificate is a three-member sequence whose first member is the to-be-signed part. That
   * part may begin with an explicitly tagged version, and when it does every later field shifts by
   * one. Validity sits three places after the serial number, at index 3 without a version and 4
   * with one. Member 1 of validity is the end time, returned in the Time class's string form.
   */
  public static String getX509Cert_NotAfter(byte[] in) throws IOException {
    ASN1InputStream is = new ASN1InputStream(in);
    ASN1Sequence s = (ASN1Sequence)is.readObject();

    if (s.size() != 3) {
      throw new IllegalArgumentException("sequence wrong size for a certificate");
    }

    ASN1Sequence          tbsCert;
    tbsCert = (ASN1Sequence)s.getObjectAt(0);
    int terminate = 0;
    if (tbsCert.getObjectAt(0) instanceof DERTaggedObject) {
      terminate++;
    }
    ASN1Sequence validity = (ASN1Sequence)tbsCert.getObjectAt(terminate + 3);
    return Time.getInstance(validity.getObjectAt(1)).getTime();
  }

  /**
   * Follows the same walk as getX509Cert_NotAfter but returns member 0 of the validity sequence,
   * the start time.
   */
  public static String getX509Cert_NotBefore(byte[] in) throws IOException {
    ASN1InputStream is = new ASN1InputStream(in);
    ASN1Sequence s = (ASN1Sequence)is.readObject();

    if (s.size() != 3) {
      throw new IllegalArgumentException("sequence wrong size for a certificate");
    }

    ASN1Sequence          tbsCert;
    tbsCert = (ASN1Sequence)s.getObjectAt(0);
    int terminate = 0;
    if (tbsCert.getObjectAt(0) instanceof DERTaggedObject) {
      terminate++;
    }
    ASN1Sequence validity = (ASN1Sequence)tbsCert.getObjectAt(terminate + 3);
    return Time.getInstance(validity.getObjectAt(0)).getTime();
  }

  /**
   * The serial number is the first field of the to-be-signed part after the optional tagged
   * version.
   */
  public static byte[] getX509Cert_Serial(byte[] in) throws IOException {
    ASN1InputStream is = new ASN1InputStream(in);
    ASN1Sequence s = (ASN1Sequence)is.readObject();

    if (s.size() != 3) {
      throw new IllegalArgumentException("sequence wrong size for a certificate");
    }

    ASN1Sequence          tbsCert;
    tbsCert = (ASN1Sequence)s.getObjectAt(0);
    int terminate = 0;

    if (tbsCert.getObjectAt(0) instanceof DERTaggedObject) {
      terminate++;
    }
    DERInteger serial = DERInteger.getInstance(tbsCert.getObjectAt(terminate));
    // toByteArray gives the signed big-endian form, so a serial of 255 yields two bytes, 0x00 and
    // 0xFF.
    return serial.getValue().toByteArray();
  }

  public byte[] getCertificate() {
    return this.certificate;
  }

  /**
   * Null unless the constructor was asked for and found a decryptable key.
   */
  public RSAPrivateKeyStructure getPrivateKey() {
    return this.privateKey;
  }
}
