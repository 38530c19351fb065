package com.weltero.mobilebank;

import org.json.JSONException;
import org.json.JSONObject;

public class FundCompObj {
	
	public String code =""; //基金代碼
	public String type = ""; //基金類型
	public String ccd_en_name = ""; //英文幣別代碼
	public String ccd_zh_name = ""; //中文幣別名稱
	public String zh_name ="";//中文基金名稱
	
	public FundCompObj(JSONObject jsonobj) {

		// Only code and zh_name are read, so type and both currency names always stay "".
		try {
			code = jsonobj.getString("FUND_CODE");
			zh_name = jsonobj.getString("ZH_NAME");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
