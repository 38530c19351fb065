/*
 * Requests the user's buddy list and parses the reply. The constructor loads the stored phone and
 * Guid from shared preferences, PackageBody sends them, and DecodeJSON fills the customer list and
 * error fields that the getters return. Each buddy is kept as a map holding only Nickname, Phone,
 * State and isBusy.
 */
package com.dorbeza.wellaBexMsg.Manager;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IwmGETBUDDY {

	/**
	 * The tag arrays are read by index. PackageBody uses 1 for Phone and 0 for Guid, and
	 * DecodeJSON uses response tags 1 to 3 and customer tags 6, 7, 10 and 13.
	 */
	private static String[] JSON_REQ_TAG = {
		"Guid", "Phone"
	};
	
	private static String[] JSON_RESP_TAG = {
		"CustPhone", "Customers", "errCode", "errMsg"
	};


	private static String[] JSON_CUSTOMERS_TAG = {
		"Age", "AppId", "ClientID", "DeviceId","Guid", "Img", "Nickname", "Phone", "ServiceId", "Sex", "State", "errCode", "errMsg" ,"isBusy"
	};
	
	private String m_cCustomerd_iwm_TypeA_Phone = "";
	private String m_dcCustomer_iwm_TypeA_Guid = "";
	private ArrayList<HashMap<String,String>> m_Customers = new ArrayList<HashMap<String,String>>();
	private String m_strErrCode = "";
	private String m_strErrMsg = "";
	
	public IwmGETBUDDY(){
      SharedPreferences setting = IwmAppInfo.getInfo().getSharedPreferences();
      m_cCustomerd_iwm_TypeA_Phone = setting.getString(IwmDefine.PHONE, "");
      m_dcCustomer_iwm_TypeA_Guid = setting.getString(IwmDefine.GUID, "");
	}
	
	public String GetErrCode(){
		return m_strErrCode;
	}
	
	public String GetErrMsg(){
		return m_strErrMsg;
	}
	
	public ArrayList<HashMap<String,String>> GetCustomers(){
		return m_Customers;
	}
    
    public JSONObject PackageBody() {
		
		JSONObject param	= new JSONObject();
		JSONArray serial = new JSONArray();
		try {

			param.put(JSON_REQ_TAG[1], m_cCustomerd_iwm_TypeA_Phone);
			param.put(JSON_REQ_TAG[0], m_dcCustomer_iwm_TypeA_Guid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return param;
	}

	public Byte DecodeJSON(JSONObject param){
		Byte byIsOk = IwmDefine.MSG_GET_BUDDYS_SUCCESS;
		try {

			m_strErrCode = param.getString(JSON_RESP_TAG[2]);
			m_strErrMsg = param.getString(JSON_RESP_TAG[3]);

			JSONArray buddys = param.getJSONArray(JSON_RESP_TAG[1]);

			// The list is cleared only after errCode, errMsg and the Customers array have all been
			// read, so a reply missing any of them leaves the previous list in place. A failure
			// inside the loop keeps the buddies added before it.
			m_Customers.clear();
			int nLength = buddys.length();
			for(int nIdx = 0; nIdx < nLength; nIdx++) {
				JSONObject Jbuddys = buddys.getJSONObject(nIdx);
				HashMap<String, String> buddymap = new HashMap<String, String>();

				buddymap.put(JSON_CUSTOMERS_TAG[6], Jbuddys.getString(JSON_CUSTOMERS_TAG[6]));
				buddymap.put(JSON_CUSTOMERS_TAG[7], Jbuddys.getString(JSON_CUSTOMERS_TAG[7]));
				buddymap.put(JSON_CUSTOMERS_TAG[10], Jbuddys.getString(JSON_CUSTOMERS_TAG[10]));
				buddymap.put(JSON_CUSTOMERS_TAG[13], Jbuddys.getString(JSON_CUSTOMERS_TAG[13]));

				m_Customers.add(buddymap);

			}
		} catch(NullPointerException e) {
			byIsOk = IwmDefine.MSG_NETWORK_ERROR;
		} catch (JSONException e) {
			e.printStackTrace();
			// If errCode was already read, a parse error keeps the success code here, so the check
			// below classifies the reply from that code instead.
			if(m_strErrCode.length() == 0) {
				byIsOk = IwmDefine.MSG_GET_BUDDYS_ERROR;
			}
		}
		
		// For example, errCode "0004" with no Customers array gives MSG_AUTH_FAILED, while errCode
		// "" with a valid array gives MSG_GET_BUDDYS_SUCCESS.
		if(byIsOk == IwmDefine.MSG_GET_BUDDYS_SUCCESS) {
			if(m_strErrCode.length() > 0) {
				byIsOk =  IwmDefine.MSG_GET_BUDDYS_ERROR;
			}

			if(m_strErrCode.equals("0004")) {
				byIsOk =  IwmDefine.MSG_AUTH_FAILED;
			}
		}

		return byIsOk;
	}
}
