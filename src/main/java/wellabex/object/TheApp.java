/*
 * Keeps app-wide state in one lazily created instance: screen metrics, version strings, a
 * device-derived login ID, the MAC address, the external files directory, and values kept in a
 * private SharedPreferences file named "TheApp". initial(activity) fills all of these and must run
 * before the rest. Until then the preferences are null, so SetWakeLock and setUserLoginID do
 * nothing, the login ID reads as "", the wake-lock flag is false and Dp2Px returns 0. The per-user
 * and per-order paths are rebuilt from getFilePath plus the current ID on every call.
 */
package wellabex.object;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.midero.wellaBex.R;
import com.midero.order.shared.conn.OrderManager;

import java.io.File;

/***************************************************************************************
 *屬性:
 *1.統一管理目前APP相關的資訊, 包含螢幕長/高.
 *
 *作法:
 *2.目前為singleton的物件方式.
 *
 **************************************************************************************/
public class TheApp {
    
    public static final String TAG = TheApp.class.getSimpleName();
    
    /**
     * Preferences key for the keep-screen-on flag written by SetWakeLock and read by GetWakeLock.
     */
    private static final String WAKE_LOCK_SETUP = "WAKE_LOCK_SETUP";
    
    /**
     * Created on the first getTheApp call and returned by every later one.
     */
    private static TheApp m_app = null; // SingleTone 使用
    
    private int m_ScreenWith = 0;       // 螢幕寬度
    private int m_ScreenHigh = 0;        // 螢幕高度
    private float m_ScreenScaleDensity = 0; // 螢幕像素標度
    private float m_ScreenDensity = 0;      // 螢幕像素密度
    /**
     * Holds only the main version name resource; m_VersionDevelopName appends the develop and test
     * name resources to it.
     */
    private String m_VersionNmae = "";
    private String m_VersionDevelopName = "";
    /**
     * Cache only: getUserLoginID reloads it from preferences on each call, so the stored value is
     * the one that counts.
     */
    private String m_userID = "";
    private String m_CustMsg_ClientID = "";
    /**
     * Set only when the Wi-Fi MAC is used as the ID source; otherwise it stays empty.
     */
    private String m_macAddr = "";
    
    private String m_FilePath = "";     //The file path for normal read-write extenal storage space.
    
    private SharedPreferences m_SharedPreferences = null;   //記錄或載入user config的SharedPreferences.
    
    /**************************************************************************************
     *@category 取得TheApp的singleton物件
     *@return 傳回一個TheApp的singleton     
     **************************************************************************************/
    public static TheApp getTheApp() {
        // A new instance holds no data until initial is called on it.
        if (null == m_app) {
            m_app = new TheApp();
        }
        return m_app;
    }
    
