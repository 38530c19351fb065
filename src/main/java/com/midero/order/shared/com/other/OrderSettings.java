package com.midero.order.shared.com.other;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.SharedPreferences;

import com.midero.order.shared.item.itemFix.CertificateData;

/**
 * 下單設定: the last login (ID, password, keep-password status, branch) and the certificate-check
 * choice in the app's SharedPreferences; the certificate itself in the user's order folder.
 */
public class OrderSettings {

	private static final String LAST_USER_ID = "LastLoginUserID";
	private static final String LAST_USER_PWD = "LastLoginUserPWD";
	private static final String LAST_PWD_STATUS = "LastPWDStatus";
	private static final String BRANCH_CODE = "BranchCode";
	private static final String CERT_CHECK_ONCE = "CertCheckOnce";
	private static final String CERT_FILE = "cert.dat";
	private static final String UPDATE_KEY_DATE_FILE = "UpdateKeyDate";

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

	public String getLastUserPwd(SharedPreferences sp) {
		return sp.getString(LAST_USER_PWD, "");
	}

	/** null forgets the value. */
	public void setLastLoginUserID(SharedPreferences sp, String strUserID) {
		putString(sp, LAST_USER_ID, strUserID);
	}

	public void setLastLoginUserPWD(SharedPreferences sp, String strPassword) {
		putString(sp, LAST_USER_PWD, strPassword);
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
