/*
 * Builds a gold price change record from one JSON object, copying six string fields. A missing key
 * stops the rest at "".
 */
package com.weltero.mobilebank;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeGoldPriceObj {
	public String Change1KG = "";//公斤漲跌
	public String Change100G = "";//100公克漲跌
	public String Change250G = "";//250公克漲跌
	public String Change500G = "";//500公克漲跌
	public String Currency = "";//幣別
	public String UpdateTime ="";//更新時間
	
	public ChangeGoldPriceObj(JSONObject jsonobj){
		
		// The keys are read in declaration order. A missing "CHG250" keeps Change1KG and
		// Change100G but leaves Change250G, Change500G, Currency and UpdateTime empty.
		try {
			Change1KG = jsonobj.getString("CHG1KG");
			Change100G =jsonobj.getString("CHG100");
			Change250G = jsonobj.getString("CHG250");
			Change500G = jsonobj.getString("CHG500");
			Currency = jsonobj.getString("CURCD");
			UpdateTime = jsonobj.getString("UPDATETIME");
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
}