    /**************************************************************************************
     *@category 啟始化取得螢幕資訊
     *@param activity 傳入目前的Activity物件
     *@return 無
     **************************************************************************************/
    @SuppressLint("NewApi") 
    public void initial(Activity activity) {
        // 取得目前應用程式螢幕大小(直的)
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics are captured once here; nothing else in this class updates them.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        m_ScreenWith = dm.widthPixels;
        m_ScreenHigh = dm.heightPixels;
        m_ScreenScaleDensity = dm.scaledDensity;
        m_ScreenDensity = dm.density;
        m_VersionNmae = activity.getString(R.string.wellabex_app_version_name);
        m_VersionDevelopName = activity.getString(R.string.wellabex_app_version_name) + 
                               activity.getString(R.string.wellabex_app_develop_name) + 
                               activity.getString(R.string.wellabex_app_test_name);
        // The preferences must be opened before setUserLoginID below, because that method does
        // nothing while they are null.
        m_SharedPreferences = activity.getSharedPreferences("TheApp", Context.MODE_PRIVATE);
        // 設定預設的user login ID.(唯讀)
        TelephonyManager mTelephonyMgr = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE); 
        String serial = null; 
        WifiManager wifiMan = (WifiManager) activity.getSystemService(Activity.WIFI_SERVICE); 
        // The ID source is tried in this order: Wi-Fi MAC, then Build.SERIAL from API 9 on, then
        // the telephony device ID, then ANDROID_ID.
        if (null != wifiMan) {
            WifiInfo wifiInf = wifiMan.getConnectionInfo(); 
            String tmpMac = wifiInf.getMacAddress(); 
            // 02:00:00:00:00:00 is the fixed value Android reports when the real MAC is hidden, so
            // it is treated the same as having no MAC.
            if (null != tmpMac && !tmpMac.equals("") && !tmpMac.equals("02:00:00:00:00:00")) {
                // Colons are removed, so six hex pairs become 12 hex digits, and the login ID
                // becomes AN followed by them.
                serial = tmpMac.replaceAll(":", ""); 
                m_macAddr = tmpMac;
            } else {
                // Same fallback as the branch below that runs when there is no Wi-Fi manager.
                if (Build.VERSION.SDK_INT >= 9) {
                    serial = Build.SERIAL;  //only API level >= 9    
                } else {
                    serial = mTelephonyMgr.getDeviceId();
                    // Asks for the device ID a second time; if it is null, ANDROID_ID is used
                    // instead.
                    if(null == mTelephonyMgr.getDeviceId()){
                        serial = Settings.Secure.getString(activity.getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 9) {
                serial = Build.SERIAL;  //only API level >= 9    
            } else {
                serial = mTelephonyMgr.getDeviceId();
                if(null == mTelephonyMgr.getDeviceId()){
                    serial = Settings.Secure.getString(activity.getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
                }
            }
        }
        // Last fallback: a null serial, or one equal to Build.UNKNOWN, is replaced by ANDROID_ID.
        if (null == serial || Build.UNKNOWN.equals(serial)) {
            serial = Settings.Secure.getString(activity.getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        }
        // 增加前綴字母: AN
        setUserLoginID("AN" + serial);
        // File paths are set only when external storage is mounted read-write; otherwise
        // m_FilePath stays empty.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            File externalDir = activity.getExternalFilesDir(null);
            // A null or empty result from getExternalFilesDir falls back to the conventional
            // Android/data/<package>/files path, built by hand under the external storage root.
            String tmpstr = (null != externalDir) ? externalDir.toString() : null;
            if (null == tmpstr || tmpstr.equals("")) {
                tmpstr = Environment.getExternalStorageDirectory().getAbsolutePath() + 
                File.separator + "Android" + File.separator + "data" +
                File.separator + activity.getPackageName() + File.separator + "files";
            }
            m_FilePath = tmpstr;
            // 舊版在無MAC與序號的裝置上ID為 AN + unknown: 其檔案移到新的ID下
            new File(m_FilePath, "AN" + Build.UNKNOWN).renameTo(new File(m_FilePath, getUserLoginID()));
        }
    }
    
    /**************************************************************************************
     *@category 取得螢幕的寬度
     *@return 回傳螢幕的寬度(直幕)     
     **************************************************************************************/
    public int getScreenWith() {
        return m_ScreenWith;
    }

    /**************************************************************************************
     *@category 取得螢幕的高度
     *@return 回傳螢幕的高度(直幕)       
     **************************************************************************************/
    public int getScreenHigh() {
        return m_ScreenHigh;
    }
    
    /**************************************************************************************
     *@category 取得螢幕像素標度
     *@return 回傳螢幕的像素標度      
     **************************************************************************************/
    public float getScaleDensity() {
        return m_ScreenScaleDensity;
    }
    
    /***************************************************************************************************
     *@category 取得Reduced Thumbnail的固定像素大小.
     ***************************************************************************************************/
    public int getReducedThumbnailPixel(int iOrigin){
        int iTarget = iOrigin;
        
        // Exact float comparison: only densities of exactly 1.0 and 0.75 shrink the size, and any
        // other density returns iOrigin unchanged. For example, 101 at 1.0 gives (int)(66.66 +
        // 0.5) = 67, and at 0.75 gives (int)(50.5 + 0.5) = 51.
        if( 1.0F == getScaleDensity() ){
			iTarget = ( (int)( (iOrigin*0.66) + 0.5 ) );
		}else if( 0.75F == getScaleDensity() ){
			iTarget = ( (int)( (iOrigin*0.5) + 0.5 ) );
		}
		
        return iTarget;
    }
    
    /**************************************************************************************
     *@category 將螢幕像素大小 Dp 轉換為像素 px 
     *@param dp 輸入像素大小
     *@return 回傳像素 px.        
     **************************************************************************************/
    public int Dp2Px(float dp) {
        final float scale = m_ScreenDensity;
        // Adding 0.5 before truncating rounds the result: 10.3 dp at density 2.0 gives (int)(21.1)
        // = 21. Before initial the density is 0, so every input gives 0.
        return (int) (dp * scale + 0.5f);
    }
    
    /**************************************************************************************
     *@category 取得APP目前的版本
     *@return 回傳目前的版本字串     
     **************************************************************************************/
    public String getVersionName() {
    	return m_VersionNmae;
    }
    
    /**************************************************************************************
     *@category 取得APP完整目前的版本 (含測試版和開發版的標記字串)
     *@return 回傳目前的完整版本字串     
     **************************************************************************************/
    public String getVersionFullName() {
        // Concatenation of the version name, develop name and test name resources, with no
        // separators.
        return m_VersionDevelopName;
    }
    
    /**************************************************************************************
     *@category 设置螢幕休眠鎖定
     *@param lock true:設定螢幕長亮 false:使用正常螢幕休眠
     **************************************************************************************/
    public void SetWakeLock(boolean lock) {
        // Only records the flag in preferences; this method touches no window.
        if (null != m_SharedPreferences) 
            m_SharedPreferences.edit().putBoolean(WAKE_LOCK_SETUP, lock).commit();
    }
    
    /**************************************************************************************
     *@category 取得螢幕休眠鎖定狀態
     *@return true:設定螢幕長亮 false:使用正常螢幕休眠      
     **************************************************************************************/
    public boolean GetWakeLock() {
        // Returns false both when no value was stored and when initial has not run.
        return (null != m_SharedPreferences) ? m_SharedPreferences.getBoolean(WAKE_LOCK_SETUP, false) : false;
    }
    
    /**************************************************************************************
     *@category 取得APP使用SharedPreferences物件
     *@return 回傳SharedPreferences物件
     **************************************************************************************/
    public SharedPreferences getSharedPreferences() {
        return m_SharedPreferences;
    }
    
    /**************************************************************************************
     *@category 保存儲user登入的ID.
     *@param 輸入user登入的ID.
     **************************************************************************************/
    public void setUserLoginID(String userId) {
        // Before initial this returns without even updating the cached m_userID.
        if (null != m_SharedPreferences) {
            m_userID = userId;
            m_SharedPreferences.edit().putString("UserId", userId).commit();  
        }
    }
    
    /**************************************************************************************
     *@category 取得儲存的user登入的ID.
     *@return 回傳目前User登入的ID.
     **************************************************************************************/
    public String getUserLoginID() {
        if (null != m_SharedPreferences) {
            // Reads the value back on every call, and returns Demo if nothing was ever stored
            // under UserId.
            m_userID = m_SharedPreferences.getString("UserId", "Demo");
            return m_userID;
        }
        return "";
    }
    
    /**************************************************************************************
     *@category 取得檔案存取的檔案路徑
     *@return 回傳檔案存取的檔案路徑資訊.
     **************************************************************************************/
    public String getFilePath() {
        return m_FilePath;
    }
    
    /**************************************************************************************
     *@category 取得User 檔案存取的檔案路徑, 此路徑對應User ID.
     *@return 回傳檔案存取的檔案路徑資訊.
     **************************************************************************************/
    public String getUserFilesPath() {
        // If m_FilePath is empty because storage was not mounted, this yields a path rooted at the
        // separator, i.e. "/" + ID + "/".
        return getFilePath() + File.separator + getUserLoginID() + File.separator;
    }
    
    /**************************************************************************************
     *@category 取得User Folio 檔案存取的檔案路徑, 此路徑對應User ID.
     *@return 回傳檔案存取的檔案路徑資訊.
     **************************************************************************************/
    public String getPortfolioFilePath() {
        // Same as getUserFilesPath with a portfolio subfolder added, ending in a separator.
        return getFilePath() + File.separator + getUserLoginID() + File.separator + "portfolio" + File.separator;
    }
    
    /**************************************************************************************
     *@category 取得下單檔案存取的檔案路徑, 此路徑對應下單登入ID.
     *@return 回傳檔案存取的檔案路徑資訊.
     **************************************************************************************/
    public String getOrderFilesPath() {
        // Keyed by the order login ID from OrderManager rather than this class's user ID, so this
        // folder can differ from getUserFilesPath.
        return getFilePath() + File.separator + OrderManager.getInstance().getLoginId() + File.separator;
    }
    
    /**************************************************************************************
     *@category 取得User 裝置的MAC Address
     *@return 回傳目前使用裝置的MAC Address.
     **************************************************************************************/
    public String getMacAddr() {
        return m_macAddr;
    }

    /**************************************************************************************
     *@category 儲存/更新目前Client機器的ID.
     *@param 輸入目前Client機器的ID.
     **************************************************************************************/
    public void setCustMsg_ClientID(String CustMsg_ClientID) {
        // Null is ignored. Otherwise the value is cached even when preferences are not yet open,
        // and it is also persisted when they are.
        if (null != CustMsg_ClientID) {
            m_CustMsg_ClientID = CustMsg_ClientID;
            if (null != m_SharedPreferences) {
                SharedPreferences.Editor editor = m_SharedPreferences.edit();
                editor.putString("CustMsg_ClientID", m_CustMsg_ClientID);
                editor.commit();
            }
        }
    }
    
    /**************************************************************************************
     *@category 取得目前Client機器的ID.
     *@return 回傳目前Client機器的ID.
     **************************************************************************************/    
    public String getCustMsg_ClientID() {
        if (null != m_SharedPreferences) {     
            // When preferences exist, the stored value (or "" if none) replaces the cached field;
            // otherwise the cached field is returned.
            m_CustMsg_ClientID = m_SharedPreferences.getString("CustMsg_ClientID", "");
        }
        return m_CustMsg_ClientID;
    }
}
