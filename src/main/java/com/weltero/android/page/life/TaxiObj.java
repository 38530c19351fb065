/*
 * Reads one taxi entry from a JSON array by position: 0 is tel, 1 is name and 2 is city. After an
 * error, the fields not yet read stay empty strings.
 */
package com.weltero.android.page.life;

import org.json.JSONArray;
import org.json.JSONException;

public class TaxiObj {
	public String tel = "";
	public String name = "";
	public String city = "";
	public TaxiObj(JSONArray jsonArr){
		try{
			 tel = jsonArr.getString(0);
			 name = jsonArr.getString(1);
			 city = jsonArr.getString(2);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
}
