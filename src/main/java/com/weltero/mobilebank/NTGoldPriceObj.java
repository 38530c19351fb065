/*
 * Builds an NT gold price record from one JSON object, reading four string keys in order.
 */
package com.weltero.mobilebank;

import org.json.JSONException;
import org.json.JSONObject;

public class NTGoldPriceObj {
	public String Sell = "";//賣出
	public String Buy = "";//買進
	public String UpdateTime="";//更新時間
	public String Unit="";//單位
	
	public NTGoldPriceObj(JSONObject jsonobj) {
		
		try {
			Sell = jsonobj.getString("SELL");
			Buy = jsonobj.getString("BUY");
			UpdateTime = jsonobj.getString("UPDATETIME");
			// The key here is mixed-case "Unit", unlike the upper-case keys above, and the lookup
			// is case-sensitive.
			Unit =jsonobj.getString("Unit");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
