/*
 * Builds the device-validation request body and reads the reply into fields that the getters
 * expose. PackageBody pulls the app version, app id and push token from SysUtility's singleton,
 * and takes device details from a new DeviceInfo, placing them in one flat JSONObject. DecodeJSON
 * stores the reply's account fields and maps the outcome to an IwmDefine message code. A caller
 * sends PackageBody's output and hands the parsed reply to DecodeJSON on the same instance before
 * reading the getters.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.util.Log;

import com.midero.utility.DeviceInfo;
import com.midero.utility.SysUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class IwmDOVALIDBYDEVICEID {

    /**
     * Every field starts empty and only DecodeJSON overwrites it, so the getters return empty
     * strings until a reply has been decoded.
     */
    private String m_strClientID = "";
    private String m_strGuid = "";
    private String m_strNickName = "";
    private String m_strPhone = "";
    private String m_strErrCode = "";
    private String m_strErrMsg = "";

    public String GetClientId(){
        return m_strClientID;
    }

    public String GetGuid(){
        return m_strGuid;
    }

    public String GetNickName(){
        return m_strNickName;
    }

    public String GetPhone(){
        return m_strPhone;
    }

    public String GetErrCode(){
        return m_strErrCode;
    }

    public String GetErrMsg(){
        return m_strErrMsg;
    }

    public JSONObject PackageBody() {

        JSONObject param	= new JSONObject();
        DeviceInfo deviceInfo = new DeviceInfo();
        String AppVersion = "";
        String AppId = "";
        String Token = "";
        String AppKey = "";
        String Model = "";
        String DeviceVersion = "";
        String CodeName = "";
        String TradeMark = "";
        String DeviceId = "";

        // Both values come from the same push configuration object returned by SysUtility's
        // singleton.
        AppVersion = SysUtility.GetInstance().getPushConfig().AppVersion;
        AppId = SysUtility.GetInstance().getPushConfig().AppId;
        // Use the push token only when one is available
        if(SysUtility.GetInstance().getGcmToken()!=null)
          Token = SysUtility.GetInstance().getGcmToken();

        // Fall back to a fixed token when none is registered
        if(Token.length() == 0)
            Token = "YOUR_GCM_TOKEN";

        // AppKey and DeviceId come from two different DeviceInfo identifiers and are sent under
        // the keys ApKey and MachineNo.
        AppKey = deviceInfo.uniqueDeviceIdentifier(SysUtility.GetInstance().getContext());
        Model = deviceInfo.deviceModel();
        DeviceVersion = deviceInfo.systemVersion();
        CodeName = deviceInfo.deviceCodeName();
        TradeMark = deviceInfo.deviceTradeMark();
        DeviceId = deviceInfo.uniqueGlobalDeviceIdentifier(SysUtility.GetInstance().getContext());
        try {
            param.put("AppVersion", AppVersion);
            param.put("AppId", AppId);
            param.put("Token", Token);
            param.put("MachineNo", DeviceId);
            param.put("DeviceVersion", DeviceVersion);
            param.put("ApKey", AppKey);
            param.put("Model", Model);
            param.put("CodeName", CodeName);
            param.put("TradeMark", TradeMark);

        } catch (JSONException e) {
            // A failed put is only printed, and the body is still returned with whatever keys were
            // added before it.
            e.printStackTrace();
        }

        return param;
    }

    /**
     * A null reply gives MSG_NETWORK_ERROR. A missing key stops reading: later fields keep their
     * previous values, and the result is MSG_DOVALIDBYDEVICEID_ERROR.
     */
    public Byte DecodeJSON(JSONObject param) {

        Byte byReturn = IwmDefine.MSG_DOVALIDBYDEVICEID_SUCCESS;

        try {
            m_strClientID = param.getString("ClientID");
            m_strGuid = param.getString("Guid");
            m_strNickName = param.getString("Nickname");
            m_strPhone = param.getString("Phone");
            m_strErrCode = param.getString("errCode");
            m_strErrMsg = param.getString("errMsg");

            // Only the Guid is logged, under the tag IWowMsglog.
            Log.d("IWowMsglog","Guid-"+m_strGuid);

        } catch(NullPointerException e) {
            byReturn = IwmDefine.MSG_NETWORK_ERROR;
        } catch (JSONException e) {
            e.printStackTrace();
            byReturn = IwmDefine.MSG_DOVALIDBYDEVICEID_ERROR;
        }

        // Server error codes are checked only after a clean parse. Any non-empty errCode gives
        // MSG_DOVALIDBYDEVICEID_ERROR, and "0004" then replaces that with MSG_AUTH_FAILED. For
        // example, "0004" gives MSG_AUTH_FAILED, "0001" gives the error code, and "" leaves
        // success.
        if(byReturn == IwmDefine.MSG_DOVALIDBYDEVICEID_SUCCESS) {
            if(m_strErrCode.length() > 0) {
                byReturn =  IwmDefine.MSG_DOVALIDBYDEVICEID_ERROR;
            }

            if(m_strErrCode.equals("0004")) {
                byReturn =  IwmDefine.MSG_AUTH_FAILED;
            }
        }
        return byReturn;
    }
}
