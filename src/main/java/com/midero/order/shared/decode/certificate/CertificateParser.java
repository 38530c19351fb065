/*
 * Loads, checks and stores a signing certificate record (CertificateData) and tracks its state as
 * one of the CERT_ status codes. A record arrives in one of three ways: certificateXmlParser
 * parses it from an XML reply, the certificateParser methods build it from a key string through
 * DigestSig or DigestSigCHB, or the load methods read it from a file or SharedPreferences. A
 * freshly parsed record starts at CERT_NEED_PASSWORD with m_bLoad false and notifies the listener;
 * a matching password check then moves it to CERT_READY and saves it. A loaded record sets m_bLoad
 * true and may skip the password step. After that, getCertPeriod, getCertificatePID and
 * getPureSignData read the current record and status.
 */
package com.midero.order.shared.decode.certificate;

import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import com.midero.order.shared.com.other.OrderSettings;
import com.midero.order.shared.conn.masterLink.DigestSig;
import com.midero.order.shared.conn.masterLink.DigestSigCHB;
import com.midero.order.shared.item.itemFix.CertificateData;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CertificateParser {
    // -----------------------------------------------------------------------------------------
    private static final boolean DBG = true;
    private static final String TAG = "CertificateParser";
    /**
     * True when the current record came from storage rather than a fresh parse.
     * SaveSharedPreferences writes only while it is false, so a loaded record is never written
     * back.
     */
    protected boolean m_bLoad = false;
    /**
     * Holds one of the CERT_ codes below; it is read through getCertStatus and changed only
     * through setCertStatus.
     */
    protected int m_iLastStatus = CertificateParser.CERT_NO_EXIST;
    protected CertificateData m_currentItem = null;     // 憑證記錄
    /**
     * Must be set before any parse method runs, since each one calls it once a record is built and
     * throws if it is null.
     */
    protected CertificateParserListener m_certificateParserListener = null;
    protected DigestSig m_ds;
    /**
     * Set by loadCertificate_masterlink and loadCertificate_CHB. SaveSharedPreferences and
     * deleteCert write through it, so one of those loads must have run first.
     */
    public SharedPreferences m_SharedPreferences = null;
    protected DigestSigCHB m_dsCHB;
    /**
     * Status codes kept in m_iLastStatus. CERT_READY shares the value 0 that getCertPeriod returns
     * for a valid or absent certificate.
     */
    public static final int CERT_READY = 0;
    public static final int CERT_NEED_PASSWORD = 1;
    public static final int CERT_NO_EXIST = 2;
    public static final int CERT_SOON_EXPIRE = 3;
    public static final int CERT_EXPIRE = 4;
    public static final int CERT_NEED_NOT_SIGNATURE = 5;

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setCertificateParserListener(
            CertificateParserListener certificateParserListener) {
        m_certificateParserListener = certificateParserListener;
    }
//-------------------------------------------------------------------------------------------

    /**
     * 取得目前系統時間
     *
     * @return 目前時間字串
     */
    String getNowDate() {
        // Uses the default locale and time zone. The result is stored as UpdateKeyDate when a
        // record is saved.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 計算憑證還有幾天到期
     *
     * @param strDate 憑證到期日
     * @return 距離到期日的天數
     */
    int numberOfDays(String strDate) {
        String inVal, myFormatString;
        Date myDate = null;
        SimpleDateFormat formatter;
        Date targetDate = new Date();
        Date todayDate = new Date();
        myFormatString = "yyyyMMdd";
        // Only the first eight characters are read as yyyyMMdd, so strDate must be at least eight
        // characters long. The parsed date is midnight local time.
        inVal = strDate.substring(0, 8);
        formatter = new SimpleDateFormat(myFormatString);
        try {
            myDate = formatter.parse(inVal);
            // If parsing fails, targetDate stays at the current time, so the method returns 0.
            targetDate = myDate;
        } catch (ParseException e) {
            e.printStackTrace();
            if (DBG) {
                Log.v(TAG, e.getMessage());
            }
        }
        // Divides the milliseconds by one day and truncates toward zero, so partial days are
        // dropped. For example, with an end date of tomorrow and the time now 10:00, the gap is 14
        // hours and the result is 0; dates in the past give zero or negative counts.
        Long dateDiff = new Long((targetDate.getTime() - todayDate.getTime())
                / (60 * 60 * 1000 * 24));
        return dateDiff.intValue();
    }

    // -----------------------------------------------------------------------------------------
    void initParser() {
        // Clears the loaded flag and marks the certificate as absent; the file loads call this
        // when no stored record is found.
        m_bLoad = false;
        setCertStatus(CertificateParser.CERT_NO_EXIST);
    }

    // -----------------------------------------------------------------------------------------
    void setCertStatus(int iStatus) {
        m_iLastStatus = iStatus;
    }

//-------------------------------------------------------------------------------------------
    public DigestSig getDigestSig()
    {
        // Null until a Masterlink or CHB parse or load has built a signer.
        return m_ds;
    }

    public DigestSigCHB getDigestSigCHB()
    {
        return m_dsCHB;
    }

    public void certificateParserMasterlink(String strrsakey)
    {
        // The signer is built from the key's bytes in the platform default charset, and the record
        // below is filled from its fields.
        m_ds = new DigestSig(strrsakey.getBytes());

        m_currentItem = new CertificateData();
        // Keeps the key string itself, which loadCertificate_masterlink later turns back into a
        // DigestSig.
        m_currentItem.m_PFX = strrsakey;
        m_currentItem.m_SerialNumber = m_ds.cert_sn;
        m_currentItem.m_StartDate = "";
        m_currentItem.m_EndDate = m_ds.edate;
        m_currentItem.m_Subject = m_ds.cert_id;
        m_currentItem.m_PersonID = m_ds.roc_id;
        m_currentItem.m_Password = m_ds.passwd;
        m_currentItem.m_Message = "";
        // A new record always waits for a password, and m_bLoad false lets the later password
        // check save it to SharedPreferences.
        setCertStatus(CERT_NEED_PASSWORD);
        m_bLoad = false;
        m_certificateParserListener.CertificateParserExCompleted();
    }

    public void certificateParserCHB(String strrsakey)
    {
        // Both signers are built from the same key bytes, but the record's fields come from the
        // DigestSigCHB one.
        m_dsCHB = new DigestSigCHB(strrsakey.getBytes());
        m_ds = new DigestSig(strrsakey.getBytes()); // the futures orders sign with getDigestSig()

        m_currentItem = new CertificateData();
        m_currentItem.m_PFX = strrsakey;
        m_currentItem.m_SerialNumber = m_dsCHB.cert_sn;
        m_currentItem.m_StartDate = "";
        m_currentItem.m_EndDate = m_dsCHB.edate;
        m_currentItem.m_Subject = m_dsCHB.cert_id;
        m_currentItem.m_PersonID = m_dsCHB.roc_id;
        m_currentItem.m_Password = m_dsCHB.passwd;
        m_currentItem.m_Message = "";
        // Uses the same status and flag as the Masterlink path, so checkPassword_CHB can save the
        // record.
        setCertStatus(CERT_NEED_PASSWORD);
        m_bLoad = false;
        m_certificateParserListener.CertificateParserExCompleted();
    }

    //------------------------------------------------------------------------------------------
    public void certificateXmlParser(
            String strReplyMsg)
    {
        // Holds the most recent start tag until its first text event uses it.
        String tagName = null;

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            StringReader stringReader = new StringReader(strReplyMsg);
            xmlPullParser.setInput(stringReader);
            // 得到當前解析到的事件類型，
            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser
                    .next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        // A root start tag begins a fresh record, so child tags must sit inside
                        // root for m_currentItem to exist when their text arrives.
                        if (tagName.equals("root")) {
                            // 實例化CertificateData
                            m_currentItem = new CertificateData();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String name = xmlPullParser.getName();
                        if (name.equals("root")) {
                            // The end of root marks the record complete: the status moves to
                            // CERT_NEED_PASSWORD and the listener is notified, once for each root
                            // element. m_bLoad is not changed here.
                            setCertStatus(CERT_NEED_PASSWORD);
                            m_certificateParserListener.CertificateParserExCompleted();
                        }
                        break;
                    case XmlPullParser.TEXT: // 取子節點的值
                        // Only the first text event after a start tag is used. tagName is then
                        // cleared, so whitespace between later elements cannot overwrite a field,
                        // and unknown tags are ignored.
                        if (tagName != null) {
                            if (tagName.equals("PFX")) {
                                m_currentItem.m_PFX = xmlPullParser.getText();
                            } else if (tagName.equals("SN")) {
                                m_currentItem.m_SerialNumber = xmlPullParser
                                        .getText();
                            } else if (tagName.equals("SDate")) {
                                m_currentItem.m_StartDate = xmlPullParser
                                        .getText();
                            } else if (tagName.equals("EDate")) {
                                m_currentItem.m_EndDate = xmlPullParser
                                        .getText();
                            } else if (tagName.equals("Subject")) {
                                m_currentItem.m_Subject = xmlPullParser
                                        .getText();
                            } else if (tagName.equals("PID")) {
                                m_currentItem.m_PersonID = xmlPullParser
                                        .getText();
                            } else if (tagName.equals("SECRET")) {
                                m_currentItem.m_Password = xmlPullParser
                                        .getText();
                            } else if (tagName.equals("Msg")) {
                                m_currentItem.m_Message = xmlPullParser
                                        .getText();
                            }
                            tagName = null;
                        }
                        break;
                }
            }

        } catch (XmlPullParserException e) {
            // Malformed XML is logged and parsing stops. If root never closed, the listener is not
            // called and the status stays as it was.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // -----------------------------------------------------------------------------------------
    public CertificateData getCertificate() {
        // Null until a record is parsed or loaded. A failed file load leaves the previous record
        // in place.
        return m_currentItem;
    }

    // -----------------------------------------------------------------------------------------
    public int getCertStatus() {
        return m_iLastStatus;
    }

    // -----------------------------------------------------------------------------------------
    public boolean checkPassword(String strPW, String strUserFilePath)
    {
        // Compares the plain password with the stored one, so m_Password must not be null when a
        // record exists. On a match the record is saved to strUserFilePath; on a mismatch the
        // status goes back to CERT_NEED_PASSWORD.
        boolean bChecked = false;
        if (m_currentItem == null)
            setCertStatus(CERT_NO_EXIST);
        else if (m_currentItem.m_Password.equals(strPW)) {
            setCertStatus(CERT_READY);
            saveCertificate(strUserFilePath); // save certificate only when
            // password is correct
            bChecked = true;
        } else
            setCertStatus(CERT_NEED_PASSWORD);
        return bChecked;
    }
//-----------------------------------------  -----------------------------------------------------------

    /**
     * 檢查密碼是否正確
     *
     * @param strPW           密碼
     * @param strUserFilePath SD CARD上的憑證存放路徑
     * @return 密碼是否正確
     */
    public boolean checkPassword_Masterlink(String strPW,
                                            String strUserFilePath)
    {
        boolean bChecked = false;
        if (m_currentItem == null)
            setCertStatus(CERT_NO_EXIST);
        else {
            // m_ds encodes the entered password, which is then compared with the stored encoded
            // form. m_ds must therefore belong to the current record, set by
            // certificateParserMasterlink or loadCertificate_masterlink.
            String strtmp = m_ds.getEncodePd(strPW);
            if (m_currentItem.m_Password.equals(strtmp)) {
                setCertStatus(CERT_READY);
                // The save only happens for a freshly parsed record, because SaveSharedPreferences
                // skips any record with m_bLoad true.
                SaveSharedPreferences(); // save certificate only when
                // password is correct
                bChecked = true;
            } else
                setCertStatus(CERT_NEED_PASSWORD);
        }
        return bChecked;
    }

    public boolean checkPassword_CHB(String strPW,
                                     String strUserFilePath)
    {
        boolean bChecked = false;
        if (m_currentItem == null)
            setCertStatus(CERT_NO_EXIST);
        else {
            // Same check as the Masterlink path, but m_dsCHB does the encoding, so
            // certificateParserCHB or loadCertificate_CHB must have set it.
            String strtmp = m_dsCHB.getEncodePd(strPW);
            if (m_currentItem.m_Password.equals(strtmp)) {
                setCertStatus(CERT_READY);
                SaveSharedPreferences(); // save certificate only when
                // password is correct
                bChecked = true;
            } else
                setCertStatus(CERT_NEED_PASSWORD);
        }
        return bChecked;
    }
//---------------------------------------------------------------------------------------------------

    /**
     * 取得憑證序號
     *
     * @return 取得憑證序號
     */
    public String getCertificateNumber() {
        // Requires a current record; m_currentItem is null until one is parsed or loaded.
        return m_currentItem.m_SerialNumber;
    }

    /**
     * 從SD CARD讀取憑證
     *
     * @param strUserFilePath SD CARD上的憑證存放路徑
     */
    public boolean loadCertificate(
            SharedPreferences sharedPreferences, String strUserFilePath) {
        // OrderSettings returns null when no record is stored at strUserFilePath; in that case
        // initParser resets the flag and the status.
        CertificateData cert_Data = (CertificateData) OrderSettings.getInstance().loadCert(
                strUserFilePath);
        if (cert_Data == null) {
            initParser();
        }
        if (cert_Data != null) {
            m_bLoad = true;
            // When this setting asks for a check, a loaded record still needs its password before
            // it is ready; otherwise it can be used at once.
            if (OrderSettings.getInstance().getCertCheckOnce(
                    sharedPreferences))
                setCertStatus(CERT_NEED_PASSWORD);
            else
                setCertStatus(CERT_READY);
            m_currentItem = cert_Data;
        }
        return m_bLoad;
    }

    public boolean loadCertificateGfortune(
            SharedPreferences sharedPreferences, String strUserFilePath) {
        // Performs the same steps as loadCertificate on the same file path.
        CertificateData cert_Data = (CertificateData) OrderSettings.getInstance().loadCert(
                strUserFilePath);
        if (cert_Data == null) {
            initParser();
        }
        if (cert_Data != null) {
            m_bLoad = true;
            if (OrderSettings.getInstance().getCertCheckOnce(
                    sharedPreferences))
                setCertStatus(CERT_NEED_PASSWORD);
            else
                setCertStatus(CERT_READY);
            m_currentItem = cert_Data;
        }
        return m_bLoad;
    }

    public boolean loadCertificateYucn(
            SharedPreferences sharedPreferences, String strUserFilePath) {
        // Performs the same steps as loadCertificate on the same file path.
        CertificateData cert_Data = (CertificateData) OrderSettings.getInstance().loadCert(
                strUserFilePath);
        if (cert_Data == null) {
            initParser();
        }
        if (cert_Data != null) {
            m_bLoad = true;
            if (OrderSettings.getInstance().getCertCheckOnce(
                    sharedPreferences))
                setCertStatus(CERT_NEED_PASSWORD);
            else
                setCertStatus(CERT_READY);
            m_currentItem = cert_Data;
        }
        return m_bLoad;
    }

    public boolean loadCertificateSino(
            SharedPreferences sharedPreferences, String strUserFilePath) {
        // Performs the same steps as loadCertificate on the same file path.
        CertificateData cert_Data = (CertificateData) OrderSettings.getInstance().loadCert(
                strUserFilePath);
        if (cert_Data == null) {
            initParser();
        }
        if (cert_Data != null) {
            m_bLoad = true;
            if (OrderSettings.getInstance().getCertCheckOnce(
                    sharedPreferences))
                setCertStatus(CERT_NEED_PASSWORD);
            else
                setCertStatus(CERT_READY);
            m_currentItem = cert_Data;
        }
        return m_bLoad;
    }

    //------------------------------------------------------------------------------------------------

    /**
     * 從SharedPreferences讀取憑證
     *
     * @return 從SharedPreferences讀取憑證
     */
    public boolean loadCertificate_masterlink(
            SharedPreferences sharedPreferences, String strUserFilePath) {
        // Keeps the preferences so that later saves and deletes go to the same store.
        m_SharedPreferences = sharedPreferences;
        CertificateData cert_Data = LoadsharedPreferences(sharedPreferences);
        if (cert_Data != null) {
            m_bLoad = true;
            if (OrderSettings.getInstance().getCertCheckOnce(
                    sharedPreferences))
                setCertStatus(CERT_NEED_PASSWORD);
            else
                setCertStatus(CERT_READY);
            m_currentItem = cert_Data;
            // Rebuilds the signer from the stored key, so checkPassword_Masterlink and signing
            // work without a fresh parse.
            m_ds = new DigestSig(m_currentItem.m_PFX.getBytes());
        } else {
            // With no stored key the status becomes CERT_NO_EXIST and m_currentItem is left
            // unchanged.
            setCertStatus(CERT_NO_EXIST);
        }
        return m_bLoad;
    }

    /**
     * 從SharedPreferences讀取CHB憑證
     *
     * @return 從SharedPreferences讀取CHB憑證
     */
    public boolean loadCertificate_CHB(
            SharedPreferences sharedPreferences) {
        m_SharedPreferences = sharedPreferences;
        CertificateData cert_Data = LoadsharedPreferences(sharedPreferences);
        if (cert_Data != null) {
            m_bLoad = true;
            if (OrderSettings.getInstance().getCertCheckOnce(
                    sharedPreferences))
                setCertStatus(CERT_NEED_PASSWORD);
            else
                setCertStatus(CERT_READY);
            m_currentItem = cert_Data;
            // Rebuilds both signers from the stored key, matching what certificateParserCHB sets
            // up.
            m_dsCHB = new DigestSigCHB(m_currentItem.m_PFX.getBytes());
            m_ds = new DigestSig(m_currentItem.m_PFX.getBytes());
        } else {
            setCertStatus(CERT_NO_EXIST);
        }
        return m_bLoad;
    }

    /**
     * 從SharedPreferences讀取憑證
     *
     * @return 從SharedPreferences讀取憑證
     */
    private CertificateData LoadsharedPreferences(SharedPreferences sharedPreferences) {
        // A record exists only if m_PFX is stored. Every other key is copied only when present;
        // otherwise its field keeps the CertificateData default.
        CertificateData cert_Data = new CertificateData();
        if (OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_PFX") != null) {
            cert_Data.m_PFX = (String) OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_PFX");
            if (OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_SerialNumber") != null)
                cert_Data.m_SerialNumber = (String) OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_SerialNumber");
            if (OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_StartDate") != null)
                cert_Data.m_StartDate = (String) OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_StartDate");
            if (OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_EndDate") != null)
                cert_Data.m_EndDate = (String) OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_EndDate");
            if (OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_Subject") != null)
                cert_Data.m_Subject = (String) OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_Subject");
            if (OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_PersonID") != null)
                cert_Data.m_PersonID = (String) OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_PersonID");
            if (OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_Password") != null)
                cert_Data.m_Password = (String) OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_Password");
            if (OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_Message") != null)
                cert_Data.m_Message = (String) OrderSettings.getInstance().getAppSetting(sharedPreferences, "m_Message");
        } else {
            cert_Data = null;
        }
        return cert_Data;
    }
    //------------------------------------------------------------------------------------------------
    private void SaveSharedPreferences() {
        // Writes only a record that has passed the password check and was not loaded from storage,
        // so a load never rewrites the stored record.
        if ((getCertStatus() == CERT_READY) && (m_bLoad == false)) {
            if (m_currentItem != null) {
                SharedPreferences.Editor PE = m_SharedPreferences.edit();
                PE.putString("m_PFX", m_currentItem.m_PFX);
                PE.putString("m_SerialNumber", m_currentItem.m_SerialNumber);
                PE.putString("m_StartDate", m_currentItem.m_StartDate);
                PE.putString("m_EndDate", m_currentItem.m_EndDate);
                PE.putString("m_Subject", m_currentItem.m_Subject);
                PE.putString("m_PersonID", m_currentItem.m_PersonID);
                PE.putString("m_Password", m_currentItem.m_Password);
                PE.putString("m_Message", m_currentItem.m_Message);
                // Stores the save time alongside the record under UpdateKeyDate.
                PE.putString("UpdateKeyDate", getNowDate());
                // commit writes synchronously, so the record is on disk when this returns.
                PE.commit();
            }
        }
    }

    /**
     * Removes every key that SaveSharedPreferences writes, including UpdateKeyDate.
     */
    private void delSharedPreferences() {
        SharedPreferences.Editor PE = m_SharedPreferences.edit();
        PE.remove("m_PFX");
        PE.remove("m_SerialNumber");
        PE.remove("m_StartDate");
        PE.remove("m_EndDate");
        PE.remove("m_Subject");
        PE.remove("m_PersonID");
        PE.remove("m_Password");
        PE.remove("m_Message");
        PE.remove("UpdateKeyDate");
        PE.commit();

    }

    void saveCertificate(String strUserFilePath)
    {
        // Writes only a ready record, together with the current time as its update date.
        if ((getCertStatus() == CERT_READY) && (m_currentItem != null)) {
            OrderSettings.getInstance().saveCert(m_currentItem, strUserFilePath);
            OrderSettings.getInstance().setUpdateKeyDate(getNowDate(),
                    strUserFilePath);
        }
    }

    //------------------------------------------------------------------------------------------------
    public String getCertificatePID() {
        String sPid = "";
        // Masks the middle of the ID by keeping the characters before index 4 and those from index
        // 7 on, so ABCDEFGHIJ becomes ABCD****HIJ. The ID must be at least seven characters long.
        if (m_currentItem != null)
            sPid = String.format("%s****%s",
                    m_currentItem.m_PersonID.substring(0, 4),
                    m_currentItem.m_PersonID.substring(7));
        return sPid;
    }

    // --------------------------------------------------------------------------
    public String procPureSignData(String strSignData) {
        // Returns an empty string in this class. The method is public and not final, so a subclass
        // can supply its own processing.
        return "";
    }

    // --------------------------------------------------------------------------
    public String getPureSignData(String strSignData) {
        String strSignString = new String("");
        String strProcessed;
        // When signing is switched off, the result is empty and procPureSignData is not called.
        if (CERT_NEED_NOT_SIGNATURE == getCertStatus())
            strProcessed = strSignString;
        else
            strProcessed = procPureSignData(strSignData);
        return strProcessed;
    }

    /*
     * 回傳0: 憑證正常 或 無憑證
     * CERT_EXPIRE: 憑證已過期
     * CERT_SOON_EXPIRE: 憑證將過期
     */
    public int getCertPeriod() {
        int iCertDays;
        int rcStatus = 0;
        if (m_currentItem != null) {
            // An absent or empty end date counts as valid.
            if ((m_currentItem.m_EndDate != null)
                    && !"".equals(m_currentItem.m_EndDate)) {
                iCertDays = numberOfDays(m_currentItem.m_EndDate);
                // A count from 1 to 30 means soon to expire, and 0 or below means expired; a count
                // of 31 or more returns 0.
                if (iCertDays <= 30) {
                    if (iCertDays > 0)
                        rcStatus = CERT_SOON_EXPIRE;
                    else
                        rcStatus = CERT_EXPIRE;
                }
            }
        }
        return rcStatus;
    }

    public void setNeedNotSignature(boolean bSign) {
        if (bSign) {
            // A ready certificate keeps its status, and any other status is replaced by
            // CERT_NEED_NOT_SIGNATURE. Passing false changes nothing.
            if (getCertStatus() != CertificateParser.CERT_READY)
                setCertStatus(CertificateParser.CERT_NEED_NOT_SIGNATURE);
        }
    }

    public void deleteCert(String strUserFilePath) {
        // Preferences are cleared in every case, but the file is deleted and the status reset only
        // when the certificate was ready.
        delSharedPreferences();
        if (getCertStatus() == CertificateParser.CERT_READY) {
            OrderSettings.getInstance().deleteCert(strUserFilePath);
            setCertStatus(CertificateParser.CERT_NO_EXIST);
        }
    }

}
