/*
 * Builds one gold price row, holding a day, a sell price and a buy price, from a JSON object. A
 * missing key leaves it and later fields as "".
 */
package com.weltero.mobilebank;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldPriceListObj {
	
	public String Day = "";
	public String Sell = "";//賣出匯率
	public String Buy = "";//買入匯率
	
	public GoldPriceListObj(JSONObject jsonobj) {
		try {
			Day = jsonobj.getString("DAY");
			Sell =jsonobj.getString("SELL");
			Buy = jsonobj.getString("BUY");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	
}
