/*
 * Builds an NT deposit rate record from four string keys. On failure it logs the exception text
 * through Util.Log and keeps "" for unread fields.
 */
package com.weltero.mobilebank;

import com.weltero.android.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class NTDepoObj {
	public String DynamicRate = "";
	public String Cycle = "";
	public String FixedRate = "";
	public String RateType = "";

	
	
	public NTDepoObj(JSONObject jsonobj) {
		
		try {
			DynamicRate = jsonobj.getString("DynamicRate");
			Cycle = jsonobj.getString("Cycle");
			FixedRate = jsonobj.getString("FixedRate");
			RateType =jsonobj.getString("RateType");

		} catch (JSONException e) {
			// The message goes to Util.Log first, and then the full stack trace is printed.
			Util.Log(e.toString());
			e.printStackTrace();
		}
	}

}
