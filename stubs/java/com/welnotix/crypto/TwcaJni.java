/*
 * Stand-in for the native TWCA library (libtwcajniV10100U20150115, a device library; not rebuilt) behind
 * com.welnotix.crypto.twcalib: the members that TWParser calls. LoadRSAKey opens the Base64 PKCS#12 that the
 * gateway handed over with the certificate password (a wrong password fails), keeps its key and certificate;
 * getCert gives the certificate (Base64 DER), PKCS1Sign signs with the key (PKCS#1 v1.5, SHA-1) and
 * getSignature gives the last signature (Base64). Under Robolectric, twcalib's native methods reach it
 * through the test shadow shadows.ShadowTwcalib.
 */
package com.welnotix.crypto;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;

public class TwcaJni {
	public static final int ERROR_PFX = 0x5001, ERROR_PASSWORD = 0x5002, ERROR_NOKEY = 0x5003, ERROR_SIGN = 0x5004;

	private PrivateKey key;
	private X509Certificate cert;
	private String signature = "";

	public int LoadRSAKey(String pfx, String password) {
		KeyStore store;
		try {
			store = KeyStore.getInstance("PKCS12", "SUN");
			byte[] der = Base64.getMimeDecoder().decode(pfx);
			store.load(new ByteArrayInputStream(der), password.toCharArray());
		} catch (java.io.IOException e) {
			return e.getCause() instanceof java.security.UnrecoverableKeyException ? ERROR_PASSWORD : ERROR_PFX;
		} catch (Exception e) {
			return ERROR_PFX;
		}
		try {
			for (String alias : java.util.Collections.list(store.aliases()))
				if (store.isKeyEntry(alias)) {
					key = (PrivateKey) store.getKey(alias, password.toCharArray());
					cert = (X509Certificate) store.getCertificate(alias);
					return 0;
				}
		} catch (Exception e) {
			return ERROR_PASSWORD;
		}
		return ERROR_NOKEY;
	}

	public String getCert() {
		try {
			return cert == null ? "" : Base64.getEncoder().encodeToString(cert.getEncoded());
		} catch (Exception e) {
			return "";
		}
	}

	public int PKCS1Sign(byte[] data) {
		if (key == null)
			return ERROR_NOKEY;
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(key);
			s.update(data);
			signature = Base64.getEncoder().encodeToString(s.sign());
			return 0;
		} catch (Exception e) {
			return ERROR_SIGN;
		}
	}

	public String getSignature() {
		return signature;
	}
}
