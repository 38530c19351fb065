package com.weltero.mobilebank;

import org.json.JSONArray;
import org.json.JSONException;

public class TaxiObj {
	public String tel = ""; //Taxi Company Phone
	public String name = "";//Taxi Company Name
	public String city = "";//Taxi Company City
	
	/**
	 * Leaves all three fields as "".
	 */
	public TaxiObj(){
		
	}
	/**
	 * Reads by position: 0 is tel, 1 is name, 2 is city.
	 */
	public TaxiObj(JSONArray jsonArr) {
		try {
			tel = jsonArr.getString(0);
			name = jsonArr.getString(1);
			city = jsonArr.getString(2);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		

}
