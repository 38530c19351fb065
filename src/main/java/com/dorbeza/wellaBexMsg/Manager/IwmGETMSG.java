/*
 * Requests the messages of one chat and parses them into ChatInfo entries. The constructor loads
 * the user's own phone and Guid from shared preferences. The caller sets the other party's phone
 * and a chat id before PackageBody, then passes the reply to DecodeJSON, which rebuilds the chat
 * list and the error fields. Chat ids travel as strings in the request but are exposed as int
 * through SetChatID and GetChatID.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IwmGETMSG {
    /**
     * Starts as "0", so a request built without SetChatID sends ChatID "0".
     */
    private String m_dcChatSimplify_ChatID = "0";
    private String m_dcChatSimplify_SayPhone = "";
    private String m_dcChatSimplify_ToPhone = "";
    private String m_dcChatSimplify_Guid = "";
    private String m_strChatID = "";
    private ArrayList<ChatInfo> m_Chats = new ArrayList<ChatInfo>();
    private String m_strCustPhone = "";
    private String m_strMessageId = "";
    private String m_strUniqueId = "";
    private String m_strErrCode = "";
    private String m_strErrMsg = "";

    public IwmGETMSG(){
        SharedPreferences shared = IwmAppInfo.getInfo().getSharedPreferences();
        m_dcChatSimplify_ToPhone = shared.getString(IwmDefine.PHONE, "");
        m_dcChatSimplify_Guid = shared.getString(IwmDefine.GUID, "");
    }

    public void SetPhone(String phone){
        m_dcChatSimplify_SayPhone = phone;
    }

    public void SetChatID(int nChatID){
        m_dcChatSimplify_ChatID = Integer.toString(nChatID);

    }

    /**
     * Parses the stored string back to an int; it holds either "0" or a value written by
     * SetChatID.
     */
    public int GetChatID(){
        return Integer.valueOf(m_dcChatSimplify_ChatID);

    }

    public String GetErrorCode(){
        return m_strErrCode;
    }

    public String GetErrorMsg(){
        return m_strErrMsg;
    }

    public String GetMyPhone(){
        return m_dcChatSimplify_ToPhone;
    }

    public String GetCustPhone(){
        return m_strCustPhone;
    }

    public ArrayList<ChatInfo> GetChatList(){
        return m_Chats;
    }

    public JSONObject PackageBody() {

        JSONObject param	= new JSONObject();

        try {

            param.put("ChatID", m_dcChatSimplify_ChatID);
            param.put("SayPhone", m_dcChatSimplify_SayPhone);
            param.put("ToPhone", m_dcChatSimplify_ToPhone);
            param.put("Guid", m_dcChatSimplify_Guid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return param;
    }

    public Byte DecodeJSON(JSONObject param) {
        Byte byReturn = IwmDefine.MSG_GETMSG_SUCCESS;
        JSONObject obj = null;

        // The list is cleared before parsing, so after a failure it holds only the chats read
        // before the error.
        m_Chats.clear();

        try {
            // optString yields an empty string when the key is absent, so a missing errCode or
            // errMsg does not fail the parse, unlike the getString fields below.
            m_strErrCode = param.optString("errCode");
            m_strErrMsg = param.optString("errMsg");
            m_strChatID = param.getString("ChatID");
            m_strCustPhone = param.getString("CustPhone");
            m_strMessageId = param.getString("MessageId");
            m_strUniqueId = param.getString("UniqueId");

            JSONArray Chats = param.getJSONArray("Chats");

            int nLength = Chats.length();

            for(int nIdx = 0; nIdx < nLength; nIdx++){
                obj = Chats.getJSONObject(nIdx);
                ChatInfo tempchat = new ChatInfo();
                tempchat.m_nChatId = obj.getInt("ChatID");
                tempchat.m_strContent = obj.getString("Content");
                tempchat.m_strDataTime = obj.getString("DataTime");
                tempchat.m_strMessageId = obj.getString("MessageID");
                tempchat.m_strSayPhone = obj.getString("SayPhone");
                tempchat.m_strUniqueId = obj.getString("UniqueId");
                // A message counts as the user's own unless its SayPhone equals the reply's
                // CustPhone.
                if(m_strCustPhone.equals(tempchat.m_strSayPhone)){
                    tempchat.m_bIsMySpeaker = false;
                }
                else {
                    tempchat.m_bIsMySpeaker = true;
                }
                // Each chat needs its own errCode key. An empty value marks it "2", any other
                // value marks it "1", and a missing key ends parsing with MSG_GETMSG_ERROR.
                if(obj.getString("errCode").length() == 0){
                    tempchat.m_strIsSuccess = "2";
                }
                else{
                    tempchat.m_strIsSuccess = "1";
                }

                m_Chats.add(tempchat);
            }


        } catch (NullPointerException e) {
            byReturn = IwmDefine.MSG_NETWORK_ERROR;
        } catch (JSONException e) {
            e.printStackTrace();
            byReturn = IwmDefine.MSG_GETMSG_ERROR;
        }

        // The error-code check also runs after a JSON parse failure. A reply with errCode "0004"
        // but no Chats array therefore still gives MSG_AUTH_FAILED, and any non-empty code turns
        // success into MSG_GETMSG_ERROR.
        if(byReturn != IwmDefine.MSG_NETWORK_ERROR) {
            if(m_strErrCode.length() > 0) {
                byReturn =  IwmDefine.MSG_GETMSG_ERROR;
            }

            if(m_strErrCode.equals("0004")) {
                byReturn =  IwmDefine.MSG_AUTH_FAILED;
            }
        }

        return byReturn;
    }
}
