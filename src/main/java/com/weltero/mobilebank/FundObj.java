/*
 * Builds a fund record from one JSON object. It takes three required keys and three optional price
 * keys, and leaves the remaining fields at their defaults.
 */
package com.weltero.mobilebank;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundObj {
	
	public String code =""; //基金代碼
	public String type = ""; //基金類型
	public String ccd_en_name = ""; //英文幣別代碼
	public String ccd_zh_name = ""; //中文幣別名稱
	public String zh_name ="";//中文基金名稱
	/**
	 * The constructor never sets weekly, daily, type or ccd_en_name, so they stay null or "".
	 */
	public JSONArray weekly = null;
	public JSONArray daily = null;
	public String SELLPRICE = "";//Sell Price
	public String UPDATEDATE = "";//Date
	public String BUYPRICE  = "";//Buy Price
	
	public FundObj(JSONObject jsonobj) {

		try {
			code = jsonobj.getString("FUND_CODE");
			// CURRENCYID is stored in ccd_zh_name, not ccd_en_name.
			ccd_zh_name = jsonobj.getString("CURRENCYID");//提供中文
			zh_name = jsonobj.getString("FUND_NAME");
			
			// The has() checks make the price keys optional, and an absent key keeps "". A missing
			// FUND_NAME, however, throws before these checks run, so all three prices then stay
			// "".
			if(jsonobj.has("SELLPRICE"))
			SELLPRICE = jsonobj.getString("SELLPRICE");//Sell Price
			if(jsonobj.has("UPDATEDATE"))
			UPDATEDATE = jsonobj.getString("UPDATEDATE");//Date
			if(jsonobj.has("BUYPRICE"))
			BUYPRICE  = jsonobj.getString("BUYPRICE");//Buy Price

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
