package com.midero.order.shared.com.other;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.midero.order.shared.item.itemFix.CertificateData;

/**
 * 下單設定: the last login (ID, password, keep-password status, branch) and the certificate-check
 * choice in the app's SharedPreferences, the password encrypted with a key of the Android Keystore;
 * the certificate itself in the user's order folder.
 */
public class OrderSettings {

	private static final String LAST_USER_ID = "LastLoginUserID";
	private static final String LAST_USER_PWD = "LastLoginUserPWD";
	private static final String LAST_PWD_STATUS = "LastPWDStatus";
	private static final String BRANCH_CODE = "BranchCode";
	private static final String CERT_CHECK_ONCE = "CertCheckOnce";
	private static final String CERT_FILE = "cert.dat";
	private static final String UPDATE_KEY_DATE_FILE = "UpdateKeyDate";
	private static final String KEY_STORE = "AndroidKeyStore";
	private static final String PWD_KEY_ALIAS = "LastLoginUserPWDKey";
	private static final String PWD_CIPHER = "AES/GCM/NoPadding";
	private static final int PWD_IV_LENGTH = 12;

	private static OrderSettings m_instance = new OrderSettings();

	private OrderSettings() {
	}

	public static OrderSettings getInstance() {
		return m_instance;
	}

	// --------------------------------------------------------- last login
	public String getLastUserID(SharedPreferences sp) {
		return sp.getString(LAST_USER_ID, "");
	}

	/** The kept password, or "" when none is kept or it cannot be decrypted. */
	public String getLastUserPwd(SharedPreferences sp) {
		String strSaved = sp.getString(LAST_USER_PWD, "");
		if (strSaved.length() == 0)
			return "";
		try {
			byte[] data = Base64.decode(strSaved, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(PWD_CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, getPasswordKey(), new GCMParameterSpec(128, data, 0, PWD_IV_LENGTH));
			return new String(cipher.doFinal(data, PWD_IV_LENGTH, data.length - PWD_IV_LENGTH), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** null forgets the value. */
	public void setLastLoginUserID(SharedPreferences sp, String strUserID) {
		putString(sp, LAST_USER_ID, strUserID);
	}

	/** Kept encrypted (its IV, then the ciphertext, in Base64); null forgets it. */
	public void setLastLoginUserPWD(SharedPreferences sp, String strPassword) {
		String strSaved = null;
		if (strPassword != null) {
			try {
				Cipher cipher = Cipher.getInstance(PWD_CIPHER);
				cipher.init(Cipher.ENCRYPT_MODE, getPasswordKey());
				byte[] iv = cipher.getIV();
				byte[] enc = cipher.doFinal(strPassword.getBytes("UTF-8"));
				byte[] data = new byte[iv.length + enc.length];
				System.arraycopy(iv, 0, data, 0, iv.length);
				System.arraycopy(enc, 0, data, iv.length, enc.length);
				strSaved = Base64.encodeToString(data, Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		putString(sp, LAST_USER_PWD, strSaved);
	}

	/** The password's AES key, made in the Android Keystore on first use; it never leaves the keystore. */
	private SecretKey getPasswordKey() throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
		keyStore.load(null);
		if (keyStore.containsAlias(PWD_KEY_ALIAS))
			return (SecretKey) keyStore.getKey(PWD_KEY_ALIAS, null);
		KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
		generator.init(new KeyGenParameterSpec.Builder(PWD_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build());
		return generator.generateKey();
	}

	/** Keep the password: the setting the menu toggles. */
	public boolean getLastPWDStatus(SharedPreferences sp) {
		return sp.getBoolean(LAST_PWD_STATUS, false);
	}

	public void setLastPWDStatus(SharedPreferences sp, boolean bKeep) {
		sp.edit().putBoolean(LAST_PWD_STATUS, bKeep).commit();
	}

	/** The login saves the password when the keep-password setting is on. */
	public boolean getKeepCipher(SharedPreferences sp) {
		return getLastPWDStatus(sp);
	}

	public String getBranchCode(SharedPreferences sp) {
		return sp.getString(BRANCH_CODE, null);
	}

	public void setBranchCode(SharedPreferences sp, String strBranch) {
		putString(sp, BRANCH_CODE, strBranch);
	}

	// --------------------------------------------------------- certificate
	/** Ask for the certificate password before signing (true) or not. */
	public boolean getCertCheckOnce(SharedPreferences sp) {
		return sp.getBoolean(CERT_CHECK_ONCE, false);
	}

	public void setCertCheckOnce(SharedPreferences sp, boolean bCheckOnce) {
		sp.edit().putBoolean(CERT_CHECK_ONCE, bCheckOnce).commit();
	}

	/** A value the certificate parser stored in the preferences, or null. */
	public Object getAppSetting(SharedPreferences sp, String strKey) {
		return sp.getAll().get(strKey);
	}

	public Object loadCert(String strPath) {
		File file = new File(strPath, CERT_FILE);
		if (!file.exists())
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return (CertificateData) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void saveCert(CertificateData cert, String strPath) {
		try {
			new File(strPath).mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(strPath, CERT_FILE)));
			try {
				out.writeObject(cert);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteCert(String strPath) {
		new File(strPath, CERT_FILE).delete();
		new File(strPath, UPDATE_KEY_DATE_FILE).delete();
	}

	public void setUpdateKeyDate(String strDate, String strPath) {
		try {
			FileOutputStream out = new FileOutputStream(new File(strPath, UPDATE_KEY_DATE_FILE));
			try {
				out.write(strDate.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void putString(SharedPreferences sp, String strKey, String strValue) {
		if (strValue == null)
			sp.edit().remove(strKey).commit();
		else
			sp.edit().putString(strKey, strValue).commit();
	}
}
